package com.evtato.sp.bchmembershipapp.fragment

import android.util.Log
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evtato.sp.bchmembershipapp.Utility
import kotlin.jvm.internal.Ref

/**
 * 検索画面におけるGlobalLayoutListener
 */
class SearchConfigLayoutListener(private val count: Ref.IntRef,
                                  private val recyclerView: RecyclerView,
                                  private val searchFragment: SreachFragment
) : ViewTreeObserver.OnGlobalLayoutListener{
    /**
     * Skips passes until the shared counter is positive, so a counter that starts at 0 skips the
     * first layout pass. The counter still rises below, and the caller can read it because it is a
     * shared Ref.IntRef.
     */
    override fun onGlobalLayout() {
        if(count.element > 0){
            var gLManager: GridLayoutManager = recyclerView.layoutManager as GridLayoutManager
            val adapter = recyclerView.adapter!!
            // Width comes from the fragment's baseViewGroup in pixels and is converted to dp, with
            // any fraction dropped.
            var num: Int = Utility.dpFromPx(searchFragment.baseViewGroup.width.toFloat(), searchFragment.context!!).toInt()
            Log.d(searchFragment.TAG, "recyclerView " + Utility.dpFromPx(searchFragment.baseViewGroup.width.toFloat(), searchFragment.context!!) + " " + searchFragment.baseViewGroup.width)
            // 280 dp per column: a 900 dp wide view gives 3 columns, and a 250 dp wide view gives
            // 0, which is raised to 1.
            num /= 280
            gLManager.spanCount = if(num == 0) 1 else num
            recyclerView.adapter = adapter
            // Unregistering here makes the column setup run once, on the first pass where the
            // counter is positive.
            recyclerView.viewTreeObserver.removeOnGlobalLayoutListener(this)
        }
        count.element += 1
    }
}
