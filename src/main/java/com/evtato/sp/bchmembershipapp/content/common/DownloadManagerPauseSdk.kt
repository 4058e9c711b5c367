/*
 * Turns the SDK's answer to a pause request into the result of a suspended coroutine. After the
 * SDK pauses a video, the pause is also written through the download manager's database step, and
 * the coroutine gets true only when both succeed. If the database step fails, the SDK download is
 * resumed again so the SDK and the database agree, and the coroutine gets false whatever that
 * resume returns. Each resume checks isActive, so a cancelled or already resumed continuation is
 * left alone.
 */
package com.evtato.sp.bchmembershipapp.content.common

import android.util.Log
import com.brightcove.player.edge.OfflineCallback
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal class DownloadManagerPauseSdk(
    private val videoId: String,
    private val downloadManager: DownloadManager,
    private val continuation: CancellableContinuation<Boolean>
) : OfflineCallback<Int> {
    override fun onSuccess(downloadStatus: Int?) {
        Log.d(TAG, "sdk pause success videoId : $videoId")
        downloadManager.pauseDB(videoId) {
            // success
            if (it) {
                Log.d(TAG, "pause db success videoId : $videoId")

                if (continuation.isActive) {
                    continuation.resume(true)
                }
            } else {
                Log.w(TAG, "pause db error videoId : $videoId")
                // Undoes the SDK pause because the database did not record it; both outcomes of
                // this undo resume with false.
                OfflineCatalogManager.getInstance()
                    .resumeVideoDownload(videoId, object : OfflineCallback<Int> {
                        override fun onSuccess(status: Int?) {
                            Log.w(TAG, "sdk resume success videoId : $videoId")
                            if (continuation.isActive) {
                                continuation.resume(false)
                            }
                        }

                        override fun onFailure(throwable: Throwable) {
                            Log.w(TAG, "sdk resume onFailure videoId : $videoId")
                            if (continuation.isActive) {
                                continuation.resume(false)
                            }
                        }
                    })
            }
        }
    }

    /**
     * The SDK pause failed, so the database step never runs.
     */
    override fun onFailure(throwable: Throwable) {
        Log.e(TAG, "sdk pause onFailure ", throwable)
        if (continuation.isActive) {
            continuation.resume(false)
        }
    }
}
