/*
 * Coroutine exception handler for the all-episodes download check: it logs the failure under the
 * getDownloadStatus message and then reports false to the callback, so a crash reads as not fully
 * downloaded.
 */
package com.evtato.sp.bchmembershipapp.content.common

import android.util.Log
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Logs exceptions while determining if all episodes have finished downloading
 * and reports the result to the callback on the main thread.
 * @param callback Required callback
 */
internal class DownloadManagerIsAllDownloadHandler(
    key: CoroutineExceptionHandler.Key,
    private val callback : (isDownloadedAll : Boolean) -> Unit,
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        Log.e("DownloadManager", "getDownloadStatus", exception)
        // handleException cannot suspend, so a fresh main-thread coroutine delivers the result
        // outside the failed coroutine's scope.
        GlobalScope.launch(Dispatchers.Main) {
            reportAllDownloadEpisodeFailure(callback)
        }
    }
}
