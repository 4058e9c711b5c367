/*
 * Function object that forwards the cancel request's Boolean result unchanged to the stored
 * callback.
 */
package com.evtato.sp.bchmembershipapp.content.common

class DownloadManagerCancelRequest(
    private val callback:(Boolean) -> Unit,

) : (Boolean) -> Unit {
    override fun invoke(isSuccess: Boolean) {
        callback(isSuccess)
    }
}
