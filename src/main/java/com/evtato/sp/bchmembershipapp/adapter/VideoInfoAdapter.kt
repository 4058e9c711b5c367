package com.evtato.sp.bchmembershipapp.adapter

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.collection.LruCache
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.toolbox.ImageLoader
import com.evtato.bma.bean.response.TitleResponseBean
import com.evtato.bma.content.common.ImageCacheUtil
import com.evtato.bma.content.common.VolleyRequestManager
import com.evtato.sp.bchmembershipapp.R
import com.evtato.sp.bchmembershipapp.util.ClickTitlelistener
import com.evtato.sp.bchmembershipapp.util.OpenCloselistener

class VideoInfoAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), OpenCloselistener {

    /**
     * Receives genre and PV taps; it may stay unset, and ClickTitle then drops the tap.
     */
    lateinit var listener: ClickTitlelistener

    /**
     * View type per adapter position, recorded by getItemViewType and read by index in
     * onBindViewHolder, so an entry must exist for a position before that position is bound.
     */
    var posType: MutableList<Int> = mutableListOf()

    /**
     * Must be assigned before a character section is bound, because it is handed to that section's
     * holder.
     */
    lateinit var parentRecyclerView: RecyclerView

    //variable which is used to store the result of title information
    lateinit var titleResponseBean: TitleResponseBean

    var myCache: LruCache<String, Bitmap> =
        object : LruCache<String, Bitmap>(10 * 1024 * 1024) {
            override fun sizeOf(key: String, value: Bitmap): Int = value.byteCount
        }

    /**
     * Null until the first getItemCount call; indexed by adapter position, with true meaning
     * expanded.
     */
    var openFlag: Array<Boolean>? = null

    //override some methods of utilImageCache to get Bitmap value of cover photo from cache
    private var imageCache: ImageLoader.ImageCache = object : ImageLoader.ImageCache {
        //cache key is the url without its size characters
        override fun putBitmap(url: String, bitmap: Bitmap) {
            // put and get reduce the URL through the same call, so a lookup finds a bitmap stored
            // under any URL that reduces to the same key.
            var key = ImageCacheUtil.cutSizeCharsFromURL(url)
            myCache.put(key, bitmap)
        }

        override fun getBitmap(url: String): Bitmap? {
            var key = url
            key = ImageCacheUtil.cutSizeCharsFromURL(key)
            return myCache[key]
        }
    }

