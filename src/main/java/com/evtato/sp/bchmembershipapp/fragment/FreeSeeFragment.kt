/*
 * The home screen, first screen of the home tab and of the app. It fetches the top data (main
 * visual and the rows of titles), then for a logged-in member the viewing history, then, while
 * the control JSON allows the recommend list, the timed recommendation feed, and shows them
 * through TopContentAdapter: the history row first when logged in, the main-visual carousel, the
 * recommendations, the editors' rows and the new titles. A tap on a title opens its title page in
 * this tab; a tap on a recommendation also reports the click to PCD. "See all" opens my page for
 * the history row and the new-titles list for the new row. At the first start of the
 * app it shows the intro popup, whose login button moves to the my-page tab.
 */
package com.evtato.sp.bchmembershipapp.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.Request
import com.android.volley.Response
import com.evtato.bma.bean.request.HistoryRequestBean
import com.evtato.bma.bean.request.TopRequestBean
import com.evtato.bma.bean.response.HistoryResponseBean
import com.evtato.bma.bean.response.TopResponseBean
import com.evtato.bma.content.common.VolleyRequestManager
import com.evtato.bma.core.Preference
import com.evtato.bma.core.Property
import com.evtato.bma.core.PropertyKotlin
import com.evtato.bma.volley.listener.HistoryVolleyListener
import com.evtato.bma.volley.listener.TopVolleyListener
import com.evtato.bma.volley.request.BaseRequest
import com.evtato.bma.volley.request.HistoryRequest
import com.evtato.bma.volley.request.TopRequest
import com.evtato.common.util.BLog
import com.evtato.sp.bchmembershipapp.R
import com.evtato.sp.bchmembershipapp.Recommendation
import com.evtato.sp.bchmembershipapp.Utility
import com.evtato.sp.bchmembershipapp.activity.MainActivity
import com.evtato.sp.bchmembershipapp.adapter.ImageMainvisualAdapterHolder
import com.evtato.sp.bchmembershipapp.adapter.ImageTopAdapterHolder
import com.evtato.sp.bchmembershipapp.adapter.TopContentAdapter
import com.evtato.sp.bchmembershipapp.adapter.TopContentAdapterHolder
import com.evtato.sp.bchmembershipapp.content.common.BassRequestExecuter
import com.evtato.sp.bchmembershipapp.content.common.ControlCheckResult
import com.evtato.sp.bchmembershipapp.content.common.JsonObjectUTF8Request
import com.evtato.sp.bchmembershipapp.popupwindow.InitialPopup
import com.evtato.sp.bchmembershipapp.viewparts.ToastView
import org.json.JSONObject

