/*
 * Handles the reply to a download completion notice. A failed request shows a toast with the
 * license error message and the code, for example ending in (500); a successful one is only
 * logged. The activity is force-unwrapped, so the fragment must still be attached when the reply
 * arrives.
 */
package com.evtato.sp.bchmembershipapp.fragment

import com.evtato.common.util.BLog
import com.evtato.sp.bchmembershipapp.R
import com.evtato.sp.bchmembershipapp.viewparts.ToastView

/**
 * ダウンロード完了通知(POST)結果のコールバッククラス
 *
 * @property fragment VideoInfoFragment
 */
class PostCompletionCallback(
    private val fragment: VideoInfoFragment
) : (Boolean, Int) -> Unit  {

    override fun invoke(res: Boolean, errCode: Int) {
        if (!res) {
            BLog.d("${fragment.TAG}: post request false ($res, $errCode)")
            val message = fragment.activity!!.getString(R.string.downloadLicensesForPostError) + " ($errCode)"
            val applicationContext = fragment.activity!!.applicationContext
            ToastView.startView(
                message,
                applicationContext,
                fragment.activity!!.window.decorView
            )
        }else {
            BLog.d("${fragment.TAG}: updateLicense: request success ($res)")
        }
    }

}
