/*
 * My Page, the root of the My Page tab while a session key is stored. Four tabs share one grid:
 * viewing history (swipe to delete), favourites, the member's own reviews (swipe to delete) and
 * purchased titles, each loaded from the membership API whenever the tab is shown or the screen
 * resumes. A tap on a title row opens its title page. Members without the paid membership also
 * get a button to the subscription screen. RootFragment swaps it for LoginFragment after a log
 * out.
 */
package com.evtato.sp.bchmembershipapp.fragment

import android.os.Bundle
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evtato.bma.bean.request.DeleteCommentRequestBean
import com.evtato.bma.bean.request.DeleteHistoryRequestBean
import com.evtato.bma.bean.request.EstRequestBean
import com.evtato.bma.bean.request.FavoriteRequestBean
import com.evtato.bma.bean.request.HistoryRequestBean
import com.evtato.bma.bean.request.MyCommentRequestBean
import com.evtato.bma.bean.response.BaseResponseBean
import com.evtato.bma.bean.response.DeleteCommentResponseBean
import com.evtato.bma.bean.response.DeleteHistoryResponseBean
import com.evtato.bma.bean.response.EstResponseBean
import com.evtato.bma.bean.response.FavoriteResponseBean
import com.evtato.bma.bean.response.HistoryResponseBean
import com.evtato.bma.bean.response.MyCommentResponseBean
import com.evtato.bma.core.Preference
import com.evtato.bma.core.Property
import com.evtato.bma.volley.listener.DeleteCommentVolleyListener
import com.evtato.bma.volley.listener.DeleteHistoryVolleyListener
import com.evtato.bma.volley.listener.EstVolleyListener
import com.evtato.bma.volley.listener.FavoriteVolleyListener
import com.evtato.bma.volley.listener.HistoryVolleyListener
import com.evtato.bma.volley.listener.MyCommentVolleyListener
import com.evtato.bma.volley.request.BaseRequest
import com.evtato.bma.volley.request.DeleteCommentRequest
import com.evtato.bma.volley.request.DeleteHistoryRequest
import com.evtato.bma.volley.request.EstRequest
import com.evtato.bma.volley.request.FavoriteRequest
import com.evtato.bma.volley.request.HistoryRequest
import com.evtato.bma.volley.request.MyCommentRequest
import com.evtato.sp.bchmembershipapp.R
import com.evtato.sp.bchmembershipapp.Utility
import com.evtato.sp.bchmembershipapp.adapter.ListAdapter
import com.evtato.sp.bchmembershipapp.adapter.ListAdapterHolder
import com.evtato.sp.bchmembershipapp.adapter.MyKuchikomiAdapter
import com.evtato.sp.bchmembershipapp.adapter.MyKuchikomiAdapterHolder
import com.evtato.sp.bchmembershipapp.content.common.BassRequestExecuter
import com.evtato.sp.bchmembershipapp.content.common.ControlCheckResult
import com.evtato.sp.bchmembershipapp.viewparts.ToastView
import com.google.android.material.tabs.TabLayout
import java.util.ArrayList

/**
 * The fragment is also the grid's touch interceptor, the tab listener, the row and review button
 * listener, and the click listener of the register button.
 */
