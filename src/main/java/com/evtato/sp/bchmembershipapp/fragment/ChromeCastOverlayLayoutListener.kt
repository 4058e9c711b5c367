/*
 * Fits the cast player controller over the parent video info thumbnail at a 16:9 ratio and reports
 * the size to the parent fragment. Work starts once the shared counter exceeds 1, so callbacks
 * while it is 0 or 1 do nothing but increment it. After resizing, the listener unregisters itself
 * from the fragment's base view, so it runs once.
 */
package com.evtato.sp.bchmembershipapp.fragment

import android.view.ViewTreeObserver
import androidx.constraintlayout.widget.ConstraintLayout
import com.evtato.sp.bchmembershipapp.R
import com.evtato.sp.bchmembershipapp.viewparts.CustomAnimationNetworkImageView
import kotlin.jvm.internal.Ref

class ChromeCastOverlayLayoutListener(private val count : Ref.IntRef, private val fragment : ChromeCastFragment) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {

        if(count.element > 1) {
            //プレイヤー部分
            val videoFragment = fragment.parentFragment as VideoInfoFragment
            //サムネイル部分
            val thumnailImage = videoFragment.baseView.findViewById(R.id.videoinfo_thumbnail) as CustomAnimationNetworkImageView
            val constraint = fragment.baseView.findViewById(R.id.playerController) as ConstraintLayout
            val layoutParams = constraint.layoutParams as ConstraintLayout.LayoutParams
            // Clearing the existing params first ensures no earlier constraints combine with the
            // new top, start and end anchors.
            layoutParams.reset()
            layoutParams.topToTop = R.id.playerBaseView
            layoutParams.topMargin = 0
            layoutParams.endToEnd = R.id.playerBaseView
            layoutParams.startToStart = R.id.playerBaseView
            val ratio = 9f / 16f
            // Height is 9/16 of the thumbnail width. For example, 720 px wide gives 405 px tall.
            val height = (thumnailImage.width * ratio).toInt()
            layoutParams.width = thumnailImage.width
            layoutParams.height = height
            constraint.layoutParams = layoutParams
            // The parent receives the same dimensions, keeping its player view aligned with the
            // controller.
            videoFragment.setPlayerViewSize(thumnailImage.width,height)
            val myObserver = fragment.baseView.viewTreeObserver
            myObserver.removeOnGlobalLayoutListener(this)
        }
        count.element++
    }
}
