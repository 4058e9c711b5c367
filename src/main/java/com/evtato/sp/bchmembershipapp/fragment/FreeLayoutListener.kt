/*
 * Chooses the grid column count from the base view width in dp, giving one column per 280 dp with
 * at least one. It then re-sets the same adapter so items are rebuilt for the new span count. The
 * listener removes itself after one run.
 */
package com.evtato.sp.bchmembershipapp.fragment

import android.util.Log
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evtato.sp.bchmembershipapp.Utility

class FreeLayoutListener(private val recyclerView : RecyclerView, private val fragment : FreeFragment) : ViewTreeObserver.OnGlobalLayoutListener{


    override fun onGlobalLayout() {
        var layoutManager = recyclerView.layoutManager as GridLayoutManager
        //画面幅から列数を決定します
        //横の基本サイズは280dpです
        val dp = Utility.dpFromPx(fragment.baseViewGroup.width.toFloat(),fragment.context!!)
        Log.d(fragment.TAG,"recyclerView ${dp} " + fragment.baseViewGroup.width )
        // Integer division sets the columns. Example: 600 dp gives 2, and 250 dp gives 0, which
        // becomes 1 below.
        var count = dp.toInt() / 280
        count = if (count == 0) 1 else count
        layoutManager.spanCount = count
        var adapter = recyclerView.adapter!!
        // Setting the same adapter again forces the RecyclerView to discard its laid-out items and
        // rebind them using the new span count.
        recyclerView.adapter = adapter
        recyclerView.viewTreeObserver.removeOnGlobalLayoutListener(this)
    }


}
