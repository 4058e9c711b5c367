/*
 * Handles uncaught exceptions for a download-data request. Each throwable is logged and sent to
 * manager.analyticsErrorLog with code OTHER. The listener then receives onError as a REQUEST error
 * with the same code.
 */
package com.evtato.sp.bchmembershipapp.content.common

import android.util.Log
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class DownloadManagerGetDownloadDataHandler(
    key: CoroutineExceptionHandler.Key,
    private val manager: DownloadManager,
    private val listener: DownloadManager.GetDownloadDataListener
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        Log.e("DownloadManager", "getDownloadData exception $exception")
        manager.analyticsErrorLog(DownloadManager.DownloadErrorCode.OTHER, exception)
        // handleException may run on any thread, so the listener call is posted to
        // Dispatchers.Main in a new GlobalScope coroutine.
        GlobalScope.launch(Dispatchers.Main) {
            listener.onError(
                DownloadManager.GetDownloadDataErrorType.REQUEST,
                exception,
                DownloadManager.DownloadErrorCode.OTHER
            )
        }
    }
}
