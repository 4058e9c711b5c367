/*
 * Exception handler for the pause-all coroutine: when that coroutine fails, it logs the error and
 * reports false through the caller's callback.
 */
package com.evtato.sp.bchmembershipapp.content.common

import android.util.Log
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class DownloadManagerDownloadAllPauseHandler(key: CoroutineExceptionHandler.Key, private val callback: (Boolean) -> Unit): AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        Log.e("DownloadManager", "downloadAllPause exception $exception")
        // Posts the callback to the main dispatcher, so the caller hears about the failure on the
        // main thread.
        GlobalScope.launch(Dispatchers.Main) {
            callback.invoke(false)
        }
    }
}
