/*
 * Shortens a text view's text after each layout, so that the last allowed line ends with "…" and
 * leaves room for the width of leaveText, where a separate button can be shown. onLayout calls
 * setLabelAfterEllipsis once a layout exists. It acts only when maxLines is at most 2 and the
 * platform has ellipsized the last allowed line.
 */
package com.evtato.sp.bchmembershipapp.viewparts

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * TextViewのクラス作成 (継承)
 */
class CustomEllipsizeTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {
    lateinit var button:TextView
    var leaveText = "さらに表示　"

    /**
     * 最大lineを超える場合省略し、「さらに表示」の分を空けて最後に「…」を加える
     */
    fun setLabelAfterEllipsis(): Boolean {
        // Returns false before the first layout, when there is nothing to measure.
        val layout = layout ?: return false
        if (maxLines <= 2) {
            if (layout.getEllipsisCount(maxLines - 1) != 0) {
                if (this::button.isInitialized) {
                    // The button is optional, and if it has been set it is made visible on the
                    // main thread through a coroutine.
                    GlobalScope.launch(Dispatchers.Main) {
                        button.visibility = View.VISIBLE
                    }
                }
                val start = layout.getLineStart(0)
                val end = layout.getLineEnd(lineCount - 1)
                val currentLinesText = text.substring(start, end)

                // The budget is the view width times maxLines, so 300 px wide with maxLines 2
                // gives 600. Characters are cut from the end, trimming spaces, until the text plus
                // "…" and leaveText fits.
                val totalSpace = width * maxLines
                val more = "…${leaveText}"
                var rest = currentLinesText
                var restSpace = paint.measureText(rest + more)

                while (restSpace > totalSpace &&
                    rest.isNotEmpty()
                ) {
                    rest = rest.substring(0, rest.length - 1).trim()
                    restSpace = paint.measureText(rest + more)
                }
                var subStringCount = 0
                //textの中に改行を含むものは最後の1行を切り詰める
                if(rest.contains("\n")){
                    var lastLine = rest.split("\n")[1]
                    var lastLineSpace = paint.measureText(lastLine + more)
                    while (lastLineSpace > width && lastLine.isNotEmpty()) {
                        lastLine = lastLine.substring(0, lastLine.length - 1).trim()
                        lastLineSpace = paint.measureText(lastLine + more)
                        subStringCount += 1
                    }
                    rest = rest.substring(0,rest.length-subStringCount).trim()
                }
                // Only "…" is appended, so the space measured for leaveText stays empty beside the
                // text.
                text = rest + "…"
                return true
            }
        } else {
            Log.d("CustomTextView", "lineCount=" + lineCount + " lineHeight=" + lineHeight)
        }
        return false
    }
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // レイアウト確定後に省略処理を行う
        setLabelAfterEllipsis()
    }
}
