/*
 * Re-evaluates the width for the live schedule list once layout settles. The first global-layout
 * callback only increments the shared counter. The next one keeps a single column, refreshes
 * LiveAdapter's wide flag and reattaches the adapter, then unregisters itself.
 */
package com.evtato.sp.bchmembershipapp.fragment

import android.util.Log
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evtato.sp.bchmembershipapp.Utility
import com.evtato.sp.bchmembershipapp.adapter.LiveAdapter
import kotlin.jvm.internal.Ref

class LiveScheduleLayoutListener(
    private val count: Ref.IntRef,
    private val recyclerView: RecyclerView,
    private val fragment: LiveScheduleFragment
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        if(count.element > 0) {

            val layoutManager = recyclerView.layoutManager as GridLayoutManager

            val dp = Utility.dpFromPx(fragment.baseViewGroup.width.toFloat(), fragment.context!!)
            Log.d(fragment.TAG, "recyclerView $dp ${fragment.baseViewGroup.width}")
            // Unlike the grid list, the span stays at 1 whatever the width; the width only drives
            // the adapter's flag.
            layoutManager.spanCount = 1
            val adapter = recyclerView.adapter!! as LiveAdapter
            // For example, 600 dp divides to 2 and sets the flag, while 400 dp divides to 1 and
            // clears it.
            adapter.landscape = dp.toInt() / 280 >= 2
            // Reattaching the adapter rebinds its rows so the updated flag takes effect.
            recyclerView.adapter  = adapter
            recyclerView.viewTreeObserver.removeOnGlobalLayoutListener(this)
        }
        count.element ++
    }
}
