/*
 * Feeds a RecyclerView of tweet rows from five parallel string lists: user name, user id, icon
 * URL, time and body, with one index per tweet. Each bind passes that index's strings, the shared
 * Volley request queue and this adapter's own bitmap cache to LiveTweetAdapterHolder. Icons
 * fetched for one row can then be reused by later rows whose URL differs only in its size part.
 */
package com.evtato.sp.bchmembershipapp.adapter

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.collection.LruCache
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.toolbox.ImageLoader
import com.evtato.bma.content.common.ImageCacheUtil
import com.evtato.bma.content.common.VolleyRequestManager
import com.evtato.sp.bchmembershipapp.R

class LiveTweetAdapter(val context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var userName: List<String>? = null
    var userId: List<String>? = null
    var imageUrl: List<String>? = null
    var timeData: List<String>? = null
    var bodyData: List<String>? = null

    /**
     * It has the same 10,485,760 capacity as the live list, but it is a separate cache owned by
     * this adapter alone.
     */
    var myCache: LruCache<String, Bitmap> =
        object : LruCache<String, Bitmap>((1024 * 1024 * 10)) {
            override fun sizeOf(key: String, value: Bitmap): Int = value.byteCount
        }

    // Cache keys ignore the size part of the image URL
    private var imageCache = object : ImageLoader.ImageCache {
        override fun putBitmap(key: String?, bmp: Bitmap?) {
            val tag = ImageCacheUtil.cutSizeCharsFromURL(key)
            myCache.put(tag, bmp!!)
        }

        override fun getBitmap(key: String?): Bitmap? {
            val tag = ImageCacheUtil.cutSizeCharsFromURL(key)
            return myCache.get(tag)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater: LayoutInflater = LayoutInflater.from(parent.context)
        return LiveTweetAdapterHolder(
            inflater.inflate(
                R.layout.adapter_tweet,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val mainHolder = holder as LiveTweetAdapterHolder
        val requestQueue = VolleyRequestManager.getInstance().getRequestQueue(context)


        // Every list must hold at least as many entries as userName, which sets the item count.
        mainHolder.setContent(
            userName!![position],
            userId!![position],
            imageUrl!![position],
            timeData!![position],
            bodyData!![position],
            requestQueue,
            imageCache
        )
    }

    override fun getItemCount(): Int {

        // userName must be assigned before the list is shown, because the count comes from it
        // alone.
        return userName!!.size
    }


}
