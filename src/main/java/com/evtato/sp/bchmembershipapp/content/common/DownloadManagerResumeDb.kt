/*
 * Wraps a Boolean-taking lambda as a function object that forwards each isDownloading value to it
 * unchanged.
 */
package com.evtato.sp.bchmembershipapp.content.common

/**
 * レジューム情報DB処理のコールバック
 */
internal class DownloadManagerResumeDb(private val callback: ((isDownloading: Boolean) -> Unit)): (Boolean) -> Unit {

    override fun invoke(isDownloading: Boolean) {
        callback.invoke(isDownloading)
    }
}
