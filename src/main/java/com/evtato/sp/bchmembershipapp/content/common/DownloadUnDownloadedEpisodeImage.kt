/*
 * Downloads an episode's thumbnail and its seekbar thumbnails by passing the whole episode info to
 * episodeAndSeekBarThumbnailDL, suspending until done.
 */
package com.evtato.sp.bchmembershipapp.content.common

import com.evtato.sp.bchmembershipapp.content.DownloadData

/**
 * Download thumbnails of each episode and seekbar.
 * @param info episode information
 */
internal suspend fun DownloadManager.downloadUnDownloadedEpisodeImage(
    info : DownloadData.EpisodeInfo
) {
    episodeAndSeekBarThumbnailDL(info)
}
