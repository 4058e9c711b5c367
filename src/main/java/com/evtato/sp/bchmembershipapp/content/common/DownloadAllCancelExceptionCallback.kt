/*
 * Reports a failed cancel-all by passing false to the callback.
 */
package com.evtato.sp.bchmembershipapp.content.common

suspend fun downloadAllCancelExceptionCallback(callback: (Boolean) -> Unit){
    callback.invoke(false)
}
