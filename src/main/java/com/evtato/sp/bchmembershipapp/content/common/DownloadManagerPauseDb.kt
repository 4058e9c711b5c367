/*
 * Logs the database pause result and resumes the suspended coroutine with that same Boolean,
 * unless the continuation is no longer active.
 */
package com.evtato.sp.bchmembershipapp.content.common

import android.util.Log
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal class DownloadManagerPauseDb(
    private val continuation: CancellableContinuation<Boolean>
) : (Boolean) -> Unit {
    override fun invoke(isSuccess: Boolean) {
        Log.d(TAG, "download pause db isSuccess : $isSuccess")
        if (continuation.isActive) {
            continuation.resume(isSuccess)
        }
    }
}
