/*
 * Shows a centred confirmation popup, built from popup_download, that asks whether to download. It
 * shows a title and an explanation, plus optional lines for notes, quality, size and free space.
 * The PopupWindow is created in init. setText must run before show, because it fills the texts and
 * wires the OK and dlCansel buttons. Each button reports its ClickButtonType to onClickButton and
 * then dismisses the popup. A touch interceptor consumes any touch that lands outside the content,
 * and showing reports whether the popup is visible.
 */
package com.evtato.sp.bchmembershipapp.popupwindow

import android.content.Context
import android.os.Build
import android.text.Layout
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.PopupWindow
import android.widget.TextView
import com.evtato.sp.bchmembershipapp.R
import java.math.BigDecimal
import java.math.RoundingMode

class DownloadPopup(
        private val context: Context,
        private val onClickButton: ((ClickButtonType) -> Unit)? = null
) {
    private val layoutInflater = LayoutInflater.from(context)
    lateinit var mPopupWindow: PopupWindow
    /**
     * Byte counts are divided by this value, so one GB shown here equals 1024^3 bytes.
     */
    private val GIGABYTE_IN_BYTES: Long = 1073741824

    init {
        mPopupWindow = PopupWindow(context).apply {
            contentView = layoutInflater.inflate(
                R.layout.popup_download,
                    null
            )
            isOutsideTouchable = true
            isFocusable = true
            width = ViewGroup.LayoutParams.WRAP_CONTENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            // Returning true consumes the event before the popup handles it. This happens for
            // ACTION_OUTSIDE and for coordinates beyond the content view's width or height.
            // Touches inside the content return false and are handled normally.
            setTouchInterceptor(object : View.OnTouchListener {
                override fun onTouch(view: View?, motionEvent: MotionEvent?): Boolean {
                    // A null event yields 0,0, which counts as inside the content.
                    val x = motionEvent?.x?.toInt() ?: 0
                    val y = motionEvent?.y?.toInt() ?: 0

                    return if (motionEvent?.action == MotionEvent.ACTION_OUTSIDE) {
                        // ポップアップの外側をタッチした場合
                        true
                    } else if (x < 0 || x >= mPopupWindow.contentView.width || y < 0 || y >= mPopupWindow.contentView.height) {
                        true
                    } else {
                        false
                    }
                }
            })
        }
    }

    enum class ClickButtonType {
        OK,
        Cancel
    }
    
    enum class DlQualityTextType {
        DEFAULT,
        HIGH,
        LOW
    }

    fun setText(title: String, expText: String, notes: String, dlQualityType: DlQualityTextType? = null, dlSize: Long? = null, freeSpaceByte: Long? = null) {
        val t = mPopupWindow.contentView.findViewById<TextView>(R.id.dlTitle)
        t?.text = title

        val e = mPopupWindow.contentView.findViewById<TextView>(R.id.dlText)
        e?.text = expText

        val n = mPopupWindow.contentView.findViewById<TextView>(R.id.dlNotes)
        // breakStrategy exists only from API 23 (M), so older devices keep the default line
        // breaking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            n.breakStrategy = Layout.BREAK_STRATEGY_BALANCED
        }

        // An empty notes string hides the notes line; any other value shows it.
        if (notes != "") {
            n?.text = notes
            n?.visibility = View.VISIBLE
        } else {
            n?.visibility = View.GONE
        }

        // With no quality type, the quality text is set to an empty string, but its view stays
        // visible. The size and free-space lines, by contrast, are hidden when their values are
        // null.
        val qual = dlQualityType?.let {
            val qualText = when (dlQualityType) {
                DlQualityTextType.DEFAULT -> "標準"
                DlQualityTextType.HIGH -> "高"
                DlQualityTextType.LOW -> "標準"
            }

            String.format(context.getString(R.string.downloadPopupDLQualityFormat), qualText)
        } ?: ""

        mPopupWindow.contentView.findViewById<TextView>(R.id.dlQualityTextView)?.apply {
            text = qual
        }

        mPopupWindow.contentView.findViewById<TextView>(R.id.dlSizeTextView)?.apply {
            val size = dlSize?.let {
                // The byte count is converted to Float and divided, then rounded up to one decimal
                // place. For example, 1610612736 bytes gives exactly 1.5GB, while 1200000000 bytes
                // (about 1.1176) rounds up to 1.2GB.
                val gigabyte: BigDecimal = it.toFloat().div(GIGABYTE_IN_BYTES).toBigDecimal()
                gigabyte.setScale(1, RoundingMode.UP).toString() + "GB"
            } ?: ""

            if (size.isNotEmpty()) {
                text = String.format(context.getString(R.string.downloadPopupDLSizeFormat), size)
            } else {
                visibility = View.GONE
            }
        }

        mPopupWindow.contentView.findViewById<TextView>(R.id.freeSpaceTextView)?.apply {
            val free = freeSpaceByte?.let {
                // Free space uses the same rounding up, so 500000000 bytes (about 0.466) is shown
                // as 0.5GB.
                val gigabyte: BigDecimal = it.toFloat().div(GIGABYTE_IN_BYTES).toBigDecimal()
                gigabyte.setScale(1, RoundingMode.UP).toString() + "GB"
            } ?: ""

            if (free.isNotEmpty()) {
                text = String.format(context.getString(R.string.downloadPopupFreeSpaceFormat), free)
            } else {
                visibility = View.GONE
            }
        }

        // Each setText call replaces both listeners. The callback runs before dismiss, and with a
        // null onClickButton the button only dismisses.
        mPopupWindow.contentView.findViewById<Button>(R.id.dlOK).setOnClickListener {
            onClickButton?.invoke(ClickButtonType.OK)
            mPopupWindow.dismiss()
        }
        mPopupWindow.contentView.findViewById<Button>(R.id.dlCansel).setOnClickListener {
            onClickButton?.invoke(ClickButtonType.Cancel)
            mPopupWindow.dismiss()
        }
    }

    fun show(view: View) {
        // Centres the popup with zero offset in the window that contains the given view.
        mPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0)
    }

    fun showing(): Boolean {
        return mPopupWindow.isShowing
    }
}
