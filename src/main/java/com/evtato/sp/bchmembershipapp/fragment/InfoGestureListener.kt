/*
 * Reports every single tap-up as handled, and other gestures keep their defaults.
 */
package com.evtato.sp.bchmembershipapp.fragment

import android.view.GestureDetector
import android.view.MotionEvent

class InfoGestureListener : GestureDetector.SimpleOnGestureListener() {
    override fun onSingleTapUp(e: MotionEvent): Boolean {
        return true
    }
}
