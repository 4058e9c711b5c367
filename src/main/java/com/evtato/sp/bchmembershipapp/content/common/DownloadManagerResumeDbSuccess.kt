/*
 * Resumes the suspended coroutine with the Boolean it receives, skipping the resume when the
 * continuation is no longer active.
 */
package com.evtato.sp.bchmembershipapp.content.common

import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal class DownloadManagerResumeDbSuccess(
    private val continuation: CancellableContinuation<Boolean>
) : (Boolean) -> Unit {
    override fun invoke(isSuccess: Boolean) {
        if (continuation.isActive) {
            continuation.resume(isSuccess)
        }
    }
}
