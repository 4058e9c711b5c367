/*
 * Logs whether a resume request succeeded, then resumes the suspended coroutine with that Boolean
 * if it is still active.
 */
package com.evtato.sp.bchmembershipapp.content.common

import android.util.Log
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal class DownloadManagerResumeDbCancel(
    private val continuation: CancellableContinuation<Boolean>
) : (Boolean) -> Unit {
    override fun invoke(isSuccess: Boolean) {
        // success
        if (isSuccess) {
            Log.d(TAG, "resume request onSuccess")
        } else {
            // failure
            Log.e(TAG, "resume request onFailure ")
        }
        if (continuation.isActive) {
            continuation.resume(isSuccess)
        }
    }
}
