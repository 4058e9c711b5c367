/*
 * On the first global layout, sets the ranking grid's span count to the view group's width in dp
 * divided by 280, with a floor of one, then unregisters itself.
 */
package com.evtato.sp.bchmembershipapp.fragment

import android.util.Log
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evtato.sp.bchmembershipapp.Utility

class RankingLayoutListener(
    private val recyclerView: RecyclerView,
    private val fragment: RankingFragment
) : ViewTreeObserver.OnGlobalLayoutListener{

    override fun onGlobalLayout() {

        val lm = recyclerView.layoutManager as GridLayoutManager
        val width = Utility.dpFromPx(fragment.baseViewGroup.width.toFloat(), fragment.context!!)
        Log.d(fragment.TAG, "recyclerView $width ${fragment.baseViewGroup.width}")
        val column = width.toInt() / 280
        lm.spanCount = if (column == 0) 1 else column
        val adapter = recyclerView.adapter!!
        // Reassigning the same adapter makes the RecyclerView rebind its items under the new span
        // count.
        recyclerView.adapter = adapter

        recyclerView.viewTreeObserver.removeOnGlobalLayoutListener(this)

    }

}
