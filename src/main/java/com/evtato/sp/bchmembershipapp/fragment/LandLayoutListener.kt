/*
 * One-shot landscape layout listener. After layout it sets the content list's height to the
 * content view group's height and reassigns the adapter to force a redraw. It then unregisters
 * itself from the fragment's base view tree observer.
 */
package com.evtato.sp.bchmembershipapp.fragment

import android.view.ViewTreeObserver
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

/**
 * セット画面ランドスケープレイアウト設定イベント
 *
 * @property recyclerView コンテンツ一覧リスト
 * @property videoInfoBase コンテンツビューグループ
 * @property fragment ビデオインフォフラグメント
 */
class LandLayoutListener(
    private val recyclerView: RecyclerView,
    private val videoInfoBase: ConstraintLayout,
    private val fragment: VideoInfoFragment,
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        // リストの高さをコンテンツビューグループに合わせる
        val listLayoutParams = recyclerView.layoutParams
        listLayoutParams.height = videoInfoBase.height
        recyclerView.layoutParams = listLayoutParams
        // アダプタ再セットすることで描画更新
        if (recyclerView.adapter != null) {
            val adapter = recyclerView.adapter
            recyclerView.adapter = adapter
        }
        // The listener must have been added to fragment.baseView's observer; removal from any
        // other observer would leave it firing on every layout pass.
        fragment.baseView.viewTreeObserver.removeOnGlobalLayoutListener(this)
    }

}
