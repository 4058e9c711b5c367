/*
 * Coroutine exception handler that logs, under the DownloadManager tag, any uncaught failure from
 * coroutines downloading missing images; the caller supplies the context key it is registered
 * under.
 */
package com.evtato.sp.bchmembershipapp.content.common

import android.util.Log
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * Logs exceptions thrown while downloading missing images.
 */
internal class DownloadManagerUnDownloadedImagesHandler(key: CoroutineExceptionHandler.Key) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        Log.e("DownloadManager", "getUnDownloadedImagesForAll exceptionHandler", exception)
    }
}
