/*
 * Re-fits the alphabetical grid after a layout pass. The shared counter makes the first callback
 * only count. A later callback sets the columns from the base view's width, scrolls to the middle,
 * reattaches the adapter and unregisters itself.
 */
package com.evtato.sp.bchmembershipapp.fragment

import android.util.Log
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evtato.sp.bchmembershipapp.Utility
import com.evtato.sp.bchmembershipapp.adapter.AlphabeticalAdapter
import kotlin.jvm.internal.Ref

class ConfigurationChangedLayoutListener(private val count: Ref.IntRef,
                                         private val recyclerView: RecyclerView,
                                         private val fragment: AlphabeticalFragment) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        if (count.element > 0) {
            val manager = recyclerView.layoutManager as GridLayoutManager
            var wid = Utility.dpFromPx(fragment.baseViewGroup!!.width.toFloat(), fragment.context!!)
            Log.d(fragment.TAG, "recyclerView " + wid + " " + fragment.baseViewGroup!!.width)
            // One column per 280 of the width returned by dpFromPx, with at least one. For
            // example, 600 gives 2 and 250 gives 0, which is raised to 1.
            val columnCount = (wid / 280).toInt()
            manager.spanCount = if (columnCount == 0) 1 else columnCount
            val adapter = recyclerView.adapter as AlphabeticalAdapter
            // Scrolls to half of MAX_COUNT, rounded down to a multiple of total. For example,
            // MAX_COUNT 1000 and total 7 give 500 - 3 = 497.
            manager.scrollToPosition(adapter.MAX_COUNT / 2 - adapter.MAX_COUNT / 2 % adapter.total)
            adapter.getTotalCount()
            recyclerView.adapter = adapter

            recyclerView.viewTreeObserver.removeOnGlobalLayoutListener(this)
        }
        count.element++
    }
}
