/*
 * Coroutine exception handler for resuming a download: any uncaught failure is logged and reported
 * as false, so the caller still gets a result when the work throws.
 */
package com.evtato.sp.bchmembershipapp.content.common

import android.util.Log
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class DownloadManagerDownloadResumeHandler(
    key: CoroutineExceptionHandler.Key,
    private val callback: (Boolean) -> Unit                       //CALLBACK
) : CoroutineExceptionHandler, AbstractCoroutineContextElement(key) {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        Log.e("DownloadManager", "downloadResume exception $exception")
        // The callback runs on the main thread in a new coroutine, not directly in the failing
        // context.
        GlobalScope.launch(Dispatchers.Main) {
            callback.invoke(false)                    //CALLBACK
        }
    }
}