class FreeSeeFragment : Fragment(), ImageTopAdapterHolder.ImageTopListener,
    ImageMainvisualAdapterHolder.ImageTopListener, TopContentAdapterHolder.SelectListener {

    /**
     * Used as the log tag in every BLog call here.
     */
    val TAG = "FreeSeeFragment"

    /**
     * 表示中の初回起動ポップアップ(閉じるとInitialPopupがnullにする)
     */
    var initialPopup: InitialPopup? = null

    /**
     * 行の作品。strymmmsq は話を指定しない場合0。
     */
    private class Item(val ttlmmmc: Int, val strymmmsq: Int, val name: String, val sub: String, val image: String)

    /**
     * 商品行。history:視聴履歴の行 newTitles:新着の行 recommendation:おすすめフィードの行
     */
    private class Row(val name: String, val items: List<Item>, val history: Boolean = false,
                      val newTitles: Boolean = false, val recommendation: Boolean = false)

    /**
     * Null until show runs in the current view, and cleared in onDestroyView; onResume therefore
     * reloads only when content was shown.
     */
    private var adapter: TopContentAdapter? = null
    /**
     * 読み込んだ行(他の画面から戻った時は読み直さずに表示する)
     */
    private var loadedRows: List<Row>? = null
    /**
     * アダプタのポジションごとの行(null:メインビジュアル)
     */
    private var shownRows: List<Row?> = listOf()
    /**
     * The carousel items, kept apart from the rows because the null row in shownRows stands for
     * them.
     */
    private var mainvisual: List<Item> = listOf()
    /**
     * 表示中の内容を作った時のログイン状態(ログイン状態で行の並びが変わる)
     */
    private var shownLogin = false
    /**
     * Parallel to the history row's items in the same order, at most HISTORY_MAX entries; past and
     * time fall back to 0 when they are not numbers.
     */
    private var histTime = listOf<Int>()
    private var histTotal = listOf<Int>()
    private var histDate = listOf<String>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_free_see, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.freeSeeRecycler).layoutManager = LinearLayoutManager(context)
        val rows = loadedRows
        // loadedRows survives onDestroyView, so coming back with the same login state redraws
        // without any request.
        if (rows != null && shownLogin == isLogin()) show(rows) else loadTop()

        // 初回起動時のみ説明ポップアップを表示(表示した時点で初回起動を終える)
        if (com.evtato.common.core.Preference.getInitialStart()) {
            view.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // Width is 0 before the first real layout; the popup needs the measured size,
                    // so it waits for a later pass.
                    if (view.width == 0) return
                    view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    // Cleared before the popup is shown, so a crash or rotation while it is open
                    // does not show it again.
                    com.evtato.common.core.Preference.setInitialStart(false)
                    val popup = InitialPopup(view.context)
                    popup.mainActivity = activity as MainActivity
                    popup.freeSeeFragment = this@FreeSeeFragment
                    popup.setView(view.width, view.height)
                    popup.show(view)
                    initialPopup = popup
                }
            })
        }
    }

    override fun onResume() {
        super.onResume()
        // ログイン・ログアウトの後は行の並びが変わるので読み直す
        if (adapter != null && shownLogin != isLogin()) {
            loadTop()
        }
        adapter?.startTimer()
    }

    override fun onPause() {
        super.onPause()
        adapter?.stopTimer()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stopped here as well as in onPause, so the timer of the old adapter cannot outlive its
        // view.
        adapter?.stopTimer()
        adapter = null
        initialPopup?.mPopupWindow?.dismiss()
        initialPopup = null
    }

    /**
     * An empty member key means logged out.
     */
    private fun isLogin(): Boolean = Preference.getMbssnKey() != ""

    private fun keyVisual(ttlmmmc: Int): String =
        Property.getKeyVisualImageUrl() + ttlmmmc + "h.png?impolicy=fitin&ww=368&hh=207"

    /**
     * トップ情報を取得する。
     */
    private fun loadTop() {
        // The login state is captured when the request starts and decides whether history is
        // fetched, even if it changes before the response.
        val login = isLogin()
        val requestBean = TopRequestBean()
        requestBean.mbssn_key = Preference.getMbssnKey()
        val request = TopRequest(requestBean, object : TopVolleyListener {
            override fun onResponse(response: TopResponseBean?) {
                if (view == null) return
                // Status "0" is success; a null response or head shows the toast with "null" as
                // detail.
                if (response?.head?.status_code != "0") {
                    showError(response?.head?.status_code)
                    return
                }
                val data = response.data
                mainvisual = (data?.mainvisual ?: arrayOf()).map {
                    // A carousel item keeps its own image when given, else the 368x207 key visual.
                    Item(it.ttlmmm_c, 0, it.name ?: "", it.comment ?: "", it.image ?: keyVisual(it.ttlmmm_c))
                }
                val rows = mutableListOf<Row>()
                // Editors' rows keep the server order; the new-titles row is always appended after
                // them.
                for (recommend in data?.recommend ?: arrayOf()) {
                    rows.add(Row(recommend.name ?: "", (recommend.list ?: arrayOf()).map {
                        Item(it.ttlmmm_c, 0, it.name ?: "", it.comment ?: "", keyVisual(it.ttlmmm_c))
                    }))
                }
                rows.add(Row(getString(R.string.main_row_new), (data?.new ?: arrayOf()).map {
                    Item(it.ttlmmm_c, 0, it.name ?: "", "", keyVisual(it.ttlmmm_c))
                }, newTitles = true))
                if (login) loadHistory(rows) else loadRecommendation(rows)
            }

            override fun onException(e: Exception?) {
                BLog.e(TAG, e)
                if (view != null) showError(e.toString())
            }
        })
        execute(request)
    }

    /**
     * 視聴履歴を取得し、先頭の行にする(取得できなければ行なし)。
     */
    private fun loadHistory(rows: MutableList<Row>) {
        val requestBean = HistoryRequestBean()
        requestBean.mbssn_key = Preference.getMbssnKey()
        val request = HistoryRequest(requestBean, object : HistoryVolleyListener {
            override fun onResponse(response: HistoryResponseBean?) {
                if (view == null) return
                // A failed status leaves out the history row but still continues to the
                // recommendations.
                if (response?.head?.status_code == "0") {
                    val list = (response.data?.list ?: arrayOf()).take(HISTORY_MAX)
                    histTime = list.map { it.past?.toIntOrNull() ?: 0 }
                    histTotal = list.map { it.time?.toIntOrNull() ?: 0 }
                    // Takes the first ten characters of viewDate and turns hyphens into slashes.
                    histDate = list.map { getString(R.string.main_history_date, (it.viewDate ?: "").take(10).replace('-', '/')) }
                    // Inserted at index 0 so the history row comes first.
                    rows.add(0, Row(getString(R.string.main_row_history), list.map {
                        Item(it.ttlmmm_c, it.strymmm_sq, it.name ?: "", it.stryname ?: "", it.image ?: keyVisual(it.ttlmmm_c))
                    }, history = true))
                }
                loadRecommendation(rows)
            }

            override fun onException(e: Exception?) {
                BLog.e(TAG, e)
                // A failed history request is not shown as an error; the page loads without that
                // row.
                if (view != null) loadRecommendation(rows)
            }
        })
        execute(request)
    }

    /**
     * コントロールJSONがおすすめ一覧の表示を許す場合、おすすめフィードを取得して行にする。
     */
    private fun loadRecommendation(rows: MutableList<Row>) {
        // When the control JSON does not allow the recommend list, the feed is not requested.
        if (!Utility.topTvodFlag) {
            show(rows)
            return
        }
        val request = JsonObjectUTF8Request(Request.Method.GET, PropertyKotlin().recommendationJsonUrl, null,
            Response.Listener<JSONObject> { json ->
                if (view == null) return@Listener
                try {
                    // A parse failure is logged and the page is shown without the recommendation
                    // row.
                    val items = Recommendation(json).getDisplayRecommendationData().contentData.map {
                        // The subline falls back from stryname to description to an empty string;
                        // an empty posterArt uses the key visual.
                        Item(it.ttlmmmc, it.strymmmsq ?: 0, it.name ?: "", it.stryname ?: it.description ?: "",
                            if (it.posterArt.isNullOrEmpty()) keyVisual(it.ttlmmmc) else it.posterArt!!)
                    }
                    // 履歴の行の次に置く
                    rows.add(if (rows.firstOrNull()?.history == true) 1 else 0,
                        Row(getString(R.string.main_row_recommendation), items, recommendation = true))
                } catch (e: Exception) {
                    BLog.e(TAG, e)
                }
                show(rows)
            },
            Response.ErrorListener { error ->
                BLog.e(TAG, error)
                // A failed feed request still shows the rows loaded so far.
                if (view != null) show(rows)
            })
        VolleyRequestManager.getInstance().getRequestQueue(requireContext()).add(request)
    }

    /**
     * 行を並べて表示する。メインビジュアルはログイン中は2行目、未ログインは1行目(TopContentAdapterの決まり)。
     */
    private fun show(rows: List<Row>) {
        val recycler = view?.findViewById<RecyclerView>(R.id.freeSeeRecycler) ?: return
        val login = isLogin()
        val list = mutableListOf<Row?>()
        // Rows without items are dropped, so an empty history or feed adds no row.
        list.addAll(rows.filter { it.items.isNotEmpty() })
        val mainPosition = if (login) 1 else 0
        // When logged in with no rows left, an empty placeholder row fills index 0 so the carousel
        // can still sit at index 1: the list becomes [placeholder, carousel]; logged out it is
        // just [carousel].
        if (list.size < mainPosition) list.add(Row("", listOf()))
        list.add(mainPosition, null)

        // The previous adapter's timer is stopped before it is replaced.
        adapter?.stopTimer()
        val topAdapter = TopContentAdapter(list.size, list.map { it?.name ?: "" }, true)
        list.forEachIndexed { position, row ->
            val items = row?.items ?: mainvisual
            // 「すべて見る」は視聴履歴(マイページ)と新着(新着一覧)の行のみ
            topAdapter.setContent(position, items.map { it.image }, items.map { it.name }, items.map { it.sub },
                row?.history != true && row?.newTitles != true)
            if (row?.history == true) topAdapter.setHistoryData(position, histTime, histTotal, histDate)
        }
        topAdapter.setImageTopListener(this, this, this)
        // shownRows and the adapter positions must match, because onSelectItem and onClickButton
        // decode positions through it.
        shownRows = list
        shownLogin = login
        adapter = topAdapter
        // The rows are stored without the null carousel entry and placeholder, which show adds
        // again each time.
        loadedRows = rows
        recycler.adapter = topAdapter
    }

    private fun showError(detail: String?) {
        val v = view ?: return
        // The detail is the status code or the exception text, shown in parentheses after the
        // common error message.
        ToastView.startView(getString(R.string.ErrDataMsg) + "(" + detail + ")", v.context.applicationContext, v)
    }

    private fun execute(request: BaseRequest) {
        // Control-check problems found by BassRequestExecuter are handed to
        // Utility.ControllJsonError with this fragment.
        BassRequestExecuter(request).executeRequest(requireContext().applicationContext, object : BassRequestExecuter.ExecuteListener {
            override fun onStateIssue(retArray: java.util.ArrayList<ControlCheckResult>) {
                Utility.ControllJsonError(retArray, this@FreeSeeFragment)
            }
        })
    }

    /**
     * 作品のタップ。タグは 行のポジション×1000＋行内の番号。
     */
    override fun onSelectItem(result: Int) {
        // For example, tag 2005 gives row position 2 and item 5; a null row means the carousel,
        // which reads from mainvisual.
        val row = shownRows.getOrNull(result / 1000)
        // A position or index outside the lists returns without navigating.
        val item = (row?.items ?: mainvisual).getOrNull(result % 1000) ?: return
        if (row?.recommendation == true) {
            // Only taps in the recommendation row are reported.
            Utility.reqPcdClickEvent(null, item.ttlmmmc, item.strymmmsq)
        }
        (parentFragment as RootFragment).pushFragment(VideoInfoFragment.newInstance(item.ttlmmmc, item.strymmmsq, item.name))
    }

    /**
     * 「すべて見る」のタップ：視聴履歴はマイページのタブへ、新着は新着一覧へ。
     */
    override fun onClickButton(tag: Int) {
        // The tag is the row position; rows other than history and new titles do nothing.
        val row = shownRows.getOrNull(tag) ?: return
        if (row.history) {
            (activity as MainActivity).moveBottomNavigation(3)
        } else if (row.newTitles) {
            (parentFragment as RootFragment).pushFragment(ListFragment.newInstance(ListFragment.LIST_NEW))
        }
    }

    companion object {
        /**
         * ホームに出す視聴履歴の数
         */
        private const val HISTORY_MAX = 10
    }
}
