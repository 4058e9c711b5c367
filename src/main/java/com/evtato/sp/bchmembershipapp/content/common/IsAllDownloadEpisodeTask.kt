/*
 * Decides whether every episode of a title is fully downloaded by looking each one up in the
 * offline database and the catalog manager, then passes the answer to the callback on the main
 * thread.
 */
package com.evtato.sp.bchmembershipapp.content.common

import com.brightcove.player.network.DownloadStatus
import com.evtato.bma.bean.response.TitleResponseBean
import com.evtato.sp.bchmembershipapp.content.helper.OfflineDBHelper
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun isAllDownloadEpisodeTask(titleResponseBean: TitleResponseBean, callback: (Boolean) -> Unit) {
    var isAllDownloadEpisode=true
    // Throws if data or story is null; an empty story list leaves the result true.
    for (episode in titleResponseBean.data!!.story!!) {
        val selectEpisode = OfflineDBHelper.getEpisodeInfo(episode.ttlmmm_c,episode.strymmm_sq)
        val status =
            if (selectEpisode == null) 0 else {
               val downloadQueue=OfflineDBHelper.getDownloadQueue(selectEpisode.videoId)
                val currentDownloadStatusCode =
                    OfflineCatalogManager.getInstance().getVideoDownloadStatus(selectEpisode.videoId).code
                // Without a queue entry, the catalog manager's own status code is used.
                if (downloadQueue==null) currentDownloadStatusCode else {
                    // queue entries not yet handed to the SDK report -1 while downloading, -4 otherwise
                    if (OfflineDBHelper.VideoDownloadStatus.SDK_DOWNLOAD>downloadQueue.videoDownloadStatus) {
                        if(downloadQueue!!.isDownloading) -1 else -4
                    } else currentDownloadStatusCode
                }
            }
        // Only a status of 8 counts; any other value, including 0 for an episode missing from the
        // database, ends the loop with false.
        if(DownloadStatus.STATUS_COMPLETE!=status){
            isAllDownloadEpisode=false
            break
        }
    }
    DownloadManager.instance.invokeAllDownloadEpisodeCallback(callback, Ref.BooleanRef().apply { element = isAllDownloadEpisode })
}
