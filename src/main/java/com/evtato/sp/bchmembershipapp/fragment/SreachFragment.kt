/*
 * Runs the search tab's first screen by swapping which adapter one RecyclerView shows:
 * SearchAdapter for the menu and banners, or a new ListAdapter for each search. Suggestions use a
 * second RecyclerView. Text edits reach requestSuggest through afterTextChanged, the search key or
 * Enter reaches search, and requestTop runs once per view, with every request going through
 * execute. The text watcher and both response callbacks share lastSearch, so stale suggestions and
 * results are dropped. Taps end in pushFragment on the parent RootFragment through onSelectItem,
 * onSelectTitle or onInterceptTouchEvent, and each registered SearchConfigLayoutListener shares
 * layoutCount.
 */
package com.evtato.sp.bchmembershipapp.fragment

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.GestureDetector
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evtato.bma.bean.request.SearchRequestBean
import com.evtato.bma.bean.request.SuggestRequestBean
import com.evtato.bma.bean.request.TopRequestBean
import com.evtato.bma.bean.response.SearchResponseBean
import com.evtato.bma.bean.response.SuggestResponseBean
import com.evtato.bma.bean.response.TopResponseBean
import com.evtato.bma.core.Preference
import com.evtato.bma.core.Property
import com.evtato.bma.volley.listener.SearchVolleyListener
import com.evtato.bma.volley.listener.SuggestVolleyListener
import com.evtato.bma.volley.listener.TopVolleyListener
import com.evtato.bma.volley.request.BaseRequest
import com.evtato.bma.volley.request.SearchRequest
import com.evtato.bma.volley.request.SuggestRequest
import com.evtato.bma.volley.request.TopRequest
import com.evtato.sp.bchmembershipapp.Analytics
import com.evtato.sp.bchmembershipapp.R
import com.evtato.sp.bchmembershipapp.Utility
import com.evtato.sp.bchmembershipapp.adapter.ListAdapter
import com.evtato.sp.bchmembershipapp.adapter.SearchAdapter
import com.evtato.sp.bchmembershipapp.adapter.SearchAdapterHolder
import com.evtato.sp.bchmembershipapp.adapter.SearchResultAdapter
import com.evtato.sp.bchmembershipapp.adapter.SearchResultAdapterHolder
import com.evtato.sp.bchmembershipapp.content.common.BassRequestExecuter
import com.evtato.sp.bchmembershipapp.content.common.ControlCheckResult
import com.evtato.sp.bchmembershipapp.viewparts.ToastView
import kotlin.jvm.internal.Ref

/**
 * 検索画面（検索タブの最初の画面）
 * 入力中は検索候補を、検索実行後は検索結果を表示する。未入力の間は一覧メニューと特集バナーを表示する
 */
