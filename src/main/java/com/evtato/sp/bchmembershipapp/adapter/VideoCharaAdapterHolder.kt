/*
 * Builds a foldable block of character rows inside a RecyclerView item. setContent inflates one
 * row per character into a LinearLayout, loads each image through Volley's ImageLoader with the
 * caller's queue and cache, and sets the toggle label and visibility from openFlag. onClick flips
 * the block by comparing the toggle's label with the close string and reports the tagged row
 * position through OpenCloselistener. The item-touch callbacks never consume events: interception
 * always returns false after logging the list height.
 */
package com.evtato.sp.bchmembershipapp.adapter

import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.android.volley.RequestQueue
import com.android.volley.toolbox.ImageLoader
import com.evtato.bma.bean.response.TitleResponseBean
import com.evtato.sp.bchmembershipapp.R
import com.evtato.sp.bchmembershipapp.util.OpenCloselistener
import com.evtato.sp.bchmembershipapp.viewparts.CustomAnimationNetworkImageView

class VideoCharaAdapterHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener, RecyclerView.OnItemTouchListener {

    /**
     * Optional; onClick calls it only when it has been assigned.
     */
    lateinit var listener: OpenCloselistener
    lateinit var parentRecyclerView: RecyclerView

    fun setContent(chara: Array<TitleResponseBean.DataAttr.CharaAttr>,openFlag:Boolean,pos:Int,queue: RequestQueue,imageCache:ImageLoader.ImageCache) {

        var linearLayout = itemView.findViewById<LinearLayout>(R.id.videoCharaLinear)
        // Clearing first keeps rows from piling up when a recycled holder is bound again.
        linearLayout.removeAllViews()

        var count:Int = 0
        for (c in chara) {
            count++
            // Snapshot of the running index for use when the layout callback fires later
            val localCount = count
            val inflater = LayoutInflater.from(itemView.context)
            val layout = inflater.inflate(R.layout.adapter_video_charalist, null, false)

            val img = layout.findViewById<CustomAnimationNetworkImageView>(R.id.videoCharalistImage)
            // A new ImageLoader wraps the shared queue and cache for every row.
            img.setImageUrl(c.image, ImageLoader(queue,imageCache))

            var txt = layout.findViewById<TextView>(R.id.videoCharalistName)
            txt.text = c.key

            txt = layout.findViewById<TextView>(R.id.videoCharalistBody)
            txt.text = c.value

            linearLayout.addView(layout)

            // Runs after the next layout pass; the listener removes itself first, so it fires only
            // once per row.
            txt.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    val imageViewRect = intArrayOf(0,0)
                    txt.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    img.measure(View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED))
                    imageViewRect[0] = img.measuredWidth
                    imageViewRect[1] = img.measuredHeight

                    // An image that measures zero high is counted as 200.
                    if (imageViewRect[1] == 0) imageViewRect[1] = 200

                    // Only the first row's separator is made invisible, keeping its space, so
                    // visible separators appear only between rows.
                    if (localCount == 1) {
                        val sepa: ImageView = layout.findViewById(R.id.videoCharalistSeparator)
                        sepa.visibility=View.INVISIBLE
                    }

                    // Writes the same body text again after layout; this local shadows the outer
                    // txt.
                    var txt = layout.findViewById<TextView>(R.id.videoCharalistBody)
                    txt.text = c.value

                }
            })
        }

        val lButton = itemView.findViewById(R.id.videoCharaOpenClose) as TextView
        lButton.setOnClickListener(this)
        // The tag carries pos so onClick can report which item was toggled.
        lButton.tag = pos

        if (openFlag == false) {
            linearLayout.visibility = View.GONE
            lButton.text = itemView.context.resources.getString(R.string.OpenButton)
        } else {
            linearLayout.visibility = View.VISIBLE
            lButton.text = itemView.context.resources.getString(R.string.CloseButton)
        }
    }


    override fun onClick(v: View?) {

        val layout       = itemView.findViewById(R.id.videoCharaLinear) as LinearLayout
        val txtViewTitle = itemView.findViewById(R.id.videoCharaOpenClose) as TextView

        // Showing the close string means the block is open, so it gets hidden and the label
        // switches to the open string.
        if (txtViewTitle.text == itemView.context.resources.getString(R.string.CloseButton)) {
            layout.visibility = View.GONE
            txtViewTitle.text = itemView.context.resources.getString(R.string.OpenButton)
        } else {
            layout.visibility = View.VISIBLE
            txtViewTitle.text = itemView.context.resources.getString(R.string.CloseButton)

        }
        if (this::listener.isInitialized) {
            listener.ClickOpenClose(v!!.tag as Int)
        }
    }

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        Log.d("VideoCharaAdapterHolder", "rv.height=${rv.height}")

        return false
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
    }

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
    }
}
