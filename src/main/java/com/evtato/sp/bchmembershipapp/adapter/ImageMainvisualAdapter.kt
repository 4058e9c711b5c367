/*
 * Supplies a row of images with an empty spacer at position 0 and at position imageUrl.size + 1,
 * so there are two more items than URLs. Image items are sized from adapterHeigth and loaded
 * through Volley using one shared bitmap cache. Bound image holders are recorded in adapterHolder,
 * which lets setImageTopListener detach the listener from every recorded holder.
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

class ImageMainvisualAdapter(val imageUrl: List<String>, val adapterHeigth:Int, val context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var adapterHolder: Array<ImageMainvisualAdapterHolder?>? = null
    var contentsPosition: Int = 0
    /**
     * Both cache methods pass the URL through ImageCacheUtil.cutSizeCharsFromURL, so a get uses
     * the same key form as the put that stored it.
     */
    var myCache: LruCache<String, Bitmap> = object : LruCache<String, Bitmap>(10 * 1024 * 1024) {
        override fun sizeOf(key: String, value: Bitmap): Int = value.byteCount
    }
    private var imageCache: ImageLoader.ImageCache? = object : ImageLoader.ImageCache {
        override fun putBitmap(url: String?, bitmap: Bitmap?) {
            val getSizeParamsOutUrl = ImageCacheUtil.cutSizeCharsFromURL(url)
            myCache.put(getSizeParamsOutUrl, bitmap!!)
        }

        override fun getBitmap(url: String?): Bitmap? {
            val getSizeParamsOutUrl = ImageCacheUtil.cutSizeCharsFromURL(url)
            return myCache.get(getSizeParamsOutUrl)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // View type 0 is an image and type 1 is a spacer, matching getItemViewType.
        if (viewType == 0) {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.adapter_image_mainvusial, parent, false)
            val layoutParams = v.getLayoutParams()
            val heigth = adapterHeigth
            // Width is height × 1.77777, cut to an integer. For example, a height of 207 gives a
            // width of 367.
            layoutParams.width = (heigth*1.77777f).toInt()
            layoutParams.height = heigth
            return ImageMainvisualAdapterHolder(v)
        }
        val v = LayoutInflater.from(parent.context).inflate(R.layout.adapter_spece, parent, false)
        return ImageMainvisualAdapterHolder(v)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, pos: Int) {
        if (pos == 0 || pos == imageUrl.size + 1) {
            return
        }
        val imageHolder = holder as ImageMainvisualAdapterHolder
        // Adapter positions are shifted by one because of the leading spacer, so position 1 shows
        // imageUrl[0].
        val position = pos - 1
        imageHolder.setImageUrl(
            imageUrl[position],
            VolleyRequestManager.getInstance().getRequestQueue(context),
            imageCache!!
        )
        // The tag combines the offset from setPosition with the image index. For example,
        // setPosition(2) followed by image index 3 gives 2003.
        imageHolder.setTagNum(position + contentsPosition)
        imageHolder.setImageTopListener(listener)
        if (adapterHolder != null) {
            // Indexed by adapter position. The array is created in getItemCount, which
            // RecyclerView calls before binding.
            adapterHolder!!.set(pos, imageHolder)
        }
    }

    override fun getItemCount(): Int {
        if (adapterHolder == null) {
            // Sized to cover the two spacer positions as well as the images.
            adapterHolder = Array(imageUrl.size + 2, {
                null
            })
        }
        return imageUrl.size + 2
    }

    override fun getItemViewType(position: Int): Int {
        if (position == 0 || position == imageUrl.size + 1) {
            return 1;
        }
        return 0;
    }

    var listener: ImageMainvisualAdapterHolder.ImageTopListener? = null
    fun setImageTopListener(listener: ImageMainvisualAdapterHolder.ImageTopListener?) {
        this.listener = listener
        // Passing null clears the listener on every recorded holder. A non-null listener is only
        // stored and reaches holders as they are bound.
        if (listener == null && adapterHolder != null) {
            for (holder in adapterHolder!!) {
                if (holder == null) {
                    continue
                }
                holder?.setImageTopListener(null)
            }
        }
    }

    fun setPosition(position: Int) {
        contentsPosition = position * 1000
    }
}
