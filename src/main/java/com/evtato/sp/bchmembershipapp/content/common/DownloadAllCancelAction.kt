/*
 * Cancels every queued download for a title, marks the title's status as all cancelled, reports
 * the result and then restarts SDK downloading.
 */
package com.evtato.sp.bchmembershipapp.content.common

import com.evtato.sp.bchmembershipapp.content.helper.OfflineDBHelper

class DownloadAllCancelAction(
    private val titleCode: Int,
    private val callback:(Boolean) -> Unit,
    private val manager: DownloadManager
) {
    suspend fun invoke() {
            val queueList = OfflineDBHelper.getAllDownloadQueue(titleCode, true)
            // A null or empty queue reports false and returns without restarting SDK downloads.
            if (queueList.isNullOrEmpty()) {
                callback(false)
                return
            }
            var isSuccess = true
            // Every item is cancelled even after a failure, while isSuccess keeps the first false.
            // For example, results true, false, true give false.
            for (item in queueList) {
                val isResult = manager.cancel(item)
                if (isSuccess) {
                    isSuccess = isResult
                }
            }
            // The status update runs only if every cancel succeeded, and its result becomes the
            // final outcome.
            if (isSuccess) {
                isSuccess = manager.updateAllDownloadStatus(
                    titleCode,
                    OfflineDBHelper.AllDownloadStatusEventType.ALL_CANCEL
                )
            }
            callback(isSuccess)
            // The SDK restart runs after the callback, whatever the outcome was.
            manager.startSDKDownload()
    }
}
