/*
 * Coroutine exception handler, added to a coroutine context, that logs the uncaught exception and
 * sets the manager's isRequestDownloadSdkJob flag back to false, so the flag does not stay set
 * after the coroutine fails.
 */
package com.evtato.sp.bchmembershipapp.content.common

import android.util.Log
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class DownloadManagerRequestSdkExceptionHandler(key: CoroutineExceptionHandler.Key, private val manager: DownloadManager): CoroutineExceptionHandler, AbstractCoroutineContextElement(key) {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        Log.e("DownloadManager", "download downloadRequestSdk exception $exception")
        manager.isRequestDownloadSdkJob = false
    }
}
