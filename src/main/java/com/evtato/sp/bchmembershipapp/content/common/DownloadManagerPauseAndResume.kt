/*
 * Handles the SDK's answer to a pause request without suspending anything; success is only logged.
 */
package com.evtato.sp.bchmembershipapp.content.common

import android.util.Log
import com.brightcove.player.edge.OfflineCallback

internal class DownloadManagerPauseAndResume(
    private val videoId: String,
    private val downloadManager: DownloadManager
) : OfflineCallback<Int> {
    override fun onSuccess(status: Int?) {
        // success
        Log.d(TAG, "pauseAndResume pauseVideoDownload onSuccess status: $status $videoId")
    }

    override fun onFailure(throwable: Throwable) {
        // failure
        Log.e(TAG, "pauseAndResume pauseVideoDownload $videoId onFailure", throwable)

        // On failure the video's entry is removed from the download manager's pauseMap.
        downloadManager.pauseMap.remove(videoId)
    }
}
