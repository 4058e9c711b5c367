/*
 * Shows a popup of three side-by-side intro pages that the user swipes through horizontally, with
 * a skip button and a login button. setView waits for the first layout pass and then calls
 * setViewLand or setViewPort. Those methods size every part to one page width and load the three
 * page images through Volley, backed by a shared in-memory bitmap cache. Each scroll event updates
 * cureentPage and the page indicator, then restarts a 100 ms timer whose ScrollTimerTask snaps the
 * scroll to the nearest page. mainActivity and freeSeeFragment are lateinit and must be assigned
 * before either button is tapped.
 */
package com.evtato.sp.bchmembershipapp.popupwindow

import android.content.Context
import android.graphics.Bitmap
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.PopupWindow
import androidx.collection.LruCache
import androidx.constraintlayout.widget.ConstraintLayout
import com.android.volley.RequestQueue
import com.android.volley.toolbox.ImageLoader
import com.evtato.bma.content.common.ImageCacheUtil
import com.evtato.bma.content.common.VolleyRequestManager
import com.evtato.bma.core.PropertyKotlin
import com.evtato.sp.bchmembershipapp.R
import com.evtato.sp.bchmembershipapp.activity.MainActivity
import com.evtato.sp.bchmembershipapp.fragment.FreeSeeFragment
import com.evtato.sp.bchmembershipapp.viewparts.CustomAnimationNetworkImageView
import com.evtato.sp.bchmembershipapp.viewparts.CustomScrollView
import com.evtato.sp.bchmembershipapp.viewparts.PageControlView
import java.util.Timer
import java.util.TimerTask

class InitialPopup(val context: Context): View.OnClickListener, CustomScrollView.OnScrollChangedListener {

    lateinit var mPopupWindow: PopupWindow
    /**
     * Bitmap store behind imageCache. All ImageLoaders created in setViewPort and setViewLand
     * share it, so a page image fetched once is reused on later layouts.
     */
    var myCache = object : LruCache<String, Bitmap>(10 * 1024 * 1024) {
        override fun sizeOf(key: String, value: Bitmap): Int = value.byteCount
    }
    /**
     * Adapter passed to Volley's ImageLoader. Both get and put run the URL through
     * cutSizeCharsFromURL, so lookups and stores use the same key form. putBitmap uses !!, so a
     * null bitmap throws.
     */
    private val imageCache: ImageLoader.ImageCache
    private val layoutInflater = LayoutInflater.from(this.context)

    lateinit var mainActivity: MainActivity
    lateinit var freeSeeFragment: FreeSeeFragment

    /**
     * Replaced on every scroll event, so only the task from the most recent event survives to run.
     */
    var scrollTimer: Timer? = null
    var scrollTimerTask: ScrollTimerTask? = null
    /**
     * Latest horizontal scroll offset. onScrollChanged writes it and ScrollTimerTask reads it to
     * choose a snap target.
     */
    var scrollX: Int = 0
    /**
     * Page index from 0 to 2. The indicator is only touched when this changes, and setView resets
     * it to 0.
     */
    var cureentPage: Int = 0
    /**
     * Width of one page in pixels. The 1242 default is replaced by setViewPort or setViewLand, and
     * page thresholds and snap positions are multiples of it.
     */
    private var pageWidth: Int = 1242
    /**
     * Chooses the landscape or portrait indicator margin in onScrollChanged.
     */
    var landFlag: Boolean = false

    init {
        mPopupWindow = PopupWindow(this.context)
        mPopupWindow.contentView = layoutInflater.inflate(R.layout.popup_initial, null)

        this.imageCache = object : ImageLoader.ImageCache {
            override fun putBitmap(url: String?, bitmap: Bitmap?) {
                val u = ImageCacheUtil.cutSizeCharsFromURL(url)
                myCache.put(u, bitmap!!)
            }

            override fun getBitmap(url: String?): Bitmap? {
                val u = ImageCacheUtil.cutSizeCharsFromURL(url)
                return myCache.get(u)
            }
        }
    }

