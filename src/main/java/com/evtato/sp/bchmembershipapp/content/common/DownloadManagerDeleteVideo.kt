/*
 * Chains the SDK's deletion of one video to the removal of its offline DB entry, then reports to
 * the delete listener. A failure in either step goes to onError, and success is reported only
 * after both steps finish.
 */
package com.evtato.sp.bchmembershipapp.content.common

import android.util.Log
import com.evtato.sp.bchmembershipapp.content.helper.OfflineDBHelper
import com.brightcove.player.edge.OfflineCallback

class DownloadManagerDeleteVideo(
    private val videoId: String,
    private val deleteVideoListener: DownloadManager.DeleteVideoListener
) : OfflineCallback<Boolean> {
    override fun onSuccess(isDeleted: Boolean?) {
        Log.d("DownloadManager", "download deleteVideo videoId = $videoId isDeleted = $isDeleted")
        // The DB removal runs even when isDeleted is false or null; only the SDK's onFailure skips
        // it.
        OfflineDBHelper.deleteVideoId(
            videoId,
            object : OfflineDBHelper.OfflineDBListener {
                override fun onSuccess() {
                    deleteVideoListener.onSuccess()
                }

                override fun onError(throwable: Throwable) {
                    deleteVideoListener.onError(throwable)
                }
            }
        )
    }

    override fun onFailure(throwable: Throwable) {
        deleteVideoListener.onError(throwable)
    }
}
