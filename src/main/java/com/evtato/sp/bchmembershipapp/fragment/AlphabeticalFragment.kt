/*
 * Shows a horizontal strip of initial characters above a grid of works grouped under those
 * characters. onViewCreated calls requestCharList, and setCharList then builds both adapters from
 * the characters that have at least one work. The grid adapter calls onDataReq for each group it
 * needs; that group's list comes from the CharDataProvider cache or from a CharRequest, is stored
 * in charDataList, and loadHolder redraws. Choosing a character scrolls the grid inside its
 * current repetition. A tap that the gesture detector recognises goes through onSelectItem to
 * VideoInfoFragment, and failures appear as a toast.
 */
package com.evtato.sp.bchmembershipapp.fragment

import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evtato.bma.bean.request.CharListRequestBean
import com.evtato.bma.bean.request.CharRequestBean
import com.evtato.bma.bean.response.CharListResponseBean
import com.evtato.bma.bean.response.CharResponseBean
import com.evtato.bma.json.JSONParser
import com.evtato.bma.volley.listener.CharListVolleyListener
import com.evtato.bma.volley.listener.CharVolleyListener
import com.evtato.bma.volley.request.BaseRequest
import com.evtato.bma.volley.request.CharListRequest
import com.evtato.bma.volley.request.CharRequest
import com.evtato.common.util.BLog
import com.evtato.sp.bchmembershipapp.R
import com.evtato.sp.bchmembershipapp.Utility
import com.evtato.sp.bchmembershipapp.adapter.AlphaListAdapter
import com.evtato.sp.bchmembershipapp.adapter.AlphaListAdapterHolder
import com.evtato.sp.bchmembershipapp.adapter.AlphabeticalAdapter
import com.evtato.sp.bchmembershipapp.adapter.ListAdapterHolder
import com.evtato.sp.bchmembershipapp.adapter.charMember
import com.evtato.sp.bchmembershipapp.content.CharContentData
import com.evtato.sp.bchmembershipapp.content.CharDataProvider
import com.evtato.sp.bchmembershipapp.content.CharDataSQLiteOpenHelper
import com.evtato.sp.bchmembershipapp.content.common.BassRequestExecuter
import com.evtato.sp.bchmembershipapp.content.common.ControlCheckResult
import com.evtato.sp.bchmembershipapp.viewparts.ToastView
import kotlin.jvm.internal.Ref
import net.arnx.jsonic.JSON

/**
 * ５０音順画面
 * 上段の文字を選ぶと、下段の作品一覧（文字ごとの見出し付き、繰り返し表示）がその文字の位置へ移動する
 * 文字ごとの作品一覧は表示時に取得し、CharDataProviderにキャッシュする
 */
