/*
 * Switches to the main dispatcher and reports download state 0 to the given callback, suspending
 * the caller until the callback returns.
 */
package com.evtato.sp.bchmembershipapp.content.common

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Invokes the callback with download state 0 on the main thread after an error.
 * @param callback required download state callback method
 */
internal suspend inline fun DownloadManager.notifyDownloadStatusError(
    crossinline callback : (downloadState:Int) -> Unit,
){
    withContext(Dispatchers.Main) {
        callback(0)
    }
}
