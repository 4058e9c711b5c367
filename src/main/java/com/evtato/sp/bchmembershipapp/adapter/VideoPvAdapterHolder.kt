/*
 * Binds a collapsible row that lists promotional video entries. setContent clears a vertical
 * LinearLayout and rebuilds it with one inflated list item per PvAttr, setting each up as a plain
 * image-and-title row with the download, progress and selection parts hidden. The pv array,
 * request queue and image cache are kept on the holder. onClick either reports an entry index
 * through ClickTitle or toggles the list's visibility and reports the row position through
 * ClickOpenClose. As a RecyclerView.OnItemTouchListener, the holder also turns gesture-detector
 * hits into ClickTitle calls with the touched child's adapter position.
 */
package com.evtato.sp.bchmembershipapp.adapter

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.RequestQueue
import com.android.volley.toolbox.ImageLoader
import com.evtato.bma.bean.response.TitleResponseBean
import com.evtato.sp.bchmembershipapp.R
import com.evtato.sp.bchmembershipapp.util.OpenCloselistener
import com.evtato.sp.bchmembershipapp.viewparts.CustomAnimationNetworkImageView
import com.evtato.sp.bchmembershipapp.viewparts.CustomScrollView

class VideoPvAdapterHolder (itemView: View): RecyclerView.ViewHolder(itemView), View.OnClickListener, RecyclerView.OnItemTouchListener {
    lateinit var listener: OpenCloselistener
    var pvData:Array<TitleResponseBean.DataAttr.PvAttr>? = null
    /**
     * This must be assigned before the holder receives touch events, since onInterceptTouchEvent
     * dereferences it with !!.
     */
    var mGestureDetector: GestureDetector? = null
    var requestQueue: RequestQueue? = null
    var loaderImageCache: ImageLoader.ImageCache? = null
    fun setContent(pv: Array<TitleResponseBean.DataAttr.PvAttr>, openFlag: Boolean, pos: Int,
                   queue: RequestQueue, imageCache: ImageLoader.ImageCache) {
        val linearView = itemView.findViewById<LinearLayout>(R.id.videoPvLinear)
        // Clearing first matters because holders are rebound when recycled; without it, each bind
        // would append another copy of the entries.
        linearView.removeAllViews()
        pvData = pv
        this.requestQueue = queue
        this.loaderImageCache = imageCache
        var pvCount = 0
        for (i in pv) {
            // The item is inflated with no parent, so it has no layout params until addView below
            // supplies the LinearLayout defaults.
            val listviewAdapterList = LayoutInflater.from(itemView.context).inflate(R.layout.adapter_list, null, false)
            //left column
            val listImage = listviewAdapterList.findViewById<CustomAnimationNetworkImageView>(R.id.listImage)
            listImage.setImageUrl(i.image, ImageLoader(queue, imageCache))
            val listTitle = listviewAdapterList.findViewById<TextView>(R.id.listTitle)
            listTitle.setTextColor(ContextCompat.getColor(listviewAdapterList.context, R.color.colorLabel))
            listTitle.text = i.name
            val titleParams = listTitle.layoutParams
            // The title width is 44% of the holder's own layout width. The params object is
            // changed in place and not reassigned to the view.
            titleParams.width = (itemView.layoutParams.width * 0.44).toInt()
            //right column
            val listSubtext = listviewAdapterList.findViewById<TextView>(R.id.listSubtext)
            listSubtext.text = ""
            listSubtext.tag = pos
            val listLabel = listviewAdapterList.findViewById<TextView>(R.id.listLabel)
            listLabel.text = "ＰＶ"
            val labelback = listLabel.background as GradientDrawable
            labelback.alpha = 255
            labelback.setColor(Color.parseColor("#BF5AF2"))
            val imageLine = listviewAdapterList.findViewById<ImageView>(R.id.listSeparator)
            // The separator sits at the top of each entry, so it is hidden only on the first entry,
            // and every other entry shows it.
            if (pvCount == 0) imageLine.visibility = View.GONE else imageLine.visibility = View.VISIBLE
            // tags at or above 0x0F000000 mark list items; the offset is the item index
            val chevelon = listviewAdapterList.findViewById<ImageView>(R.id.listChevelon)
            chevelon.tag = 0x0F000000 + pvCount
            listviewAdapterList.tag = chevelon.tag
            listviewAdapterList.setOnClickListener(this)
            val selectImage = listviewAdapterList.findViewById<ImageView>(R.id.listImageSelect)
            selectImage.visibility = View.GONE
            val selectTitle = listviewAdapterList.findViewById<CustomScrollView>(R.id.listScroll)
            selectTitle.enable = false
            val downloadImage = listviewAdapterList.findViewById<ImageView>(R.id.downloadImage)
            downloadImage.setTag(-4)
            downloadImage.visibility = View.GONE
            val downloadLicense = listviewAdapterList.findViewById<ImageView>(R.id.downloadLicense)
            downloadLicense.visibility = View.GONE
            val videoTimebar = listviewAdapterList.findViewById<ProgressBar>(R.id.listTimeBar)
            videoTimebar.visibility = View.GONE
            val pastText = listviewAdapterList.findViewById<TextView>(R.id.listPastText)
            pastText.visibility = View.GONE
            val downloadQuality = listviewAdapterList.findViewById<ImageView>(R.id.listDownloadImage)
            downloadQuality.visibility = View.GONE
            //add item to linear
            linearView.addView(listviewAdapterList)

            // These params are read after addView, once the LinearLayout has supplied them. Each
            // entry spans the holder's width and is 30% as tall, so 1000 wide gives 300 high.
            val videoLayoutParams = listviewAdapterList.layoutParams
            videoLayoutParams.width = itemView.layoutParams.width
            videoLayoutParams.height =  (videoLayoutParams.width * 0.3).toInt()
            listviewAdapterList.layoutParams = videoLayoutParams
            pvCount++
        }
        val openCloseButton = itemView.findViewById<TextView>(R.id.videoPvOpenClose)
        // The open/close control is tagged with the row position, which onClick treats as the
        // toggle case whenever it is below the entry-tag range.
        openCloseButton.tag = pos
        openCloseButton.setOnClickListener(this)
        if (openFlag) {
            linearView.visibility = View.VISIBLE
            openCloseButton.text = itemView.context.resources.getString(R.string.CloseButton)
        } else {
            linearView.visibility = View.GONE
            openCloseButton.text = itemView.context.resources.getString(R.string.OpenButton)
        }
    }
    override fun onClick(v: View?) {
        val view = itemView.findViewById<LinearLayout>(R.id.videoPvLinear)
        // Tags from 0x0F000000 up identify list entries: 0x0F000002 yields index 2 for ClickTitle,
        // and the method returns before any toggling. Every clicked view must carry an Int tag, or
        // the cast throws.
        if (v!!.tag as Int >= 0x0F000000) {
            if (this::listener.isInitialized) listener.ClickTitle(v.tag as Int - 0x0F000000)
            return
        }
        val openCloseButton = itemView.findViewById<TextView>(R.id.videoPvOpenClose)
        // Visibility follows the current label: the close text means the list is showing, so it is
        // hidden and the label changes to the open text, and the reverse.
        if (openCloseButton.text == itemView.context.resources.getString(R.string.CloseButton)) {
            view.visibility = View.GONE
            openCloseButton.text = itemView.context.resources.getString(R.string.OpenButton)
        } else {
            view.visibility = View.VISIBLE
            openCloseButton.text = itemView.context.resources.getString(R.string.CloseButton)
        }
        if (this::listener.isInitialized) listener.ClickOpenClose(v.tag as Int)
    }
    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        // Only touches the gesture detector reports as handled go further. The view under the
        // point is looked up and its adapter position is sent to ClickTitle, while an empty spot
        // or a failed lookup ends with false.
        if (mGestureDetector!!.onTouchEvent(e)) {
            val child: View?
            try {
                child = rv.findChildViewUnder(e.x, e.y)
                if(child == null) return false
            } catch (exception: Exception) {
                return false
            }
            val position = rv.getChildAdapterPosition(child)
            if (this::listener.isInitialized) listener.ClickTitle(position)
        }
        // The method always returns false, so the RecyclerView never claims the gesture and its
        // children still receive it; the two remaining callbacks do nothing.
        return false
    }
    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}
    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
}
