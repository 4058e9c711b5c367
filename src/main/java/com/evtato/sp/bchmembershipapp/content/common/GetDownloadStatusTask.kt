/*
 * Works out one integer status for a video from the offline database and the catalog's download
 * progress, then hands it to the callback on the main thread.
 */
package com.evtato.sp.bchmembershipapp.content.common

import com.evtato.sp.bchmembershipapp.content.helper.OfflineDBHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun getDownloadStatusTask(videoId: String, callback: (Int) -> Unit) {
    val downloadStatus = if (OfflineDBHelper.getEpisodeInfo(videoId) == null) {
        // no episode stored
        0
    } else {
        val queue = OfflineDBHelper.getDownloadQueue(videoId)
        val progress = OfflineCatalogManager.instance.getVideoDownloadStatus(videoId)
        // With no queue record, the catalog's progress code is used as it stands.
        if (queue == null) {
            progress.code
        } else {
            // Below the SDK_DOWNLOAD stage the status comes from the queue's isDownloading flag
            // alone. From that stage on, the catalog code is used while downloading.
            if (OfflineDBHelper.VideoDownloadStatus.SDK_DOWNLOAD > queue.videoDownloadStatus) {
                // -1: in progress, -4: paused
                if (queue.isDownloading) -1 else -4
            } else {
                if (queue.isDownloading) progress.code else -4
            }
        }
    }
    // The callback always runs on Dispatchers.Main, whichever dispatcher called this function.
    withContext(Dispatchers.Main) {
        callback(downloadStatus)
    }
}
