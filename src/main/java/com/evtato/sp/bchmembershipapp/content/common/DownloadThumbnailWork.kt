/*
 * Downloads thumbnails in batches of ten: each batch runs in parallel in the given scope and must
 * finish before the next starts, so 23 queues run as 10, 10 and 3.
 */
package com.evtato.sp.bchmembershipapp.content.common

import com.evtato.sp.bchmembershipapp.content.DownloadData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.async

class DownloadThumbnailWork(
    private val downloadQueueList: List<DownloadData.DownloadQueue>,
    private val manager: DownloadManager
) {

    suspend fun execute(coroutineScope: CoroutineScope) {
        //Divide list
        val dividedList = downloadQueueList.withIndex().groupBy { it.index / 10 }.map { entry -> entry.value.map { it.value} }
        //Download
        for (list in dividedList) {
            val downloadThumbnailJobList = list.map {
                coroutineScope.async {
                    manager.downloadThumbnailData(it)
                }
            }
            //Wait all
            downloadThumbnailJobList.awaitAll()
            // Checked only between batches: a batch already started always completes, and going
            // offline skips the rest.
            if (!NetworkManager.getInstance().isOnline) {
                break
            }
        }
    }
}
