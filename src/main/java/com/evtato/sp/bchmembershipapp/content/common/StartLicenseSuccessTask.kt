/*
 * Notifies the pending listener of success, then clears the manager's request list and listener,
 * so a second call finds no listener.
 */
package com.evtato.sp.bchmembershipapp.content.common

/**
 * 成功
 */
internal class StartLicenseSuccessTask(private val manager: DownloadManager) {

    fun run() {
        manager.requestDownloadListener?.onSuccess()
        manager.thumbnailDlAndLicenseRequestList = null
        manager.requestDownloadListener = null
    }
}
