/*
 * Treats every single tap-up as handled; all other gestures keep the base class defaults.
 */
package com.evtato.sp.bchmembershipapp.fragment

import android.view.GestureDetector
import android.view.MotionEvent

/**
 * シングルタップを検出するジェスチャーリスナー
 */
class GestureListener : GestureDetector.SimpleOnGestureListener() {
    override fun onSingleTapUp(e: MotionEvent): Boolean {
        return true
    }
}