class AlphabeticalFragment : Fragment(), AlphabeticalAdapter.DataReqListener,
    AlphaListAdapterHolder.SelectListener, ListAdapterHolder.SelectListener, RecyclerView.OnItemTouchListener {

    val TAG = "AlphabeticalFragment"
    lateinit var baseView: View
    lateinit var baseViewGroup: ViewGroup

    private lateinit var recyclerView: RecyclerView
    private lateinit var alphaListRecycler: RecyclerView
    private lateinit var gridLayoutManager: GridLayoutManager
    private var adapter: AlphabeticalAdapter? = null
    private var alphaListAdapter: AlphaListAdapter? = null
    /**
     * Created in onViewCreated before this fragment is registered as a touch listener, so
     * onInterceptTouchEvent can dereference it.
     */
    private var mGestureDetector: GestureDetector? = null
    // ConfigurationChangedLayoutListenerと共有するカウンター
    private val layoutCount = Ref.IntRef()
    // 取得中の文字（二重に取得しないため）
    private val requestingList = mutableSetOf<Int>()

    // キャッシュ（CharDataProvider）のURI
    private val charUri: Uri = Uri.parse("content://" + CharDataSQLiteOpenHelper.AUTHORITY + "/" + CharDataSQLiteOpenHelper.CHAR_BASS_IF)
    /**
     * The four placeholders take their values in this order: C, R, the lower DATA_ID bound
     * (inclusive) and the upper bound (exclusive). onDataReq builds selectArgs in the same order.
     */
    private val charSelection = CharContentData.COLUMN_NAME_C + " = ? AND " + CharContentData.COLUMN_NAME_R + " = ? AND " +
            CharContentData.COLUMN_NAME_DATA_ID + " >= ? AND " + CharContentData.COLUMN_NAME_DATA_ID + " < ?"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_alphabetical, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        baseView = view
        baseViewGroup = view as ViewGroup

        alphaListRecycler = view.findViewById(R.id.alphaListRecycler)
        alphaListRecycler.layoutManager = LinearLayoutManager(context!!, RecyclerView.HORIZONTAL, false)

        recyclerView = view.findViewById(R.id.listRecycler)
        gridLayoutManager = GridLayoutManager(context!!, 1)
        recyclerView.layoutManager = gridLayoutManager

        //タップで作品画面へ
        mGestureDetector = GestureDetector(context, SingleTapGestureListener())
        recyclerView.addOnItemTouchListener(this)

        requestCharList()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // A rotation that comes before the character list has loaded has no adapter to relayout,
        // so nothing is registered.
        if (view == null || adapter == null) return
        //回転後のレイアウトで列数を決め直す
        layoutCount.element = 0
        recyclerView.viewTreeObserver.addOnGlobalLayoutListener(ConfigurationChangedLayoutListener(layoutCount, recyclerView, this))
    }

    private fun requestCharList() {
        val request = CharListRequest(CharListRequestBean(), object : CharListVolleyListener {
            override fun onResponse(response: CharListResponseBean?) {
                if (view == null) return
                // A null response or any status other than bass_ok is shown as an error, and the
                // lists stay as they were.
                if (response?.head?.status_code != getString(R.string.bass_ok)) {
                    showError()
                    return
                }
                setCharList(response)
            }

            override fun onException(e: Exception?) {
                showError()
            }
        })
        execute(request)
    }

    /**
     * 作品のある文字だけを並べて、文字一覧と作品一覧を作る
     */
    private fun setCharList(response: CharListResponseBean) {
        val members = mutableListOf<charMember>()
        val names = mutableListOf<String>()
        // members and names are filled in the same order, so the tag from the character strip
        // indexes charPoslist directly. A character with total 0 is left out of both lists.
        response.data.char1.forEachIndexed { char1, row ->
            row.char2.forEachIndexed { char2, c ->
                if (c.total > 0) {
                    members.add(charMember(0, char1, char2, c.total))
                    names.add(c.name)
                }
            }
        }
        // With no characters, no adapter is set; this also keeps charCount from being 0 in the
        // modulo at the end of the method.
        if (members.isEmpty()) return

        val adapter = AlphabeticalAdapter(context!!, gridLayoutManager)
        adapter.charListResponseBean = response
        adapter.charPoslist = members
        adapter.charCountList = members.map { it.total }
        adapter.charDataList = arrayOfNulls(members.size)
        adapter.listener = this
        adapter.itemListener = this
        // Called only after charPoslist and charCountList have been assigned.
        adapter.getTotalCount()
        this.adapter = adapter
        recyclerView.adapter = adapter
        // 次のレイアウトで列数を決め、一覧の中央へ移動する
        layoutCount.element = 1
        recyclerView.viewTreeObserver.addOnGlobalLayoutListener(ConfigurationChangedLayoutListener(layoutCount, recyclerView, this))

        val alphaAdapter = AlphaListAdapter()
        alphaAdapter.charlist = names
        alphaAdapter.charCount = names.size
        alphaAdapter.listener = this
        alphaListAdapter = alphaAdapter
        alphaListRecycler.adapter = alphaAdapter
        // Rounds the middle of the repeated strip down to a multiple of charCount so the first
        // name starts there; e.g. MAX_COUNT 1000 and 7 names give 500 − 500 % 7 = 497, which is 71
        // × 7.
        alphaListRecycler.scrollToPosition(alphaAdapter.MAX_COUNT / 2 - alphaAdapter.MAX_COUNT / 2 % alphaAdapter.charCount)
    }

    /**
     * 文字の作品一覧を取得する。キャッシュにすべて揃っていればキャッシュから、なければBASSから取得してキャッシュする
     */
    override fun onDataReq(char1: Int, char2: Int, listPos: Int) {
        val adapter = adapter ?: return
        // A group already being fetched is not requested a second time while its response is
        // pending.
        if (requestingList.contains(listPos)) return
        val total = adapter.charPoslist[listPos].total
        // Row range for the request, e.g. total 35 gives "0,35", which matches the cache query for
        // DATA_ID 0 up to 35.
        val limit = "0," + total
        val selectArgs = arrayOf(char2.toString(), char1.toString(), "0", total.toString())
        val provider = CharDataProvider(context)
        // Uses the cache only when it holds the group's full set of total rows.
        if (provider.isExistRequestData(charUri, total, arrayOf("*"), charSelection, selectArgs, CharContentData.COLUMN_NAME_DATA_ID)) {
            try {
                val json = provider.getExitDataByJsonString(charUri, arrayOf("*"), charSelection, selectArgs, CharContentData.COLUMN_NAME_DATA_ID)
                adapter.charDataList[listPos] = JSONParser().getBean(json, CharResponseBean::class.java)
                // バインド中に呼ばれるので、再描画はレイアウト後に行う
                recyclerView.post { loadHolder() }
                return
            } catch (e: Exception) {
                // A cache read that fails falls through to the network fetch below.
                BLog.e(javaClass.name, e)
            }
        }

        // Marked before the request goes out; both callbacks clear the mark, and onResponse clears
        // it before the view check so it is cleared even after the view has gone.
        requestingList.add(listPos)
        val bean = CharRequestBean()
        bean.r = char1
        bean.c = char2
        bean.limit = limit
        val request = CharRequest(bean, object : CharVolleyListener {
            override fun onResponse(response: CharResponseBean?) {
                requestingList.remove(listPos)
                if (view == null) return
                if (response?.head?.status_code != getString(R.string.bass_ok)) {
                    showError()
                    return
                }
                adapter.charDataList[listPos] = response
                // Caches the response under the same limit, char1 and char2 so that the next
                // onDataReq finds it.
                CharDataProvider(context).insertCharDataByJsonString(charUri, JSON.encode(response), limit, char1.toString(), char2.toString())
                loadHolder()
            }

            override fun onException(e: Exception?) {
                requestingList.remove(listPos)
                showError()
            }
        })
        execute(request)
    }

    override fun loadHolder() {
        adapter?.notifyDataSetChanged()
    }

    /**
     * 文字選択時：作品一覧を今の繰り返しの中でその文字の見出しへ移動する
     */
    override fun onSelectChar(tag: Int) {
        val adapter = adapter ?: return
        alphaListAdapter?.selectItem = tag
        alphaListAdapter?.notifyDataSetChanged()
        val first = gridLayoutManager.findFirstVisibleItemPosition()
        // Start of the repetition that holds the first visible item; e.g. total 120 and first 250
        // give 240, and −1 (nothing visible) is treated as 0.
        val roopTop = if (first < 0) 0 else first - first % adapter.total
        // Subtracting spanCount puts the target one grid row before the character's header.
        gridLayoutManager.scrollToPositionWithOffset(roopTop + adapter.charPoslist[tag].pos - gridLayoutManager.spanCount, 0)
    }

    /**
     * 作品選択時（tagは繰り返し内の位置）：作品画面へ
     */
    override fun onSelectItem(tag: Int) {
        val adapter = adapter ?: return
        val group = adapter.getItemViewType(tag)
        // Only view types below 0x10000000 are used as a group index into charDataList; any other
        // type returns without navigating.
        if (group >= 0x10000000) return
        val list = adapter.charDataList[group]?.data?.list ?: return
        // Offset of the tapped item inside its group; the range check ignores taps on a group
        // whose list is missing or shorter than the offset.
        val index = tag - adapter.charPoslist[group].pos
        if (index in list.indices) {
            (parentFragment as RootFragment).pushFragment(VideoInfoFragment.newInstance(list[index].ttlmmm_c, 0, list[index].name))
        }
    }

    override fun onDelClick(tag: Int) {
    }

    private fun execute(request: BaseRequest) {
        BassRequestExecuter(request).executeRequest(context, object : BassRequestExecuter.ExecuteListener {
            override fun onStateIssue(result: ArrayList<ControlCheckResult>) {
                // Issues reported by the control check are passed on to Utility together with this
                // fragment.
                Utility.ControllJsonError(result, this@AlphabeticalFragment)
            }
        })
    }

    private fun showError() {
        // A callback that arrives after the view is destroyed shows no toast.
        val v = view ?: return
        ToastView.startView(getString(R.string.ErrDataMsg), context!!, v)
    }

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        if (mGestureDetector!!.onTouchEvent(e)) {
            val adapter = adapter ?: return false
            val childView = rv.findChildViewUnder(e.x, e.y) ?: return false
            val pos = rv.getChildAdapterPosition(childView)
            // Reduces the adapter position to its place within one repetition, which is the form
            // of tag that onSelectItem expects.
            if (pos >= 0) onSelectItem(pos % adapter.total)
        }
        // Always false, so the RecyclerView still receives every touch and keeps scrolling; taps
        // are only observed.
        return false
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
    }

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
    }
}
