/*
 * Reacts to the deletion of one downloaded video at a given list position. Success dismisses the
 * progress dialog and resets the download button image. It then either removes the row at position
 * from the download list in dl mode, or redraws the episode row at position with a null date and
 * status 0. Failure dismisses the dialog, logs the throwable with videoId and shows a delete-error
 * toast, leaving both lists unchanged.
 */
package com.evtato.sp.bchmembershipapp.fragment

import android.util.Log
import com.evtato.sp.bchmembershipapp.R
import com.evtato.sp.bchmembershipapp.content.common.DownloadManager
import com.evtato.sp.bchmembershipapp.dialog.ProgressDialog
import com.evtato.sp.bchmembershipapp.viewparts.ToastView

/**
 * 動画ダウンロード削除(位置付き)のコールバッククラス
 *
 * @property fragment VideoInfoFragment
 * @property videoId ビデオID
 * @property position リスト番号
 */
class DeleteVideoWithPositionListener(
    private val fragment: VideoInfoFragment,
    private val videoId: String,
    private val position: Int,
) : DownloadManager.DeleteVideoListener {

    override fun onSuccess() {
        Log.d(fragment.TAG, "download deleteDB videoId = $videoId")

        ProgressDialog.dismiss()
        fragment.setDownloadSetImage()
        if (fragment.dl) {
            fragment.deleteDlEpisodeAdapter(position)
        } else {
            fragment.updateEpisodeAdapter(position, null, 0)
        }
    }

    override fun onError(throwable: Throwable?) {
        ProgressDialog.dismiss()
        Log.e(fragment.TAG, "download deleteDB onError videoId = $videoId", throwable)
        val exStr = fragment.getString(R.string.downloadDeleteError)
        val applicationContext = fragment.activity!!.applicationContext
        ToastView.startView(exStr, applicationContext, fragment.activity!!.window.decorView)
    }

}
