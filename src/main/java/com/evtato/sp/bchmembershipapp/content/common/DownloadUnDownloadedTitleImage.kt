/*
 * Downloads one title's thumbnail by passing the info's title code and URL to titleThumbnailDl,
 * suspending until it finishes.
 */
package com.evtato.sp.bchmembershipapp.content.common

import com.evtato.sp.bchmembershipapp.content.DownloadData

/**
 * Download title thumbnails.
 * @param info title thumbnail information
 */
internal suspend fun DownloadManager.downloadUnDownloadedTitleImage(
    info : DownloadData.TitleThumbnailInfo
) {

    titleThumbnailDl(info.titleCode, info.titleUrl)
}
