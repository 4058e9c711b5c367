/*
 * A ViewPager whose swiping can be turned off with setPagingEnabled; while it is off, the pager
 * neither handles nor intercepts touches.
 */
package com.evtato.sp.bchmembershipapp.viewparts

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.viewpager.widget.ViewPager

class NonSwipePager(context: Context,attrs: AttributeSet?) : ViewPager(context, attrs) {
    // ページングの有無を格納する変数
    private var isEnable = true

    // 親クラスのイベントをそのまま返す
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (isEnable) {
            return super.onTouchEvent(event)
        }
        // Returning false here and below leaves touches to child views, so no swipe changes the
        // page.
        return false
    }

    // 親クラスのイベントをそのまま返す
    override fun onInterceptTouchEvent(event: MotionEvent?): Boolean {
        if (isEnable) {
            return super.onInterceptTouchEvent(event)
        }
        return false
    }

    // ページングの有無を設定するsetterメソッド
    fun setPagingEnabled(enable: Boolean) {
        isEnable = enable
    }
}