class MyPageFragment : Fragment(), RecyclerView.OnItemTouchListener, TabLayout.OnTabSelectedListener,
    ListAdapterHolder.SelectListener, MyKuchikomiAdapterHolder.ButtonClickListener, View.OnClickListener {

    val TAG = "MyPageFragment"

    lateinit var baseViewGroup: ViewGroup

    /**
     * Every adapter built here gets the same recyclerView and gridLayoutManager, so column changes
     * apply to whichever list is shown.
     */
    private lateinit var recyclerView: RecyclerView
    private lateinit var gridLayoutManager: GridLayoutManager

    // タップ判定用
    var mGestureDetector: GestureDetector? = null

    // 表示中のタブ 0:視聴履歴 1:お気に入り 2:レビュー 3:購入済み
    private var tabPos = 0

    // 表示中の一覧の作品（タップで作品詳細へ）
    private var titles: List<Pair<Int, String>> = listOf()

    /**
     * Kept so that a delete by row position finds the entry that was shown.
     */
    private var historyList: Array<HistoryResponseBean.DataAttr.ListAttr> = arrayOf()
    private var commentList: Array<MyCommentResponseBean.DataAttr.ListAttr> = arrayOf()
    /**
     * Kept so that "show more" can expand a review in the adapter currently shown.
     */
    private var kuchikomiAdapter: MyKuchikomiAdapter? = null

    /**
     * The same instance must be given back to removeOnGlobalLayoutListener in onPause.
     */
    private var layoutListener: MyPageLayoutListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_mypage, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        baseViewGroup = view as ViewGroup

        recyclerView = view.findViewById(R.id.mypageRecycler)
        // The grid starts with one column. MyPageLayoutListener sets the real count after layout.
        gridLayoutManager = GridLayoutManager(context, 1)
        recyclerView.layoutManager = gridLayoutManager
        // データ取得前でも列数調整ができるよう空のアダプターを設定
        recyclerView.adapter = ListAdapter(context!!, gridLayoutManager, false)
        // onResume replaces this detector with MyPageResumeGestureListener.
        mGestureDetector = GestureDetector(context, MyPageLoginGestureListener())
        recyclerView.addOnItemTouchListener(this)

        val tab = view.findViewById<TabLayout>(R.id.mypageTab)
        // tabPos is a field, so a re-created view selects the last tab shown. The tab is selected
        // before the listener is added, so this does not trigger a load; onResume loads instead.
        tab.getTabAt(tabPos)!!.select()
        tab.addOnTabSelectedListener(this)

        view.findViewById<Button>(R.id.mypageRegistButton).setOnClickListener(this)
    }

    override fun onResume() {
        super.onResume()
        // ログアウト済み(RootFragmentがログイン画面に入れ替える)
        if (Preference.getMbssnKey() == "") return
        // 列数の調整(表示中に登録し、onPauseで外す)
        layoutListener = MyPageLayoutListener(0, recyclerView, this)
        // Added on every resume and removed in onPause, so at most one listener is registered
        // while the screen is shown.
        recyclerView.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
        mGestureDetector = GestureDetector(context, MyPageResumeGestureListener())
        // 見放題会員でなければ会員登録ボタンを表示
        baseViewGroup.findViewById<Button>(R.id.mypageRegistButton).visibility =
            if (Preference.getPomtc() == "1") View.GONE else View.VISIBLE
        // The current tab is loaded again on every resume, so changes made on other screens
        // appear.
        load()
    }

    override fun onPause() {
        recyclerView.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
        super.onPause()
    }

    private fun load() {
        // Any other tabPos loads nothing.
        when (tabPos) {
            0 -> loadHistory()
            1 -> loadFavorite()
            2 -> loadComment()
            3 -> loadEst()
        }
    }

    /**
     * Answers go to the listener held by the request. A control-check problem goes to
     * Utility.ControllJsonError with this fragment.
     */
    private fun execute(request: BaseRequest) {
        BassRequestExecuter(request).executeRequest(activity!!.applicationContext, object : BassRequestExecuter.ExecuteListener {
            override fun onStateIssue(retArray: ArrayList<ControlCheckResult>) {
                Utility.ControllJsonError(retArray, this@MyPageFragment)
            }
        })
    }

    /**
     * True when the answer is still wanted: the screen is attached, the tab has not changed and
     * the status is 0. Other statuses are shown with their code.
     */
    private fun accept(response: BaseResponseBean?, tab: Int): Boolean {
        // tab is the tab the request was made for. For example, if history (0) is requested and
        // the user switches to favourites (tabPos 1), the late history answer is dropped and
        // cannot overwrite the favourites grid. Delete answers pass the same check.
        if (!isAdded || view == null || tab != tabPos) return false
        // A null response throws here.
        val status = response!!.head.status_code
        if (status != "0") {
            showMessage(getString(R.string.ErrDataMsg) + "(" + status + ")")
            return false
        }
        return true
    }

    private fun showMessage(message: String) {
        // Every message path checks for an attached fragment with a view, so callbacks that arrive
        // late show nothing.
        if (!isAdded || view == null) return
        ToastView.startView(message, activity!!.applicationContext, baseViewGroup)
    }

    private fun onError(e: Exception?) {
        if (!isAdded || view == null) return
        showMessage(getString(R.string.ErrDataMsg) + "(" + e + ")")
    }

    private fun keyVisual(ttlmmmc: Int): String {
        // The URL is the base, the title code, then "h.png" with fixed parameters. For example,
        // code 123 gives base + "123h.png?impolicy=fitin&ww=368&hh=207".
        return Property.getKeyVisualImageUrl() + ttlmmmc + "h.png?impolicy=fitin&ww=368&hh=207"
    }

    private fun label(new: Int, closing: Int): Int {
        // new wins over closing. new=1, closing=1 gives 1; new=0, closing=1 gives 2; neither gives
        // 0.
        return if (new == 1) 1 else if (closing == 1) 2 else 0
    }

    /**
     * Shows a title list in the grid; rows carry (ttlmmm_c, name) for taps.
     */
    private fun showList(adapter: ListAdapter, rows: List<Pair<Int, String>>) {
        // titles changes together with the adapter, so a tap's position indexes the rows actually
        // shown.
        titles = rows
        // The adapter gets the grid's current width, which is 0 before its first layout.
        adapter.viewWidht = recyclerView.width
        recyclerView.adapter = adapter
        // The empty-list text shows only when there are no rows.
        baseViewGroup.findViewById<TextView>(R.id.mypageEmpty).visibility =
            if (rows.isEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * Shows favourite or purchased titles; items carry (ttlmmm_c, name, label).
     */
    private fun showTitles(items: List<Triple<Int, String, Int>>) {
        // Built with false; the history list passes true.
        val adapter = ListAdapter(context!!, gridLayoutManager, false)
        // The four lists are parallel: same order and length as items, one entry per row.
        adapter.title = items.map { it.second }.toMutableList()
        adapter.subtext = items.map { "" }.toMutableList()
        adapter.imageUrl = items.map { keyVisual(it.first) }.toMutableList()
        adapter.label = items.map { it.third }.toMutableList()
        showList(adapter, items.map { Pair(it.first, it.second) })
    }

    //region 視聴履歴
    private fun loadHistory() {
        val bean = HistoryRequestBean()
        bean.mbssn_key = Preference.getMbssnKey()
        execute(HistoryRequest(bean, object : HistoryVolleyListener {
            override fun onResponse(response: HistoryResponseBean?) {
                if (!accept(response, 0)) return
                // A missing list counts as empty, so the empty text is shown instead of throwing.
                historyList = response!!.data.list ?: arrayOf()
                val adapter = ListAdapter(context!!, gridLayoutManager, true)
                adapter.title = historyList.map { it.name }.toMutableList()
                // A null story name shows as an empty subtext.
                adapter.subtext = historyList.map { it.stryname ?: "" }.toMutableList()
                adapter.imageUrl = historyList.map { keyVisual(it.ttlmmm_c) }.toMutableList()
                adapter.label = historyList.map { label(it.new, it.closing) }.toMutableList()
                // 視聴位置／長さ（秒）と視聴日
                adapter.setHistoryData(
                    historyList.map { it.past?.toIntOrNull() ?: 0 }.toMutableList(),
                    historyList.map { it.time?.toIntOrNull() ?: 0 }.toMutableList(),
                    historyList.map { it.viewDate ?: "" }.toMutableList()
                )
                // The adapter reports a swipe-delete back through onDelClick with the row
                // position.
                adapter.listener = this@MyPageFragment
                showList(adapter, historyList.map { Pair(it.ttlmmm_c, it.name) })
            }

            override fun onException(e: Exception?) {
                onError(e)
            }
        }))
    }

    private fun deleteHistory(pos: Int) {
        // A position outside the list is ignored, for example after a reload shortened it.
        val item = historyList.getOrNull(pos) ?: return
        val bean = DeleteHistoryRequestBean()
        bean.mbssn_key = Preference.getMbssnKey()
        bean.ttlmmm_c = item.ttlmmm_c
        // The story sequence number is sent as text.
        bean.strymmm_sq = item.strymmm_sq.toString()
        bean.view_date = item.viewDate
        execute(DeleteHistoryRequest(bean, object : DeleteHistoryVolleyListener {
            override fun onResponse(response: DeleteHistoryResponseBean?) {
                // If the user has left the history tab, the answer is dropped and nothing is
                // reloaded.
                if (!accept(response, 0)) return
                // The list is loaded again from the server rather than edited locally.
                loadHistory()
            }

            override fun onException(e: Exception?) {
                onError(e)
            }
        }))
    }
    //endregion

    //region お気に入り
    private fun loadFavorite() {
        val bean = FavoriteRequestBean()
        bean.mbssn_key = Preference.getMbssnKey()
        execute(FavoriteRequest(bean, object : FavoriteVolleyListener {
            override fun onResponse(response: FavoriteResponseBean?) {
                if (!accept(response, 1)) return
                val list = response!!.data.list ?: arrayOf()
                // Favourites are shown with an empty subtext and the same label rule as history.
                showTitles(list.map { Triple(it.ttlmmm_c, it.name, label(it.new, it.closing)) })
            }

            override fun onException(e: Exception?) {
                onError(e)
            }
        }))
    }
    //endregion

    //region レビュー
    private fun loadComment() {
        val bean = MyCommentRequestBean()
        bean.mbssn_key = Preference.getMbssnKey()
        execute(MyCommentRequest(bean, object : MyCommentVolleyListener {
            override fun onResponse(response: MyCommentResponseBean?) {
                if (!accept(response, 2)) return
                // Kept so deleteComment can find the review by row position.
                commentList = response!!.data.list ?: arrayOf()
                val adapter = MyKuchikomiAdapter(context!!, gridLayoutManager)
                adapter.myCommentResponseBean = response
                // Every review starts collapsed, with one flag per row.
                adapter.openFlag = Array(commentList.size) { false }
                adapter.listener = this@MyPageFragment
                kuchikomiAdapter = adapter
                // Review rows carry no title, so the tap interceptor finds nothing to open for
                // them.
                titles = listOf()
                recyclerView.adapter = adapter
                baseViewGroup.findViewById<TextView>(R.id.mypageEmpty).visibility =
                    if (commentList.isEmpty()) View.VISIBLE else View.GONE
            }

            override fun onException(e: Exception?) {
                onError(e)
            }
        }))
    }

    private fun deleteComment(pos: Int) {
        // A stale position is ignored.
        val item = commentList.getOrNull(pos) ?: return
        val bean = DeleteCommentRequestBean()
        bean.mbssn_key = Preference.getMbssnKey()
        bean.ttlmmm_c = item.ttlmmm_c
        bean.mbttlrev_c = item.mbttlrev_c
        execute(DeleteCommentRequest(bean, object : DeleteCommentVolleyListener {
            override fun onResponse(response: DeleteCommentResponseBean?) {
                if (!accept(response, 2)) return
                // The reviews are loaded again after a successful delete.
                loadComment()
            }

            override fun onException(e: Exception?) {
                onError(e)
            }
        }))
    }

    // 「さらに表示」で本文をすべて表示
    override fun onButtonClick(tag: Int) {
        // tag is the row position. Only that row is marked expanded and redrawn. A position
        // outside openFlag throws.
        kuchikomiAdapter?.openFlag?.set(tag, true)
        kuchikomiAdapter?.notifyItemChanged(tag)
    }

    override fun onDelClick(tag: Int) {
        // Only history and reviews have deletion; on tabs 1 and 3 a delete does nothing.
        when (tabPos) {
            0 -> deleteHistory(tag)
            2 -> deleteComment(tag)
        }
    }
    //endregion

    //region 購入済み
    private fun loadEst() {
        val bean = EstRequestBean()
        bean.mbssn_key = Preference.getMbssnKey()
        execute(EstRequest(bean, object : EstVolleyListener {
            override fun onResponse(response: EstResponseBean?) {
                if (!accept(response, 3)) return
                val list = response!!.data.list ?: arrayOf()
                // Purchased titles go through the same display as favourites.
                showTitles(list.map { Triple(it.ttlmmm_c, it.name, label(it.new, it.closing)) })
            }

            override fun onException(e: Exception?) {
                onError(e)
            }
        }))
    }
    //endregion

    override fun onSelectItem(tag: Int) {
    }

    // 見放題会員登録
    override fun onClick(v: View?) {
        (parentFragment as RootFragment).pushFragment(RegistMemberFragment())
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        // Each tab's position is used directly as tabPos, matching the order in the field comment.
        tabPos = tab!!.position
        titles = listOf()
        // The old rows, taps and empty text are cleared before loading, so the previous tab's list
        // never shows under the new tab while its answer is awaited.
        recyclerView.adapter = ListAdapter(context!!, gridLayoutManager, false)
        baseViewGroup.findViewById<TextView>(R.id.mypageEmpty).visibility = View.GONE
        load()
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {
    }

    /**
     * A single tap on a title row opens its title page; a row whose delete button is showing is
     * left to the button. Always returns false so the rows still get the touch.
     */
    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        // Only gestures the current detector reports as handled count; which ones depends on the
        // listener set in onViewCreated or onResume.
        if (mGestureDetector?.onTouchEvent(e) == true) {
            val childView = rv.findChildViewUnder(e.x, e.y) ?: return false
            val holder = rv.getChildViewHolder(childView)
            // delScrolledFlag marks a row with its delete button showing, and that tap belongs to
            // the button.
            if (holder is ListAdapterHolder && holder.delScrolledFlag) return false
            // NO_POSITION (-1) or a row beyond titles gives null, so nothing opens.
            val title = titles.getOrNull(rv.getChildAdapterPosition(childView)) ?: return false
            (parentFragment as RootFragment).pushFragment(VideoInfoFragment.newInstance(title.first, 0, title.second))
        }
        // Returning false even after opening a page lets the row handle the touch too.
        return false
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
    }

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
    }
}
