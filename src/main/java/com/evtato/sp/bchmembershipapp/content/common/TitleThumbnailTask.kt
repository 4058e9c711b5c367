/*
 * Downloads a title's thumbnail and stores its bytes in the offline database. It tries titleUrl
 * first and then a fixed path built from titleCode, and it does nothing when offline or when
 * titleUrl is empty.
 */
package com.evtato.sp.bchmembershipapp.content.common

import android.util.Log
import com.evtato.sp.bchmembershipapp.content.helper.OfflineDBHelper

suspend internal fun DownloadManager.titleThumbnailTask(
    titleCode: Int,
    titleUrl: String
) {
    Log.d("DownloadManager", "titleThumbnailDl start $titleCode")
    if (!NetworkManager.getInstance().isOnline) return

    if (titleUrl.isNotEmpty()) {
        // Fall back to the default title image when the given URL yields nothing
        val imageByte = imageDownload(titleUrl).run {
            this ?: imageDownload("https://image-cdn.example/ttl2/$titleCode/${titleCode}001a.jpg")
        }
        // The database is written only when one of the two attempts returns bytes; if both fail,
        // the stored thumbnail is left as it was.
        if (imageByte != null) {
            Log.d("DownloadManager", "titleThumbnailDl updateTitleThumbnail $titleCode")
            OfflineDBHelper.updateTitleThumbnail(titleCode, imageByte)
        }
    }
    Log.d("DownloadManager", "titleThumbnailDl end $titleCode")
}
