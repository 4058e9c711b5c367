/*
 * Reports whether all episodes are downloaded by calling the callback on the main thread,
 * suspending the caller until it returns.
 */
package com.evtato.sp.bchmembershipapp.content.common

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Invokes the callback with download completion status for all episodes.
 * @param ret Required callback result
 * @param callback required callback result callback method
 */
internal suspend inline fun DownloadManager.invokeAllDownloadEpisodeCallback(
    crossinline callback : (isDownloadedAll : Boolean) -> Unit,
    ret : Ref.BooleanRef,
) {
    withContext(Dispatchers.Main) {
        // The shared ref is read inside the main-thread block, so the callback sees its value at
        // that moment.
        callback(ret.element)
    }
}
