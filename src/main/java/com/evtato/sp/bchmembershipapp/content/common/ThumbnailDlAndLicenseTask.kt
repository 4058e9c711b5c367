/*
 * Suspending wrapper that runs the manager's thumbnail download and license step for a single
 * download queue.
 */
package com.evtato.sp.bchmembershipapp.content.common

import com.evtato.sp.bchmembershipapp.content.DownloadData

/**
 * キューごとのサムネイルDLとライセンス取得
 */
internal class ThumbnailDlAndLicenseTask(private val manager: DownloadManager, private val queue: DownloadData.DownloadQueue) {

    suspend fun run() {
        manager.thumbnailDlAndLicense(queue)
    }
}
