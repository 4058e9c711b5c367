/*
 * Runs after a download is cancelled and receives the resulting status. It closes the progress
 * dialog, restores the download button image and redraws the episode row at position with a null
 * date and that status.
 */
package com.evtato.sp.bchmembershipapp.fragment

import com.evtato.sp.bchmembershipapp.dialog.ProgressDialog

/**
 * ダウンロードキャンセルのコールバッククラス
 *
 * @property fragment VideoInfoFragment
 * @property position リスト番号
 */
class DownloadCancelCallback(
    private val fragment: VideoInfoFragment,
    private val position: Int,
) : (Int) -> Unit {

    override fun invoke(status: Int) {
        ProgressDialog.dismiss()
        // 設定ボタンの状態を戻す
        fragment.setDownloadSetImage()
        // キャンセル後のステータスを入れる
        fragment.updateEpisodeAdapter(position, null, status)
    }

}
