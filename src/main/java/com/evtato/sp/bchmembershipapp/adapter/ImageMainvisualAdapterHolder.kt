/*
 * Holds one main-visual image cell. Its click handler passes the view's tag to an optional
 * ImageTopListener. The adapter calls setImageUrl, setTagNum and setImageTopListener while
 * binding.
 */
package com.evtato.sp.bchmembershipapp.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.RequestQueue
import com.android.volley.toolbox.ImageLoader
import com.evtato.sp.bchmembershipapp.R
import com.evtato.sp.bchmembershipapp.viewparts.CustomAnimationNetworkImageView

class ImageMainvisualAdapterHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    init {
        // The tag must already be an Int set by setTagNum, or the cast fails when the cell is
        // clicked.
        itemView.setOnClickListener(View.OnClickListener {
            if (listener != null) {
                listener?.onSelectItem(itemView.getTag() as Int)
            }
        })
    }

    fun setImageUrl(url: String, queue: RequestQueue, imageCache: ImageLoader.ImageCache) {
        val view = itemView.findViewById<CustomAnimationNetworkImageView>(R.id.image_top);
        // A new ImageLoader is made on each call, but it wraps the cache it is given, so loaded
        // bitmaps are shared.
        view.setImageUrl(url, ImageLoader(queue, imageCache))
    }

    fun setTagNum(tagNum: Int) {
        itemView.setTag(tagNum);
    }

    var listener: ImageTopListener? = null

    interface ImageTopListener {
        fun onSelectItem(result:Int)
    }

    fun setImageTopListener(listener: ImageTopListener?) {
        this.listener = listener
    }
}
