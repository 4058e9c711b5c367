/*
 * Hides both the play icon and the player WebView in LiveVideoInfoFragment's base view, so neither
 * stays on screen.
 */
package com.evtato.sp.bchmembershipapp.fragment

import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import com.evtato.sp.bchmembershipapp.R

internal fun LiveVideoInfoFragment.handleEndCheckFailure() {
    val playMark = baseView.findViewById<ImageView>(R.id.playMark)
    playMark.visibility = View.GONE

    val player = baseView.findViewById<WebView>(R.id.playerView)
    player.visibility = View.GONE
}