class SreachFragment : Fragment(), SearchAdapterHolder.SearchListener,
    SearchResultAdapterHolder.SearchResultListener, RecyclerView.OnItemTouchListener {

    val TAG = "SreachFragment"
    lateinit var baseView: View
    lateinit var baseViewGroup: ViewGroup

    private lateinit var searchEdit: EditText
    private lateinit var recyclerView: RecyclerView
    private lateinit var suggestRecycler: RecyclerView
    private lateinit var noSearch: TextView
    /**
     * One GridLayoutManager is shared by searchAdapter and every result ListAdapter, so both modes
     * lay out through the same manager.
     */
    private lateinit var gridLayoutManager: GridLayoutManager
    // 一覧メニュー・特集バナー
    private lateinit var searchAdapter: SearchAdapter
    // 検索候補
    private var searchResultAdapter: SearchResultAdapter? = null
    // 検索結果
    private var resultAdapter: ListAdapter? = null
    /**
     * Holds the response behind the results on screen; onInterceptTouchEvent maps a tapped
     * position to a title through it, so it must stay in step with resultAdapter.
     */
    private var searchResponseBean: SearchResponseBean? = null
    // 最後に検索した語（検索後に届いた候補は出さない）
    private var lastSearch: String? = null
    private var mGestureDetector: GestureDetector? = null
    // SearchConfigLayoutListenerと共有するカウンター
    private val layoutCount = Ref.IntRef()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_sreach, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        baseView = view
        baseViewGroup = view as ViewGroup

        noSearch = view.findViewById(R.id.noSearch)
        recyclerView = view.findViewById(R.id.listRecycler)
        gridLayoutManager = GridLayoutManager(context!!, 1)
        recyclerView.layoutManager = gridLayoutManager
        searchAdapter = SearchAdapter(context!!, gridLayoutManager)
        searchAdapter.setListener(this)
        recyclerView.adapter = searchAdapter
        //検索結果のタップで作品画面へ
        mGestureDetector = GestureDetector(context, GestureListener())
        // Added once for the whole view; onInterceptTouchEvent checks which adapter is showing
        // before acting.
        recyclerView.addOnItemTouchListener(this)

        suggestRecycler = view.findViewById(R.id.suggestRecycler)
        suggestRecycler.layoutManager = LinearLayoutManager(context!!)

        searchEdit = view.findViewById(R.id.searchEdit)
        searchEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Trimmed, so text made only of spaces counts as empty.
                val q = s.toString().trim()
                // Any change away from the searched word clears lastSearch, which lets suggestions
                // show again and drops a pending search answer. For example, after searching
                // "abc", typing "abcd" sets it to null, so the late "abc" result no longer equals
                // it.
                if (q != lastSearch) lastSearch = null
                if (q.isEmpty()) {
                    // 未入力に戻ったら一覧メニューを表示
                    suggestRecycler.visibility = View.GONE
                    noSearch.visibility = View.GONE
                    // The menu adapter is put back; the last result ListAdapter stays in
                    // resultAdapter but is no longer shown.
                    recyclerView.adapter = searchAdapter
                } else {
                    // Each edit of non-empty text sends one suggest request; stale answers are
                    // filtered in its callback.
                    requestSuggest(q)
                }
            }
        })
        // Returning true consumes the search action or the Enter press; the Enter release and
        // other actions return false and pass on.
        searchEdit.setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH
                || (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN)) {
                search(searchEdit.text.toString().trim())
                true
            } else {
                false
            }
        }

        // Banners are requested once per view creation.
        requestTop()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // recyclerView is set only in onViewCreated, so nothing is done while no view exists.
        if (view == null) return
        //回転後のレイアウトで列数を決め直す
        layoutCount.element = 0
        recyclerView.viewTreeObserver.addOnGlobalLayoutListener(SearchConfigLayoutListener(layoutCount, recyclerView, this))
    }

    /**
     * 特集バナーの取得
     */
    private fun requestTop() {
        val bean = TopRequestBean()
        bean.mbssn_key = Preference.getMbssnKey()
        val request = TopRequest(bean, object : TopVolleyListener {
            override fun onResponse(response: TopResponseBean?) {
                if (view == null) return
                // A null response or head makes the left side null, which never equals the status
                // string, so the method returns before response.data is read. Missing banners also
                // leave the menu as it is.
                if (response?.head?.status_code != getString(R.string.bass_ok) || response.data?.banner == null) {
                    return
                }
                searchAdapter.topResponseBean = response
                searchAdapter.notifyDataSetChanged()
                // 次のレイアウトで画面幅から列数を決める
                layoutCount.element = 1
                recyclerView.viewTreeObserver.addOnGlobalLayoutListener(SearchConfigLayoutListener(layoutCount, recyclerView, this@SreachFragment))
            }

            override fun onException(e: Exception?) {
                // バナーなしで一覧メニューのみ表示
            }
        })
        execute(request)
    }

    /**
     * 検索候補の取得
     */
    private fun requestSuggest(q: String) {
        val bean = SuggestRequestBean()
        bean.q = q
        val request = SuggestRequest(bean, object : SuggestVolleyListener {
            override fun onResponse(response: SuggestResponseBean?) {
                if (view == null) return
                // 入力が変わっていたら古い候補は出さない
                if (searchEdit.text.toString().trim() != q || q == lastSearch) return
                if (response?.head?.status_code != getString(R.string.bass_ok)) return
                // The suggestion adapter is made on the first good answer and then reused, with
                // only its contents replaced.
                var adapter = searchResultAdapter
                if (adapter == null) {
                    adapter = SearchResultAdapter()
                    adapter.listener = this@SreachFragment
                    adapter.setContents(response)
                    searchResultAdapter = adapter
                    suggestRecycler.adapter = adapter
                } else {
                    adapter.setContents(response)
                    adapter.notifyDataSetChanged()
                }
                suggestRecycler.visibility = if (response.data.list.isEmpty()) View.GONE else View.VISIBLE
            }

            // Failures are ignored; the suggestion list keeps whatever it showed.
            override fun onException(e: Exception?) {
            }
        })
        execute(request)
    }

    /**
     * 検索の実行
     */
    private fun search(q: String) {
        if (q.isEmpty()) return
        val imm = context!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The keyboard is hidden and the suggestions closed before the request goes out.
        imm.hideSoftInputFromWindow(searchEdit.windowToken, 0)
        suggestRecycler.visibility = View.GONE
        // Set before sending. An answer is used only while lastSearch still equals its q, so after
        // searching "a" then "b" quickly, only the "b" result is shown.
        lastSearch = q
        // Analytics.search gets every searched term, including searches whose answers are later
        // dropped.
        Analytics.search(q)

        val bean = SearchRequestBean()
        bean.q = q
        val request = SearchRequest(bean, object : SearchVolleyListener {
            override fun onResponse(response: SearchResponseBean?) {
                if (view == null) return
                // 入力や検索語が変わっていたら古い結果は出さない
                if (q != lastSearch) return
                if (response?.head?.status_code != getString(R.string.bass_ok)) {
                    showError()
                    return
                }
                setSearchResult(response)
            }

            override fun onException(e: Exception?) {
                showError()
            }
        })
        execute(request)
    }

    private fun setSearchResult(response: SearchResponseBean) {
        searchResponseBean = response
        suggestRecycler.visibility = View.GONE
        val list = response.data.list
        // A fresh ListAdapter is made for each search. Its lists are parallel, so index i of
        // title, subtext, imageUrl and label all describe list[i].
        val adapter = ListAdapter(context!!, gridLayoutManager, false)
        adapter.title = list.map { it.name }.toMutableList()
        // Empty subtexts keep this list as long as the others.
        adapter.subtext = list.map { "" }.toMutableList()
        // Each image is the key visual base URL, the title's ttlmmm_c and a fixed suffix.
        adapter.imageUrl = list.map { Property.getKeyVisualImageUrl() + it.ttlmmm_c + "h.png?impolicy=fitin&ww=368&hh=207" }.toMutableList()
        // Label 1 when new, else 2 when closing, else 0; an item that is both new and closing gets
        // 1.
        adapter.label = list.map { if (it.new == 1) 1 else if (it.closing == 1) 2 else 0 }.toMutableList()
        adapter.subtextColor = Color.RED
        // Read from the current width of the list, before the adapter is attached.
        adapter.viewWidht = recyclerView.width
        resultAdapter = adapter
        recyclerView.adapter = adapter

        // 見つからない場合の表示
        if (list.isEmpty()) {
            noSearch.text = getString(R.string.browse_no_search)
            noSearch.visibility = View.VISIBLE
        } else {
            noSearch.visibility = View.GONE
        }
    }

    private fun execute(request: BaseRequest) {
        // State issues go to Utility.ControllJsonError with this fragment; answers reach the
        // listener built into each request.
        BassRequestExecuter(request).executeRequest(context, object : BassRequestExecuter.ExecuteListener {
            override fun onStateIssue(result: ArrayList<ControlCheckResult>) {
                Utility.ControllJsonError(result, this@SreachFragment)
            }
        })
    }

    private fun showError() {
        // Shows nothing once the view is gone.
        val v = view ?: return
        ToastView.startView(getString(R.string.ErrDataMsg), context!!, v)
    }

    /**
     * 一覧メニュー・特集バナー選択時
     * 1:新着順 2:５０音順 3:ジャンル別 4:ランキング 5:まもなく終了 6:入荷予定 7:ライブ 8以降:特集バナー
     */
    override fun onSelectItem(tag: Int) {
        // The cast throws if the parent is not a RootFragment.
        val root = parentFragment as RootFragment
        when (tag) {
            1 -> root.pushFragment(ListFragment.newInstance(ListFragment.LIST_NEW))
            2 -> root.pushFragment(AlphabeticalFragment())
            3 -> root.pushFragment(GenreFragment())
            4 -> root.pushFragment(RankingFragment())
            5 -> root.pushFragment(ListFragment.newInstance(ListFragment.LIST_CLOSING))
            6 -> root.pushFragment(ListFragment.newInstance(ListFragment.LIST_FUTURE))
            7 -> root.pushFragment(LiveScheduleFragment())
            else -> {
                val banner = searchAdapter.topResponseBean.data.banner
                // Banners start at tag 8, so tag 10 opens banner[2]; a tag past the banner list
                // does nothing.
                if (tag - 8 in banner.indices) {
                    root.pushFragment(VideoInfoFragment.newInstance(banner[tag - 8].ttlmmm_c, 0, null))
                }
            }
        }
    }

    /**
     * 検索候補選択時
     */
    override fun onSelectTitle(ttlmmmc: Int, name: String) {
        (parentFragment as RootFragment).pushFragment(VideoInfoFragment.newInstance(ttlmmmc, 0, name))
    }

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        // 一覧メニューは各項目のクリックで処理するので、検索結果の時だけ
        if (rv.adapter !== resultAdapter) return false
        if (mGestureDetector!!.onTouchEvent(e)) {
            val childView = rv.findChildViewUnder(e.x, e.y) ?: return false
            val pos = rv.getChildAdapterPosition(childView)
            val list = searchResponseBean?.data?.list ?: return false
            // getChildAdapterPosition gives -1 for a view without a position, and indices excludes
            // it, as it does any index past the results.
            if (pos in list.indices) {
                onSelectTitle(list[pos].ttlmmm_c, list[pos].name)
            }
        }
        // Always false, so the RecyclerView keeps handling the touch; the tap is only observed
        // here.
        return false
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
    }

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
    }
}
