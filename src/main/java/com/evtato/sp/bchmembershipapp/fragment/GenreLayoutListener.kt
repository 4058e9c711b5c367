/*
 * After a layout pass, re-sets the RecyclerView's existing adapter to force a full rebind, then
 * unregisters so this happens once.
 */
package com.evtato.sp.bchmembershipapp.fragment

import android.view.ViewTreeObserver
import androidx.recyclerview.widget.RecyclerView
import com.evtato.sp.bchmembershipapp.adapter.GenreAdapter

class GenreLayoutListener(private val recyclerView : RecyclerView) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // The adapter must be a non-null GenreAdapter, or this line throws.
        val adapter = recyclerView.adapter!! as GenreAdapter
        recyclerView.adapter = adapter
        recyclerView.viewTreeObserver.removeOnGlobalLayoutListener(this)
    }


}
