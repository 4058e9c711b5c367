/*
 * Reports to the callback that not every episode is downloaded, always passing false.
 */
package com.evtato.sp.bchmembershipapp.content.common

fun reportAllDownloadEpisodeFailure(callback: (Boolean) -> Unit) {
    callback(false)
}
