/*
 * When the current time lies outside the window from start (inclusive) to end (exclusive), hides
 * the play icon and player and replaces the thumbnail with the program's begin or end image.
 * Inside the window, nothing changes.
 */
package com.evtato.sp.bchmembershipapp.fragment

import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import com.android.volley.toolbox.ImageLoader
import com.evtato.bma.content.common.VolleyRequestManager
import com.evtato.sp.bchmembershipapp.R
import com.evtato.sp.bchmembershipapp.viewparts.CustomAnimationNetworkImageView
import org.json.JSONObject
import java.util.Date

internal fun LiveVideoInfoFragment.handleEndCheckResponse(currentTime: Date, startDate: Date, endDate: Date, playMark: ImageView, player: WebView, json: JSONObject) {
    //配信時間外の場合は再生アイコンとプレイヤーを隠してサムネイルを差し替え
    if(currentTime.before(startDate) || !currentTime.before(endDate)) {

        playMark.visibility = View.GONE

        player.visibility = View.GONE

        // Within this branch, being before the end time can only mean the program has not started,
        // so begin.jpg is used. At or after the end time, end.jpg is used.
        val url = when {
            currentTime.before(endDate) -> "${LiveScheduleFragment.LIVE_URL}/assets/img/program/${json.getString("id")}/begin.jpg"
            else -> "${LiveScheduleFragment.LIVE_URL}/assets/img/program/${json.getString("id")}/end.jpg"
        }

        val thumbnail = baseView.findViewById<CustomAnimationNetworkImageView>(R.id.videoinfo_thumbnail)
        // A new ImageLoader is built on every call, using the shared Volley request queue and the
        // fragment's imageCache. The activity must be attached, or the !! throws.
        val imageLoader = ImageLoader(
            VolleyRequestManager.getInstance().getRequestQueue(activity!!.applicationContext),
            imageCache
        )
        thumbnail.setImageUrl(url, imageLoader)

    }
}
