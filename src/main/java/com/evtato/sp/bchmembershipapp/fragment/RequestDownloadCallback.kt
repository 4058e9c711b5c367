/*
 * Handles the outcome of a download request made after the user confirmed the download popup.
 * Success restores the download button image and dismisses the progress dialog. Every error
 * dismisses the dialog first. OTHER_ERROR shows a message derived from downloadErrorCode and then
 * resets the button image and the whole episode adapter. NETWORK opens the retry dialog with the
 * failed list; when no list is supplied, it only shows the error message.
 */
package com.evtato.sp.bchmembershipapp.fragment

import android.app.Activity
import com.evtato.sp.bchmembershipapp.Utility
import com.evtato.sp.bchmembershipapp.content.DownloadData
import com.evtato.sp.bchmembershipapp.content.common.DownloadManager
import com.evtato.sp.bchmembershipapp.dialog.ProgressDialog
import com.evtato.sp.bchmembershipapp.viewparts.ToastView

/**
 * ダウンロードリクエストのコールバッククラス
 *
 * @property fragment VideoInfoFragment
 */
class RequestDownloadCallback(
    private val fragment: VideoInfoFragment,
) : DownloadManager.RequestDownloadListener {

    override fun onSuccess() {
        fragment.setDownloadSetImage()
        ProgressDialog.dismiss()
    }

    override fun onError(
        requestDownloadErrorType: DownloadManager.RequestDownloadErrorType,
        downloadDataList: List<DownloadData>?,
        downloadErrorCode: DownloadManager.DownloadErrorCode,
    ) {
        ProgressDialog.dismiss()
        when (requestDownloadErrorType) {
            DownloadManager.RequestDownloadErrorType.OTHER_ERROR -> {
                fragment.videoInfoFragment.view?.let {
                    val exStr = Utility.dlErrorMessege(fragment.activity as Activity, downloadErrorCode)
                    val applicationContext = fragment.activity!!.applicationContext
                    ToastView.startView(exStr, applicationContext, it)
                }
                fragment.setDownloadSetImage()
                fragment.updateEpisodeAdapter()
            }
            DownloadManager.RequestDownloadErrorType.NETWORK -> {
                // With a null list there is nothing to hand to the retry dialog, so only the
                // message is shown. The button image and the adapter are not reset in this branch.
                if (null == downloadDataList) {
                    fragment.videoInfoFragment.view?.let {
                        val exStr = Utility.dlErrorMessege(fragment.activity as Activity, downloadErrorCode)
                        val applicationContext = fragment.activity!!.applicationContext
                        ToastView.startView(exStr, applicationContext, it)
                    }
                    return
                }
                // The retry dialog receives the failed list. The button image and the adapter are
                // left as they are in this branch.
                fragment.showDownloadRequestRetryAlertDialog(downloadDataList)
            }
        }
    }

}
