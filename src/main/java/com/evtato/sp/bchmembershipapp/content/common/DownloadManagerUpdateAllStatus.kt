/*
 * Adapts a (Boolean) -> Unit callback so that invoking it resumes a suspended coroutine with the
 * given status.
 */
package com.evtato.sp.bchmembershipapp.content.common

import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class DownloadManagerUpdateAllStatus(private val continuation: CancellableContinuation<Boolean>) :
    (Boolean) -> Unit {
    override fun invoke(status: Boolean) {
        // The resume is skipped once the coroutine is cancelled or already resumed, because
        // resuming a continuation twice throws.
        if (continuation.isActive) {
            continuation.resume(status)
        }
    }
}
