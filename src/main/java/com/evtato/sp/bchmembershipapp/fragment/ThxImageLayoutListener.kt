package com.evtato.sp.bchmembershipapp.fragment

import android.view.ViewTreeObserver
import com.evtato.sp.bchmembershipapp.viewparts.CustomAnimationNetworkImageView

/**
 * 画像サイズ調整用のGlobalLayoutListener
 */
class ThxImageLayoutListener(private val imageView: CustomAnimationNetworkImageView) : ViewTreeObserver.OnGlobalLayoutListener{
    /**
     * One-shot layout callback that limits the image's proportions. Height is capped at 1.56 times
     * the width, and an image wider than it is tall is narrowed to a square. It then unregisters
     * itself.
     */
    override fun onGlobalLayout() {
        // Width 100 and height 200 give 156 < 200, so the height becomes 156. Width 300 and height
        // 200 skip this branch, and the width is set to 200 below.
        if (imageView.width * 1.56 < imageView.height) {
            val params = imageView.layoutParams
            params.height = (imageView.width * 1.56).toInt()
            imageView.layoutParams = params
        } else if (imageView.width > imageView.height) {
            val params = imageView.layoutParams
            params.width = imageView.height
            imageView.layoutParams = params
        }
        imageView.viewTreeObserver.removeOnGlobalLayoutListener(this)
    }
}
