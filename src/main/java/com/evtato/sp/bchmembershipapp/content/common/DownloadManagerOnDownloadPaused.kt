/*
 * Offline SDK callback that logs and removes the video's id from the manager's pauseMap on both
 * success and failure.
 */
package com.evtato.sp.bchmembershipapp.content.common

import android.util.Log
import com.brightcove.player.edge.OfflineCallback
import com.brightcove.player.model.Video

class DownloadManagerOnDownloadPaused(
        private val video: Video,
        private val manager: DownloadManager
): OfflineCallback<Int> {

    override fun onSuccess(status: Int?) {
        Log.d("DownloadManager", "pauseAndResume resumeVideoDownload onSuccess status: $status ${video.name} ${video.id}")
        manager.pauseMap.remove(video.id)
    }

    /**
     * throwable may be null and is passed to the log as is.
     */
    override fun onFailure(throwable: Throwable?) {
        Log.e("DownloadManager", "pauseAndResume resumeVideoDownload ${video.name} ${video.id} onFailure", throwable)
        manager.pauseMap.remove(video.id)
    }
}
