/*
 * Coroutine exception handler usable as a context element, since it registers under the
 * CoroutineExceptionHandler key that kotlinx.coroutines looks up for uncaught exceptions.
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
 * Logs an exception thrown while pausing and reports false to [callback] on the main thread.
 *
 * @param callback receives false
 */
class DownloadManagerDownloadPauseHandler(
        key: CoroutineExceptionHandler.Key,
        private val callback: ((Boolean) -> Unit)
) : AbstractCoroutineContextElement(key),
        CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        Log.e("DownloadManager", "downloadPause exception $exception")
        // The handler may run on any thread, so the callback is posted to the main thread via
        // GlobalScope, outside the failed coroutine.
        GlobalScope.launch(Dispatchers.Main) {
            callback(false)
        }
    }
}
