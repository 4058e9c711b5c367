/*
 * Reports a NETWORK error with code OTHER and a copy of the pending request list to the listener,
 * then clears the list, the listener and the isThumbnailDlAndLicenseJob flag on the manager.
 */
package com.evtato.sp.bchmembershipapp.content.common

/**
 * ネットワークエラー
 */
internal class StartLicenseNetworkErrorFirst(private val manager: DownloadManager) {

    fun run() {
        manager.requestDownloadListener?.onError(
            DownloadManager.RequestDownloadErrorType.NETWORK,
            downloadDataList = manager.thumbnailDlAndLicenseRequestList?.toList(),
            downloadErrorCode = DownloadManager.DownloadErrorCode.OTHER
        )
        manager.thumbnailDlAndLicenseRequestList = null
        manager.requestDownloadListener = null
        manager.isThumbnailDlAndLicenseJob = false
    }
}
