/*
 * One-shot portrait layout listener. After layout it widens the scroll view to the base view
 * group's width and sets the list height to the group's height. If an adapter exists, it registers
 * a second one-shot listener on the list, which reassigns the adapter and computes the list's
 * total height from the scroll width. Each listener removes itself from its own observer after
 * running.
 */
package com.evtato.sp.bchmembershipapp.fragment

import android.view.ViewTreeObserver
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.evtato.sp.bchmembershipapp.adapter.ListAdapter

/**
 * セット画面ポートレイアウト設定イベント
 *
 * @property videoinfoScroll シーンボタンフラグメントの直下の親のスクロールビュー
 * @property fragment ビデオインフォフラグメント
 * @property recyclerView コンテンツ一覧リスト
 */
class PortLayoutListener(
    private val videoinfoScroll: NestedScrollView,
    private val fragment: VideoInfoFragment,
    private val recyclerView: RecyclerView
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        val scrollParams = videoinfoScroll.layoutParams
        scrollParams.width = fragment.baseViewGroup.width
        videoinfoScroll.layoutParams = scrollParams
        fragment.baseView.viewTreeObserver.removeOnGlobalLayoutListener(this)

        // リストのサイズをScrollViewと合わせる
        val listParams = recyclerView.layoutParams
        listParams.height = fragment.baseViewGroup.height
        recyclerView.layoutParams = listParams
        if (recyclerView.adapter != null) {
            recyclerView.viewTreeObserver.addOnGlobalLayoutListener(object: ViewTreeObserver.OnGlobalLayoutListener{
                override fun onGlobalLayout() {
                    // アダプタ再セットすることで描画更新
                    val adapter : ListAdapter = recyclerView.adapter as ListAdapter
                    recyclerView.adapter = adapter
                    // 高さをセット
                    val adapterHeight = adapter.getAdatterTotalHeigth(scrollParams.width)
                    listParams.height = adapterHeight
                    recyclerView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            })
        }
        fragment.baseView.viewTreeObserver.removeOnGlobalLayoutListener(this)
    }

}
