/*
 * Fills the live schedule RecyclerView from a JSON array of programs. Each entry's id, title and
 * catch text go into three parallel lists, which are handed to a single-column LiveAdapter; the
 * adapter's wide flag comes from the base view's width. An empty array also reveals the noSearch
 * notice, but the adapter is still attached with empty lists. Finally, a gesture detector is
 * created and liveScheduleFragment is added as the item touch listener.
 */
package com.evtato.sp.bchmembershipapp.fragment

import android.view.GestureDetector
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evtato.sp.bchmembershipapp.R
import com.evtato.sp.bchmembershipapp.Utility
import com.evtato.sp.bchmembershipapp.adapter.LiveAdapter
import org.json.JSONArray

internal fun LiveScheduleFragment.loadliveList(json: JSONArray) {

    //見つからない場合の表示調整
    if(json.length() == 0) {
        val noSearch = baseView.findViewById<TextView>(R.id.noSearch)
        noSearch.text = "今後のライブ配信は未定です"
        noSearch.visibility = android.view.View.VISIBLE
    }

    val dp = Utility.dpFromPx(baseViewGroup.width.toFloat(), context!!)

    val layoutManager = GridLayoutManager(context!!, 1)
    layoutManager.orientation = RecyclerView.VERTICAL
    val recyclerView = baseView.findViewById<RecyclerView>(R.id.listRecycler)
    val adapter = LiveAdapter(context!!, layoutManager, false)
    recyclerView.layoutManager = layoutManager
    recyclerView.setItemViewCacheSize(0)

    val titles = java.util.ArrayList<String>()
    val imgUrls: MutableList<String> = java.util.ArrayList<String>()
    val catchs = java.util.ArrayList<String>()
    // Every element needs string fields id, program_title and program_catch; otherwise getString
    // throws JSONException before the adapter is attached. Index i matches across all three lists.
    for (i in 0..json.length() - 1) {
        imgUrls.add(LiveScheduleFragment.LIVE_URL + "/assets/img/program/" + json.getJSONObject(i).getString(
            "id") + "/begin.jpg")
        titles.add(json.getJSONObject(i).getString("program_title").toByteArray(charset("UTF-8")).toString(charset("UTF-8")))
        catchs.add(json.getJSONObject(i).getString("program_catch").toByteArray(charset("UTF-8")).toString(charset("UTF-8")))
    }

    adapter.title = titles
    adapter.imageUrl = imgUrls
    adapter.catch = catchs
    // The flag is on when the width fits two 280 dp columns. For example, 600 dp divides to 2 and
    // sets it, while 500 dp divides to 1 and leaves it off.
    adapter.landscape = dp.toInt() / 280 >= 2
    recyclerView.adapter = adapter

    mGestureDetector = GestureDetector(context, LiveScheduleTapListener())
    recyclerView.addOnItemTouchListener(liveScheduleFragment)
}
