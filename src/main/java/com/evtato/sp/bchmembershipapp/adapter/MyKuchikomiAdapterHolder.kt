/*
 * Binds one review into a grid cell: the date, a title sized to the cell, a body that either shows
 * in full or collapses behind a button, a one-to-five heart rating, and a horizontal swipe that
 * shows a delete control. setContent must run before any scrolling, because it sets holderWidth
 * and delScrollWidth, which onScrollChanged compares against. Both clickable views carry an Int
 * tag, and onClick decodes it: a plain position means the body button, and position plus 0xf000
 * means delete. delScrolledFlag carries state between scroll events, so the delete area shows once
 * and hides again when the row is scrolled back.
 */
package com.evtato.sp.bchmembershipapp.adapter

import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evtato.sp.bchmembershipapp.R
import com.evtato.sp.bchmembershipapp.Utility
import com.evtato.sp.bchmembershipapp.viewparts.CustomEllipsizeTextView
import com.evtato.sp.bchmembershipapp.viewparts.CustomScrollView

class MyKuchikomiAdapterHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener, CustomScrollView.OnScrollChangedListener {
    var holderPos: Int = 0
    lateinit var listener: ButtonClickListener
    var holderWidth : Int = 420
    var delScrollWidth : Int = 0
    var delScrolledFlag=false

    fun setContent(title : String, indexTitle : String, textBody : String, date : String, point : Int, pos : Int, openflag: Boolean, span : Int, viewWidth : Int) {
        holderPos=pos
        // Width of one grid cell, for example 1080 / 2 = 540.
        holderWidth=viewWidth/span
        itemView.findViewById<TextView>(R.id.mykuchikomiDate).text = "投稿日：" + date
        val mykuchikomiTitle = itemView.findViewById<TextView>(R.id.mykuchikomiTitle)
        mykuchikomiTitle.text = title
        val lp = mykuchikomiTitle.layoutParams
        // The title is the cell width minus an 8dp margin, converted to pixels.
        lp.width=holderWidth-Utility.pxFromDp(8f, itemView.context)
        mykuchikomiTitle.layoutParams = lp
        itemView.findViewById<TextView>(R.id.mykuchikomiName).text = indexTitle
        val mykuchikomiBody = itemView.findViewById<CustomEllipsizeTextView>(R.id.mykuchikomiBody)
        mykuchikomiBody.text = textBody
        val btn = itemView.findViewById<TextView>(R.id.mykuchikomiLook)
        btn.visibility = View.GONE
        // When open, the body may show up to 200 lines and its button stays hidden. Otherwise the
        // button goes to the body view, and its tag is the bare position, so onClick routes it to
        // onButtonClick.
        if(openflag)
            mykuchikomiBody.maxLines = 200
        else {
            mykuchikomiBody.button = btn
            mykuchikomiBody.setLabelAfterEllipsis()
            btn.tag = pos
            btn.setOnClickListener(this)
        }
        for(heartpos in 1..5) {
            val heart: ImageView = when (heartpos) {
                1 -> itemView.findViewById<ImageView>(R.id.heart_rate1)
                2 -> itemView.findViewById<ImageView>(R.id.heart_rate2)
                3 -> itemView.findViewById<ImageView>(R.id.heart_rate3)
                4 -> itemView.findViewById<ImageView>(R.id.heart_rate4)
                else -> itemView.findViewById<ImageView>(R.id.heart_rate5)
            }
            // Hearts 1 through point are on and the rest are off: point 3 lights hearts 1–3. Zero
            // or less lights none, and above 5 lights all.
            if(point>=heartpos) heart.setImageResource(R.drawable.heart_on)
            else heart.setImageResource(R.drawable.heart_off)
        }

        //del btn|scroll for grid&scroll layout
        var lpdel : ViewGroup.LayoutParams
        //del is 1/4 size scroll
        val mykuchikomiDel = itemView.findViewById<TextView>(R.id.mykuchikomiDel)
        lpdel = mykuchikomiDel.layoutParams
        // The delete button takes a quarter of the cell and the scroll spacer takes three
        // quarters: for 540, that is 135 and 405.
        delScrollWidth = holderWidth/4
        lpdel.width=delScrollWidth
        mykuchikomiDel.layoutParams = lpdel
        // The 0xf000 offset (61440) separates delete clicks from body-button clicks. A position at
        // or above it would be read as a delete.
        mykuchikomiDel.tag = pos+0xf000//mark
        mykuchikomiDel.setOnClickListener(this)
        val mykuchikomiDelScroll = itemView.findViewById<View>(R.id.mykuchikomiDelScroll)
        lpdel = mykuchikomiDelScroll.layoutParams
        lpdel.width=delScrollWidth*3
        mykuchikomiDelScroll.layoutParams = lpdel
        mykuchikomiDelScroll.visibility=View.GONE
        //scroll
        val mykuchikomiScroll = itemView.findViewById<CustomScrollView>(R.id.mykuchikomiScroll)
        mykuchikomiScroll.setOnScrollListener(this)
        // Holders are recycled, so each bind returns the row to its unscrolled start.
        mykuchikomiScroll.scrollX=0//first set
        mykuchikomiScroll.enable = true
    }

    interface ButtonClickListener {
        fun onButtonClick(tag : Int)
        fun onDelClick(tag : Int)
    }


    override fun onClick(v: View?) {
        if (this::listener.isInitialized) {
            // The cast holds because setContent gives every view it registers here an Int tag.
            val tg: Int = v!!.tag as Int
            if(tg<0xf000) listener.onButtonClick(tg)//kuchikomi btn
            else listener.onDelClick(tg-0xf000)//del btn
        }
    }

    /**
     * With delete hidden, scrolling to x ≥ delScrollWidth sets the flag and, after 100 ms, shows
     * the spacer and smooth-scrolls to exactly delScrollWidth. With delete shown, going below that
     * width hides the spacer again. Reaching four quarters (the whole cell, 540 in the example)
     * calls onDelClick and jumps back to 0.
     */
    override fun onScrollChanged(x: Int, y: Int, oldx: Int, oldy: Int) {
        if(!delScrolledFlag) {
            //scroll right to show del btn
            if(x>=delScrollWidth) {
                delScrolledFlag = true
                Handler().postDelayed({
                    itemView.findViewById<View>(R.id.mykuchikomiDelScroll).visibility=View.VISIBLE
                    itemView.findViewById<CustomScrollView>(R.id.mykuchikomiScroll).smoothScrollTo(delScrollWidth, 0) }, 100)
            }
        } else {
            if(x<delScrollWidth) {
                delScrolledFlag=false
                itemView.findViewById<View>(R.id.mykuchikomiDelScroll).visibility=View.GONE
            } else if(x>=delScrollWidth*4 && this::listener.isInitialized) {
                //del
                listener.onDelClick(holderPos)
                itemView.findViewById<CustomScrollView>(R.id.mykuchikomiScroll).scrollX=0
            }
        }
    }
}
