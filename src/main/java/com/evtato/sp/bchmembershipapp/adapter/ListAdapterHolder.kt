/*
 * Binds one row of a RecyclerView list: a thumbnail or offline image, title, subtext, a coloured
 * label, a download-state icon and an optional swipe-to-delete area. Every tappable view carries
 * an Int tag that onClick decodes: the row position for content views, 0xF000000 plus the position
 * for the delete button, and negative values for the download and license icons. The first
 * setContent overload settles the download status, possibly through an asynchronous
 * DownloadManager callback, and draws the icon through setDownloadImage. It then delegates to the
 * second overload, which lays out the rest of the row from adapterLP's width. Clicks and swipes
 * are forwarded to SelectListener, DlListener and UserStatusCheckListener, which the owner must
 * assign before they can fire.
 */
package com.evtato.sp.bchmembershipapp.adapter

import android.animation.ObjectAnimator
import android.graphics.Color
import android.graphics.LightingColorFilter
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.RequestQueue
import com.android.volley.toolbox.ImageLoader
import com.evtato.bma.core.Preference
import com.evtato.sp.bchmembershipapp.R
import com.evtato.sp.bchmembershipapp.content.common.DownloadManager
import com.evtato.sp.bchmembershipapp.util.OfflineDownloadUtil
import com.evtato.sp.bchmembershipapp.viewparts.CustomAnimationNetworkImageView
import com.evtato.sp.bchmembershipapp.viewparts.CustomScrollView

/**
 * The holder is reused across positions, so every bind must reset each view it touches.
 * adapterLP.width is used as a pixel count in arithmetic, so it must be a concrete width.
 */
