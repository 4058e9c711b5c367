/*
 * Gesture listener for the live schedule list whose single-tap-up handler always returns true,
 * marking each tap as handled.
 */
package com.evtato.sp.bchmembershipapp.fragment

import android.view.GestureDetector
import android.view.MotionEvent

class LiveScheduleTapListener : GestureDetector.SimpleOnGestureListener() {
    override fun onSingleTapUp(e: MotionEvent): Boolean {
        return true
    }
}
