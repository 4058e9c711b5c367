/*
 * Resumes one stored video download by loading the saved request for the title and story,
 * rebuilding its queue, resuming it and updating the title's overall status through the manager.
 * If any step fails, the result is false and nothing further starts.
 */
package com.evtato.sp.bchmembershipapp.content.common

import android.util.Log
import com.evtato.sp.bchmembershipapp.content.DownloadData
import com.evtato.sp.bchmembershipapp.content.helper.OfflineDBHelper

class DownloadResumeWork(
    private val titleCode: Int,
    private val storySequence: Int,
    private val callback: (Boolean) -> Unit,                       //CALLBACK
    private val manager: DownloadManager
) {

    suspend fun execute() {
        val videoDownloadRequestEntity = OfflineDBHelper.getVideoDownloadRequestEntity(titleCode, storySequence)
            ?: let {
                Log.e("DownloadManager", "downloadResume getVideoDownloadRequestEntity null")
                callback.invoke(false)   //CALLBACK
                return
            }

        val downloadQueue = DownloadData.createDownloadQueue(videoDownloadRequestEntity)

        var downloadResult = manager.resume(downloadQueue)
        if (downloadResult) {
            downloadResult = manager.updateAllDownloadStatus(titleCode, OfflineDBHelper.AllDownloadStatusEventType.SINGLE_DOWNLOAD)
        }

        // The result is reported before the SDK download and thumbnail fetch begin, so the caller
        // does not wait on them.
        callback.invoke(downloadResult)                            //CALLBACK

        if (downloadResult) {
            manager.startSDKDownload()
            manager.downloadThumbnail(listOf(downloadQueue))
        }
    }
}
