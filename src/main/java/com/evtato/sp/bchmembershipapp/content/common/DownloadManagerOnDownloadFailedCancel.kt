/*
 * Callback taking whether a cancel succeeded; either way it reports the failed queue entry to the
 * manager and restarts SDK downloading.
 */
package com.evtato.sp.bchmembershipapp.content.common

import android.util.Log
import com.evtato.sp.bchmembershipapp.content.DownloadData
import com.brightcove.player.network.DownloadStatus

class DownloadManagerOnDownloadFailedCancel(
        private val manager:DownloadManager,
        private val downloadQueue: DownloadData.DownloadQueue,
        private val status: DownloadStatus
): (Boolean) -> Unit {

    override fun invoke(downloadCancel: Boolean) {
        Log.d("DownloadManager", "download Failed downloadCancel ${downloadCancel}")
        // A successful cancel reports code 0 instead of the SDK status code; the reason is passed
        // in both cases.
        if (downloadCancel) {
            manager.notificationDownloadFailed(downloadQueue, 0, status.reason)
            manager.startSDKDownload()
        } else {
            manager.notificationDownloadFailed(downloadQueue, status.code, status.reason)
            manager.startSDKDownload()
        }
    }
}
