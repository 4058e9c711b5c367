/*
 * Handles the result of a user status check for VideoInfoFragment and tells callback whether the
 * caller may continue. A status code that starts with BAE, other than BAE1008, can open the
 * session reconnect dialog. In that case the code first stores the logout flag, the episode index
 * and an autoNext value on the fragment, then clears the stored MbssnKey and reports false. Every
 * other response reports true. On an exception, an offline device reports true only when
 * isOfflineErrorCallback is set; otherwise an error toast is shown and callback is not called.
 */
package com.evtato.sp.bchmembershipapp.fragment

import androidx.appcompat.app.AppCompatActivity
import com.evtato.bma.bean.response.CheckResponseBean
import com.evtato.bma.core.Preference
import com.evtato.bma.core.PropertyKotlin
import com.evtato.bma.volley.listener.CheckVolleyListener
import com.evtato.common.util.BLog
import com.evtato.sp.bchmembershipapp.R
import com.evtato.sp.bchmembershipapp.Utility
import com.evtato.sp.bchmembershipapp.content.common.NetworkManager
import com.evtato.sp.bchmembershipapp.viewparts.ToastView

/**
 * チェックユーザステータスのコールバッククラス
 *
 * @property isLogout ログアウト有無
 * @property fragment VideoInfoFragment
 * @property strysq エピソードインデックス
 * @property callback コールバック処理
 * @property isOfflineErrorCallback オフライン時の例外でコールバックを呼ぶか
 */
class ChkUserStatusListener (
    private val isLogout: Boolean,
    private val fragment: VideoInfoFragment,
    private val strysq: Int,
    private val callback: (Boolean) -> Unit,
    private val isOfflineErrorCallback: Boolean,
) :
    CheckVolleyListener {

    /**
     * responseBean is force-unwrapped, so a null response throws before any callback runs.
     * Example: BAE1001 with isLogout false opens the dialog and reports false, while BAE1008 or a
     * code without the BAE prefix reports true.
     */
    override fun onResponse(responseBean: CheckResponseBean?) {
        // BAE で始まるステータスコード(BAE1008 を除く)はセッション再接続ダイアログを表示する
        if (responseBean!!.head.status_code.startsWith("BAE")
            && responseBean.head.status_code != "BAE1008"
        ) {
            // ログアウト時で無料でない場合はダイアログを表示しない
            if (!isLogout || fragment.chkFree(strysq)) {
                // The fragment keeps the logout flag and the episode index together with autoNext
                // while the reconnect dialog is open, and the fragment itself is passed as the
                // dialog's AgreeDialogListener.
                fragment.autoNext = 2
                fragment.mIsLogout = isLogout
                fragment.mStrysq = strysq
                Utility.sessionConnectDialog(
                    fragment.activity as AppCompatActivity,
                    fragment.videoInfoFragment,
                    Preference.getLoginOmit()
                )
                // MbssnKeyを一度削除する
                PropertyKotlin().setMbssnKey("")
                callback(false)
            } else {
                // Here a logged-out user is on an episode for which chkFree is false, so no dialog
                // opens and the caller is still allowed to continue.
                callback(true)
            }

        } else {
            callback(true)
        }
    }

    /**
     * callback is never invoked in the toast branch. If videoInfoFragment has no view at that
     * moment, nothing is shown either.
     */
    override fun onException(exception: Exception?) {
        BLog.d("${fragment.TAG}: onException isOfflineErrorCallback = $isOfflineErrorCallback isOnline = ${NetworkManager.getInstance().isOnline}")
        if (isOfflineErrorCallback && !NetworkManager.getInstance().isOnline) {
            BLog.d("${fragment.TAG}: onException callback")
            callback(true)
        } else {
            fragment.videoInfoFragment.view?.let {
                // The message is the ErrMbMsg string followed by the exception's string form in
                // parentheses. A null exception prints as (null).
                val exStr = "${fragment.getString(R.string.ErrMbMsg)}($exception)"
                val applicationContext = fragment.activity!!.applicationContext
                ToastView.startView(exStr, applicationContext, it)
            }
        }

    }

}
