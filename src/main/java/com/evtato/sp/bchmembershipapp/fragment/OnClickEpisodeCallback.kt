/*
 * Runs after an episode is clicked. It always refreshes the episode row at pos with expireDate,
 * and when isClick is true it also hides the player container and returns the thumbnail to a
 * clickable state.
 */
package com.evtato.sp.bchmembershipapp.fragment

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.evtato.common.util.BLog
import com.evtato.sp.bchmembershipapp.R
import java.util.Date

/**
 * エピソードクリック処理のコールバックファイル
 *
 * @property fragment VideoInfoFragment
 */
class OnClickEpisodeCallback(
    private val fragment: VideoInfoFragment,
) : (Int, Date?, Boolean) -> Unit {

    override fun invoke(pos: Int, expireDate: Date?, isClick: Boolean) {
        BLog.d("${fragment.TAG}: updateEpisodeAdapter: pos = $pos, expireDate = $expireDate, isClick = $isClick")

        // アダプタを更新する
        fragment.updateEpisodeAdapter(pos, expireDate)

        if(isClick) {
            // プレイヤーを非表示にしてサムネイルをクリック可能に戻す
            val popupPlayer = fragment.baseView.findViewById(R.id.playerView) as LinearLayout
            popupPlayer.visibility = View.GONE

            // Clearing the color filter, setting the tag to 0 and registering the fragment itself
            // as click listener resets the thumbnail. This needs VideoInfoFragment to implement
            // View.OnClickListener.
            val mImage = fragment.baseView.findViewById(R.id.videoinfo_thumbnail) as ImageView
            mImage.clearColorFilter()
            mImage.tag = 0
            mImage.setOnClickListener(fragment)
        }
    }

}
