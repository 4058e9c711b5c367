/*
 * Requests an offline license for one video, with an expiry computed from the queue's rental
 * duration, and records that expiry in the offline DB only when the request returns a video.
 */
package com.evtato.sp.bchmembershipapp.content.common

import android.util.Log
import com.evtato.sp.bchmembershipapp.content.DownloadData
import com.evtato.sp.bchmembershipapp.content.helper.OfflineDBHelper
import com.evtato.sp.bchmembershipapp.util.OfflineDownloadUtil
import com.brightcove.player.model.Video

/**
 * License
 */
internal class LicenseVideoTask(private val downloadQueue: DownloadData.DownloadQueue, private val manager: DownloadManager, private val video: Video, private val episodeInfo: DownloadData.EpisodeInfo) {

    suspend fun run(): Video? {

        val expireDate = OfflineDownloadUtil.getExpireDate(downloadQueue.rentalDuration)
        val requestedVideo = manager.requestLicense(video, expireDate, episodeInfo.pasToken)
        // A null result is only logged; the stored expiry is left untouched and null is returned
        // to the caller.
        if (requestedVideo == null) {
            Log.e("DownloadManager", "download requestLicense error")
        } else {
            OfflineDBHelper.updateExpireDate(downloadQueue.videoId, expireDate)
        }

        return requestedVideo
    }
}
