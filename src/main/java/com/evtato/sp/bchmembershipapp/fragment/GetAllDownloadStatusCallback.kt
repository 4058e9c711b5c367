/*
 * Turns the flag saying whether any episode is downloading into an integer for callback: 4 when
 * the flag is true, 1 when it is false.
 */
package com.evtato.sp.bchmembershipapp.fragment

/**
 * ダウンロードステータス一括取得のコールバッククラス
 *
 * @property callback コールバック処理
 */
class GetAllDownloadStatusCallback(
    private val callback: (Int) -> Unit
) : (Boolean) -> Unit {

    override fun invoke(isAllDownloading: Boolean) {
        // ダウンロード中１つでもあるか
        if (isAllDownloading) {
            callback(4)
        } else {
            callback(1)
        }
    }

}
