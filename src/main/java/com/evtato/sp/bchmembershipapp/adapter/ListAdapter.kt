package com.evtato.sp.bchmembershipapp.adapter

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.collection.LruCache
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.RequestQueue
import com.android.volley.toolbox.ImageLoader
import com.evtato.bma.content.common.ImageCacheUtil
import com.evtato.bma.content.common.VolleyRequestManager
import com.evtato.sp.bchmembershipapp.R

class ListAdapter(val context: Context, val gridLayoutManager: GridLayoutManager, val delEnable: Boolean) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * All rows of this adapter share this bitmap store, which imageCache reads and writes for
     * Volley.
     */
    var myCache: LruCache<String, Bitmap> = object : LruCache<String, Bitmap>((10 * 1024 * 1024)) {
        override fun sizeOf(key: String, value: Bitmap): Int = value.byteCount
    }
    var title: MutableList<String>? = null
    var subtext: MutableList<String>? = null
    var imageUrl: MutableList<String>? = null
    var label: MutableList<Int>? = null
    var downloadInfoList: MutableList<DownloadInfo>? = null
    /**
     * Holds one flag per position, and is read only when it has been set and downloadInfoList is
     * null.
     */
    lateinit var grayFlag: List<Boolean>
    var subtextColor:Int =0
    var noTap:Boolean = false
    var viewWidht: Int = 0

    /**
     * Marks the position drawn as selected; -1 matches no position, so by default nothing is
     * selected.
     */
    var selectItem:Int =-1
    var isDownloadComp: Boolean = false
    var isShowDownloadIcon:Boolean =true
    lateinit var listener: ListAdapterHolder.SelectListener
    lateinit var userStatusCheckListener: ListAdapterHolder.UserStatusCheckListener
    lateinit var dllistener: ListAdapterHolder.DlListener
    lateinit var histTimeList: MutableList<Int>
    lateinit var totalTimeList: MutableList<Int>
    lateinit var thistDateList: MutableList<String>
    var fragment: Fragment? = null
    /**
     * All three lists are set together, so the isInitialized check on histTimeList in
     * onBindViewHolder also covers indexing the other two; each list must have an entry for every
     * position.
     */
    fun setHistoryData(histTime: MutableList<Int>, total: MutableList<Int>,histDate: MutableList<String>){
        histTimeList = histTime
        totalTimeList = total
        thistDateList =histDate
    }

    /**
     * Carries the download state for one position; it is passed to the holder only when
     * downloadInfoList is set.
     */
    data class DownloadInfo (var videoId:String? = null,
                             val titleCode:Int? = null,
                             var downloadStatus:Int? = null,
                             var license: Boolean? =null)

    /**
     * Uses the same 0.3 ratio as onCreateViewHolder. For width 1000 and spanCount 3, integer
     * division gives 333, and 0.3 of that truncates to 99. With 7 titles there are 2 full rows
     * plus 1 for the remainder, so the result is 297. Throws if title is null.
     */
    fun getAdatterTotalHeigth(width: Int):Int {
        val heigh = (width /gridLayoutManager.spanCount * 0.3).toInt()
        return heigh *(title!!.size/ gridLayoutManager.spanCount
                + if (title!!.size% gridLayoutManager.spanCount == 0) 0 else 1)
    }

    override fun getItemViewType(position: Int): Int {
        if (imageUrl != null) {
            if (imageUrl!![position] == "copyright") {
                return 1
            }
        }
        return 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == 0) {
            val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.adapter_list, parent, false)
            val layoutParams = itemView.layoutParams
            // Before layout the parent may report a width of 0, so viewWidht is used instead. For
            // a width of 900 with 3 spans, each item is 300 wide and 90 high.
            if (parent.width != 0) {
                layoutParams.width = parent.width / gridLayoutManager.spanCount
            } else {
                layoutParams.width = viewWidht / gridLayoutManager.spanCount
            }
            layoutParams.height = (layoutParams.width * 0.3).toInt()

            itemView.layoutParams = layoutParams
            return ListAdapterHolder(itemView, layoutParams)
        } else {
            val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.adapter_video_copy, parent, false)
            val layoutParams = itemView.layoutParams
            layoutParams.width=parent.width
            itemView.layoutParams = layoutParams
            return VideoCopyAdapterHolder(itemView)
        }
    }

    /**
     * The count comes from title alone, so every other list indexed by position must be at least
     * as long.
     */
    override fun getItemCount(): Int {
        if (title != null) {
            return title!!.size
        } else {
            return 0
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (imageUrl!= null) {
            if (imageUrl!![position] == "copyright") {
                (holder as VideoCopyAdapterHolder).setContent(title!![position])
                return
            }
        }

            (holder as ListAdapterHolder)
            // The queue comes from a shared singleton, so all rows issue their image requests
            // through one queue.
            val requestQueue:RequestQueue = VolleyRequestManager.getInstance().getRequestQueue(context)
            if (title!=null && subtext!=null
                    && imageUrl!=null && label!=null && imageCache!=null) {
                // With download info, the longer setContent also passes per-row download state and
                // completion flags; without it, the gray filter applies instead.
                if (downloadInfoList != null) {
                    holder!!.setContent(title!![position]
                    , subtext!![position]
                    , imageUrl!![position]
                    , label!![position],subtextColor,noTap
                    ,position,delEnable,gridLayoutManager.spanCount
                    ,requestQueue,imageCache!!,downloadInfoList!![position]
                            ,isDownloadComp,isShowDownloadIcon,fragment)
                    if (this::dllistener.isInitialized) {
                        holder.dllistener = dllistener
                    }
                    if (this::userStatusCheckListener.isInitialized) {
                        holder.userStatusCheckListener = userStatusCheckListener
                    }
                } else {
                    if (this::grayFlag.isInitialized) {
                        holder.setGrayFilter(grayFlag[position])
                    }
                    holder!!.setContent(title!![position]
                            , subtext!![position]
                            , imageUrl!![position]
                            , label!![position],subtextColor,noTap
                            ,position,delEnable,gridLayoutManager.spanCount
                            ,requestQueue,imageCache!!)
                }
                if (selectItem ==position) {
                    holder.setSelectItem(true)
                }
                // Listeners are attached only if they were assigned before binding, because
                // reading an unset lateinit property throws.
                if (this::listener.isInitialized) {
                    holder.listener = listener
                }
                if (this::histTimeList.isInitialized) {
                    holder.setTimeBarName(histTimeList[position],totalTimeList[position])
                    holder.setPastText(thistDateList[position])
                }

            }


    }

    /**
     * Adapts myCache to Volley's ImageLoader.ImageCache; gets and puts both key on
     * ImageCacheUtil.cutSizeCharsFromURL(url), so a lookup finds whatever was stored under the
     * same converted URL.
     */
    private var imageCache: ImageLoader.ImageCache? = object : ImageLoader.ImageCache {

        override fun getBitmap(url: String?): Bitmap? {
            val cacheKey = ImageCacheUtil.cutSizeCharsFromURL(url)
            return myCache.get(cacheKey)
        }

        override fun putBitmap(url: String?, bitmap: Bitmap?) {
            val cacheKey = ImageCacheUtil.cutSizeCharsFromURL(url)
            // The non-null assertion means a null bitmap throws here rather than being stored.
            myCache.put(cacheKey, bitmap!!)
        }
    }


}
