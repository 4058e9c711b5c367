/*
 * Listener for an OfflineDBHelper operation that, on either outcome, notifies the manager that the
 * video completed with the captured status and then starts the next SDK download.
 */
package com.evtato.sp.bchmembershipapp.content.common

import android.util.Log
import com.evtato.sp.bchmembershipapp.content.helper.OfflineDBHelper
import com.brightcove.player.model.Video
import com.brightcove.player.network.DownloadStatus

class DownloadManagerOnDownloadCompleted(
        private val manager:DownloadManager,
        private val video: Video,
        private val status: DownloadStatus
): OfflineDBHelper.OfflineDBListener {

    override fun onSuccess() {
        manager.notificationDownloadCompleted(video, status)
        manager.startSDKDownload()
    }

    /**
     * Errors are only logged, so the queue keeps moving.
     */
    override fun onError(throwable: Throwable) {
        Log.e("DownloadManager", "download Completed deleteVideoDownloadRequestEntity onError ", throwable)
        manager.notificationDownloadCompleted(video, status)
        manager.startSDKDownload()
    }
}
