/*
 * Shows the list of free titles, the first screen of the free tab. onViewCreated requests the free
 * top data through BassRequestExecuter. A response whose status equals R.string.bass_ok fills a
 * FreeAdapter with one header plus the titles' names, start dates, key-visual URLs and labels.
 * Touches reach a GestureDetector through onInterceptTouchEvent. When the detector handles an
 * event, the touched adapter position is mapped back to a list entry, and that title's
 * VideoInfoFragment is pushed onto the parent RootFragment.
 */
package com.evtato.sp.bchmembershipapp.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evtato.bma.bean.request.FreeTopRequestBean
import com.evtato.bma.bean.response.FreeTopResponseBean
import com.evtato.bma.core.Property
import com.evtato.bma.volley.listener.FreeTopVolleyListener
import com.evtato.bma.volley.request.FreeTopRequest
import com.evtato.sp.bchmembershipapp.R
import com.evtato.sp.bchmembershipapp.Utility
import com.evtato.sp.bchmembershipapp.adapter.FreeAdapter
import com.evtato.sp.bchmembershipapp.content.common.BassRequestExecuter
import com.evtato.sp.bchmembershipapp.content.common.ControlCheckResult
import com.evtato.sp.bchmembershipapp.viewparts.ToastView

/**
 * 無料コンテンツ一覧画面（無料タブの最初の画面）
 */
class FreeFragment : Fragment(), RecyclerView.OnItemTouchListener {

    val TAG = "FreeFragment"
    lateinit var baseView: View
    lateinit var baseViewGroup: ViewGroup

    private lateinit var recyclerView: RecyclerView
    private var adapter: FreeAdapter? = null
    private var freeTopResponseBean: FreeTopResponseBean? = null
    /**
     * Created in onViewCreated before the touch listener is added, so the !! in
     * onInterceptTouchEvent holds from then on.
     */
    private var mGestureDetector: GestureDetector? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_free, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        baseView = view
        baseViewGroup = view as ViewGroup
        recyclerView = view.findViewById(R.id.listRecycler)
        // Starts with one column; the FreeLayoutListener added in setFreeList sets the real span
        // count once the list is laid out. context!! throws if the fragment is detached.
        recyclerView.layoutManager = GridLayoutManager(context!!, 1)

        //タップで作品画面へ
        mGestureDetector = GestureDetector(context, FreeGestureListener())
        recyclerView.addOnItemTouchListener(this)

        val request = FreeTopRequest(FreeTopRequestBean(), object : FreeTopVolleyListener {
            override fun onResponse(response: FreeTopResponseBean?) {
                // The response can arrive after the view is gone; stop then, without touching
                // views or resources.
                if (this@FreeFragment.view == null) return
                // A null response or head also fails this comparison, so it shows the error toast.
                if (response?.head?.status_code != getString(R.string.bass_ok)) {
                    showError()
                    return
                }
                // The !! holds because a null response cannot have passed the status check above.
                setFreeList(response!!)
            }

            override fun onException(e: Exception?) {
                // Has no view check of its own; showError returns when the view is gone.
                showError()
            }
        })
        BassRequestExecuter(request).executeRequest(context, object : BassRequestExecuter.ExecuteListener {
            override fun onStateIssue(result: ArrayList<ControlCheckResult>) {
                Utility.ControllJsonError(result, this@FreeFragment)
            }
        })
    }

    private fun setFreeList(response: FreeTopResponseBean) {
        val list = response.data.list
        // An empty list shows nothing and raises no error, and freeTopResponseBean stays null, so
        // taps are ignored.
        if (list.isEmpty()) return
        freeTopResponseBean = response

        val adapter = FreeAdapter(context!!, recyclerView.layoutManager as GridLayoutManager, false)
        adapter.header = listOf(getString(R.string.browse_free_header))
        adapter.title = listOf(list.map { it.name })
        adapter.subtext = listOf(list.map { it.start_date ?: "" })
        // Each URL is the key-visual base plus the title code plus a fixed suffix, the same form
        // the home and cast screens use.
        adapter.imageUrl = listOf(list.map { Property.getKeyVisualImageUrl() + it.ttlmmm_c + "h.png?impolicy=fitin&ww=368&hh=207" })
        // 新着・まもなく終了以外は「無料」
        adapter.label = listOf(list.map { if (it.new == 1) 1 else if (it.closing == 1) 2 else 3 })
        adapter.subtextColor = Color.RED
        // The root's width when the response arrives.
        adapter.viewWidht = baseViewGroup.width
        this.adapter = adapter
        recyclerView.adapter = adapter
        //画面幅から列数を決定
        recyclerView.viewTreeObserver.addOnGlobalLayoutListener(FreeLayoutListener(recyclerView, this))
    }

    private fun showError() {
        val v = view ?: return
        ToastView.startView(getString(R.string.ErrDataMsg), context!!, v)
    }

    /**
     * Returns false in every case, so the RecyclerView still scrolls and handles the touch itself;
     * a tap only triggers navigation on the side.
     */
    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        if (mGestureDetector!!.onTouchEvent(e)) {
            val adapter = adapter ?: return false
            val list = freeTopResponseBean?.data?.list ?: return false
            val childView = rv.findChildViewUnder(e.x, e.y) ?: return false
            val pos = rv.getChildAdapterPosition(childView)
            // A touch on a child that is no longer bound to an adapter position gives a negative
            // value.
            if (pos < 0) return false
            // 見出し・スペースは負の値
            val listData = adapter.positionToList(pos)
            val count = listData.count ?: return false
            // Only entries of list 0 whose index lies inside the response list open a title;
            // headers, spaces and out-of-range indices do nothing.
            if (listData.ListNum == 0 && count in list.indices) {
                (parentFragment as RootFragment).pushFragment(VideoInfoFragment.newInstance(list[count].ttlmmm_c, list[count].strymmm_sq, list[count].name))
            }
        }
        return false
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
    }

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
    }
}
