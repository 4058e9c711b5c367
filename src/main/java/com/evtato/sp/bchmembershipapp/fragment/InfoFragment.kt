/*
 * Fetches the notices once in onViewCreated and hands the response to InfoAdapter. Touches on the
 * list reach a GestureDetector through onInterceptTouchEvent. When the detector reports a gesture
 * over a row whose notice has a url, a WebFragment for that url is pushed on the parent
 * RootFragment. A failed request or a non-OK status shows an error toast if the view still exists.
 */
package com.evtato.sp.bchmembershipapp.fragment

import android.os.Bundle
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evtato.bma.bean.request.InformationRequestBean
import com.evtato.bma.bean.response.InformationResponseBean
import com.evtato.bma.volley.listener.InformationVolleyListener
import com.evtato.bma.volley.request.InformationRequest
import com.evtato.sp.bchmembershipapp.R
import com.evtato.sp.bchmembershipapp.Utility
import com.evtato.sp.bchmembershipapp.adapter.InfoAdapter
import com.evtato.sp.bchmembershipapp.content.common.BassRequestExecuter
import com.evtato.sp.bchmembershipapp.content.common.ControlCheckResult
import com.evtato.sp.bchmembershipapp.viewparts.ToastView

/**
 * お知らせ画面
 * お知らせをタップするとそのページを表示する
 */
class InfoFragment : Fragment(), RecyclerView.OnItemTouchListener {

    val TAG = "InfoFragment"
    lateinit var baseView: View

    private lateinit var adapter: InfoAdapter
    private var mGestureDetector: GestureDetector? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_info, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        baseView = view
        val recyclerView = view.findViewById<RecyclerView>(R.id.listRecycler)
        recyclerView.layoutManager = LinearLayoutManager(context!!)
        adapter = InfoAdapter(context!!)
        recyclerView.adapter = adapter

        // The detector must exist before the touch listener is added, because
        // onInterceptTouchEvent dereferences it with !!.
        mGestureDetector = GestureDetector(context, InfoGestureListener())
        recyclerView.addOnItemTouchListener(this)

        val request = InformationRequest(InformationRequestBean(), object : InformationVolleyListener {
            override fun onResponse(response: InformationResponseBean?) {
                if (this@InfoFragment.view == null) return
                if (response?.head?.status_code != getString(R.string.bass_ok)) {
                    showError()
                    return
                }
                // The new response replaces the adapter's data, and every row is redrawn.
                adapter.informationResponseBean = response!!
                adapter.notifyDataSetChanged()
            }

            override fun onException(e: Exception?) {
                showError()
            }
        })
        BassRequestExecuter(request).executeRequest(context, object : BassRequestExecuter.ExecuteListener {
            override fun onStateIssue(result: ArrayList<ControlCheckResult>) {
                Utility.ControllJsonError(result, this@InfoFragment)
            }
        })
    }

    private fun showError() {
        val v = view ?: return
        ToastView.startView(getString(R.string.ErrDataMsg), context!!, v)
    }

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        if (mGestureDetector!!.onTouchEvent(e)) {
            // With an empty list the touch is ignored before the response bean is read.
            if (adapter.itemCount == 0) return false
            val childView = rv.findChildViewUnder(e.x, e.y) ?: return false
            val pos = rv.getChildAdapterPosition(childView)
            val notice = adapter.informationResponseBean.data.notice
            // Position NO_POSITION (-1) or a position past the end fails the indices check, and
            // rows with a null or empty url open nothing.
            if (pos in notice.indices && !notice[pos].url.isNullOrEmpty()) {
                (parentFragment as RootFragment).pushFragment(WebFragment.newInstance(notice[pos].url))
            }
        }
        // Always false, so the RecyclerView still receives every touch and keeps scrolling; this
        // listener only watches.
        return false
    }

    /**
     * Empty because events are never intercepted, but the interface requires it.
     */
    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
    }

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
    }
}
