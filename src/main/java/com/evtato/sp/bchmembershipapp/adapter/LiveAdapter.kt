/*
 * Feeds a RecyclerView from three parallel string lists, title, catch and imageUrl, where the same
 * index describes one item and title sets the item count. onCreateViewHolder picks one of two row
 * layouts by landscape. onBindViewHolder hands the item's strings, the shared Volley request queue and
 * this adapter's image cache to LiveAdapterHolder. All rows of one adapter share one LruCache, so
 * a thumbnail fetched once can be reused by any later row.
 */
package com.evtato.sp.bchmembershipapp.adapter

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.collection.LruCache
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.toolbox.ImageLoader
import com.evtato.bma.content.common.ImageCacheUtil
import com.evtato.bma.content.common.VolleyRequestManager
import com.evtato.sp.bchmembershipapp.R

class LiveAdapter(
    val context: Context,
    val gridLayoutManager: GridLayoutManager,
    val delEnable: Boolean
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var title: List<String>? = null
    var catch: List<String>? = null
    var imageUrl: List<String>? = null
    /**
     * Capacity is 10,485,760 (1024 * 1024 * 10); once the cache's measured size goes past it, the
     * least recently used bitmaps are evicted.
     */
    var myCache: LruCache<String, Bitmap> =
        object : LruCache<String, Bitmap>((1024 * 1024 * 10)) {
            override fun sizeOf(key: String, value: Bitmap): Int = value.byteCount
        }
    /**
     * Read only when a holder is created: true inflates the landscape row, so changing it affects
     * only rows created afterwards.
     */
    var landscape:Boolean = false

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
        if (landscape) {
            val inflater: LayoutInflater = LayoutInflater.from(parent.context)
            val inflate = inflater.inflate(
                R.layout.adapter_live_list_landscape,
                parent,
                false
            )
            val lp = inflate.layoutParams
            return LiveAdapterHolder(inflate, lp)
        } else {
            val inflater: LayoutInflater = LayoutInflater.from(parent.context)
            val inflate = inflater.inflate(
                R.layout.adapter_live_list,
                parent,
                false
            )
            val lp = inflate.layoutParams
            return LiveAdapterHolder(inflate, lp)
        }
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val mainHolder = holder as LiveAdapterHolder

        val requestQueue = VolleyRequestManager.getInstance().getRequestQueue(context)

        // Every item except the last one shows a separator
        val separator: Boolean = (title!!.size > (position + 1))

        // With three titles, positions 0 and 1 get a separator, and position 2 does not because 3
        // > 3 is false; catch and imageUrl must hold at least as many entries as title.
        mainHolder.setContent(
            title!![position],
            imageUrl!![position],
            catch!![position],
            separator,
            requestQueue,
            imageCache
        )
    }

    override fun getItemCount(): Int {
        if (title == null) {
            return 0
        } else {
            return title!!.size
        }
    }
}