class ListAdapterHolder(itemView: View, val adapterLP:ViewGroup.LayoutParams) : RecyclerView.ViewHolder(itemView), View.OnClickListener,
    CustomScrollView.OnScrollChangedListener {

    /**
     * Receives row selection and delete requests. It is assigned by the owner after construction.
     */
    lateinit var listener: SelectListener

    /**
     * After a delete-enabled bind this is a quarter of holderWidth minus one, and it is the swipe
     * threshold that onScrollChanged compares against.
     */
    var delScrollWidth = 0
    /**
     * True while the delete area is revealed; it switches onScrollChanged between its opening and
     * closing branches.
     */
    var delScrolledFlag = false
    var holderTag = 0
    var holderPos = 0

    /**
     * Overwritten by adapterLP.width on every setContent, so 420 only applies before the first
     * bind.
     */
    var holderWidth = 420
    /**
     * Infinite rotation of the busy download icon, kept so setDownloadImage can cancel it when the
     * row is redrawn.
     */
    var objectAnimator : ObjectAnimator? = null

    lateinit var dllistener:DlListener
    lateinit var userStatusCheckListener:UserStatusCheckListener

    /**
     * Hides the optional widgets so a fresh row shows none of them until a setter reveals them.
     */
    init {
        itemView.findViewById<ImageView>(R.id.downloadImage).visibility = View.GONE
        itemView.findViewById<ImageView>(R.id.downloadLicense).visibility = View.GONE
        itemView.findViewById<TextView>(R.id.listLabel).visibility = View.INVISIBLE
        itemView.findViewById<ProgressBar>(R.id.listTimeBar).visibility = View.GONE
        itemView.findViewById<TextView>(R.id.listPastText).visibility = View.GONE
    }

    /**
     * Handles the download icon first, then delegates, because the second overload never touches
     * downloadImage.
     */
    fun setContent(
        title: String,
        subtext: String,
        imageUrl: String,
        label: Int,
        color: Int,
        noTap: Boolean,
        pos: Int,
        delEnable: Boolean,
        spanCount: Int,
        queue: RequestQueue,
        imageCache: ImageLoader.ImageCache,
        downloadInfo: ListAdapter.DownloadInfo,
        isDownloadComp: Boolean,
        isShowDownloadIcon: Boolean,
        fragment: Fragment? = null,
    ) {
        val downloadImage = itemView.findViewById<ImageView>(R.id.downloadImage)
        // Starts hidden and tagged -4, so a recycled row shows no stale icon when
        // isShowDownloadIcon is false.
        downloadImage.tag = -4
        downloadImage.visibility = View.GONE
        itemView.findViewById<ImageView>(R.id.downloadLicense).visibility = View.GONE

        if (isShowDownloadIcon) {
            // A status already cached in downloadInfo is drawn synchronously.
            if (downloadInfo.downloadStatus != null) {
                setDownloadImage(
                    downloadInfo.downloadStatus!!,
                    downloadInfo.license,
                    downloadInfo.videoId,
                    downloadInfo
                )
            } else {
                // Without a videoId no lookup is possible, so the item is drawn as status 0, the
                // get icon.
                if(downloadInfo.videoId == null){
                    setDownloadImage(
                        0,
                        downloadInfo.license,
                        downloadInfo.videoId,
                        downloadInfo
                    )
                }else {
                    DownloadManager.getInstance().getDownloadStatus(downloadInfo.videoId!!) {
                        //既に、downloadStatusが入ってたら、上書きしない
                        if (downloadInfo.downloadStatus == null)
                            downloadInfo.downloadStatus = it
                        setDownloadImage(
                            it,
                            downloadInfo.license,
                            downloadInfo.videoId,
                            downloadInfo
                        )
                    }
                }
            }
        }

        setContent(title,subtext,imageUrl,label,color,noTap,pos,delEnable,spanCount,queue,imageCache,downloadInfo,isDownloadComp,fragment)
    }

    /**
     * Lays out the row from holderWidth. All content views are tagged with pos so onClick can
     * report the row.
     */
    fun setContent(
        title: String,
        subtext: String,
        imageUrl: String,
        label: Int,
        color: Int,
        noTap: Boolean,
        pos: Int,
        delEnable: Boolean,
        spanCount: Int,
        queue: RequestQueue,
        imageCache: ImageLoader.ImageCache,
        downloadInfo: ListAdapter.DownloadInfo? = null,
        isDownloadComp: Boolean = false,
        fragment: Fragment? = null
    ) {
        holderPos = pos
        // Later widths derive from this value: a title at 44 percent and a delete button at a
        // quarter.
        holderWidth = adapterLP.width

        val listImageDownload = itemView.findViewById<ImageView>(R.id.listDownloadImage)

        val listImage = itemView.findViewById<CustomAnimationNetworkImageView>(R.id.listImage)

        listImageDownload.visibility = View.GONE
        // Completed offline items show a locally stored image in listDownloadImage. INVISIBLE on
        // listImage keeps its space in the layout.
        if(isDownloadComp) {
            listImageDownload.setBackgroundColor(Color.parseColor("#aaaaaa"))

            if(downloadInfo != null && fragment != null) {
                // titleCode takes precedence over videoId. With neither, only the grey background
                // shows.
                if (downloadInfo.titleCode != null) {
                    OfflineDownloadUtil.setTitleBitmap(downloadInfo.titleCode!!, listImageDownload, fragment)
                }else if(downloadInfo.videoId != null){
                    val videoId:String = downloadInfo.videoId!!
                    OfflineDownloadUtil.setEpisodeBitmap(videoId, listImageDownload, fragment)
                }
            }

            listImageDownload.tag = pos
            listImageDownload.visibility = View.VISIBLE

            listImage.visibility = View.INVISIBLE
        }else {
            listImage.setBackgroundColor("#FF000000")
            // A new ImageLoader is built on each bind over the shared queue and cache.
            listImage.setImageUrl(imageUrl, ImageLoader(queue, imageCache))
            listImage.tag = pos
            listImage.visibility = View.VISIBLE
        }

        val listTitle = itemView.findViewById<TextView>(R.id.listTitle)
        listTitle.setTextColor(ContextCompat.getColor(itemView.context, R.color.colorLabel))
        listTitle.text = title
        listTitle.tag = pos
        val lp = listTitle.layoutParams
        // For example, with a width of 420 the title gets 184 pixels.
        lp.width = (holderWidth* 0.44).toInt()
        val listSubtext = itemView.findViewById<TextView>(R.id.listSubtext)
        listSubtext.text = subtext
        listSubtext.tag = pos
        listSubtext.setTextColor(color)
        val listLabel = itemView.findViewById<TextView>(R.id.listLabel)
        listLabel.tag = pos
        // Label 0 clears the text and makes the background fully transparent without changing
        // visibility. Values outside 0 to 7 change nothing, so the previous binding's label
        // remains. The background must be a GradientDrawable, or the cast throws
        // ClassCastException.
        when (label) {
            0 -> {
                listLabel.text = ""
                val drawable = listLabel.background as GradientDrawable
                drawable.alpha = 0
            }
            1 -> {
                listLabel.text = "NEW"
                val drawable = listLabel.background as GradientDrawable
                drawable.alpha = 255
                drawable.setColor(Color.RED)
                listLabel.visibility = View.VISIBLE
            }
            2 -> {
                listLabel.text = "まもなく終了"
                val drawable = listLabel.background as GradientDrawable
                drawable.alpha = 255
                drawable.setColor(Color.parseColor("#FF8000"))
                listLabel.visibility = View.VISIBLE
            }
            3 -> {
                listLabel.text = "無料"
                val drawable = listLabel.background as GradientDrawable
                drawable.alpha = 255
                drawable.setColor(Color.BLUE)
                listLabel.visibility = View.VISIBLE
            }
            4 -> {
                listLabel.text = "ＰＶ"
                val drawable = listLabel.background as GradientDrawable
                drawable.alpha = 255
                drawable.setColor(Color.parseColor("#BF5AF2"))
                listLabel.visibility = View.VISIBLE
            }
            5 -> {
                listLabel.text = "未レンタル"
                val drawable = listLabel.background as GradientDrawable
                drawable.alpha = 255
                drawable.setColor(Color.parseColor("#FF8800"))
                listLabel.visibility = View.VISIBLE
            }
            6 -> {
                listLabel.text = "未視聴"
                val drawable = listLabel.background as GradientDrawable
                drawable.alpha = 255
                drawable.setColor(Color.GREEN)
                listLabel.visibility = View.VISIBLE
            }
            7 -> {
                listLabel.text = "視聴中"
                val drawable = listLabel.background as GradientDrawable
                drawable.alpha = 255
                drawable.setColor(Color.parseColor("#D81B60"))
                listLabel.visibility = View.VISIBLE
            }
        }
        val listSeparator = itemView.findViewById<ImageView>(R.id.listSeparator)
        // Hides the separator on the first row. With spanCount 2, positions 0 and 1 have none.
        if(pos < spanCount) listSeparator.visibility = View.GONE
        else listSeparator.visibility = View.VISIBLE
        val listChevelon = itemView.findViewById<ImageView>(R.id.listChevelon)
        if(noTap) listChevelon.visibility = View.GONE
        else listChevelon.visibility = View.VISIBLE
        itemView.findViewById<ImageView>(R.id.listImageSelect).visibility = View.GONE
        if(delEnable) {
            val listDel = itemView.findViewById<TextView>(R.id.listDel)

            // Only downloaded rows override the button text.
            if(isDownloadComp){
                listDel.text = "一括削除"
            }

            listDel.visibility = View.VISIBLE
            var lpDel = listDel.layoutParams
            // For example, 420 gives a 105-pixel button and a 315-pixel listDelScroll. The
            // decrement then leaves the threshold at 104.
            delScrollWidth = holderWidth/4
            lpDel.width = delScrollWidth
            listDel.layoutParams = lpDel
            // delete button tags are 0xF000000 + position
            listDel.tag = 0xF000000 + pos
            listDel.setOnClickListener(this)

            val listDelScroll = itemView.findViewById<View>(R.id.listDelScroll)
            lpDel = listDelScroll.layoutParams
            lpDel.width = delScrollWidth*3
            listDelScroll.layoutParams = lpDel
            listDelScroll.visibility = View.GONE
            delScrollWidth--
            val listScroll = itemView.findViewById<CustomScrollView>(R.id.listScroll)
            listScroll.setOnScrollListener(this)
            // Resets the scroll so a recycled row starts closed.
            listScroll.scrollX = 0
            listScroll.enable = true
        }else{
            val listScroll = itemView.findViewById<CustomScrollView>(R.id.listScroll)
            // Disables horizontal swiping when deletion is off.
            listScroll.enable = false
        }
    }

    /**
     * time and total must share a unit, because the bar shows time out of total.
     */
    fun setTimeBarName(time: Int,total: Int){
        val listTimeBar = itemView.findViewById<ProgressBar>(R.id.listTimeBar)
        listTimeBar.max = total
        listTimeBar.progress = time
        listTimeBar.visibility = View.VISIBLE
    }

    fun setPastText(text: String){
        val listPastText = itemView.findViewById<TextView>(R.id.listPastText)
        listPastText.text = text
        listPastText.visibility = View.VISIBLE
    }

    /**
     * Shows the selection mark and switches the title between the primary colour and the normal
     * label colour.
     */
    fun setSelectItem(select: Boolean){
        if(select){
            itemView.findViewById<ImageView>(R.id.listImageSelect).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.listTitle).setTextColor(ContextCompat.getColor(itemView.context, R.color.colorPrimary))
        }else{
            itemView.findViewById<ImageView>(R.id.listImageSelect).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.listTitle).setTextColor(ContextCompat.getColor(itemView.context, R.color.colorLabel))
        }
    }

    /**
     * Delegates grey rendering of the thumbnail to the image view.
     */
    fun setGrayFilter(gray: Boolean){
        val listImage = itemView.findViewById<CustomAnimationNetworkImageView>(R.id.listImage)
        listImage.setGrayFlag(gray)
    }

    /**
     * The decision rests on the tapped view's Int tag. Any view wired here must carry one, or the
     * cast fails.
     */
    override fun onClick(v: View?) {     //選択処理
        val tag =  v!!.tag as Int
        // For delete tags, 0xF000003 AND 0xF000000 keeps 0xF000000. A tag of -1 is all one bits
        // and also yields 0xF000000, so the tag > 0 test keeps icon taps out of this branch.
        if((tag and 0xF000000) == 0xF000000 && tag > 0) {
            listener.onDelClick(holderPos)
            return
        }

        // Icon taps are ignored when no DlListener is assigned.
        if(tag < 0 && !::dllistener.isInitialized) return
        // onClickDownload fires for every non-delete tap, including plain row selection.
        if(::dllistener.isInitialized) {
            dllistener.onClickDownload()
        }

        // Every other action runs inside chkUserStatus's callback, so without
        // userStatusCheckListener no selection or download action fires.
        if(::userStatusCheckListener.isInitialized){
            userStatusCheckListener.chkUserStatus(-1,false){
                val mbssnKey = Preference.getMbssnKey()
                // Proceeds only with a non-empty membership key and getPomtc() equal to "1".
                if (mbssnKey.isNullOrEmpty() || Preference.getPomtc() != "1") {
                    //ログインしてない場合は何もしない
                    return@chkUserStatus
                }

                // negative tags are the download icon actions
                when(tag){
                    -1 -> {
                        // Download actions report holderPos, not the tag, because icon tags hold
                        // action codes rather than positions.
                        dllistener.onDlDownload(holderPos)
                    }
                    -2 -> {
                        dllistener.onDlProg(holderPos)
                    }
                    -3 -> {
                        dllistener.onDlResume(holderPos)
                    }
                    -4 -> {
                        dllistener.onDlTrach(holderPos)
                    }
                    -5 -> {
                        dllistener.onDlLicense(holderPos)
                    }
                    else -> {
                        // Non-negative content tags equal the bound position, which is passed to
                        // onSelectItem.
                        if(tag >= 0xF000000) {
                            listener.onDelClick(tag - 0xF000000)
                        }else if(::listener.isInitialized) listener.onSelectItem(tag)
                    }
                }
            }
        }
    }

    /**
     * A two-state swipe machine driven by the row's horizontal scroll, with delScrollWidth as its
     * threshold.
     */
    override fun onScrollChanged(left: Int, top: Int, oldLeft: Int, oldTop: Int) {
        if(!delScrolledFlag){
            // Crossing the threshold while closed sets the flag at once, so repeated scroll events
            // post only one reveal. After 100 ms the reveal shows listDelScroll and snaps the row
            // to the threshold.
            if(left >= delScrollWidth){
                delScrolledFlag = true
                // Handler() binds to the calling thread's looper, here the UI thread that delivers
                // scroll events.
                Handler().postDelayed({
                    itemView.findViewById<View>(R.id.listDelScroll).visibility = View.VISIBLE
                    itemView.findViewById<CustomScrollView>(R.id.listScroll).smoothScrollTo(delScrollWidth,0)
                }, 100)
            }
        }else{
            // Scrolling back below the threshold closes the area again.
            if(left < delScrollWidth){
                delScrolledFlag = false
                itemView.findViewById<View>(R.id.listDelScroll).visibility = View.GONE
            }else if(left >= delScrollWidth*4 && ::listener.isInitialized){
                listener.onDelClick(holderPos)
                itemView.findViewById<CustomScrollView>(R.id.listScroll).scrollX = 0
            }
        }
    }

    /**
     * Maps a status code to an icon and a click tag. Statuses 4, 1, 2, 16 and -1 get the spinning
     * icon with tag -2 (onDlProg). Status 8 gets trash with tag -4, status -4 gets play with tag
     * -3, and 0 or anything else gets the get icon with tag -1.
     */
    internal fun setDownloadImage(downloadStatus: Int, isLicense: Boolean?, videoId:String?, downloadInfo: ListAdapter.DownloadInfo){
        // Cancels the previous rotation and zeroes the angle, so a rebound row does not keep
        // spinning or stay tilted.
        if (objectAnimator != null) {
            objectAnimator!!.cancel()
            objectAnimator = null
            this.itemView.findViewById<ImageView>(R.id.downloadImage).rotation = 0f
        }

        when(downloadStatus){
            4 -> {
                val downloadImage = this.itemView.findViewById<ImageView>(R.id.downloadImage)
                downloadImage.tag = -2

                val drawableView = ResourcesCompat.getDrawable(this.itemView.resources,R.drawable.ic_baseline_autorenew_24,null);
                val colorFilter = LightingColorFilter(ResourcesCompat.getColor(this.itemView.resources,
                    R.color.colorLabel,null),ResourcesCompat.getColor(this.itemView.resources,
                    R.color.colorLabel,null));
                drawableView!!.colorFilter = colorFilter
                downloadImage.setImageDrawable(drawableView)
                downloadImage.setOnClickListener(this)
                downloadImage.visibility = View.VISIBLE

                // Always null here because of the reset above, so every busy status starts a new
                // 2-second infinite rotation.
                if (this.objectAnimator == null) {
                    this.objectAnimator = ObjectAnimator.ofFloat(downloadImage, "rotation", 0f, 360f).apply {
                        duration = 2000
                        repeatCount = ObjectAnimator.INFINITE
                    }
                    this.objectAnimator!!.start()
                }
            }

            1, 2->{
                val downloadImage = this.itemView.findViewById<ImageView>(R.id.downloadImage)
                downloadImage.tag = -2

                val drawableView = ResourcesCompat.getDrawable(this.itemView.resources,R.drawable.ic_baseline_autorenew_24,null);
                val colorFilter = LightingColorFilter(ResourcesCompat.getColor(this.itemView.resources,
                    R.color.colorLabel,null),ResourcesCompat.getColor(this.itemView.resources,
                    R.color.colorLabel,null));
                drawableView!!.colorFilter = colorFilter
                downloadImage.setImageDrawable(drawableView)
                downloadImage.setOnClickListener(this)
                downloadImage.visibility = View.VISIBLE

                if (this.objectAnimator == null) {
                    this.objectAnimator = ObjectAnimator.ofFloat(downloadImage, "rotation", 0f, 360f).apply {
                        duration = 2000
                        repeatCount = ObjectAnimator.INFINITE
                    }
                    this.objectAnimator!!.start()
                }
            }

            16, -1->{
                val downloadImage = this.itemView.findViewById<ImageView>(R.id.downloadImage)
                downloadImage.tag = -2

                val drawableView = ResourcesCompat.getDrawable(this.itemView.resources,R.drawable.ic_baseline_autorenew_24,null);
                val colorFilter = LightingColorFilter(ResourcesCompat.getColor(this.itemView.resources,
                    R.color.colorLabel,null),ResourcesCompat.getColor(this.itemView.resources,
                    R.color.colorLabel,null));
                drawableView!!.colorFilter = colorFilter
                downloadImage.setImageDrawable(drawableView)
                downloadImage.setOnClickListener(this)
                downloadImage.visibility = View.VISIBLE

                if (this.objectAnimator == null) {
                    this.objectAnimator = ObjectAnimator.ofFloat(downloadImage, "rotation", 0f, 360f).apply {
                        duration = 2000
                        repeatCount = ObjectAnimator.INFINITE
                    }
                    this.objectAnimator!!.start()
                }
            }

            8->{
                //永続ライセンスの場合はアイコンを表示しない。
                val downloadImage = this.itemView.findViewById<ImageView>(R.id.downloadImage)
                // Also decides the license badge. A known flag is used directly, a missing videoId
                // counts as licensed and hides the badge, and otherwise the expiry is checked
                // asynchronously.
                downloadImage.tag = -4

                val drawableView = ResourcesCompat.getDrawable(this.itemView.resources,R.drawable.ic_baseline_delete_outline_24,null);
                val colorFilter = LightingColorFilter(ResourcesCompat.getColor(this.itemView.resources,
                    R.color.colorLabel,null),ResourcesCompat.getColor(this.itemView.resources,
                    R.color.colorLabel,null));
                drawableView!!.colorFilter = colorFilter
                downloadImage.setImageDrawable(drawableView)
                downloadImage.setOnClickListener(this)
                downloadImage.visibility = View.VISIBLE

                if(isLicense != null){
                    setLicenseImage(isLicense)
                }else if(videoId == null){
                    setLicenseImage(true)
                }else {
                    OfflineDownloadUtil.checkExpireDate(videoId) {
                        // A null result leaves the badge unchanged. A non-null result is cached
                        // only if no flag was stored meanwhile.
                        if (it != null) {
                            if (downloadInfo.license == null)
                                downloadInfo.license = it
                            setLicenseImage(it)
                        }
                    }
                }
            }

            0->{
                val downloadImage = this.itemView.findViewById<ImageView>(R.id.downloadImage)
                // Tag -1 routes taps to onDlDownload.
                downloadImage.tag = -1

                val drawableView = ResourcesCompat.getDrawable(this.itemView.resources,R.drawable.ic_baseline_get_app_24,null);
                val colorFilter = LightingColorFilter(ResourcesCompat.getColor(this.itemView.resources,
                    R.color.colorLabel,null),ResourcesCompat.getColor(this.itemView.resources,
                    R.color.colorLabel,null));
                drawableView!!.colorFilter = colorFilter
                downloadImage.setImageDrawable(drawableView)
                downloadImage.setOnClickListener(this)
                downloadImage.visibility = View.VISIBLE
            }

            -4->{
                // Status -4 and tag -3 differ, so status codes and click tags must not be
                // conflated.
                val downloadImage = this.itemView.findViewById<ImageView>(R.id.downloadImage)
                downloadImage.tag = -3

                val drawableView = ResourcesCompat.getDrawable(this.itemView.resources,R.drawable.ic_baseline_play_circle_outline_24,null);
                val colorFilter = LightingColorFilter(ResourcesCompat.getColor(this.itemView.resources,
                    R.color.colorLabel,null),ResourcesCompat.getColor(this.itemView.resources,
                    R.color.colorLabel,null));
                drawableView!!.colorFilter = colorFilter
                downloadImage.setImageDrawable(drawableView)
                downloadImage.setOnClickListener(this)
                downloadImage.visibility = View.VISIBLE
            }

            else -> {
                // Unknown statuses fall back to the same get icon and tag as status 0.
                val downloadImage = this.itemView.findViewById<ImageView>(R.id.downloadImage)
                downloadImage.tag = -1

                val drawableView = ResourcesCompat.getDrawable(this.itemView.resources,R.drawable.ic_baseline_get_app_24,null);
                val colorFilter = LightingColorFilter(ResourcesCompat.getColor(this.itemView.resources,
                    R.color.colorLabel,null),ResourcesCompat.getColor(this.itemView.resources,
                    R.color.colorLabel,null));
                drawableView!!.colorFilter = colorFilter
                downloadImage.setImageDrawable(drawableView)
                downloadImage.setOnClickListener(this)
                downloadImage.visibility = View.VISIBLE
            }
        }
    }

    internal fun setLicenseImage(isLicense:Boolean){
        // Returns silently when the row layout has no license view.
        val licenseImage = this.itemView.findViewById<ImageView>(R.id.downloadLicense) ?: return

        // A valid license hides the badge. An invalid one shows it tagged -5, which onClick routes
        // to onDlLicense.
        if(isLicense){
            licenseImage.visibility = View.GONE
        }else{
            licenseImage.tag = -5
            licenseImage.setOnClickListener(this)
            licenseImage.visibility = View.VISIBLE
        }
    }

    /**
     * The Int parameters receive the row position.
     */
    interface SelectListener {
        fun onSelectItem(tag : Int)
        fun onDelClick(tag: Int)
    }

    /**
     * onClickDownload fires on every non-delete tap. The other methods fire per icon tag after the
     * status check and receive holderPos.
     */
    interface DlListener{
        fun onClickDownload()
        fun onDlDownload(tag: Int)
        fun onDlProg(tag: Int)
        fun onDlResume(tag: Int)
        fun onDlTrach(tag: Int)
        fun onDlLicense(tag: Int)
    }

    interface UserStatusCheckListener{
        /**
         * callback runs the gated action. This holder passes -1 and false and ignores the Boolean
         * it receives.
         */
        fun chkUserStatus(strysq:Int,isLogout:Boolean,callback:((Boolean)->Unit))
    }
}
