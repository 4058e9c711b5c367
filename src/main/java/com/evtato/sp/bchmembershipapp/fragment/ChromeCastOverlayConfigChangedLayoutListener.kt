/*
 * Sizes the cast player controller to sit over the parent VideoInfoFragment's thumbnail at 16:9
 * and reports that size back to the parent. Callbacks run while the shared counter is 2 or less
 * are skipped, so the thumbnail has a laid-out width first. The counter is incremented after the
 * check on every call. Once the work runs, the listener removes itself from the base view's
 * observer.
 */
package com.evtato.sp.bchmembershipapp.fragment

import android.view.ViewTreeObserver
import androidx.constraintlayout.widget.ConstraintLayout
import com.evtato.sp.bchmembershipapp.R
import com.evtato.sp.bchmembershipapp.viewparts.CustomAnimationNetworkImageView
import kotlin.jvm.internal.Ref

class ChromeCastOverlayConfigChangedLayoutListener(private val count : Ref.IntRef, private val fragment : ChromeCastFragment) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {

        if(count.element > 2) {
            //プレイヤー部分
            val videoFragment = fragment.parentFragment as VideoInfoFragment
            //サムネイル部分
            val thumnailImage = videoFragment.baseView.findViewById(R.id.videoinfo_thumbnail) as CustomAnimationNetworkImageView
            val constraint = fragment.baseView.findViewById(R.id.playerController) as ConstraintLayout
            val layoutParams = constraint.layoutParams as ConstraintLayout.LayoutParams
            // reset clears the old constraints, so only the top, start and end anchors to
            // playerBaseView set below apply.
            layoutParams.reset()
            layoutParams.topToTop = R.id.playerBaseView
            layoutParams.topMargin = 0
            layoutParams.endToEnd = R.id.playerBaseView
            layoutParams.startToStart = R.id.playerBaseView
            val ratio = 9f / 16f
            // Example: a thumbnail width of 1080 gives 1080 × 0.5625 = 607.5, which is truncated
            // to 607.
            val height = (thumnailImage.width * ratio).toInt()
            layoutParams.width = thumnailImage.width
            layoutParams.height = height
            constraint.layoutParams = layoutParams
            // The parent receives the same width and height, so its player view matches the
            // controller.
            videoFragment.setPlayerViewSize(thumnailImage.width,height)
            val myObserver = fragment.baseView.viewTreeObserver
            myObserver.removeOnGlobalLayoutListener(this)
        }
        // The counter still increments on the call that runs the work and removes the listener.
        count.element++
    }
}
