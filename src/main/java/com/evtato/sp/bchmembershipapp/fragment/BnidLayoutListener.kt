/*
 * Sizes the card image and the bnidText caption from the fragment's base view width, then moves
 * the caption with a ConstraintSet, once enough global layout passes have run. The shared counter
 * is bumped on every callback, and the work runs only once it reaches 2, so the base view has a
 * measured width by then. Portrait sets the image to full width with height at 1.52 times that
 * width. Landscape uses 80% of the width with a 0.69 height ratio. The caption takes the image
 * width, and the listener then unregisters itself so the resize runs once.
 */
package com.evtato.sp.bchmembershipapp.fragment

import android.content.res.Configuration
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.evtato.sp.bchmembershipapp.R
import com.evtato.sp.bchmembershipapp.viewparts.CustomAnimationNetworkImageView
import kotlin.jvm.internal.Ref

class BnidLayoutListener(private val count : Ref.IntRef, private val imageView : CustomAnimationNetworkImageView, private val fragment : BnidFragment) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
            // The counter is a Ref.IntRef shared with the caller, so any callbacks counted
            // elsewhere also move it toward the threshold of 2.
            count.element++
            if (count.element < 2) return
            val layoutParams = imageView.layoutParams
            val orientation = fragment.resources.configuration.orientation
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                // 縦画面の場合
                layoutParams.width = fragment.baseView.width
                // Example: a base width of 1000 px gives an image of 1000 x 1520.
                layoutParams.height = (fragment.baseView.width * 1.52f).toInt()
            } else {
                // 横画面の場合
                layoutParams.width = (fragment.baseView.width * 0.8f).toInt()
                // Height comes from the already scaled width. For example, 1000 px becomes 800 x
                // 552.
                layoutParams.height = (layoutParams.width * 0.69f).toInt()
            }
            (fragment.baseView.findViewById(R.id.bnidText) as TextView).layoutParams.width = layoutParams.width
            //Bnidテキストの位置を変更します
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                val layout = fragment.baseView.findViewById(R.id.baseConstraint) as ConstraintLayout
                val constraint = ConstraintSet()
                // Cloning copies the layout's current constraints, so applyTo changes only the
                // caption's vertical bias and left/right anchors and keeps every other view where
                // it was.
                constraint.clone(layout)
                constraint.setVerticalBias(R.id.bnidText,0.82f)
                constraint.connect(R.id.bnidText,ConstraintSet.LEFT, R.id.baseView,ConstraintSet.LEFT)
                constraint.connect(R.id.bnidText,ConstraintSet.RIGHT, R.id.baseView,ConstraintSet.RIGHT)
                constraint.applyTo(layout)
            } else {
                val layout = fragment.baseView.findViewById(R.id.baseConstraint) as ConstraintLayout
                val constraint = ConstraintSet()
                constraint.clone(layout)
                constraint.setVerticalBias(R.id.bnidText,0.74f)
                constraint.connect(R.id.bnidText,ConstraintSet.LEFT, R.id.baseView,ConstraintSet.LEFT)
                constraint.connect(R.id.bnidText,ConstraintSet.RIGHT, R.id.baseView,ConstraintSet.RIGHT)
                constraint.applyTo(layout)
            }

            val myObserver = imageView.viewTreeObserver
            // The listener is removed through the image view's observer, so later layout passes,
            // including those caused by the changes above, do not resize again.
            myObserver.removeOnGlobalLayoutListener(this)
    }
}
