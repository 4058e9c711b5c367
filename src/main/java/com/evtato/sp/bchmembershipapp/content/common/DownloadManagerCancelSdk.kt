/*
 * Connects the SDK's offline cancel callback to a suspended coroutine. After the SDK reports back,
 * it clears the video's DB record through the manager and resumes the continuation with the
 * combined outcome.
 */
package com.evtato.sp.bchmembershipapp.content.common

import android.util.Log
import com.brightcove.player.edge.OfflineCallback
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class DownloadManagerCancelSdk(
    private val videoId: String,
    private val manager: DownloadManager,
    private val continuation: CancellableContinuation<Boolean>,
    private val isDeleteDB: Boolean
) : OfflineCallback<Boolean> {
    override fun onSuccess(isSuccess: Boolean?) {
        Log.d("DownloadManager", "sdk cancel success videoId : $videoId")
        // SDK success alone does not give true; the result is true only when cancelDB also reports
        // success.
        manager.cancelDB(videoId) {
            if (it) {
                Log.d("DownloadManager", "cancel db success videoId : $videoId")
                // The isActive check stops a continuation that was cancelled or already resumed
                // from being resumed again.
                if (continuation.isActive) {
                    continuation.resume(true)
                }
            } else {
                Log.w("DownloadManager", "cancel db error videoId : $videoId")
                if (continuation.isActive) {
                    continuation.resume(false)
                }
            }
        }
    }

    override fun onFailure(throwable: Throwable?) {
        Log.e("DownloadManager", "sdk cancel onFailure ", throwable)
        // When the SDK cancel fails, the DB record is still cleared if isDeleteDB is set, but the
        // result is false in both branches.
        if (isDeleteDB) {
            manager.cancelDB(videoId) {
                Log.d("DownloadManager", "cancel db isSuccess : $it")
                if (continuation.isActive) {
                    continuation.resume(false)
                }
            }
        } else {
            if (continuation.isActive) {
                continuation.resume(false)
            }
        }
    }
}
