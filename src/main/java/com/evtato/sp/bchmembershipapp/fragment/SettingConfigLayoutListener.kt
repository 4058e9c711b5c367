/*
 * Global-layout callback that sets the settings RecyclerView's grid column count from the width of
 * baseView. The shared counter makes it skip every pass until the counter is positive. On the
 * first pass that acts, it computes the columns, reattaches the adapter and unregisters itself.
 */
package com.evtato.sp.bchmembershipapp.fragment

import android.view.View
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evtato.sp.bchmembershipapp.Utility
import kotlin.jvm.internal.Ref

class SettingConfigLayoutListener(private val count: Ref.IntRef,
                                  private val recyclerView: RecyclerView,
                                  private val baseView: View,
                                  private val settingFragment: SettingFragment
) : ViewTreeObserver.OnGlobalLayoutListener{
    override fun onGlobalLayout() {
        if(count.element > 0){
            val gLManager: GridLayoutManager = recyclerView.layoutManager as GridLayoutManager
            val adapter = recyclerView.adapter!!
            var num: Int = Utility.dpFromPx(baseView.width.toFloat(), settingFragment.context!!).toInt()
            // Each column gets 280 dp: a 600 dp wide view gives 2 columns. Anything narrower than
            // 280 dp gives 0, which is raised to 1 below.
            num /= 280
            gLManager.spanCount = if(num == 0) 1 else num
            // The same adapter is set again so the list is laid out anew with the changed span
            // count.
            recyclerView.adapter = adapter
            recyclerView.viewTreeObserver.removeOnGlobalLayoutListener(this)
        }
        count.element += 1
    }
}
