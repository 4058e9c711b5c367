/*
 * Supplies a RecyclerView with image cards from the parallel imageUrl, titleName and subText
 * lists, padded by one spacer row at each end, so an adapter position is always the data index
 * plus one. getItemViewType picks the layout. onBindViewHolder shifts the position back and pushes
 * the image, texts, gray filter, click tag and optional history progress into an
 * ImageTopAdapterHolder. Bound holders are kept in adapterHolder so that clearing the listener
 * reaches every card.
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
import com.evtato.sp.bchmembershipapp.Utility

class ImageTopAdapter(
        val imageUrl: List<String>,
        val titleName: List<String>,
        val subText: List<String>,
        val adapterHeigth: Int,
        val context: Context
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Optional per-item gray state. Cards past its end get false, and if it is never assigned the
     * filter on a reused holder is left untouched.
     */
    lateinit var grayFlag: List<Boolean>
    var listener: ImageTopAdapterHolder.ImageTopListener? = null
    var adapterHolder: Array<ImageTopAdapterHolder?>? = null
    var contentsPosition: Int = 0
    lateinit var histTimeList: List<Int>
    lateinit var totalTimeList: List<Int>
    lateinit var thistDateList: List<String>

    /**
     * All three lists are assigned together, which is why onBindViewHolder checks only
     * histTimeList before indexing the other two. Each list needs an entry for every imageUrl
     * index.
     */
    fun setHistoryData(histTime: List<Int>, total: List<Int>, histDate: List<String>) {
        histTimeList = histTime
        totalTimeList = total
        thistDateList = histDate
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // 新しいビューを作成する
        return if (viewType == 0) {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.adapter_image_top, parent, false)
            // リサイクラービューのレイアウト幅をセット
            val layoutParams = v.layoutParams
            // Width is the converted height times 1.13333, e.g. a converted height of 300 px gives
            // (300 * 1.13333).toInt() = 339 px.
            layoutParams.width = (Utility.pxFromDp(adapterHeigth.toFloat(), context) * 1.13333).toInt()
            layoutParams.height = Utility.pxFromDp(adapterHeigth.toFloat(), context)
            ImageTopAdapterHolder(v)
        } else {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.adapter_spece, parent, false)
            ImageSpeceAdapterHolder(v)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // positionのインデックスが0か最後の場合はダミーにする
        if (position == 0 || position == (imageUrl.size + 1)) {
            // 何もしない

        } else {
            val holder = holder as ImageTopAdapterHolder
            val position = position - 1 // ダミーを挿入したため１つ割る
            val requestQueue = VolleyRequestManager.getInstance().getRequestQueue(context)
            if (this::grayFlag.isInitialized) {
                if (this.grayFlag.size > position) {
                    holder.setGrayFilter(this.grayFlag[position])
                } else {
                    holder.setGrayFilter(false)
                }
            }
            holder.setImageUrl(imageUrl[position], requestQueue, imageCache)
            holder.setTitleName(titleName[position])
            holder.setSubText(subText[position])
            // The tag combines the setPosition block with the data index, e.g. setPosition(2) and
            // index 3 give 2003. Tags from different blocks stay distinct only while each list has
            // fewer than 1000 items.
            holder.setTagNum(contentsPosition + position)
            holder.setImageTopListener(listener)
            // setTitleName has already hidden the time bar and past text, so without history data
            // they stay hidden.
            if (this::histTimeList.isInitialized) {
                holder.setTimeBarName(this.histTimeList[position], this.totalTimeList[position])
                holder.setPastText(this.thistDateList[position])

            }
            adapterHolder?.set(position + 1, holder)

        }
    }

    override fun getItemCount(): Int {
        // Created lazily with room for both spacers and never resized, so it relies on imageUrl
        // keeping its length.
        if (adapterHolder == null) {
            adapterHolder = arrayOfNulls(imageUrl.size + 2)
        }
        //先頭と末尾にスペース用の要素を足し、はみ出さないようにする
        return imageUrl.size + 2
    }

    override fun getItemViewType(position: Int) =
            //１は先頭と末尾のスペースを意味し（表示をうまく処理するため）、
            //０は画像の要素
            if (position == 0 || position == (imageUrl.size + 1)) {
                1
            } else {
                0
            }

    /**
     * Passing null also detaches the listener from every holder recorded so far. A non-null
     * listener reaches a holder only on its next bind.
     */
    fun setImageTopListener(listener: ImageTopAdapterHolder.ImageTopListener?) {
        this.listener = listener
        if (this.listener == null) {
            adapterHolder?.forEach {
                it?.setImageTopListener(null)
            }
        }
    }

    fun setPosition(position: Int) {
        contentsPosition = 1000 * position
    }

    var myCache: LruCache<String, Bitmap> = object : LruCache<String, Bitmap>(1024 * 1024 * 10) {
        override fun sizeOf(key: String, value: Bitmap): Int = value.byteCount
    }
    private val imageCache = object : ImageLoader.ImageCache {
        override fun putBitmap(url: String?, bitmap: Bitmap?) {
            // put and get both key by the URL after ImageCacheUtil.cutSizeCharsFromURL, so URLs
            // that reduce to the same key share one bitmap.
            val squeURL = ImageCacheUtil.cutSizeCharsFromURL(url)
            myCache.put(squeURL, bitmap!!)
        }

        override fun getBitmap(url: String?): Bitmap? {
            val squeURL = ImageCacheUtil.cutSizeCharsFromURL(url)
            return myCache.get(squeURL)
        }
    }
}
