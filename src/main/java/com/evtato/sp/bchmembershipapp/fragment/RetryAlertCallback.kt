/*
 * Runs when the retry dialog closes. Whatever isRetry is, it redraws the episode adapter and
 * restores the download button image.
 */
package com.evtato.sp.bchmembershipapp.fragment

/**
 * ダウンロードリクエスト再試行ダイアログのコールバッククラス
 *
 * @property fragment VideoInfoFragment
 */
class RetryAlertCallback(
    private val fragment: VideoInfoFragment
) : (Boolean) -> Unit {

    override fun invoke(isRetry: Boolean) {
        fragment.updateEpisodeAdapter()
        fragment.setDownloadSetImage()
    }

}
