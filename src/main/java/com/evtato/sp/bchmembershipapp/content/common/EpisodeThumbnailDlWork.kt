/*
 * Fetches and stores one episode's thumbnail. It runs only when online, and only if the episode
 * has no thumbnail yet and has a URL. The image comes through the manager and is saved against the
 * video id.
 */
package com.evtato.sp.bchmembershipapp.content.common

import android.util.Log
import com.evtato.sp.bchmembershipapp.content.DownloadData
import com.evtato.sp.bchmembershipapp.content.helper.OfflineDBHelper

class EpisodeThumbnailDlWork(
    private val episodeInfo: DownloadData.EpisodeInfo,
    private val manager: DownloadManager
) {

    fun execute() {
        Log.d("DownloadManager", "episodeThumbnailDl start ${episodeInfo.name}")
        if (!NetworkManager.getInstance().isOnline) {
            return
        }

        if (!episodeInfo.isEpisodeThumbnail && episodeInfo.episodeUrl.isNotEmpty()) {
            val data = manager.imageDownload(episodeInfo.episodeUrl)
            // A null download leaves the database unchanged, so the thumbnail flag stays unset for
            // a later attempt.
            if (data != null) {
                Log.d("DownloadManager", "episodeThumbnailDl updateEpisodeThumbnail ${episodeInfo.name}")
                OfflineDBHelper.updateEpisodeThumbnail(episodeInfo.videoId, data)
            }
        }
        Log.d("DownloadManager", "episodeThumbnailDl end ${episodeInfo.name}")
    }
}
