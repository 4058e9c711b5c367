/*
 * Reports a NETWORK error with code OTHER and a copy of the pending request list to the listener,
 * then resets the manager's list, listener and isThumbnailDlAndLicenseJob flag.
 */
package com.evtato.sp.bchmembershipapp.content.common

/**
 * ネットワークエラー
 */
internal class StartLicenseNetworkErrorSecond(private val manager: DownloadManager) {

    fun run() {
        // The listener is called on the calling thread, before the fields are cleared.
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
