/*
 * Fills one grid cell as either a text label or a banner image. Holders are recycled, so each
 * setContent sets the visibility of every view the other one may have changed, and both hide the
 * annotation text. Clicks on the label, chevron or banner pass that view's Int tag to listener.
 * setAnnotationVisible has to be called after setContent, or setContent will hide the annotation
 * again.
 */
package com.evtato.sp.bchmembershipapp.adapter

import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.RequestQueue
import com.android.volley.toolbox.ImageLoader
import com.evtato.sp.bchmembershipapp.R
import com.evtato.sp.bchmembershipapp.Utility
import com.evtato.sp.bchmembershipapp.viewparts.CustomAnimationNetworkImageView

class SearchAdapterHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener  {
    var listener : SearchListener? = null

    fun setContent(name : String, pos : Int, type : Int) {
        val from = itemView.findViewById<TextView>(R.id.searchTitle)
        from.text = name
        from.tag = pos
        val lpf = from.layoutParams
        // Text rows have a fixed height of 46dp.
        lpf.height = Utility.pxFromDp(46f, itemView.context)
        from.layoutParams = lpf
        from.gravity = Gravity.CENTER_VERTICAL
        val banner = itemView.findViewById<CustomAnimationNetworkImageView>(R.id.searchBaner)
        val cheval = itemView.findViewById<ImageView>(R.id.searchChevelon)
        cheval.tag = pos
        val spacer = itemView.findViewById<ImageView>(R.id.searchSeparator)
        banner.visibility = View.GONE
        // Type 1 (header, "特集", blank spacer) hides the chevron and separator and registers no
        // click handler. Other types show both, and the label and chevron become clickable.
        when(type) {
            1 -> {
                cheval.visibility=View.GONE
                spacer.visibility = View.GONE
                from.setOnClickListener(null)
                cheval.setOnClickListener(null)
            }//category
            else -> {
                cheval.visibility=View.VISIBLE
                spacer.visibility = View.VISIBLE
                from.setOnClickListener(this)
                cheval.setOnClickListener(this)
            }
        }
        from.visibility = View.VISIBLE
        //annotation
        itemView.findViewById<TextView>(R.id.annotationText).visibility = View.GONE
    }

    fun setContent(imageUrl : String, pos : Int, width : Int, queue : RequestQueue, imageCache : ImageLoader.ImageCache) {
        val from = itemView.findViewById<TextView>(R.id.searchTitle)
        val banner = itemView.findViewById<CustomAnimationNetworkImageView>(R.id.searchBaner)
        val cheval = itemView.findViewById<ImageView>(R.id.searchChevelon)
        // A new ImageLoader wraps the adapter's shared queue and cache on every bind.
        banner.setImageUrl(imageUrl, ImageLoader(queue, imageCache))
        banner.tag=pos
        from.visibility = View.GONE
        cheval.visibility = View.GONE
        banner.visibility = View.VISIBLE
        banner.tag = pos
        banner.setOnClickListener(this)
        val lp = banner.layoutParams
        // The banner is 80% of the cell width, at a 9:32 height ratio: width 320 gives 256 × 72.
        lp.width=(0.8*width).toInt()
        lp.height=(lp.width*0.28125).toInt()
        banner.layoutParams = lp
        val spacer = itemView.findViewById<ImageView>(R.id.searchSeparator)
        spacer.visibility = View.GONE
        //annotation
        itemView.findViewById<TextView>(R.id.annotationText).visibility = View.GONE
    }

    interface SearchListener {
        fun onSelectItem(tag : Int)
    }

    fun setAnnotationVisible() {
        itemView.findViewById<TextView>(R.id.annotationText).visibility = View.VISIBLE
    }

    /**
     * The cast holds because every view registered here was given an Int position tag first.
     */
    override fun onClick(v: View?) {
        if (null != listener) {
            val tg: Int = v!!.tag as Int
            listener!!.onSelectItem(tg)
        }
    }
}
