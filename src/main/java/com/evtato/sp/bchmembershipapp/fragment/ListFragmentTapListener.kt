/*
 * Gesture listener whose single-tap-up handler always returns true, so every completed tap counts
 * as handled.
 */
package com.evtato.sp.bchmembershipapp.fragment

import android.view.GestureDetector
import android.view.MotionEvent

class ListFragmentTapListener : GestureDetector.SimpleOnGestureListener() {
    override fun onSingleTapUp(e: MotionEvent): Boolean {
        return true
    }
}
