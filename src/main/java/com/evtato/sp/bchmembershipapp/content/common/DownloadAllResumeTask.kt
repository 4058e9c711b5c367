/*
 * Resumes every queued download for a title and marks the title as all-downloading when each
 * resume succeeds. It then reports the result, restarts SDK downloading and fetches thumbnails for
 * those same requests.
 */
package com.evtato.sp.bchmembershipapp.content.common

import android.util.Log
import com.evtato.sp.bchmembershipapp.content.helper.OfflineDBHelper

suspend fun downloadAllResumeTask(titleCode:Int, manager: DownloadManager, callback: (Boolean) -> Unit){

    val cancelledDownloadRequestList = OfflineDBHelper.getAllDownloadQueue(titleCode, false)


    // As in the pause flow, a null or empty queue reports false through the callback.
    if (cancelledDownloadRequestList == null || cancelledDownloadRequestList.isEmpty()) {
        Log.e("DownloadManager", "downloadAllResume getAllDownloadQueue null")
        callback.invoke(false)
        return
    }

    var result = true
    for (request in cancelledDownloadRequestList) {
        val eachResult = manager.resume(request)
        result = result && eachResult
    }

    if (result)
        result = manager.updateAllDownloadStatus(titleCode, OfflineDBHelper.AllDownloadStatusEventType.ALL_DOWNLOAD)

    callback.invoke(result)

     manager.startSDKDownload()
     manager.downloadThumbnail(cancelledDownloadRequestList)
}
