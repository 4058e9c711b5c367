/*
 * Fills one RecyclerView row with a title, date, body, netabare badge and five heart icons.
 * setContent must run on each bind. openFlag selects the layout: collapsed shows two lines and
 * wires up the kuchikomiLook button, while expanded allows 200 lines. A netabare row is blurred
 * only while collapsed. The button's tag holds the row's pos, and onClick passes that pos to
 * listener.
 */
package com.evtato.sp.bchmembershipapp.adapter

import android.graphics.BlurMaskFilter
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.evtato.sp.bchmembershipapp.R
import com.evtato.sp.bchmembershipapp.viewparts.CustomEllipsizeTextView

class KuchikomiAdapterHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
    View.OnClickListener {

    interface ButtonClickListener {
        fun onButtonClick(tag: Int)
    }

    /**
     * This must be assigned before any click; until then, onClick skips the call.
     */
    lateinit var listener: ButtonClickListener

    fun setContent(
        title: String,
        date: String,
        point: Int,
        body: String,
        netabare: Boolean,
        pos: Int,
        openFlag: Boolean
    ) {
        val editView = itemView.findViewById<TextView>(R.id.kuchikomiTitle)
        editView.text = title

        val editViewDate = itemView.findViewById<TextView>(R.id.kuchikomiDate)
        editViewDate.text = date

        val editViewBody = itemView.findViewById<CustomEllipsizeTextView>(R.id.kuchikomiBody)
        editViewBody.text = body

        val editViewNetabare = itemView.findViewById<TextView>(R.id.kuchikomiNetabare)

        // The cast assumes the badge background is a GradientDrawable and throws otherwise; it is
        // reset to opaque red on every bind.
        val bgShape = editViewNetabare.background as GradientDrawable
        bgShape.alpha = 255
        bgShape.setColor(Color.RED)

        val kuchikomiLook = itemView.findViewById<TextView>(R.id.kuchikomiLook)
        kuchikomiLook.tag = pos
        // The button starts hidden on each bind, and only the collapsed netabare case shows it
        // again.
        kuchikomiLook.visibility = View.GONE

        // 全文を隠す折畳み機能
        if (openFlag) {
            editViewBody.setMaxLines(200)
        } else {
            editViewBody.setMaxLines(2)
            editViewBody.button = kuchikomiLook
            editViewBody.setLabelAfterEllipsis()

            kuchikomiLook.tag = pos
            kuchikomiLook.setOnClickListener(this)
        }

        // BlurMaskFilter is not drawn under hardware acceleration, so the body needs a software
        // layer for the blur below to appear.
        editViewBody.setLayerType(View.LAYER_TYPE_SOFTWARE, null)

        // ネタバレの場合、テキストをぼかす処理
        if (netabare) {
            if (openFlag) {
                editViewNetabare.visibility = View.VISIBLE
                // Clearing the filter matters because a recycled holder keeps the blur on its
                // paint from an earlier bind.
                editViewBody.paint.setMaskFilter(null)
            } else {
                editViewNetabare.visibility = View.VISIBLE
                val filter = BlurMaskFilter(20f, BlurMaskFilter.Blur.NORMAL)
                editViewBody.paint.maskFilter = filter
                kuchikomiLook.visibility = View.VISIBLE

            }
        } else {
            editViewNetabare.visibility = View.GONE
            editViewBody.paint.setMaskFilter(null)
        }

        // HEART POINT の表示
        for (i in 1..5) {
            val heartRateIcon: ImageView = when (i) {
                1 -> itemView.findViewById(R.id.heart_rate11)
                2 -> itemView.findViewById(R.id.heart_rate12)
                3 -> itemView.findViewById(R.id.heart_rate13)
                4 -> itemView.findViewById(R.id.heart_rate14)
                else -> itemView.findViewById(R.id.heart_rate15)
            }

            // Icon i lights when point >= i: point 3 lights icons 1 to 3, point 0 or less lights
            // none, and anything above 5 lights all five.
            if (point >= i) {
                heartRateIcon.setImageResource(R.drawable.heart_on)
            } else {
                heartRateIcon.setImageResource(R.drawable.heart_off)
            }
        }
    }

    override fun onClick(v: View?) {
        if (::listener.isInitialized) {
            // The tag is the pos set in setContent; a null view or a non-Int tag throws here.
            listener.onButtonClick(v!!.tag as Int)
        }
    }
}
