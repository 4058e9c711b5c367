/*
 * Handles uncaught exceptions in a download-status lookup. It logs the throwable, then passes the
 * same callback to DownloadManager.instance.notifyDownloadStatusError on the main thread.
 */
package com.evtato.sp.bchmembershipapp.content.common

import android.util.Log
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class DownloadManagerGetDownloadStatusHandler(key: CoroutineExceptionHandler.Key, private val callback: (Int) -> Unit) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        Log.e("DownloadManager", "getDownloadStatus", exception)
        GlobalScope.launch(Dispatchers.Main) {
            DownloadManager.instance.notifyDownloadStatusError(callback)
        }
    }
}
