/*
 * Captures a listener and a result list so that invoke later hands that same mutable list to
 * onSuccess.
 */
package com.evtato.sp.bchmembershipapp.content.common

import com.evtato.sp.bchmembershipapp.content.DownloadData

internal class CallbackSuccessGetDownloadDataAction(
    private val listener: DownloadManager.GetDownloadDataListener,
    private val ret: MutableList<DownloadData>
) {
    fun invoke() {
        listener.onSuccess(ret)
    }
}
