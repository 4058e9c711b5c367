/*
 * Function object that forwards the DB cancel result unchanged to the wrapped lambda.
 */
package com.evtato.sp.bchmembershipapp.content.common

class DownloadManagerCancelDbNotify(
    private val callback:(Boolean) -> Unit

) : (Boolean) -> Unit {
    override fun invoke(isSuccess: Boolean) {
        callback(isSuccess)
    }
}
