/*
 * A row of dot ImageViews marking the current page: createPageControl builds them, setPosion
 * highlights one, and chengeLayout resizes them for a new width.
 */
package com.evtato.sp.bchmembershipapp.viewparts

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout

import com.evtato.sp.bchmembershipapp.R

class PageControlView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): LinearLayout(context,attrs,defStyleAttr)  {

    var imageViews = mutableListOf<ImageView>()

    fun setPosion(pos: Int) {
        for (element in imageViews) {
            element.setImageResource(R.drawable.page_control_default)
        }
        // All dots are reset first, so a position at or beyond the dot count leaves none selected.
        if(pos < imageViews.size) {
            imageViews[pos].setImageResource(R.drawable.page_control_selected)
        }
    }

    fun createPageControl(pageMount: Int ,width: Int) {
        for(i in 0 until pageMount) {
            imageViews.add(ImageView(this.context))
            imageViews[i].setImageResource(R.drawable.page_control_default)
            // Each dot is a square of width/40 with half that as side margins: a width of 1080
            // gives 27 px dots and 13 px margins.
            val childSize = width/40
            val param = LinearLayout.LayoutParams(childSize,childSize)
            param.setMargins(childSize/2, 0, childSize/2, 0 )
            imageViews[i].layoutParams = param
            this.addView( imageViews[i] )
        }
        // pageMount must be at least 1, since the first dot is selected by index.
        imageViews[0].setImageResource(R.drawable.page_control_selected)
    }

    /**
     * Applies the same sizing as createPageControl to the existing dots.
     */
    fun chengeLayout(width: Int) {
        for (element in imageViews) {
            val childSize = width/40
            val param = LinearLayout.LayoutParams(childSize,childSize)
            param.setMargins(childSize/2, 0, childSize/2, 0 )

            element.layoutParams = param

         }
    }
}
