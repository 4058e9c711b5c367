/*
 * Resumes the suspended coroutine with the estimated video size in bytes, once, unless the
 * continuation is no longer active.
 */
package com.evtato.sp.bchmembershipapp.content.common

import com.brightcove.player.offline.MediaDownloadable
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal class DownloadManagerVideoSize(private val continuation: CancellableContinuation<Long>) :
    MediaDownloadable.OnVideoSizeCallback {
    override fun onVideoSizeEstimated(size: Long) {
        if (continuation.isActive) {
            continuation.resume(size)
        }
    }
}
