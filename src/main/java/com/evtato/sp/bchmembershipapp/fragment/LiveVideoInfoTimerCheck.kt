/*
 * Keeps the play icon in step with a broadcast window that runs from the start time up to, but not
 * including, the end time. Outside that window, a visible player calls the fragment's endCheck;
 * otherwise the icon is hidden.
 */
package com.evtato.sp.bchmembershipapp.fragment

import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import com.evtato.sp.bchmembershipapp.R
import java.util.Date

internal fun checkPlayMark(currentTime: Date, startDate: Date, endDate: Date, playMark: ImageView, timer: LiveVideoInfoFragment.StartTimer) {
    //再生開始時間の場合再生アイコンを表示
    if(!currentTime.before(startDate) && currentTime.before(endDate)) {
        // Visibility is written only when it actually changes.
        if(playMark.visibility != View.VISIBLE) playMark.visibility = View.VISIBLE
    } else {
        if(timer.info.baseView.findViewById<WebView>(R.id.playerView).visibility == View.VISIBLE) timer.info.endCheck()
        else playMark.visibility = View.GONE
    }
}
