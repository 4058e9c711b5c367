/*
 * Wraps a Boolean callback and forwards each database pause result to it unchanged.
 */
package com.evtato.sp.bchmembershipapp.content.common

internal class DownloadManagerPauseDbNotify(
    private val callback: (Boolean) -> Unit
) : (Boolean) -> Unit {
    override fun invoke(isSuccess: Boolean) {
        callback(
            isSuccess
        )
    }
}
