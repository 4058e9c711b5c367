/*
 * Resumes a suspended caller with the DB cancel result, passing it through unchanged, and skips
 * the resume when the continuation is no longer active.
 */
package com.evtato.sp.bchmembershipapp.content.common

import android.util.Log
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

/*
 * CancelDbResult callBack
 */
class DownloadManagerCancelDb(
    private val continuation: CancellableContinuation<Boolean>
) : (Boolean) -> Unit {
    override fun invoke(isSuccess: Boolean) {
        Log.d("DownloadManager", "cancel db isSuccess : $isSuccess")
        if (continuation.isActive) {
            continuation.resume(isSuccess)
        }
    }
}
