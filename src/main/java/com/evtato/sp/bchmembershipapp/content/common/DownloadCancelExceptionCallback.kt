/*
 * Ignores all context and always reports false as the cancel result.
 */
package com.evtato.sp.bchmembershipapp.content.common

/**
 * Reports a failed cancel to [callback].
 *
 * @param callback receives false
 */
internal suspend fun downloadCancelExceptionCallback(
        callback: ((Boolean) -> Unit)
) {
    callback(false)
}
