/*
 * Claims every single tap-up by returning true, and leaves other gestures at their defaults.
 */
package com.evtato.sp.bchmembershipapp.fragment

import android.view.GestureDetector
import android.view.MotionEvent

class FreeGestureListener : GestureDetector.SimpleOnGestureListener() {
    override fun onSingleTapUp(e: MotionEvent): Boolean {
        return true
    }
}
