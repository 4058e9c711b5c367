/*
 * Fills one tweet row with the user's icon, loaded through Volley into a circular card frame,
 * followed by the name, id, time and body text.
 */
package com.evtato.sp.bchmembershipapp.adapter

import android.view.View
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.RequestQueue
import com.android.volley.toolbox.ImageLoader
import com.evtato.sp.bchmembershipapp.R
import com.evtato.sp.bchmembershipapp.viewparts.CustomAnimationNetworkImageView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class LiveTweetAdapterHolder(itemView: View) :
    RecyclerView.ViewHolder(itemView) {

    fun setContent(
        userName: String,
        userId: String,
        imageUrl: String,
        timeData: String,
        bodyData: String,
        queue: RequestQueue,
        imageCache: ImageLoader.ImageCache
    ) {
        // All view work is posted to the main dispatcher, so it runs after the current main-thread
        // task rather than inside the bind call.
        GlobalScope.launch(Dispatchers.Main) {
            val userIconAdd = itemView.findViewById<CustomAnimationNetworkImageView>(R.id.userIcon)
            // The loader is new on each bind but shares the adapter's cache, which is keyed
            // without the URL's size part.
            userIconAdd.setImageUrl(imageUrl, ImageLoader(queue, imageCache))

            // Round the icon frame into a circle
            val userIconBaseAdd = itemView.findViewById<CardView>(R.id.userIconBase)
            // The radius comes from the icon's width at the moment the coroutine runs; a 96-pixel
            // icon gives radius 48, which turns a square card into a circle.
            userIconBaseAdd.setRadius(userIconAdd.width.toFloat() / 2)

            val tweetUserNameAdd = itemView.findViewById<TextView>(R.id.tweetUserName)
            tweetUserNameAdd.text = userName

            val tweetUserAdd = itemView.findViewById<TextView>(R.id.tweetUser)
            tweetUserAdd.text = userId

            val tweetTimeAdd = itemView.findViewById<TextView>(R.id.tweetTime)
            tweetTimeAdd.text = timeData

            val tweetDataAdd = itemView.findViewById<TextView>(R.id.tweetData)
            tweetDataAdd.text = bodyData
        }
    }
}
