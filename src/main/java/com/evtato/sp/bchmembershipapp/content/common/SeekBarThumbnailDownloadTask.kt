/*
 * Downloads every seek bar thumbnail of one episode through the manager and saves them to the
 * offline DB only when the whole list arrived.
 */
package com.evtato.sp.bchmembershipapp.content.common

import android.util.Log
import com.evtato.sp.bchmembershipapp.content.DownloadData
import com.evtato.sp.bchmembershipapp.content.helper.OfflineDBHelper

/**
 * シークバーサムネイル画像ダウンロード
 */
internal class SeekBarThumbnailDownloadTask(private val episodeInfo: DownloadData.EpisodeInfo, private val manager: DownloadManager) {

    fun run() {

        // Nothing is fetched or logged while offline.
        if (!NetworkManager.instance.isOnline) {
            return
        }

        Log.d("DownloadManager", "seekBarThumbnailListDL start ${episodeInfo.name}")

        // シークバーサムネイル画像DL
        if (!episodeInfo.isSeekBarThumbnail && episodeInfo.sqnscnUrlList.isNotEmpty()) {
            val thumbnailList = mutableListOf<ByteArray>()
            for (url in episodeInfo.sqnscnUrlList) {
                val data = manager.imageDownload(url)
                // A failed image ends the loop, so later URLs are not tried.
                if (data == null) {
                    break
                }
                thumbnailList.add(data)
                // Checked after each image so a lost connection stops further requests.
                if (!NetworkManager.instance.isOnline) {
                    break
                }
            }
            // Sizes match only if every URL succeeded; e.g. 10 URLs with a failure at the 4th
            // leave 3 images, and nothing is saved.
            if (episodeInfo.sqnscnUrlList.size == thumbnailList.size) {
                Log.d("DownloadManager", "episodeThumbnailDl updateSeekBarThumbnail ${episodeInfo.name}")
                OfflineDBHelper.updateSeekBarThumbnail(episodeInfo.videoId, thumbnailList)
            }
        }

        Log.d("DownloadManager", "seekBarThumbnailListDL end ${episodeInfo.name}")
    }
}
