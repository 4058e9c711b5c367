package com.evtato.sp.bchmembershipapp.fragment

import android.content.res.Configuration
import android.graphics.Color
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.ScrollView
import android.widget.TextView
import com.android.volley.toolbox.ImageLoader
import com.evtato.bma.content.common.VolleyRequestManager
import com.evtato.bma.core.PropertyKotlin
import com.evtato.sp.bchmembershipapp.R
import com.evtato.sp.bchmembershipapp.activity.MainActivity
import com.evtato.sp.bchmembershipapp.viewparts.CustomAnimationNetworkImageView

/**
 * 登録画面用GlobalLayoutListener
 */
class ThxRegistLayoutListener(private val rootView: View,
                              private val fragment: ThxFragment,
                              private val registScroll: ScrollView
) : ViewTreeObserver.OnGlobalLayoutListener{
    /**
     * Layout callback for the registration screen. On its pass it sizes the thxRegistDummy spacer
     * to the visible area and starts loading the registration image through Volley. It also adds a
     * second one-shot listener on the image. That listener limits the image's proportions, scales
     * the OK button from the final image height, connects the button's clicks to the fragment, and
     * shows the restore message when restoreFlag is set. Both listeners remove themselves, so each
     * one runs once.
     */
    override fun onGlobalLayout() {
        val newView = rootView.findViewById<View>(R.id.thxRegistDummy)
        // Orientations other than landscape and portrait leave the spacer unchanged.
        when (fragment.resources.configuration.orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> {
                val dummyLayout = newView.layoutParams
                val mainActivity = fragment.activity as MainActivity
                val tooBarHi = mainActivity.toolBarHeight
                val statusHi = mainActivity.statusBarHeight
                val naviHi = mainActivity.buttonNavigasionHeight
                Log.d(fragment.TAG, "tooBarHi=$tooBarHi naviHi=$naviHi statusHi=$statusHi")
                // In landscape the scroll view's width, minus the bar heights, becomes the spacer
                // height. For example, 1920 − 168 − 126 − 72 = 1554.
                dummyLayout.height = registScroll.width - tooBarHi - naviHi - statusHi
                newView.layoutParams = dummyLayout
            }
            Configuration.ORIENTATION_PORTRAIT -> {
                val dummyLayout = newView.layoutParams
                dummyLayout.height = registScroll.height
                newView.layoutParams = dummyLayout
            }
        }

        val perperty = PropertyKotlin()
        val image: CustomAnimationNetworkImageView = rootView.findViewById<View>(R.id.thxRegistImage) as CustomAnimationNetworkImageView
        // The request queue comes from the application context, and the ImageLoader uses the
        // fragment's imageCache.
        val queue = VolleyRequestManager.getInstance().getRequestQueue(fragment.activity!!.applicationContext)
        image.setImageUrl(perperty.registration1lightUrl, ImageLoader(queue,fragment.imageCache))

        image.viewTreeObserver
                .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        Log.d(fragment.TAG, "h " + image.width)
                        // fHi starts as the image height and changes only when the height is
                        // capped. Narrowing the width leaves it as is, so the button always
                        // follows the final height.
                        var fHi = image.height
                        if (image.width * 1.56 < image.height) {
                            val params = image.layoutParams
                            params.height = (image.width * 1.56).toInt()
                            image.layoutParams = params
                            fHi = (image.width * 1.56).toInt()
                        } else if (image.width > image.height) {
                            val params = image.layoutParams
                            params.width = image.height
                            image.layoutParams = params
                        }
                        image.setBackgroundColor(Color.parseColor("#00000000"))
                        val btn = rootView.findViewById<View>(R.id.thxOkButton) as Button
                        val params = btn.layoutParams
                        // The button scales with the image height: fHi 1000 gives a button 86 px
                        // tall and 605 px wide.
                        params.height = (0.086 * fHi).toInt()
                        params.width = (0.605 * fHi).toInt()
                        btn.layoutParams = params
                        // The button is tagged 0, and its clicks go to fragment.thxFragment.
                        btn.tag = 0
                        btn.setOnClickListener(fragment.thxFragment)

                        // In a restore, the thank-you text is replaced by a restore-complete
                        // message.
                        if(fragment.restoreFlag){
                            val tv = rootView.findViewById<TextView>(R.id.thxText)
                            tv.text = "復元が完了しました。\nサンプルビデオをお楽しみください。"
                        }

                        // Removing this listener makes the image and button adjustments happen
                        // only once.
                        image.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    }
                })


        // Removing itself from registScroll's observer makes the spacer sizing and image load run
        // once. The image listener added above stays until its own first pass.
        registScroll.viewTreeObserver.removeOnGlobalLayoutListener(this)
    }
}
