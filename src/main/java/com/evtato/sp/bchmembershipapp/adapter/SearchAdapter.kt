/*
 * Feeds a grid of search entries: a header, category labels and a "特集" label, followed by banner
 * images from topResponseBean once it is set. getItemCount rebuilds searchName each time and pads
 * it with blank spacer entries, so the header, the last category row and "特集" each fill whole grid
 * rows. Positions past the padded list are banners. Every bound holder is recorded in
 * adapterHolder, so setListener(null) can detach the listener from all of them. Banner images load
 * through Volley, using a shared LruCache.
 */
package com.evtato.sp.bchmembershipapp.adapter

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.collection.LruCache
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.RequestQueue
import com.android.volley.toolbox.ImageLoader
import com.evtato.bma.bean.response.TopResponseBean
import com.evtato.bma.content.common.ImageCacheUtil
import com.evtato.bma.content.common.VolleyRequestManager
import com.evtato.sp.bchmembershipapp.R

class SearchAdapter(val context : Context, val gridLayoutManager: GridLayoutManager) : RecyclerView.Adapter<SearchAdapterHolder>() {
    var searchName = arrayListOf("一覧で見つける", "　新着順", "　５０音順", "　ジャンル別", "　ランキング", "　まもなく終了", "　入荷予定", "　ライブ", "特集")
    var baseWidth=320//ここが初期になる
    var adapterHolder : Array<SearchAdapterHolder?>? = null
    private var listener : SearchAdapterHolder.SearchListener? =null
    var myCache : LruCache<String, Bitmap> = object : LruCache<String, Bitmap>(1024 * 1024 * 10) {
        override fun sizeOf(key: String, value: Bitmap): Int = value.byteCount
    }
    lateinit var topResponseBean : TopResponseBean

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchAdapterHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_search, parent, false)
        // baseWidth becomes one cell's width, taken from the parent each time a holder is created.
        // Banners are sized from it.
        baseWidth = parent.width/gridLayoutManager.spanCount
        return SearchAdapterHolder(view)
    }

    override fun getItemCount(): Int {
        // The list is reset on every call because the spacers below are inserted into it. Without
        // the reset, they would pile up on each count.
        searchName = arrayListOf("一覧で見つける", "　新着順", "　５０音順", "　ジャンル別", "　ランキング", "　まもなく終了", "　入荷予定", "　ライブ", "特集")
        //top response
        if(!this::topResponseBean.isInitialized) {
            // Before topResponseBean is set, the last entry ("特集") is left out and no spacers are
            // added, so the count is 8.
            val size = searchName.size-1
            if(adapterHolder==null) adapterHolder = arrayOfNulls(size)
            else if(adapterHolder!!.size<size) adapterHolder = arrayOfNulls(size)
            return searchName.size-1
        }
        else {
            // Example with spanCount 2: maxRow 1, maxItemSearchName 7, modRow 1. The three loops
            // insert blanks at index 1, at 9 (before "特集") and at 11 (after it), giving 12
            // entries, plus the banners. With spanCount 1, all three values are 0 and nothing is
            // inserted.
            val maxRow = gridLayoutManager.spanCount-1//-1はsearchNameのtopleft一覧left
            val maxItemSearchName = searchName.size-2//2 is search top and -top-
            val modRow = (gridLayoutManager.spanCount-maxItemSearchName%gridLayoutManager.spanCount)%gridLayoutManager.spanCount
            if(maxRow!=0) {
                for (fix in 0 until maxRow) {
                    searchName.add(fix+1, "")//スペーサ
                }
            }
            if(modRow!=0) {
                for (fix in 0 until modRow) {
                    searchName.add(maxRow+1+maxItemSearchName+fix, "")//スペーサ
                }
            }
            if(maxRow!=0) {
                for (fix in 0 until maxRow) {
                    searchName.add(maxRow+2+maxItemSearchName+modRow, "")//スペーサ
                }
            }
            //この分だけ、増やす
            val size = searchName.size+topResponseBean.data.banner.size
            // The holder array only ever grows, so it always has a slot for every position
            // counted.
            if(adapterHolder==null) adapterHolder = arrayOfNulls(size)
            else if(adapterHolder!!.size<size) adapterHolder = arrayOfNulls(size)
            return size
        }
    }

    override fun onBindViewHolder(holder: SearchAdapterHolder, position: Int) {
        if(listener!=null) holder.listener=listener
        // Blanks, the header and "特集" get type 1. Categories subtract the leading spacers, so
        // their tags run 1–7 for any span: with span 2, positions 2–8 become tags 1–7.
        if(position<=searchName.size-1) {
            if(searchName[position]=="" || searchName[position]=="一覧で見つける" || searchName[position]=="特集")
                holder.setContent(searchName[position], position, 1)
            else holder.setContent(searchName[position], if(this::topResponseBean.isInitialized) position-(gridLayoutManager.spanCount-1) else position, 0)//小分類のポジションは縦画面１列分引いておく
        } else {
            val queue : RequestQueue = VolleyRequestManager.getInstance().getRequestQueue(context)
            // Banner index is position minus the padded list length, and its tag starts at 8 for
            // the first banner.
            holder.setContent(topResponseBean.data.banner[position-searchName.size].image, position-searchName.size+8, baseWidth, queue, imageCache!!)//トップバナー位置は８から
        }
        if(adapterHolder!=null) adapterHolder!![position]=holder
    }

    /**
     * A non-null listener reaches holders only when they are next bound. Null is also pushed to
     * every recorded holder at once.
     */
    fun setListener(l : SearchAdapterHolder.SearchListener?) {
        listener = l
        if(listener==null && adapterHolder!=null) {
            for(holder in adapterHolder!!) {
                holder?.listener=null
            }
        }
    }

    /**
     * put and get both run the URL through ImageCacheUtil.cutSizeCharsFromURL, so lookups use the
     * same key as stores.
     */
    private var imageCache: ImageLoader.ImageCache? = object : ImageLoader.ImageCache {
        override fun putBitmap(url: String?, bitmap: Bitmap?) {
            val key = ImageCacheUtil.cutSizeCharsFromURL(url)
            myCache.put(key, bitmap!!)
        }

        override fun getBitmap(url: String?): Bitmap? {
            val key = ImageCacheUtil.cutSizeCharsFromURL(url)
            return myCache[key]
        }
    }
}