    /**
     * Fits a portrait page with a width-to-height ratio of 0.659 into the given box.
     */
    fun setViewPort(mapPictureWidth: Int, mapPictureHeight: Int) {

        val base = mPopupWindow.contentView.findViewById<ConstraintLayout>(R.id.initialBase)

        var width = mapPictureWidth
        var height = mapPictureHeight

        // If the box is too narrow for the ratio, width is kept and height follows; otherwise
        // height is kept. For example, 1080x2000 gives 1080x1637, and 1080x1500 gives 988x1500.
        if ((height * 0.659).toInt() > width) {
            height = (width * 1.516).toInt()
        } else {
            width = (height * 0.659).toInt()
        }

        this.pageWidth = width
        this.landFlag = false

        var params = base.layoutParams
        params.width = width
        params.height = height
        base.layoutParams = params

        val baseLayout = mPopupWindow.contentView.findViewById<ConstraintLayout>(R.id.initialBaseLayout)
        params = baseLayout.layoutParams
        // The scroll content is three pages wide, so scroll offsets run from 0 to 2 * width.
        params.width = width * 3
        baseLayout.layoutParams = params

        val skip = mPopupWindow.contentView.findViewById<ImageView>(R.id.initialSkip)
        (skip.layoutParams as ConstraintLayout.LayoutParams).apply {
            // The skip button is 18% of the page wide and 23.2% of that tall, and sits 2% of the
            // page from the right edge. For a 1080 page that is 194x45 with marginStart 865.
            this.width = (width * 0.18).toInt()
            this.height = (this.width * 0.232).toInt()
            marginStart = width - this.width - (width * 0.02).toInt()
            skip.layoutParams = this
        }
        // onClick treats tag 0 as skip; the login button gets tag 1.
        skip.tag = 0
        skip.setOnClickListener(this)

        var innerLayout = mPopupWindow.contentView.findViewById<ConstraintLayout>(R.id.initialLayout1)
        params = innerLayout.layoutParams
        params.width = width
        innerLayout.layoutParams = params

        innerLayout = mPopupWindow.contentView.findViewById(R.id.initialLayout2)
        params = innerLayout.layoutParams
        params.width = width
        innerLayout.layoutParams = params

        innerLayout = mPopupWindow.contentView.findViewById(R.id.initialLayout3)
        params = innerLayout.layoutParams
        params.width = width
        innerLayout.layoutParams = params

        /**
         * 最初の画像が決まった時の処理
         */
        base.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removing the listener first means the images are requested once per call, only
                // after base has been laid out at its new size.
                base.viewTreeObserver.removeOnGlobalLayoutListener(this)

                val queue: RequestQueue = VolleyRequestManager.getInstance().getRequestQueue(context)

                var image: CustomAnimationNetworkImageView = mPopupWindow.contentView.findViewById<CustomAnimationNetworkImageView>(R.id.initialImage1)
                val initial1Url: String = PropertyKotlin().getInitial1Url()
                image.setImageUrl(initial1Url, ImageLoader(queue, imageCache))

                image = mPopupWindow.contentView.findViewById(R.id.initialImage2)
                val initial2Url: String = PropertyKotlin().getInitial2Url()
                image.setImageUrl(initial2Url, ImageLoader(queue, imageCache))

                image = mPopupWindow.contentView.findViewById(R.id.initialImage3)
                val initial3Url: String = PropertyKotlin().getInitial3Url()
                image.setImageUrl(initial3Url, ImageLoader(queue, imageCache))
            }
        })

        var pageControl = mPopupWindow.contentView.findViewById<PageControlView>(R.id.initialPageControl)
        // Indicator views are created only when fewer than three exist, so later calls just pass
        // the new size to chengeLayout.
        if (pageControl.imageViews.size < 3)
            pageControl.createPageControl(3, width)
        else
            pageControl.chengeLayout(width)

        (pageControl.layoutParams as ConstraintLayout.LayoutParams).apply {
            // Portrait margin of 17.6% of the width; onScrollChanged restores this value when
            // returning to page 0.
            bottomMargin = (0.176 * width).toInt()
            pageControl.layoutParams = this
        }

        /**
         * ログインアイコン
         */
        val login = mPopupWindow.contentView.findViewById<ImageView>(R.id.initialLogin)
        login.tag = 1
        login.setOnClickListener(this)

        (login.layoutParams as ConstraintLayout.LayoutParams).apply {
            // The login button spans 93.75% of the page width and is 14% of that tall.
            this.width = (this@InitialPopup.pageWidth * 0.9375).toInt()
            this.height = (this.width * 0.14).toInt()
            bottomMargin = (0.127 * this@InitialPopup.pageWidth).toInt()
            login.layoutParams = this
        }

        val scroll = mPopupWindow.contentView.findViewById<CustomScrollView>(R.id.initialScroll)
        scroll.setOnScrollListener(this)
        scroll.enable = true

    }

    /**
     * Landscape counterpart of setViewPort, fitting a page with a width-to-height ratio of 1.516.
     */
    fun setViewLand(mapPictureWidth: Int, mapPictureHeight: Int) {

        val base = mPopupWindow.contentView.findViewById<ConstraintLayout>(R.id.initialBase)

        var width = mapPictureWidth
        var height = mapPictureHeight

        // For example, 2000x1318 is narrow for the ratio, so width 2000 is kept and height becomes
        // 1318. With 2000x1300, height is kept and width becomes 1970.
        if ((height * 1.516).toInt() > width) {
            height = (width * 0.659).toInt()
        } else {
            width = (height * 1.516).toInt()
        }

        this.landFlag = true
        this.pageWidth = width

        var params = base.layoutParams
        params.width = width
        params.height = height
        base.layoutParams = params

        val baseLayout = mPopupWindow.contentView.findViewById<ConstraintLayout>(R.id.initialBaseLayout)
        params = baseLayout.layoutParams
        params.width = width * 3
        baseLayout.layoutParams = params

        val skip = mPopupWindow.contentView.findViewById<ImageView>(R.id.initialSkip)
        (skip.layoutParams as ConstraintLayout.LayoutParams).apply {
            this.width = (width * 0.18).toInt()
            this.height = (this.width * 0.232).toInt()
            marginStart = width - this.width - (width * 0.02).toInt()
            skip.layoutParams = this
        }
        skip.tag = 0
        skip.setOnClickListener(this)

        var innerLayout = mPopupWindow.contentView.findViewById<ConstraintLayout>(R.id.initialLayout1)
        params = innerLayout.layoutParams
        params.width = width
        innerLayout.layoutParams = params

        innerLayout = mPopupWindow.contentView.findViewById(R.id.initialLayout2)
        params = innerLayout.layoutParams
        params.width = width
        innerLayout.layoutParams = params

        innerLayout = mPopupWindow.contentView.findViewById(R.id.initialLayout3)
        params = innerLayout.layoutParams
        params.width = width
        innerLayout.layoutParams = params

        /**
         * 最初の画像が決まった時の処理
         */
        base.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                base.viewTreeObserver.removeOnGlobalLayoutListener(this)

                val queue: RequestQueue = VolleyRequestManager.getInstance().getRequestQueue(context)

                var image: CustomAnimationNetworkImageView = mPopupWindow.contentView.findViewById<CustomAnimationNetworkImageView>(R.id.initialImage1)
                val initial1yokoUrl: String = PropertyKotlin().getInitial1yokoUrl()
                image.setImageUrl(initial1yokoUrl, ImageLoader(queue, imageCache))

                image = mPopupWindow.contentView.findViewById(R.id.initialImage2)
                val initial2yokoUrl: String = PropertyKotlin().getInitial2yokoUrl()
                image.setImageUrl(initial2yokoUrl, ImageLoader(queue, imageCache))

                image = mPopupWindow.contentView.findViewById(R.id.initialImage3)
                val initial3yokoUrl: String = PropertyKotlin().getInitial3yokoUrl()
                image.setImageUrl(initial3yokoUrl, ImageLoader(queue, imageCache))
            }
        })

        var pageControl = mPopupWindow.contentView.findViewById<PageControlView>(R.id.initialPageControl)
        if (pageControl.imageViews.size < 3)
            // In landscape the indicator is sized from the page height, whereas portrait uses the
            // width.
            pageControl.createPageControl(3, height)
        else
            pageControl.chengeLayout(height)

        (pageControl.layoutParams as ConstraintLayout.LayoutParams).apply {
            // The 8% margin matches the value onScrollChanged applies on page 0 when landFlag is
            // set.
            bottomMargin = (0.08 * width).toInt()
            pageControl.layoutParams = this
        }

        /**
         * ログインアイコン
         */
        val login = mPopupWindow.contentView.findViewById<ImageView>(R.id.initialLogin)
        login.tag = 1
        login.setOnClickListener(this)

        (login.layoutParams as ConstraintLayout.LayoutParams).apply {
            this.width = (this@InitialPopup.pageWidth * 0.6122).toInt()
            this.height = (this.width * 0.14).toInt()
            bottomMargin = (0.05 * this@InitialPopup.pageWidth).toInt()
            login.layoutParams = this
        }

        val scroll = mPopupWindow.contentView.findViewById<CustomScrollView>(R.id.initialScroll)
        scroll.setOnScrollListener(this)
        scroll.enable = true

    }

    /**
     * Waits for the first global layout of base, then picks landscape when width exceeds height.
     * Landscape height is enlarged by 1.3 before fitting, so 2000x1000 becomes setViewLand(2000,
     * 1300).
     */
    fun setView(width: Int, height: Int) {
        val base = mPopupWindow.contentView.findViewById<ConstraintLayout>(R.id.initialBase)
        base.viewTreeObserver.addOnGlobalLayoutListener(object: ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (width > height) {
                    setViewLand(width, (height * 1.3).toInt())
                } else {
                    setViewPort(width, height)
                }
                // The page resets to 0 because the new sizing sets every page width again.
                cureentPage = 0
                base.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })

    }

    /**
     * Centres the popup in the window that view belongs to, at zero offset.
     */
    fun show(view: View) {
        mPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0)

    }

    /**
     * Both buttons clear the fragment's reference and dismiss the popup. Any tag other than 0
     * first switches the bottom navigation to index 3.
     */
    override fun onClick(v: View?) {
        if (v!!.tag == 0) {
            freeSeeFragment.initialPopup = null
            mPopupWindow.dismiss()
        } else {
            mainActivity.moveBottomNavigation(3)
            freeSeeFragment.initialPopup = null
            mPopupWindow.dismiss()
        }
    }

    /**
     * Each event cancels the previous timer, so the snap only runs 100 ms after scrolling stops.
     */
    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        scrollTimer?.cancel()
        scrollTimer = Timer()
        scrollTimerTask = ScrollTimerTask(this)
        scrollTimer!!.schedule(scrollTimerTask, 100)

        scrollX = l

        // Page boundaries sit halfway between pages. With a 1080 width, offsets below 540 are page
        // 0, below 1620 are page 1, and the rest are page 2.
        if (l < this.pageWidth / 2) {
            if (cureentPage != 0) {
                val pageControl = mPopupWindow.contentView.findViewById<PageControlView>(R.id.initialPageControl)
                pageControl.visibility = View.VISIBLE
                (pageControl.layoutParams as ConstraintLayout.LayoutParams).apply {
                    if (landFlag)
                        bottomMargin = (this@InitialPopup.pageWidth * 0.08).toInt()
                    else
                        bottomMargin = (this@InitialPopup.pageWidth * 0.176).toInt()
                    pageControl.layoutParams = this
                }
                pageControl.setPosion(0)
            }
            cureentPage = 0
        } else if (l < this.pageWidth * 1.5) {
            if (cureentPage != 1) {
                val pageControl = mPopupWindow.contentView.findViewById<PageControlView>(R.id.initialPageControl)
                pageControl.visibility = View.VISIBLE
                (pageControl.layoutParams as ConstraintLayout.LayoutParams).apply {
                    if (landFlag)
                        // Page 1 uses its own margins (9% or 12.7%), distinct from page 0's 8% or
                        // 17.6%.
                        bottomMargin = (this@InitialPopup.pageWidth * 0.09).toInt()
                    else
                        bottomMargin = (this@InitialPopup.pageWidth * 0.127).toInt()
                    pageControl.layoutParams = this
                }
                pageControl.setPosion(1)
            }
            cureentPage = 1
        } else {
            if (cureentPage != 2) {
                val pageControl = mPopupWindow.contentView.findViewById<PageControlView>(R.id.initialPageControl)
                // The indicator is hidden on the last page and shown again when scrolling back.
                pageControl.visibility = View.INVISIBLE
            }

            cureentPage = 2
        }
    }

    /**
     * Rounds scrollX to the nearest page start, never past page 2.
     */
    class ScrollTimerTask(var popup: InitialPopup): TimerTask() {
        override fun run(){

            val scroll = popup.mPopupWindow.contentView.findViewById<CustomScrollView>(R.id.initialScroll)
            scroll.post {
                // Integer division gives the page whose start lies at or before scrollX.
                var pos = popup.scrollX / popup.pageWidth

                // The remainder past that start decides rounding. For example, with width 1080 and
                // scrollX 1700, pos is 1 and the remainder 620 exceeds 540, so pos becomes 2 and the
                // scroll goes to 2160.
                if (popup.scrollX - popup.pageWidth * pos > popup.pageWidth / 2) {
                    if (pos < 2) {
                        pos++
                    }
                }

                scroll.scrollTo(popup.pageWidth * pos, 0)
            }
        }
    }
}
