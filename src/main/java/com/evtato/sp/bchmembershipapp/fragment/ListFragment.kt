/*
 * Shows one of three title lists (new, closing soon or coming soon), picked by the listType
 * argument. onViewCreated sets the header, attaches a ListAdapter on a one-span GridLayoutManager
 * and sends the matching request. Each response is turned into parallel lists of codes, names,
 * subtexts and labels plus a subtext color, and setList hands these to the adapter. setList then
 * registers a ListFragmentLayoutListener that shares the layoutCount counter, and
 * onConfigurationChanged registers another one. A tap uses ttlmmmcList and nameList at the same
 * position to open VideoInfoFragment.
 */
package com.evtato.sp.bchmembershipapp.fragment

import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evtato.bma.bean.request.ClosingRequestBean
import com.evtato.bma.bean.request.FutureRequestBean
import com.evtato.bma.bean.request.NewRequestBean
import com.evtato.bma.bean.response.BaseResponseBean
import com.evtato.bma.bean.response.ClosingResponseBean
import com.evtato.bma.bean.response.FutureResponseBean
import com.evtato.bma.bean.response.NewResponseBean
import com.evtato.bma.core.Property
import com.evtato.bma.volley.listener.ClosingVolleyListener
import com.evtato.bma.volley.listener.FutureVolleyListener
import com.evtato.bma.volley.listener.NewVolleyListener
import com.evtato.bma.volley.request.BaseRequest
import com.evtato.bma.volley.request.ClosingRequest
import com.evtato.bma.volley.request.FutureRequest
import com.evtato.bma.volley.request.NewRequest
import com.evtato.sp.bchmembershipapp.R
import com.evtato.sp.bchmembershipapp.Utility
import com.evtato.sp.bchmembershipapp.adapter.ListAdapter
import com.evtato.sp.bchmembershipapp.content.common.BassRequestExecuter
import com.evtato.sp.bchmembershipapp.content.common.ControlCheckResult
import com.evtato.sp.bchmembershipapp.viewparts.ToastView
import kotlin.jvm.internal.Ref

/**
 * 作品一覧画面（新着順・まもなく終了・入荷予定）
 * 引数 listType で表示する一覧を切り替える
 */
class ListFragment : Fragment(), RecyclerView.OnItemTouchListener {

    val TAG = "ListFragment"
    lateinit var baseView: View
    /**
     * Its width is handed to the adapter as viewWidht when a list is set.
     */
    lateinit var baseViewGroup: ViewGroup

    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: ListAdapter
    private var mGestureDetector: GestureDetector? = null
    // 列数設定リスナーと共有するカウンター
    private val layoutCount = Ref.IntRef()
    // タップ時に開く作品（一覧の並び順）
    private val ttlmmmcList = mutableListOf<Int>()
    /**
     * Parallel to ttlmmmcList: index i holds the name of the title whose code is at index i.
     */
    private val nameList = mutableListOf<String>()

