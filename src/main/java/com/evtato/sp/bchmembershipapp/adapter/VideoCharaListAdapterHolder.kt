/*
 * Binds one character row of a RecyclerView: setContent loads the row image through a Volley
 * ImageLoader, fills the name and body text views, then attaches a one-shot layout listener to the
 * body view.
 */
package com.evtato.sp.bchmembershipapp.adapter

import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.android.volley.RequestQueue
import com.android.volley.toolbox.ImageLoader
import com.evtato.sp.bchmembershipapp.R
import com.evtato.sp.bchmembershipapp.viewparts.CustomAnimationNetworkImageView

class VideoCharaListAdapterHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
    fun setContent(imageURL: String, name: String, body: String, queue: RequestQueue, imageCache: ImageLoader.ImageCache){
        val imageview: CustomAnimationNetworkImageView = itemView.findViewById(R.id.videoCharalistImage)
        // A new ImageLoader is built on every bind, so images are shared between rows only through
        // the caller's queue and imageCache.
        val imageLoader = ImageLoader(queue, imageCache)
        imageview.setImageUrl(imageURL,imageLoader)
        itemView.findViewById<TextView>(R.id.videoCharalistName).text = name
        val textview: TextView = itemView.findViewById(R.id.videoCharalistBody)
        textview.text = body

        val vto: ViewTreeObserver = textview.viewTreeObserver
        vto.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val loc = IntArray(2)

                // loc was just zero-filled, so this test always passes and the listener
                // unregisters itself on the first layout pass after binding.
                if (loc[0] == 0) {
                    textview.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
                imageview.getLocationInWindow(loc)
                textview.getLocationInWindow(IntArray(2))
            }
        })
    }
}