    //将Video Highlighter地欧维特欧文按照类型，在OnCreateViewHolder环节转换成对应view
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {

        // Each branch inflates its layout without attaching it, then forces the row width to the
        // parent's current width; type 0, the key section, falls to else and also receives that
        // width.
        when (viewType) {

            1 -> { //Highlight Description
                var myView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.adapter_video_highlight, parent, false)
                val lpp = myView.layoutParams
                lpp.width= parent.width
                myView.layoutParams = lpp
                return VideoHiAdapterHolder(myView)
            }
            2 -> { //STAFF/CAST
                var myView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.adapter_video_cast, parent, false)
                val lpp = myView.layoutParams
                lpp.width= parent.width
                myView.layoutParams = lpp
                return VideoCastAdapterHolder(myView)
            }
            3 -> { //CHARACTER
                var myView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.adapter_video_chara, parent, false)
                val lpp = myView.layoutParams
                lpp.width= parent.width
                myView.layoutParams = lpp
                return VideoCharaAdapterHolder(myView)
            }
            4 -> { //PV
                var myView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.adapter_video_pv, parent, false)
                val lpp = myView.layoutParams
                lpp.width= parent.width
                myView.layoutParams = lpp
                return VideoPvAdapterHolder(myView)
            }

            5 -> { //COPYRIGHT
                var myView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.adapter_video_copy, parent, false)
                val lpp = myView.layoutParams
                lpp.width= parent.width
                myView.layoutParams = lpp
                return VideoCopyAdapterHolder(myView)
            }
            else -> {
                var myView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.adapter_video_key, parent, false)
                val lpp = myView.layoutParams
                lpp.width= parent.width
                myView.layoutParams = lpp
                val pWid = parent.width
                return VideoKeyAdapterHolder(myView, pWid)
            }
        }
    }

    //页数至少为2（基础信息与版权）
    override fun getItemCount(): Int {
        //各个item的数量初始化，用于openFlag
        var dv = 2
        if (titleResponseBean.data.highlight.description != "") //如果highlight内容不空，总data数+1
            dv++
        if (titleResponseBean.data.staff.isNotEmpty() || titleResponseBean.data.cast.isNotEmpty())
            dv++
        if (titleResponseBean.data.chara.isNotEmpty())
            dv++
        if (titleResponseBean.data.pv.isNotEmpty())
            dv++
        if (openFlag == null) {
            // Built only on the first call, so its length is fixed by the count at that moment;
            // the key section at position 0 starts expanded.
            var flag = Array(dv) { false }
            for (i in 0 until dv)
                flag[i] = false
            //点进页面展开第一个highlighter
            flag[0] = true
            openFlag = flag
        }

        return dv
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        var itemNum = position

        //which item to show
        if (posType[itemNum] == 1) {//if高光
            // The cast holds because onCreateViewHolder built this holder for the same type number
            // that posType records here.
            var gHolder = holder as VideoHiAdapterHolder
            gHolder.listener = this
            val dHi = titleResponseBean.data.highlight.description
            // openFlag is non-null here because RecyclerView asks for the item count before it
            // binds any row.
            gHolder.setContent(dHi, openFlag!![itemNum], itemNum)
        }
        else if (posType[itemNum] == 2) { //if 演员工作人员
            var gHolder = holder as VideoCastAdapterHolder
            gHolder.listener = this
            val dStaffTop = titleResponseBean.data.staff
            val dCastTop=titleResponseBean.data.cast
            gHolder.setContent(dStaffTop, dCastTop, openFlag!![itemNum], itemNum)
        }
        else if (posType[itemNum] == 3) { //角色
            // Character, PV and key sections load images through the shared Volley queue and this
            // adapter's imageCache, so a bitmap fetched for one section is reused by another.
            val imageRequestQueue = VolleyRequestManager.getInstance().getRequestQueue(context)
            var gHolder = holder as VideoCharaAdapterHolder
            gHolder.listener = this
            gHolder.parentRecyclerView = parentRecyclerView

            val dChara = titleResponseBean.data.chara
            gHolder.setContent(
                dChara,
                openFlag!![itemNum],
                itemNum,
                imageRequestQueue,
                imageCache
            )
        }
        else if (posType[itemNum] == 4) { //PV与CM
            val imageRequestQueue = VolleyRequestManager.getInstance().getRequestQueue(context)
            var gHolder = holder as VideoPvAdapterHolder
            gHolder.listener = this

            val dPv = titleResponseBean.data.pv
            gHolder.setContent(
                dPv,
                openFlag!![itemNum],
                itemNum,
                imageRequestQueue,
                imageCache
            )
        }
        else if (posType[itemNum] == 5){ //版权
            var gHolder = holder as VideoCopyAdapterHolder
            val cprData=titleResponseBean.data.information.copyright
            gHolder.setContent(cprData)
        }
        else {//基础信息，图片什么的
            val imageRequestQueue =
                VolleyRequestManager.getInstance().getRequestQueue(context)
            var gHolder = holder as VideoKeyAdapterHolder
            gHolder.listener = this
            var dT1: String? = null
            var dT2: String? = null
            //判断返回数据里有没有标签
            if(titleResponseBean.data.genre.isNotEmpty()) //如果有，就把第一个赋值给dT1
                // Each label is the genre name followed by its count in full-width parentheses;
                // with no genres both labels stay null, and with one genre only dT2 stays null.
                dT1 = titleResponseBean.data.genre[0].name + "（" + titleResponseBean.data.genre[0].count + "件）"


            if(titleResponseBean.data.genre.size>1)//如果标签数量超过一个，将第二个标签赋给dT2
                dT2 = titleResponseBean.data.genre[1].name+"（"+titleResponseBean.data.genre[1].count+"件）"

            //Set item content on screen
            gHolder.setContent(
                titleResponseBean.data.ttlmmm_c, titleResponseBean.data.key.name, titleResponseBean.data.key.description,
                titleResponseBean.data.information.year_and_type, dT1, dT2, openFlag!![itemNum], itemNum, imageRequestQueue, imageCache
            )
        }
    }

    override fun getItemViewType(position: Int): Int {
        var posNum=-1
        for (i in 0 until 5) {
            //第零个一定是key
            if(i==0) {
                posNum++
            }//第一个为highlight，判断内容是否为空
            else if(i==1){
                if(titleResponseBean.data.highlight.description!="") posNum++
            }//第二个为演员/工作人员，判断是否有相关数据
            else if(i==2){
                if(titleResponseBean.data.staff.isNotEmpty()||titleResponseBean.data.cast.isNotEmpty()) posNum++
            }//第三个为角色，判断是否有更多数据
            else if(i==3){
                if(titleResponseBean.data.chara.isNotEmpty()) posNum++
            }//第四个为pv/cm
            else if(i==4){
                if(titleResponseBean.data.pv.isNotEmpty()) posNum++
            }
            //判断下次展开的是什么种类的view
            if(posNum==position)
            {
//如果posType的总数还不如目前检索到的面数多，添加一个可用的view项
                while(posType.size<=position) posType.add(i)
                posType[position] = i
                return i
            }
        }
        //默认是版权
        while(posType.size<=position) posType.add(5)
        posType[position] = 5
        return 5
    }

    override fun ClickOpenClose(pos: Int) {
        // Flips the flag at the tapped position and redraws every row, so that holder rebinds with
        // its new expanded state.
        openFlag!![pos]=!openFlag!![pos]
        notifyDataSetChanged()
    }

    override fun ClickTitle(pos: Int) {
        //如果点击第一个标签，打开标签所属的影片列表
        if(pos== 15*4096) {
            if (this::listener.isInitialized) //ここの属性nullかを判定
                listener.ClickGenre(titleResponseBean.data.genre[0].genre_c)
        }//如果点击第二个标签，打开标签所属的影片列表
        else if(pos== 15*4096+1){
            if (this::listener.isInitialized) //ここの属性nullかを判定
                listener.ClickGenre(titleResponseBean.data.genre[1].genre_c)
        }//如果点击PV，打开影片
        else {
            if (this::listener.isInitialized) //ここの属性nullかを判定
                 // Passes the PV's own code, its title code and its name for the entry at that
                 // index.
                 listener.ClickPv(titleResponseBean.data.pv[pos].pv_c
                     , titleResponseBean.data.pv[pos].ttlmmm_c, titleResponseBean.data.pv[pos].name)
        }
    }

}
