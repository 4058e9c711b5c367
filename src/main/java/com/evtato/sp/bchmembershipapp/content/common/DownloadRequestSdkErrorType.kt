/*
 * Looks up the queued video in the offline catalog and starts its download at the queued quality;
 * only when that returns NO_ERROR is the request's status set to SDK_DOWNLOAD in memory and in the
 * database. The error type from downloadVideo is returned unchanged.
 */
package com.evtato.sp.bchmembershipapp.content.common

import android.util.Log
import com.evtato.sp.bchmembershipapp.content.DownloadData
import com.evtato.sp.bchmembershipapp.content.helper.OfflineDBHelper

/**
 * Hands the queued video to the SDK for download.
 *
 * @param downloadQueue queued download request
 * @return error type
 */
internal suspend fun DownloadManager.downloadRequestSdkErrorType(
        downloadQueue: DownloadData.DownloadQueue
): DownloadManager.VideoDownloadErrorType {
    Log.d("DownloadManager", "download request sdk start")
    val video = OfflineCatalogManager.instance.getVideo(downloadQueue.videoId)
    // An id absent from the catalog yields ERROR without calling downloadVideo.
    if (video == null) {
        Log.e("DownloadManager", "download request video is null")
        return DownloadManager.VideoDownloadErrorType.ERROR
    } else {
        Log.d("DownloadManager", "download request sdk ${video.name}")
    }
    val selectQuality = downloadQueue.quality

    val videoDownloadError = downloadVideo(video, selectQuality).apply {
        // update status sdk_download
        if (DownloadManager.VideoDownloadErrorType.NO_ERROR == this) {
            // The in-memory copy and the stored row are set together so they agree.
            downloadQueue.videoDownloadStatus = OfflineDBHelper.VideoDownloadStatus.SDK_DOWNLOAD
            OfflineDBHelper.updateVideoDownloadRequestStatus(downloadQueue.videoId, downloadQueue.videoDownloadStatus)
        }
    }
    Log.d("DownloadManager", "download request sdk end")

    return videoDownloadError
}
