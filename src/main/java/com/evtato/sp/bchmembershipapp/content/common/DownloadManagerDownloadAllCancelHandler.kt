/*
 * Exception handler for the cancel-all coroutine: it logs the exception and reports false to the
 * callback, so the caller still gets an answer when the job fails.
 */
package com.evtato.sp.bchmembershipapp.content.common

import android.util.Log
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class DownloadManagerDownloadAllCancelHandler(
    key: CoroutineExceptionHandler.Key,
    private val callback: (Boolean) -> Unit
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        Log.e("DownloadManager", "downloadAllCancel exception $exception")
        // Launching on Dispatchers.Main runs the callback on the main thread even when the failure
        // happened on another dispatcher.
        GlobalScope.launch(Dispatchers.Main) {
            downloadAllCancelExceptionCallback(callback)
        }
    }
}
