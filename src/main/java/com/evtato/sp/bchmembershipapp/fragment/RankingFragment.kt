/*
 * Shows a ranking list of titles and opens a title's detail screen on tap. onViewCreated sets up a
 * one-column ListAdapter and sends a RankingRequest through BassRequestExecuter, and a good
 * response fills the adapter's parallel name, rank, image and label lists. The response is kept in
 * rankingResponseBean so that a tap, caught by intercepting the RecyclerView's touches, can map
 * the row position back to a title code and push VideoInfoFragment into the parent RootFragment. A
 * bad status code or an exception shows an error toast.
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
import com.evtato.bma.bean.request.RankingRequestBean
import com.evtato.bma.bean.response.RankingResponseBean
import com.evtato.bma.core.Property
import com.evtato.bma.volley.listener.RankingVolleyListener
import com.evtato.bma.volley.request.RankingRequest
import com.evtato.sp.bchmembershipapp.R
import com.evtato.sp.bchmembershipapp.Utility
import com.evtato.sp.bchmembershipapp.adapter.ListAdapter
import com.evtato.sp.bchmembershipapp.content.common.BassRequestExecuter
import com.evtato.sp.bchmembershipapp.content.common.ControlCheckResult
import com.evtato.sp.bchmembershipapp.viewparts.ToastView

/**
 * ランキング画面
 */
class RankingFragment : Fragment(), RecyclerView.OnItemTouchListener {

    val TAG = "RankingFragment"
    lateinit var baseView: View
    lateinit var baseViewGroup: ViewGroup

    private lateinit var adapter: ListAdapter
    private var mGestureDetector: GestureDetector? = null
    private var rankingResponseBean: RankingResponseBean? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_ranking, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        baseView = view
        baseViewGroup = view as ViewGroup

        val recyclerView = view.findViewById<RecyclerView>(R.id.listRecycler)
        // Starts with one column; RankingLayoutListener is given the RecyclerView and this
        // fragment after layout.
        val layoutManager = GridLayoutManager(context!!, 1)
        adapter = ListAdapter(context!!, layoutManager, false)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        //画面幅から列数を決定
        recyclerView.viewTreeObserver.addOnGlobalLayoutListener(RankingLayoutListener(recyclerView, this))

        //タップで作品画面へ
        mGestureDetector = GestureDetector(context, RankingDataChangeGestureListener())
        recyclerView.addOnItemTouchListener(this)

        requestRanking()
    }

    private fun requestRanking() {
        val request = RankingRequest(RankingRequestBean(), object : RankingVolleyListener {
            override fun onResponse(response: RankingResponseBean?) {
                // The response can arrive after the view is destroyed, and is dropped then.
                if (view == null) return
                // A null response makes the comparison fail as well, so it also ends in the error
                // toast.
                if (response?.head?.status_code != getString(R.string.bass_ok)) {
                    showError()
                    return
                }
                setRanking(response)
            }

            override fun onException(e: Exception?) {
                showError()
            }
        })
        // Control-check problems reported by the executer are handed to Utility.ControllJsonError
        // together with this fragment.
        BassRequestExecuter(request).executeRequest(context, object : BassRequestExecuter.ExecuteListener {
            override fun onStateIssue(result: ArrayList<ControlCheckResult>) {
                Utility.ControllJsonError(result, this@RankingFragment)
            }
        })
    }

    private fun setRanking(response: RankingResponseBean) {
        // Kept so onInterceptTouchEvent can map a row back to its title.
        rankingResponseBean = response
        val list = response.data.list
        adapter.title = list.map { it.name }.toMutableList()
        // 順位をサブテキストに表示
        adapter.subtext = list.map { getString(R.string.browse_rank_format, it.sq) }.toMutableList()
        // Each URL is the key-visual base URL, then the title code, then a fixed suffix.
        adapter.imageUrl = list.map { Property.getKeyVisualImageUrl() + it.ttlmmm_c + "h.png?impolicy=fitin&ww=368&hh=207" }.toMutableList()
        adapter.label = list.map {
            // new takes precedence over closing: a title with both flags gets label 1.
            if (it.new == 1) 1 else if (it.closing == 1) 2 else 0
        }.toMutableList()
        adapter.subtextColor = ContextCompat.getColor(context!!, R.color.colorPrimary)
        // The root view's width at the time the response arrives.
        adapter.viewWidht = baseViewGroup.width
        adapter.notifyDataSetChanged()
    }

    private fun showError() {
        val v = view ?: return
        ToastView.startView(getString(R.string.ErrDataMsg), context!!, v)
    }

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        // Returns false every time, so scrolling still works. Before a response arrives the list
        // is null and taps do nothing; positions outside the list are ignored too.
        if (mGestureDetector!!.onTouchEvent(e)) {
            val childView = rv.findChildViewUnder(e.x, e.y) ?: return false
            val pos = rv.getChildAdapterPosition(childView)
            val list = rankingResponseBean?.data?.list ?: return false
            if (pos in list.indices) {
                (parentFragment as RootFragment).pushFragment(VideoInfoFragment.newInstance(list[pos].ttlmmm_c, 0, list[pos].name))
            }
        }
        return false
    }

    /**
     * Never called, because interception never returns true.
     */
    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
    }

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
    }
}
