/*
 * Fetches the broadcast schedule once per view creation with TvTopRequest and turns each day into
 * a header with nested title, subtext, image and label lists in a FreeAdapter. The adapter is only
 * stored, with a TvTopConfigLayoutListener added to the list's view tree, and requestLayout starts
 * the layout pass that listener waits for. tvTopResponseBean and the adapter together let
 * onInterceptTouchEvent map a tapped position to a day and an entry, which it opens through the
 * parent RootFragment.
 */
package com.evtato.sp.bchmembershipapp.fragment

import android.os.Bundle
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evtato.bma.bean.request.TvTopRequestBean
import com.evtato.bma.bean.response.TvTopResponseBean
import com.evtato.bma.core.Property
import com.evtato.bma.volley.listener.TvTopVolleyListener
import com.evtato.bma.volley.request.TvTopRequest
import com.evtato.sp.bchmembershipapp.R
import com.evtato.sp.bchmembershipapp.Utility
import com.evtato.sp.bchmembershipapp.adapter.FreeAdapter
import com.evtato.sp.bchmembershipapp.content.common.BassRequestExecuter
import com.evtato.sp.bchmembershipapp.content.common.ControlCheckResult
import com.evtato.sp.bchmembershipapp.viewparts.ToastView

/**
 * テレビ放送画面
 * 曜日ごとの見出しの下に、その曜日に放送する作品を並べる
 */
class TvTopFragment : Fragment(), RecyclerView.OnItemTouchListener {

    val TAG = "TvTopFragment"
    lateinit var baseView: View

    // TvTopConfigLayoutListenerがレイアウト後にRecyclerViewへ設定する
    var adapter: FreeAdapter? = null
    /**
     * Set only when at least one day has entries; while it is null, taps do nothing.
     */
    private var tvTopResponseBean: TvTopResponseBean? = null
    private var mGestureDetector: GestureDetector? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_tvtop, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        baseView = view
        val recyclerView = view.findViewById<RecyclerView>(R.id.listRecycler)
        recyclerView.layoutManager = GridLayoutManager(context!!, 1)

        //タップで作品画面へ
        mGestureDetector = GestureDetector(context, GestureListener())
        recyclerView.addOnItemTouchListener(this)

        val request = TvTopRequest(TvTopRequestBean(), object : TvTopVolleyListener {
            override fun onResponse(response: TvTopResponseBean?) {
                if (this@TvTopFragment.view == null) return
                // A null response makes the status null, which never equals the ok string, so
                // response!! below is reached only with a response.
                if (response?.head?.status_code != getString(R.string.bass_ok)) {
                    showError()
                    return
                }
                setTvTop(response!!, recyclerView)
            }

            override fun onException(e: Exception?) {
                showError()
            }
        })
        // State issues go to Utility.ControllJsonError with this fragment; the answer reaches the
        // listener above.
        BassRequestExecuter(request).executeRequest(context, object : BassRequestExecuter.ExecuteListener {
            override fun onStateIssue(result: ArrayList<ControlCheckResult>) {
                Utility.ControllJsonError(result, this@TvTopFragment)
            }
        })
    }

    private fun setTvTop(response: TvTopResponseBean, recyclerView: RecyclerView) {
        val days = response.data.day
        // 放送のある曜日がない場合は表示しない
        if (days.all { it.list.isEmpty() }) return
        tvTopResponseBean = response

        val adapter = FreeAdapter(context!!, recyclerView.layoutManager as GridLayoutManager, false)
        // The lists are nested per day: header[d] names day d, and title[d][i], subtext[d][i],
        // imageUrl[d][i] and label[d][i] describe days[d].list[i].
        adapter.header = days.map { it.name }
        adapter.title = days.map { day -> day.list.map { it.name } }
        // A missing description becomes an empty string.
        adapter.subtext = days.map { day -> day.list.map { it.description ?: "" } }
        adapter.imageUrl = days.map { day -> day.list.map { Property.getKeyVisualImageUrl() + it.ttlmmm_c + "h.png?impolicy=fitin&ww=368&hh=207" } }
        // Every entry gets label 0.
        adapter.label = days.map { day -> day.list.map { 0 } }
        adapter.subtextColor = ContextCompat.getColor(context!!, R.color.colorSecondaryLabel)
        adapter.viewWidht = recyclerView.width
        this.adapter = adapter
        recyclerView.viewTreeObserver.addOnGlobalLayoutListener(TvTopConfigLayoutListener(recyclerView, this))
        // requestLayout asks for a layout pass, so the global layout listener just added gets
        // called.
        recyclerView.requestLayout()
    }

    private fun showError() {
        val v = view ?: return
        ToastView.startView(getString(R.string.ErrDataMsg), context!!, v)
    }

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        if (mGestureDetector!!.onTouchEvent(e)) {
            val adapter = adapter ?: return false
            val days = tvTopResponseBean?.data?.day ?: return false
            val childView = rv.findChildViewUnder(e.x, e.y) ?: return false
            val pos = rv.getChildAdapterPosition(childView)
            // NO_POSITION is -1 for a view without an adapter position.
            if (pos < 0) return false
            // 見出し・スペースは負の値
            val listData = adapter.positionToList(pos)
            // ListNum is the day index and count the entry index. For example, ListNum 2 with
            // count 0 opens the first entry of days[2], and a null in either does nothing.
            val day = listData.ListNum ?: return false
            val count = listData.count ?: return false
            // Both indices are checked against the current response, so a stale position cannot go
            // past the lists.
            if (day in days.indices && count in days[day].list.indices) {
                val item = days[day].list[count]
                (parentFragment as RootFragment).pushFragment(VideoInfoFragment.newInstance(item.ttlmmm_c, item.strymmm_sq, item.name))
            }
        }
        // Always false, so the RecyclerView still handles the touch, including scrolling.
        return false
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
    }

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
    }
}
