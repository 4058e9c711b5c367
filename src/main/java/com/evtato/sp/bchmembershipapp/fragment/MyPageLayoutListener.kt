/*
 * Sets the grid's column count from the view group's width in dp, one column per 280 dp and at
 * least one, then unregisters itself.
 */
package com.evtato.sp.bchmembershipapp.fragment

import android.util.Log
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evtato.sp.bchmembershipapp.Utility

class MyPageLayoutListener(private var count: Int, private val recyclerView: RecyclerView, private val fragment: MyPageFragment) :
    ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {

            // When count starts at 0, the first callback only increments it, so the grid is sized
            // from the second layout pass on.
            if (count > 0) {
                val lm = recyclerView.layoutManager as GridLayoutManager
                val width = Utility.dpFromPx(fragment.baseViewGroup.width.toFloat(), fragment.context!!)
                Log.d(fragment.TAG, "recyclerView $width ${fragment.baseViewGroup.width}")
                // Example: 600 dp gives 2 columns; 200 dp gives 0, which falls back to 1.
                val column = width.toInt() / 280
                lm.spanCount = if (column == 0) 1 else column
                val adapter = recyclerView.adapter!!
                recyclerView.adapter = adapter

                recyclerView.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        count++
    }

}
