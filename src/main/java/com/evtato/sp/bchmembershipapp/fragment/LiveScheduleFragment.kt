/*
 * Live schedule screen. It fetches the schedule feed (a JSON array of programs) from the live
 * server and hands it to loadliveList, which fills the single-column list and registers this
 * fragment as the list's item touch listener. A tap on a row opens that program's page,
 * LiveVideoInfoFragment, in the same tab. After a configuration change the row layout is chosen
 * again from the new width by LiveScheduleLayoutListener.
 */
package com.evtato.sp.bchmembershipapp.fragment

import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.evtato.bma.core.Property
import com.evtato.sp.bchmembershipapp.R
import com.evtato.sp.bchmembershipapp.viewparts.ToastView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONException
import java.io.IOException
import kotlin.jvm.internal.Ref

class LiveScheduleFragment : Fragment(), RecyclerView.OnItemTouchListener {
    val TAG = "LiveScheduleFragment"

    lateinit var baseView: View

    /**
     * Root of the layout; its width decides the row layout of the list.
     */
    lateinit var baseViewGroup: ViewGroup

    /**
     * Created by loadliveList; it tells a tap from a scroll on the list.
     */
    lateinit var mGestureDetector: GestureDetector

    /**
     * Alias for the fragment, registered as the list's item touch listener.
     */
    val liveScheduleFragment = this

    /**
     * The programs of the schedule feed; row i of the list shows program i.
     */
    private var programs: JSONArray? = null

    companion object {
        /**
         * Live server: schedule, program and comment feeds, program pages and program images.
         */
        val LIVE_URL: String = Property.getLiveUrl()

        /**
         * GETs LIVE_URL + path and hands the body to result on the main thread; null when the
         * request fails or the server does not answer 2xx.
         */
        fun requestLive(path: String, result: (String?) -> Unit) {
            val request = Request.Builder().url(LIVE_URL + path).build()
            OkHttpClient().newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    Log.d("LiveScheduleFragment", "$path $e")
                    GlobalScope.launch(Dispatchers.Main) { result(null) }
                }

                override fun onResponse(call: Call, response: Response) {
                    val body = try {
                        response.use { if (it.isSuccessful) it.body?.string() else null }
                    } catch (e: IOException) {
                        null
                    }
                    GlobalScope.launch(Dispatchers.Main) { result(body) }
                }
            })
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_live_schedule, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        baseView = view
        baseViewGroup = view as ViewGroup

        //番組表の取得
        requestLive("/api/schedule.json") { text ->
            if (getView() == null) return@requestLive
            try {
                val json = JSONArray(text ?: throw JSONException("no schedule"))
                programs = json
                loadliveList(json)
            } catch (e: JSONException) {
                Log.d(TAG, "schedule $e")
                ToastView.startView(getString(R.string.ErrDataMsg), context!!, baseView)
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (view == null) return
        // Rows are chosen again from the new width once the list has been laid out.
        val recyclerView = baseView.findViewById<RecyclerView>(R.id.listRecycler)
        if (recyclerView.adapter != null) {
            recyclerView.viewTreeObserver.addOnGlobalLayoutListener(
                LiveScheduleLayoutListener(Ref.IntRef(), recyclerView, this))
        }
    }

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        if (!mGestureDetector.onTouchEvent(e)) return false
        val child = rv.findChildViewUnder(e.x, e.y) ?: return false
        val position = rv.getChildAdapterPosition(child)
        if (position == RecyclerView.NO_POSITION) return false
        //タップした番組を開く
        (parentFragment as RootFragment).pushFragment(
            LiveVideoInfoFragment.newInstance(programs!!.getJSONObject(position).toString()))
        return true
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
    }

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
    }
}
