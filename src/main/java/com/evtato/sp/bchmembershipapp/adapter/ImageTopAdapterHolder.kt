/*
 * Holds one image card and writes bound values straight into its child views, looking each view up
 * by id on every call. setTitleName hides the time bar and past text, and the history setters show
 * them again, so those setters must run after it.
 */
package com.evtato.sp.bchmembershipapp.adapter

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.RequestQueue
import com.android.volley.toolbox.ImageLoader
import com.evtato.sp.bchmembershipapp.R
import com.evtato.sp.bchmembershipapp.viewparts.CustomAnimationNetworkImageView

class ImageTopAdapterHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    var listener: ImageTopListener? = null

    init {
        // The tag is read at click time, so it reflects the latest setTagNum, and one call must
        // have stored an Int before the first click.
        itemView.setOnClickListener {
            listener?.onSelectItem(itemView.tag as Int)
        }
    }

    fun setImageUrl(url: String, queue: RequestQueue, imageCache: ImageLoader.ImageCache) {
        itemView.findViewById<CustomAnimationNetworkImageView>(
                R.id.image_top).apply {
            setBackgroundColor("#FF000000")
            // A new ImageLoader is built on each call, but it wraps the queue and cache passed in,
            // so cached bitmaps carry over between binds.
            setImageUrl(url, ImageLoader(queue, imageCache))
        }
    }
    fun setTitleName(title: String) {
        itemView.findViewById<TextView>(R.id.title_top).apply {
            text = title
        }
        itemView.findViewById<ProgressBar>(R.id.timeBar).apply {
            visibility = View.GONE
        }
        itemView.findViewById<TextView>(R.id.pastText).apply {
            visibility = View.GONE
        }
    }
    fun setSubText(title: String) {
        itemView.findViewById<TextView>(R.id.title_sub).apply {
            text = title
        }
    }
    fun setTimeBarName(time: Int, total: Int) {
        itemView.findViewById<ProgressBar>(R.id.timeBar).apply {
            // max is set before progress so that progress is not clamped to the previous maximum,
            // e.g. a time of 30 out of a total of 120 fills a quarter of the bar.
            max = total
            progress=time
            visibility = View.VISIBLE
        }
    }
    fun setPastText(text: String) {
         itemView.findViewById<TextView>(R.id.pastText).apply {
            this.text=text
             visibility = View.VISIBLE
        }
    }

    fun setTagNum(tagNum: Int) {
        itemView.tag = tagNum
    }

    fun setImageTopListener(listener: ImageTopListener?) {
        this.listener = listener
    }

    fun setGrayFilter(grayFlag: Boolean) {
        val imageTop = itemView.findViewById<CustomAnimationNetworkImageView>(R.id.image_top)
        imageTop.setGrayFlag(grayFlag)
    }

    interface ImageTopListener {
        fun onSelectItem(result: Int)
    }
}
