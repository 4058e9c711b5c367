package com.evtato.sp.bchmembershipapp.fragment

import android.view.ViewTreeObserver
import androidx.recyclerview.widget.RecyclerView

class TvTopConfigLayoutListener(private val recyclerView: RecyclerView,
                                private val fragment: TvTopFragment) : ViewTreeObserver.OnGlobalLayoutListener{
    /**
     * One-shot layout callback that attaches the TvTopFragment's adapter to the RecyclerView on
     * the first layout pass and then unregisters itself.
     */
    override fun onGlobalLayout() {
        recyclerView.adapter = fragment.adapter
        recyclerView.viewTreeObserver.removeOnGlobalLayoutListener(this)
    }
}
