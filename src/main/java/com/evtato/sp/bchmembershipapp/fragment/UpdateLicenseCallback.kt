/*
 * Handles the reply to a license update request for a downloaded video. Success is only logged. On
 * a 404 failure, the download completion notice is sent again through DownloadLicensesHelper, with
 * postCompletion receiving that result, and the method returns without a toast. Any other failing
 * code shows the license error message followed by the code in parentheses.
 */
package com.evtato.sp.bchmembershipapp.fragment

import com.evtato.common.util.BLog
import com.evtato.sp.bchmembershipapp.R
import com.evtato.sp.bchmembershipapp.content.entity.EpisodeInfoEntity
import com.evtato.sp.bchmembershipapp.content.helper.DownloadLicensesHelper
import com.evtato.sp.bchmembershipapp.viewparts.ToastView
import com.brightcove.player.model.Video
import java.util.Date

/**
 * ライセンス更新(PATCH)結果のコールバッククラス
 *
 * @property fragment VideoInfoFragment
 */
class UpdateLicenseCallback(
    private val fragment: VideoInfoFragment,
    private val video: Video,
    private val episodeInfo: EpisodeInfoEntity,
    private val expireDate: Date?,
    private val postCompletion: (Boolean, Int) -> Unit,
) : (Boolean, Int) -> Unit  {

    override fun invoke(res: Boolean, errCode: Int) {
        if (!res) {
            BLog.d("${fragment.TAG}: patch request false ($res, $errCode)")
            var message = ""
            // Example: errCode 404 resends the completion notice using the video's downloadId, the
            // fragment's ttlmmmc, the episode's storySequence and expireDate. errCode 500 instead
            // shows a toast ending in (500).
            if (404 == errCode) {
                // 404の場合はダウンロード完了通知(POST)を送り直す
                DownloadLicensesHelper.notifyDownloadCompletion(
                    video.downloadId.toString(),
                    fragment.ttlmmmc,
                    episodeInfo.storySequence,
                    expireDate!!,
                    postCompletion
                )
                return
            } else {
                // 他PATCHエラーを表示
                message = fragment.activity!!.getString(R.string.downloadLicensesForPostError) + " ($errCode)"
            }
            // Only non-404 failures reach this point, so message always holds the error text here.
            // The activity is force-unwrapped and must be attached.
            val applicationContext = fragment.activity!!.applicationContext
            ToastView.startView(
                message,
                applicationContext,
                fragment.activity!!.window.decorView
            )
        }else {
            BLog.d("${fragment.TAG}: updateLicense: request success ($res)")
        }
    }

}
