/*
 * Holds a listener, an error type and an optional error code so the error can be delivered to the
 * listener later through a single invoke call.
 */
package com.evtato.sp.bchmembershipapp.content.common

// Reports the error to the listener, falling back to OTHER when no code is given
internal class CallbackErrorGetDownloadDataAction(
    private val listener: DownloadManager.GetDownloadDataListener,
    private val type: DownloadManager.GetDownloadDataErrorType,
    private val code: DownloadManager.DownloadErrorCode?
) {
    fun invoke() {
        listener.onError(type, downloadErrorCode = code ?: DownloadManager.DownloadErrorCode.OTHER)
    }
}
