/*
 * Coroutine exception handler for thumbnail downloads that only logs the failure with its stack
 * trace, so a thumbnail error never reaches any caller callback.
 */
package com.evtato.sp.bchmembershipapp.content.common

import android.util.Log
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class DownloadManagerDownloadThumbnailHandler(
    key: CoroutineExceptionHandler.Key
) : CoroutineExceptionHandler, AbstractCoroutineContextElement(key) {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        Log.e("DownloadManager", "downloadThumbnail exceptionHandler", exception)
    }
}
