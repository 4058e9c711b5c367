/*
 * One-shot portrait layout listener for the tab screen. It widens the scroll view, and the player
 * when one exists, to the base view group's width. It then sets the list height to the group's
 * height minus a dp padding chosen from the selected tab, the comment button flag and the
 * full-screen state. If an adapter exists, a second one-shot listener on the list reassigns it to
 * force a redraw.
 */
package com.evtato.sp.bchmembershipapp.fragment

import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Button
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.evtato.sp.bchmembershipapp.Utility
import com.google.android.material.tabs.TabLayout

/**
 * セットのタブ画面(周辺・コメント)ポートレイアウト設定イベント
 *
 * @property videoinfoScroll シーンボタンフラグメントの直下の親のスクロールビュー
 * @property fragment ビデオインフォフラグメント
 * @property tab タブレイアウト
 * @property writeButton コメント書き込みボタン
 * @property recyclerView コンテンツ一覧リスト
 */
class PortLayoutTabListener(
    private val videoinfoScroll: NestedScrollView,
    private val fragment: VideoInfoFragment,
    private val tab: TabLayout,
    private val writeButton: Button,
    private val recyclerView: RecyclerView
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        val scrollParams = videoinfoScroll.layoutParams
        scrollParams.width = fragment.baseViewGroup.width
        // The player is given the same width as the scroll view before the scroll view's layout
        // params are reapplied.
        if (fragment.playerFragment != null) {
            fragment.playerFragment!!.setPlayerSize(fragment.baseViewGroup.width)
        }
        videoinfoScroll.layoutParams = scrollParams
        fragment.baseView.viewTreeObserver.removeOnGlobalLayoutListener(this)
        Log.d(
            fragment.TAG,
            "tablayout " + tab.width + " " + tab.height + " " + tab.x + " " + tab.y + " :" + fragment.baseViewGroup.width
        )
        // Padding is 76 dp when tab 2 is selected, the comment button is not hidden and the player
        // is absent or not full screen. Every other case uses 40 dp and hides the write button.
        // The button is never made visible here.
        var paddingHeight = 0f
        // タブ位置2かつボタン表示時は書き込みボタン分の余白を取る
        if(tab.selectedTabPosition == 2 && !fragment.commenButtonHidden) {
            if (fragment.playerFragment != null) {
                if (fragment.playerFragment!!.fullScreenFlag) {
                    // 全画面時は書き込みボタンを非表示にする
                    writeButton.visibility = View.GONE
                    paddingHeight = 40f
                }else {
                    paddingHeight = 76f
                }
            } else {
                paddingHeight = 76f
            }
        }else {
            writeButton.visibility = View.GONE
            paddingHeight = 40f
        }

        // リストのサイズをScrollViewと合わせる
        val listParams = recyclerView.layoutParams
        // The height is the group height in pixels minus the padding converted from dp. context is
        // force-unwrapped, so the fragment must still be attached when layout fires.
        listParams.height =
            fragment.baseViewGroup.height - Utility.pxFromDp(paddingHeight, fragment.context!!)
        recyclerView.layoutParams = listParams
        if (recyclerView.adapter != null) {
            recyclerView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // アダプタ再セットすることで描画更新
                    val adapter = recyclerView.adapter
                    recyclerView.adapter = adapter
                    recyclerView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            })
        }
    }

}
