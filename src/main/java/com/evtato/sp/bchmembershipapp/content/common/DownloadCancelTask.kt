/*
 * Looks up the stored request for a video, turns it into a queue entry and cancels it through the
 * manager; the title-wide CANCEL status is only written after a successful cancel.
 */
package com.evtato.sp.bchmembershipapp.content.common

import com.evtato.sp.bchmembershipapp.content.DownloadData
import com.evtato.sp.bchmembershipapp.content.helper.OfflineDBHelper

/**
 * Cancels the download of the given video, updates the overall download status
 * of the title and reports the result to [callback].
 *
 * @param videoId id of the video to cancel
 * @param callback receives true when the cancel succeeded
 * @param titleCode title whose overall download status is updated
 */
internal suspend fun DownloadManager.downloadCancelTask(
        videoId: String,
        callback: ((Boolean) -> Unit),
        titleCode: Int
) {

    val dtoDownloadVideoEntity = OfflineDBHelper.getVideoDownloadRequestEntity(videoId)
    // No stored request means nothing to cancel, so the callback gets false.
    if (dtoDownloadVideoEntity == null) {
        callback(false)
        return
    }

    val downloadQueue = DownloadData.createDownloadQueue(dtoDownloadVideoEntity)

    // Yields false if cancel fails, otherwise the result of the title status update.
    val downloadCancel = cancel(downloadQueue).run {
        if (this) {
            updateAllDownloadStatus(titleCode, OfflineDBHelper.AllDownloadStatusEventType.CANCEL)
        } else {
            this
        }
    }

    callback(downloadCancel)

    // The next SDK download starts only after the callback has seen success.
    if (downloadCancel) {
        startSDKDownload()
    }

}
