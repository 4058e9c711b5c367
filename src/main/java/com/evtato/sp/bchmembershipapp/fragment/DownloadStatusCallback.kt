/*
 * Adapts the player library's offline status query to a plain integer callback. A successful query
 * passes the status code, or 0 for a null status. A failure logs the throwable and also passes 0,
 * so the two cases reach callback with the same value.
 */
package com.evtato.sp.bchmembershipapp.fragment

import android.util.Log
import com.brightcove.player.edge.OfflineCallback
import com.brightcove.player.network.DownloadStatus

/**
 * ダウンロードステータス取得のコールバッククラス
 *
 * @property callback コールバック処理
 * @property fragment VideoInfoFragment
 */
class DownloadStatusCallback(
    private val callback: (Int) -> Unit,
    private val fragment: VideoInfoFragment,
) : OfflineCallback<DownloadStatus> {

    override fun onSuccess(downloadStatus: DownloadStatus?) {
        callback(downloadStatus?.code ?: 0)
    }

    override fun onFailure(throwable: Throwable?) {
        Log.e(fragment.TAG, "getVideoDownloadStatus", throwable)
        callback(0)
    }

}
