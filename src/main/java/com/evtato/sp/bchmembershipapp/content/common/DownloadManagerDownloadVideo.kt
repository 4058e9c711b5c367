/*
 * Bridges the Brightcove offline download-request callback into a suspended coroutine. The caller
 * suspends with this continuation, and the first success or failure resumes it with NO_ERROR or
 * ERROR.
 */
package com.evtato.sp.bchmembershipapp.content.common

import android.util.Log
import com.evtato.sp.bchmembershipapp.content.common.DownloadManager.VideoDownloadErrorType
import com.brightcove.player.edge.OfflineCallback
import com.brightcove.player.model.Video
import com.brightcove.player.network.DownloadStatus
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

class DownloadManagerDownloadVideo(
    private val video: Video,
    private val continuation: CancellableContinuation<VideoDownloadErrorType>
) : OfflineCallback<DownloadStatus> {

    //------------------------------------------------------------------------------------------------------------------//
    // OfflineCallback OVERRIDE
    //------------------------------------------------------------------------------------------------------------------//

    override fun onSuccess(downloadStatus: DownloadStatus) {
        Log.d("DownloadManager", "download request onSuccess ${video.name} downloadStatusCode ${downloadStatus.code}")
        // isActive is false once the continuation is resumed or cancelled, so a repeated or late
        // callback is ignored instead of resuming twice.
        if (continuation.isActive) continuation.resume(VideoDownloadErrorType.NO_ERROR)
    }

    override fun onFailure(throwable: Throwable) {
        Log.e("DownloadManager", "download request onFailure ", throwable)
        // The throwable is only logged; the caller sees just ERROR.
        if (continuation.isActive) continuation.resume(VideoDownloadErrorType.ERROR)
    }

}
