/*
 * Binds one row of a vertical list: a title, an "all" link and a horizontal RecyclerView backed by
 * ImageTopAdapter. The caller sets the position, listeners and gray flags first, because
 * setContent reads them when it builds a new ImageTopAdapter. setHistoryData then pushes extra
 * data into that adapter. setContent also sizes the inner list and the whole row from the title's
 * text width measured against the screen width.
 */
package com.evtato.sp.bchmembershipapp.adapter

import android.content.Context
import android.graphics.Point
import android.text.Layout
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.evtato.sp.bchmembershipapp.R
import com.evtato.sp.bchmembershipapp.Utility

class TopContentAdapterHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {


    private var contentsPosition:Int = 0
    /**
     * Read only inside setContent, so a non-null listener set afterwards reaches the inner adapter
     * only on the next setContent call.
     */
    var listener: ImageTopAdapterHolder.ImageTopListener? = null
    var topContentListener: SelectListener? = null
    var grayFlag: List<Boolean>? = null

    fun setTitle(title: String) {
        val tv = itemView?.findViewById(R.id.textView) as TextView
        tv.text = title
    }
    fun setPosition(position:Int) {
        contentsPosition = position
    }

    /**
     * Each call replaces the inner adapter with a fresh ImageTopAdapter, so history data given to
     * the old adapter is not carried over and setHistoryData must follow setContent.
     */
    fun setContent(imageUrl:   List<String>, titleName:   List<String>, subText:   List<String>, adapterHeigth: Int) {

        val txtAllSee = itemView.findViewById(R.id.allView) as TextView
        txtAllSee.setOnClickListener(this)

        val rv = itemView.findViewById<RecyclerView>(R.id.top_contents_recycler)
        val adapter = ImageTopAdapter(imageUrl, titleName, subText, adapterHeigth, itemView.context)
        adapter.setImageTopListener(listener)
        adapter.setPosition(contentsPosition)
        if (grayFlag != null) {
            Log.d("TopContentAdapterHolder", "gray2Position:true position:${getPosition()}")
            adapter.grayFlag = grayFlag as List<Boolean>
        }
        val layoutManager = LinearLayoutManager(itemView.context)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        rv.layoutManager = layoutManager
        rv.adapter = adapter

        val layoutParams = rv.layoutParams
        layoutParams.height = Utility.pxFromDp(adapterHeigth.toFloat(), itemView.context)

        //ChangeHeight
        val tvDetailProgram = itemView.findViewById<View>(R.id.textView) as TextView
        val wm = itemView.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        val size = Point()
        display.getRealSize(size)
        Log.d("TopContentAdapterHolder", "tv:${Layout.getDesiredWidth(tvDetailProgram.text, tvDetailProgram.paint)} ${size.x}")

        // Unwrapped width of the title in pixels, compared against the full physical display width
        // from getRealSize.
        val base = Layout.getDesiredWidth(tvDetailProgram.text, tvDetailProgram.paint)
        if (base > size.x) {
            val layoutParams = itemView.layoutParams
            var newFloat = 0f
            // Line estimate uses float division and is not rounded: a 1500 px title on a 1080 px
            // screen gives 1500/1080 + 1 ≈ 2.39, so with adapterHeigth 150 the row becomes 150 +
            // 28 × 2.39 + 5 ≈ 221.9 before pxFromDp.
            if (base % size.x > 0) {
                newFloat = base / size.x + 1f
            } else {
                newFloat = base / size.x
            }

            var height = adapterHeigth.toFloat() + 28 * newFloat + 5
            layoutParams.height =  Utility.pxFromDp(height, itemView.context)
        } else {
            // Title fits the screen width: adapterHeigth plus a fixed 41 (28 + 5 + 8), e.g. 150
            // gives 191 before pxFromDp.
            val layoutParams = itemView.layoutParams
            layoutParams.height =  Utility.pxFromDp(adapterHeigth + 28 + 5 + 8f, itemView.context)
        }
    }
    /**
     * Casts the current inner adapter to ImageTopAdapter, so setContent must already have run on
     * this holder.
     */
    fun setHistoryData(histTime:  List<Int>, total:  List<Int>, histDate:  List<String>) {
        val rv = itemView.findViewById<RecyclerView>(R.id.top_contents_recycler)
        val adapter: ImageTopAdapter = rv.adapter as ImageTopAdapter

        adapter.setHistoryData(histTime, total, histDate)
    }

    fun setAllSee(disable:Boolean) {
        val txtView = itemView.findViewById(R.id.allView) as TextView
        if (disable == true) {
            txtView.visibility = View.GONE
        } else {
            txtView.visibility = View.VISIBLE
        }
    }

    /**
     * A null listener is also pushed at once into any existing inner adapter to detach it; a
     * non-null one is only stored until setContent.
     */
    fun setImageTopListener(l:ImageTopAdapterHolder.ImageTopListener?) {
        listener = l
        if (l == null) {
            val rv = itemView.findViewById<RecyclerView>(R.id.top_contents_recycler)
            if (rv != null) {
                if (rv.adapter != null) {
                    val adapter: ImageTopAdapter = rv.adapter as ImageTopAdapter
                    adapter.setImageTopListener(null)
                }
            }
        }
    }
    fun setImageTopListener(l:ImageTopAdapterHolder.ImageTopListener?,l2:SelectListener?) {
        listener = l
        topContentListener = l2
        if (l == null) {
            val rv = itemView.findViewById<RecyclerView>(R.id.top_contents_recycler)
            if (rv != null) {
                if (rv.adapter != null) {
                    val adapter: ImageTopAdapter = rv.adapter as ImageTopAdapter
                    adapter.setImageTopListener(null)
                }
            }
        }
    }

    /**
     * Only the allView link registers this holder as its click listener, so every click reports
     * contentsPosition rather than anything about the clicked view.
     */
    override fun onClick(v: View?) {
        topContentListener?.onClickButton(contentsPosition)
    }
    interface SelectListener {

        fun onClickButton(tag: Int)

    }

}
