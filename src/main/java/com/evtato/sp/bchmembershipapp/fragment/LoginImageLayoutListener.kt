/*
 * Clamps the login image's shape once, on its first global layout, then unregisters itself so
 * later layout passes leave the image alone.
 */
package com.evtato.sp.bchmembershipapp.fragment

import android.view.ViewTreeObserver
import com.evtato.sp.bchmembershipapp.viewparts.CustomAnimationNetworkImageView

/**
 * ImageView Resize listener
 * @param imageView : ImageView
 */
class LoginImageLayoutListener(private val imageView: CustomAnimationNetworkImageView) :
    ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // Example: width 100 and height 200 give 156 < 200, so height becomes 156; width 300 and
        // height 200 make width 200.
        if (imageView.width * 1.56 < imageView.height) {
            imageView.layoutParams =
                imageView.layoutParams.apply {
                    height =
                        (imageView.width * 1.56).toInt()
                }
        } else if (imageView.width > imageView.height) {
            val lp = imageView.layoutParams
            lp.width = imageView.height
            imageView.layoutParams = lp
        }
        imageView.viewTreeObserver.removeOnGlobalLayoutListener(this)
    }
}
