/*
 * Catches failures from a download restart, logs them, stops any batch of queued SDK requests
 * still running, and starts SDK downloads and license requests again.
 */
package com.evtato.sp.bchmembershipapp.content.common

import android.util.Log
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.cancelChildren

class DownloadManagerRestartDownloadHandler(
    key: CoroutineExceptionHandler.Key,
    private val downloadManager: DownloadManager
) : AbstractCoroutineContextElement(key),
    CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        Log.e(TAG, "restartDownload exceptionHandler", exception)

        // The flag is cleared before the children are cancelled, so the batch is marked over
        // before its jobs stop.
        if (downloadManager.isAllQueueRequestDownloadSDK) {
            downloadManager.isAllQueueRequestDownloadSDK = false
            downloadManager.allDownloadRequestSDKScope.coroutineContext.cancelChildren()
        }

        downloadManager.startSDKDownload()
        downloadManager.startLicense()
    }
}
