/*
 * Exception handler for a single cancel: it logs the failure, then hands the caller's callback to
 * downloadCancelExceptionCallback on the main dispatcher.
 */
package com.evtato.sp.bchmembershipapp.content.common

import android.util.Log
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class DownloadManagerDownloadCancelHandler(key: CoroutineExceptionHandler.Key, private val callback: (Boolean) -> Unit)
    : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        Log.e("DownloadManager", "downloadCancel exception $exception")
        // The new coroutine runs in GlobalScope, so it is not tied to the lifetime of the
        // coroutine that failed.
        GlobalScope.launch(Dispatchers.Main) {
            downloadCancelExceptionCallback(callback)
        }
    }
}
