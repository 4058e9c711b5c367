/*
 * Turns delete-video listener events into a Boolean callback, and calls OfflineDBHelper.deleteAll
 * before reporting success.
 */
package com.evtato.sp.bchmembershipapp.content.common

import android.util.Log
import com.evtato.sp.bchmembershipapp.content.helper.OfflineDBHelper

class DownloadManagerDeleteAll(
    private val callback: (Boolean) -> Unit
) : DownloadManager.DeleteVideoListener {
    override fun onSuccess() {
        // deleteAll runs before callback(true), so the caller is told of success only after the DB
        // call returns.
        OfflineDBHelper.deleteAll()
        callback(true)
    }

    override fun onError(throwable: Throwable?) {
        Log.e("DownloadManager", "delete videoList onError", throwable)
        callback(false)
    }
}
