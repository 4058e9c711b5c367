/*
 * Passes the all-episodes-downloaded flag straight through to callback, unchanged.
 */
package com.evtato.sp.bchmembershipapp.fragment

/**
 * 全エピソードダウンロード判定のコールバッククラス
 *
 * @property callback コールバック処理
 */
class IsAllDownloadEpisodeCallback(
    private val callback: (Boolean) -> Unit
) : (Boolean) -> Unit {

    override fun invoke(isAllDownload: Boolean) {
        callback(isAllDownload)
    }

}
