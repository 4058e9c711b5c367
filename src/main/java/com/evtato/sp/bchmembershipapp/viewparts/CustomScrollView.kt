/*
 * Horizontal scroll view that passes each scroll position change to one registered listener and
 * can report touches as not consumed.
 */
package com.evtato.sp.bchmembershipapp.viewparts

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.HorizontalScrollView

class CustomScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : HorizontalScrollView(context, attrs, defStyleAttr) {
    interface OnScrollChangedListener {
        fun onScrollChanged(x: Int, y: Int, oldx: Int, oldy: Int)
    }

    private var mOnScrollChangedListener: OnScrollChangedListener? = null
    /**
     * Defaults to false, so touches are reported as not consumed until enable is set.
     */
    var enable = false

    fun setOnScrollListener(listenerOn: OnScrollChangedListener) {
        mOnScrollChangedListener = listenerOn
    }

    /**
     * Runs after the platform has updated the position, and with no listener set nothing more
     * happens.
     */
    override fun onScrollChanged(x: Int, y: Int, oldx: Int, oldy: Int) {
        super.onScrollChanged(x, y, oldx, oldy)
        if (mOnScrollChangedListener != null) {
            if (null != mOnScrollChangedListener) {
                mOnScrollChangedListener!!.onScrollChanged(x, y, oldx, oldy)
            }
        }
    }

    // タッチイベントのイベントハンドラ
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // The platform handling still runs on every touch, and enable only decides the value
        // returned to the caller.
        super.onTouchEvent(ev)
        return enable //enableがfalseならタッチを消費しない
    }
}
