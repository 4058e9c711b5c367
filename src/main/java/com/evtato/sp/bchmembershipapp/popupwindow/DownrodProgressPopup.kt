/*
 * Shows a centered download-progress popup for one video or a whole batch, with a bar, a
 * percentage and stop, pause and close buttons that report back through onClickButton. The
 * constructor inflates the layout and installs a touch interceptor. setText must run before the
 * buttons do anything, because it both sets the title and binds their listeners. setProgress is
 * then called repeatedly as progress arrives. videoId is shared state: setProgress may rewrite it,
 * and every button callback passes its current value.
 */
package com.evtato.sp.bchmembershipapp.popupwindow

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.TextView

import com.evtato.sp.bchmembershipapp.R

class DownrodProgressPopup(
    private val context: Context,
    var videoId: String? = null,
    val isAllDownload: Boolean,
    private val onClickButton: ((type: ClickButtonType, videoId: String?) -> Unit)? = null
) {

    enum class ClickButtonType {
        STOP,
        PAUSE,
        CLOSE
    }

    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * setProgress compares the truncated integer progress with this value, so 99.9 shows as 99 and
     * keeps the stop and pause buttons visible.
     */
    private val completeProgress = 100

    var mPopupWindow: PopupWindow = PopupWindow(context)

    init {
        // This replaces the instance built by the field initializer, so every later call works on
        // this one.
        mPopupWindow = PopupWindow(context)

        mPopupWindow.contentView = layoutInflater.inflate(R.layout.popup_download_progress, null)

        // Outside-touchable plus focusable lets the popup receive ACTION_OUTSIDE events, which the
        // interceptor below then consumes.
        mPopupWindow.isOutsideTouchable = true
        mPopupWindow.isFocusable = true

        mPopupWindow.width = WindowManager.LayoutParams.WRAP_CONTENT
        mPopupWindow.height = WindowManager.LayoutParams.WRAP_CONTENT

        val listener = View.OnTouchListener { v, event -> //設定外タッチで透けるので自動消滅しない（動かないようにする）
            val x = event?.x?.toInt() ?: 0
            val y = event?.y?.toInt() ?: 0
            if (event?.action == MotionEvent.ACTION_OUTSIDE) {
                return@OnTouchListener true
            }
            // Touches outside the content bounds, such as x of -5 or x equal to the width, are
            // consumed. Touches inside return false and reach the buttons.
            if (x < 0 || x >= mPopupWindow.contentView.width || y < 0 || y >= mPopupWindow.contentView.height) {
                return@OnTouchListener true
            }
            false
        }
        mPopupWindow.setTouchInterceptor(listener)
    }

    /**
     * Each button reports its type and the current videoId, then dismisses the popup. Calling this
     * again replaces the listeners.
     */
    fun setText(title: String) {
        mPopupWindow.contentView.findViewById<TextView>(R.id.dlProgressTitle).text = title
        val btnStop = mPopupWindow.contentView.findViewById<Button>(R.id.dlProgressStop)
        btnStop.setOnClickListener {
            onClickButton?.invoke(ClickButtonType.STOP, videoId)
            mPopupWindow.dismiss()
        }
        val btnPause = mPopupWindow.contentView.findViewById<Button>(R.id.dlProgressPause)
        btnPause.setOnClickListener {
            onClickButton?.invoke(ClickButtonType.PAUSE, videoId)
            mPopupWindow.dismiss()
        }
        val btnClose = mPopupWindow.contentView.findViewById<Button>(R.id.dlProgressClose)
        btnClose.setOnClickListener {
            onClickButton?.invoke(ClickButtonType.CLOSE, videoId)
            mPopupWindow.dismiss()
        }
    }

    fun show(view: View) {
        mPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0)
    }

    fun showing(): Boolean {
        return mPopupWindow.isShowing
    }

    fun setProgress(videoId: String, progress: Double?) {
        // In single-video mode, updates for any other video are ignored. In all-download mode
        // every update is accepted and videoId follows the latest one, so a later STOP or PAUSE
        // reports that video.
        if (!isAllDownload && videoId != this.videoId) return
        this.videoId = videoId
        // A null progress shows as 0%, and fractions are truncated, so 42.7 becomes 42.
        val iProgress = progress?.toInt() ?: 0
        mPopupWindow.contentView.findViewById<ProgressBar>(R.id.progressBar2).progress = iProgress
        mPopupWindow.contentView.findViewById<TextView>(R.id.progressTextView).text = "${iProgress}%"
        val btnStop = mPopupWindow.contentView.findViewById<Button>(R.id.dlProgressStop)
        val btnPause = mPopupWindow.contentView.findViewById<Button>(R.id.dlProgressPause)

        // At exactly 100 only the close button stays; INVISIBLE keeps the layout space. Any lower
        // value shows stop and pause again.
        if (completeProgress == iProgress) {
            btnStop.visibility = View.INVISIBLE
            btnPause.visibility = View.INVISIBLE
        } else {
            btnStop.visibility = View.VISIBLE
            btnPause.visibility = View.VISIBLE
        }
    }
}
