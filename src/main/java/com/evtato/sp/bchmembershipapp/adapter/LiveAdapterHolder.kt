/*
 * Fills one live-list row with a network thumbnail, the title and catch text, and a separator
 * image shown or hidden per item.
 */
package com.evtato.sp.bchmembershipapp.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.RequestQueue
import com.android.volley.toolbox.ImageLoader
import com.evtato.sp.bchmembershipapp.R
import com.evtato.sp.bchmembershipapp.viewparts.CustomAnimationNetworkImageView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class LiveAdapterHolder(itemView: View, val adapterLP: ViewGroup.LayoutParams) :
    RecyclerView.ViewHolder(itemView) {

    fun setContent(
        title: String,
        imageUrl: String,
        catch: String,
        separator: Boolean,
        queue: RequestQueue,
        imageCache: ImageLoader.ImageCache
    ) {

        // The view updates are posted to the main dispatcher rather than run in place, so they
        // happen after the current main-thread task; the views are looked up again on every bind.
        GlobalScope.launch(Dispatchers.Main) {
            val liveThumb: CustomAnimationNetworkImageView =
                itemView.findViewById(R.id.live_thumbnail)

            // A new ImageLoader is built on each bind, but it reads and writes the adapter's
            // shared cache, so a repeated URL can be served from memory.
            liveThumb.setImageUrl(imageUrl, ImageLoader(queue, imageCache))

            val liveTitle: TextView = itemView.findViewById(R.id.liveTitle)
            liveTitle.text = title

            val liveCatch: TextView = itemView.findViewById(R.id.liveCatch)
            liveCatch.text = catch

            if (separator) {
                itemView.findViewById<ImageView>(R.id.liveSeparator).visibility = View.VISIBLE
            } else {
                // INVISIBLE keeps the separator's space in the layout, so the last row keeps the
                // same height as the others.
                itemView.findViewById<ImageView>(R.id.liveSeparator).visibility = View.INVISIBLE
            }
        }

    }
}
