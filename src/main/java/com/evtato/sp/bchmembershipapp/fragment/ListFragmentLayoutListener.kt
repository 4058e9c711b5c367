/*
 * Sets a grid RecyclerView's column count from the base view's width after layout has settled. The
 * counter is passed in from outside and shared. The first global-layout callback only increments
 * it. The next callback sets the span, reattaches the adapter and unregisters the listener, so the
 * resize runs once.
 */
package com.evtato.sp.bchmembershipapp.fragment

import android.util.Log
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evtato.sp.bchmembershipapp.Utility
import kotlin.jvm.internal.Ref

class ListFragmentLayoutListener(
    private val count: Ref.IntRef,
    private val recyclerView: RecyclerView,
    private val fragment: ListFragment
): ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        if (count.element > 0) {

            val layoutManager = recyclerView.layoutManager as GridLayoutManager

            val dp = Utility.dpFromPx(fragment.baseViewGroup.width.toFloat(), fragment.context!!)
            Log.d(fragment.TAG, "recyclerView $dp ${fragment.baseViewGroup.width}")
            // There is one column per full 280 dp. For example, 600 dp gives 2 columns, while
            // anything under 280 dp gives 0 and falls back to 1.
            val setLine = dp.toInt() / 280
            layoutManager.spanCount = if(setLine == 0) 1 else setLine
            val adapter = recyclerView.adapter!!
            // Setting the same adapter again makes the RecyclerView drop and rebind its item views
            // under the new span count.
            recyclerView.adapter = adapter
            recyclerView.viewTreeObserver.removeOnGlobalLayoutListener(this)
        }
        count.element ++
    }

}