    companion object {
        const val LIST_TYPE = "listType"
        const val LIST_NEW = 0
        const val LIST_CLOSING = 1
        const val LIST_FUTURE = 2

        fun newInstance(listType: Int): ListFragment {
            val fragment = ListFragment()
            val args = Bundle()
            args.putInt(LIST_TYPE, listType)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        baseView = view
        baseViewGroup = view as ViewGroup

        // getInt returns 0 when the key is missing, which is LIST_NEW. Any other unknown value,
        // such as 5, also falls to the else branches and shows the new list.
        val listType = arguments?.getInt(LIST_TYPE) ?: LIST_NEW
        view.findViewById<TextView>(R.id.browseHeader).text = when (listType) {
            LIST_CLOSING -> getString(R.string.browse_closing_title)
            LIST_FUTURE -> getString(R.string.browse_future_title)
            else -> getString(R.string.browse_new_title)
        }

        recyclerView = view.findViewById(R.id.listRecycler)
        // The same manager is passed to the adapter and set on the RecyclerView.
        val layoutManager = GridLayoutManager(context!!, 1)
        adapter = ListAdapter(context!!, layoutManager, false)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter

        //タップで作品画面へ
        mGestureDetector = GestureDetector(context, ListFragmentTapListener())
        // The detector is created first, because onInterceptTouchEvent dereferences it with !!.
        recyclerView.addOnItemTouchListener(this)

        when (listType) {
            LIST_CLOSING -> requestClosing()
            LIST_FUTURE -> requestFuture()
            else -> requestNew()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // recyclerView is only initialised in onViewCreated, so nothing is done without a view.
        if (view == null) return
        //回転後のレイアウトで列数を決め直す
        layoutCount.element = 0
        // The counter is reset to 0 here, while setList sets it to 1. The listener holds this same
        // IntRef, so it sees whichever value was set last.
        recyclerView.viewTreeObserver.addOnGlobalLayoutListener(ListFragmentLayoutListener(layoutCount, recyclerView, this))
    }

    private fun requestNew() {
        val request = NewRequest(NewRequestBean(), object : NewVolleyListener {
            override fun onResponse(response: NewResponseBean?) {
                if (!isResponseOk(response)) return
                // isResponseOk returned true only when status_code matched, which needs a non-null
                // response, so this !! cannot throw.
                val list = response!!.data.list
                // A null start_date becomes an empty string. The label is 1 only when new == 1:
                // new values [1, 0, 2] give labels [1, 0, 0].
                setList(list.map { it.ttlmmm_c }, list.map { it.name },
                    list.map { it.start_date ?: "" }, list.map { if (it.new == 1) 1 else 0 }, Color.RED)
            }

            override fun onException(e: Exception?) {
                showError()
            }
        })
        execute(request)
    }

    private fun requestClosing() {
        val request = ClosingRequest(ClosingRequestBean(), object : ClosingVolleyListener {
            override fun onResponse(response: ClosingResponseBean?) {
                if (!isResponseOk(response)) return
                val list = response!!.data.list
                // Every row gets label 2 and its end_date as subtext, shown in orange.
                setList(list.map { it.ttlmmm_c }, list.map { it.name },
                    list.map { it.end_date ?: "" }, list.map { 2 }, Color.parseColor("#FF8000"))
            }

            override fun onException(e: Exception?) {
                showError()
            }
        })
        execute(request)
    }

    private fun requestFuture() {
        val request = FutureRequest(FutureRequestBean(), object : FutureVolleyListener {
            override fun onResponse(response: FutureResponseBean?) {
                if (!isResponseOk(response)) return
                val list = response!!.data.list
                // Every row gets label 0 and its start_date as subtext, shown in red.
                setList(list.map { it.ttlmmm_c }, list.map { it.name },
                    list.map { it.start_date ?: "" }, list.map { 0 }, Color.RED)
            }

            override fun onException(e: Exception?) {
                showError()
            }
        })
        execute(request)
    }

    private fun execute(request: BaseRequest) {
        BassRequestExecuter(request).executeRequest(context, object : BassRequestExecuter.ExecuteListener {
            override fun onStateIssue(result: ArrayList<ControlCheckResult>) {
                Utility.ControllJsonError(result, this@ListFragment)
            }
        })
    }

    /**
     * Returns false without a toast when the view is gone, and false with a toast for a null
     * response or any status other than bass_ok.
     */
    private fun isResponseOk(response: BaseResponseBean?): Boolean {
        if (view == null) return false
        if (response?.head?.status_code != getString(R.string.bass_ok)) {
            showError()
            return false
        }
        return true
    }

    private fun showError() {
        val v = view ?: return
        ToastView.startView(getString(R.string.ErrDataMsg), context!!, v)
    }

    /**
     * 一覧をアダプターに設定し、列数設定リスナーを登録する
     */
    private fun setList(ttlmmmcs: List<Int>, names: List<String>, subtexts: List<String>, labels: List<Int>, color: Int) {
        // Clearing first means a later response replaces the tap targets instead of appending to
        // them.
        ttlmmmcList.clear()
        ttlmmmcList.addAll(ttlmmmcs)
        nameList.clear()
        nameList.addAll(names)

        // toMutableList copies each list, so the adapter's lists are separate from the arguments.
        adapter.title = names.toMutableList()
        adapter.subtext = subtexts.toMutableList()
        // Each image URL is the key-visual base, then the title code, then a fixed suffix: code
        // 123 gives base + "123h.png?impolicy=fitin&ww=368&hh=207".
        adapter.imageUrl = ttlmmmcs.map { Property.getKeyVisualImageUrl() + it + "h.png?impolicy=fitin&ww=368&hh=207" }.toMutableList()
        adapter.label = labels.toMutableList()
        adapter.subtextColor = color
        // If the root has not been laid out yet, this width is 0.
        adapter.viewWidht = baseViewGroup.width
        adapter.notifyDataSetChanged()

        // The counter is set to 1 before a listener is registered with it after each list load.
        layoutCount.element = 1
        recyclerView.viewTreeObserver.addOnGlobalLayoutListener(ListFragmentLayoutListener(layoutCount, recyclerView, this))
    }

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        if (mGestureDetector!!.onTouchEvent(e)) {
            val childView = rv.findChildViewUnder(e.x, e.y) ?: return false
            val pos = rv.getChildAdapterPosition(childView)
            // NO_POSITION (-1), or a row beyond the loaded titles, opens nothing.
            if (pos in ttlmmmcList.indices) {
                (parentFragment as RootFragment).pushFragment(VideoInfoFragment.newInstance(ttlmmmcList[pos], 0, nameList[pos]))
            }
        }
        // Always false, so the list keeps scrolling and handling the touch itself.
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
