/*
 * Same flow as the cancel path but for pausing: the stored request becomes a queue entry, the
 * manager pauses it, and a success also records the title-wide PAUSE event.
 */
package com.evtato.sp.bchmembershipapp.content.common

import com.evtato.sp.bchmembershipapp.content.DownloadData
import com.evtato.sp.bchmembershipapp.content.helper.OfflineDBHelper

/**
 * Pauses the download of the given video, updates the overall download status
 * of the title and reports the result to [callback].
 *
 * @param videoId id of the video to pause
 * @param callback receives true when the pause succeeded
 * @param titleCode title whose overall download status is updated
 */
internal suspend fun DownloadManager.downloadPauseTask(
        videoId: String,
        callback: ((Boolean) -> Unit),
        titleCode: Int
) {

    val dtoDownloadVideoEntity = OfflineDBHelper.getVideoDownloadRequestEntity(videoId)
    // A missing stored request means the pause fails at once.
    if (dtoDownloadVideoEntity == null) {
        callback(false)
        return
    }

    val downloadQueue = DownloadData.createDownloadQueue(dtoDownloadVideoEntity)

    // A failed pause yields false; otherwise the status update's result decides.
    val result = pause(downloadQueue).run {
        if (this) {
            updateAllDownloadStatus(titleCode, OfflineDBHelper.AllDownloadStatusEventType.PAUSE)
        } else {
            this
        }
    }

    callback(result)

    // The queue resumes only on success.
    if (result) {
        startSDKDownload()
    }
}
