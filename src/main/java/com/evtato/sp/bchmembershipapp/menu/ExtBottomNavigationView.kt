/*
 * A BottomNavigationView that relabels its fourth item with myPageLabel when the menu holds more
 * than four items. Both of that item's label views get the text, a size of 9 (scaled pixels, the
 * TextView default unit) and horizontal centring, and the large label is also ellipsized at the
 * end. The relabel runs on demand from updateLoginMenu and again on every onMeasure before the
 * superclass measures. A new myPageLabel therefore appears at the next layout pass even if
 * updateLoginMenu is not called. Both paths assume child 0 is the BottomNavigationMenuView.
 */
package com.evtato.sp.bchmembershipapp.menu

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.widget.TextView
import com.evtato.sp.bchmembershipapp.R
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.bottomnavigation.BottomNavigationView

class ExtBottomNavigationView: BottomNavigationView {
    /**
     * Starts as the My_Page string resource. After changing it, call updateLoginMenu or wait for
     * the next measure for the label to show the new value.
     */
    var myPageLabel: String = context.getString(R.string.My_Page)

    constructor(context: Context): super(context)

    /**
     * The nullable context is forced with !!, so passing null throws NullPointerException here;
     * the three-argument constructor behaves the same way.
     */
    constructor(context: Context?, attrs: AttributeSet?): super(context!!, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int):
            super(context!!, attrs, defStyleAttr)

    fun updateLoginMenu(){
        // Throws ClassCastException if the first child is not a BottomNavigationMenuView.
        val menuView : BottomNavigationMenuView = getChildAt(0) as BottomNavigationMenuView
        // Needs at least five items; index 3 is the fourth item. With four or fewer items, no
        // label is touched.
        if(menuView.childCount > 4) {
            // 4番目の項目のラベルを小さい文字で表示
            val myPageItemView: BottomNavigationItemView = menuView.getChildAt(3) as BottomNavigationItemView;
            val smallLabel: TextView = myPageItemView.findViewById(R.id.smallLabel)
            smallLabel.text = myPageLabel
            smallLabel.setTextSize(9.0f)
            smallLabel.setGravity(Gravity.CENTER_HORIZONTAL);

            // Both label views are set to the same text and size, so the fourth item reads the
            // same whichever label it displays.
            val largeLabel: TextView = myPageItemView.findViewById(R.id.largeLabel)
            // Padding is cleared only on the large label.
            largeLabel.setPadding(0, 0, 0, 0)
            largeLabel.text = myPageLabel
            largeLabel.setTextSize(9.0f)
            largeLabel.setGravity(Gravity.CENTER_HORIZONTAL);
            largeLabel.setEllipsize(TextUtils.TruncateAt.END);
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val menuView : BottomNavigationMenuView = getChildAt(0) as BottomNavigationMenuView
        if(menuView.childCount > 4) {
            // 4番目の項目のラベルを小さい文字で表示
            val myPageItemView: BottomNavigationItemView = menuView.getChildAt(3) as BottomNavigationItemView;
            val smallLabel: TextView = myPageItemView.findViewById(R.id.smallLabel)
            smallLabel.text = myPageLabel
            smallLabel.setTextSize(9.0f)
            smallLabel.setGravity(Gravity.CENTER_HORIZONTAL);

            val largeLabel: TextView = myPageItemView.findViewById(R.id.largeLabel)
            largeLabel.setPadding(0, 0, 0, 0)
            largeLabel.text = myPageLabel
            largeLabel.setTextSize(9.0f)
            largeLabel.setGravity(Gravity.CENTER_HORIZONTAL);
            largeLabel.setEllipsize(TextUtils.TruncateAt.END);
        }

        // Labels are changed before super.onMeasure, so this measure pass already uses the new
        // text and size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
