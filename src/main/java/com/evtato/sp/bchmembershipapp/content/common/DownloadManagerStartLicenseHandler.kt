/*
 * Handles an uncaught exception from the license step: it logs it, records an OTHER analytics
 * error, reports OTHER_ERROR to the pending listener on the main thread, and then removes the
 * listener and request list from the manager.
 */
package com.evtato.sp.bchmembershipapp.content.common

import android.util.Log
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class DownloadManagerStartLicenseHandler(key: CoroutineExceptionHandler.Key, private val manager: DownloadManager): CoroutineExceptionHandler, AbstractCoroutineContextElement(key) {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        Log.e("DownloadManager", "download startLicense exception ", exception)

        manager.analyticsErrorLog(DownloadManager.DownloadErrorCode.OTHER, exception)

        // 下でクリアされる前に通知先と対象リストを保持しておく
        val listener = manager.requestDownloadListener
        // toList takes a copy, so the list handed to onError stays filled after the field is set
        // to null below.
        val requestList = manager.thumbnailDlAndLicenseRequestList?.toList()
        // The launched block runs later on the main thread, which is why it reads the captured
        // locals rather than the manager fields; the handler returns without waiting for it.
        GlobalScope.launch(Dispatchers.Main) {
            listener?.onError(
                DownloadManager.RequestDownloadErrorType.OTHER_ERROR,
                downloadDataList = requestList,
                downloadErrorCode = DownloadManager.DownloadErrorCode.OTHER
            )
        }
        manager.thumbnailDlAndLicenseRequestList = null
        manager.requestDownloadListener = null
    }
}
