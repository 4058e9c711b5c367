/*
 * Runs after an episode is chosen for automatic playback. It refreshes the episode row at position
 * with the new last-view end date. When isStartPlayer is true it also hides the player container
 * and makes the thumbnail clickable again.
 */
package com.evtato.sp.bchmembershipapp.fragment

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.evtato.common.util.BLog
import com.evtato.sp.bchmembershipapp.R
import java.util.Date

/**
 * エピソードクリック後処理のコールバックファイル
 *
 * @property fragment VideoInfoFragment
 */
class PlayAutoStartEpisodeCallback(
    private val fragment: VideoInfoFragment,
) : (Int, Date?, Boolean) -> Unit {

    override fun invoke(position: Int, newLastViewEndDate: Date?, isStartPlayer: Boolean) {
        BLog.d("${fragment.TAG}: updateEpisodeAdapter: pos = $position, expireDate = $newLastViewEndDate, isClick = $isStartPlayer")
        // アダプタを更新する
        fragment.updateEpisodeAdapter(position, newLastViewEndDate)
        if (isStartPlayer) {
            // プレイヤーを非表示にしてサムネイルをクリック可能に戻す
            val popupPlayer = fragment.baseView.findViewById(R.id.playerView) as LinearLayout
            popupPlayer.visibility = View.GONE

            val mImage = fragment.baseView.findViewById(R.id.videoinfo_thumbnail) as ImageView
            mImage.clearColorFilter()
            mImage.tag = 0
            // Unlike OnClickEpisodeCallback, the click listener registered here is
            // fragment.videoInfoFragment, not the fragment itself, so that object must be a
            // View.OnClickListener.
            mImage.setOnClickListener(fragment.videoInfoFragment)
        }
    }

}
