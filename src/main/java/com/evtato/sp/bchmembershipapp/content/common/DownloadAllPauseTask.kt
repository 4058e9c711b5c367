/*
 * Pauses every queued download for a title, records the all-paused status, and reports the
 * combined result through the callback; a null or empty queue reports false at once.
 */
package com.evtato.sp.bchmembershipapp.content.common

import android.util.Log
import kotlinx.coroutines.delay
import com.evtato.sp.bchmembershipapp.content.DownloadData
import com.evtato.sp.bchmembershipapp.content.helper.OfflineDBHelper

suspend fun downloadAllPauseTask(titleCode:Int, callback: (Boolean) -> Unit, manager: DownloadManager) {

    val requestList: List<DownloadData.DownloadQueue>? = OfflineDBHelper.getAllDownloadQueue(titleCode, true)

    Log.d("DownloadManager","requestList=$requestList")

    if (requestList == null || requestList.isEmpty()) {
        callback.invoke(false)
        return
    }

    var result = true

    // Walks the queue from last index to first; every request is still paused after a failure, so
    // results true, false, true give false.
    for (i in requestList.indices.reversed()) {
        val request = requestList[i]
        Log.d("DownloadManager", "request.storySequence=${request.storySequence}")
        val eachResult = manager.pause(request)
        result = result && eachResult
    }

    // The title-wide status is written only when every pause succeeded.
    if (result)
        result = manager.updateAllDownloadStatus(titleCode, OfflineDBHelper.AllDownloadStatusEventType.ALL_PAUSE)

    callback.invoke(result)

    // Runs whatever the result: after the callback, the coroutine waits 100 ms, then SDK
    // downloading restarts.
    delay(100)
    manager.startSDKDownload()
}
