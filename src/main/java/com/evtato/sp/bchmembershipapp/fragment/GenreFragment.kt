/*
 * Shows one row per genre and, when a row is opened, fetches that genre's titles and shows them
 * inside the row. onViewCreated requests the genre list, and setGenreList builds a GenreAdapter
 * with one open flag and one empty title slot per genre, then opens the genre passed to
 * newInstance if it is in the list. onOpenClose toggles a row and requests its titles only while
 * its slot is still empty. requestGenre fills the slot in genreResponses, an array the adapter
 * shares, and redraws only that row. Every callback drops its result once the view is gone.
 */
package com.evtato.sp.bchmembershipapp.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evtato.bma.bean.request.GenreListRequestBean
import com.evtato.bma.bean.request.GenreRequestBean
import com.evtato.bma.bean.response.GenreListResponseBean
import com.evtato.bma.bean.response.GenreResponseBean
import com.evtato.bma.volley.listener.GenreListVolleyListener
import com.evtato.bma.volley.listener.GenreVolleyListener
import com.evtato.bma.volley.request.BaseRequest
import com.evtato.bma.volley.request.GenreListRequest
import com.evtato.bma.volley.request.GenreRequest
import com.evtato.sp.bchmembershipapp.R
import com.evtato.sp.bchmembershipapp.Utility
import com.evtato.sp.bchmembershipapp.adapter.GenreAdapter
import com.evtato.sp.bchmembershipapp.adapter.GenreAdapterHolder
import com.evtato.sp.bchmembershipapp.content.common.BassRequestExecuter
import com.evtato.sp.bchmembershipapp.content.common.ControlCheckResult
import com.evtato.sp.bchmembershipapp.viewparts.ToastView

/**
 * ジャンル別画面
 * ジャンルごとの行を開くと、そのジャンルの作品一覧を取得して表示する
 */
class GenreFragment : Fragment(), GenreAdapterHolder.ClickListener {

    val TAG = "GenreFragment"
    lateinit var baseView: View

    private lateinit var recyclerView: RecyclerView
    /**
     * Null until the genre list arrives, so requestGenre and onOpenClose do nothing before that.
     */
    private var genreAdapter: GenreAdapter? = null
    // 行ごとの作品一覧（アダプターのgenreResponseArrayと同じ配列、未取得はnull）
    private var genreResponses: Array<GenreResponseBean?> = arrayOf()

    companion object {
        const val GENRE_C = "genre_c"

        /**
         * @param genreC 最初から開いておくジャンル（0は指定なし）
         */
        fun newInstance(genreC: Int): GenreFragment {
            val fragment = GenreFragment()
            val args = Bundle()
            // The genre code travels in the arguments Bundle, and setGenreList reads it back from
            // there.
            args.putInt(GENRE_C, genreC)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_genre, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        baseView = view
        recyclerView = view.findViewById(R.id.listRecycler)
        recyclerView.layoutManager = LinearLayoutManager(context!!)
        requestGenreList()
    }

    private fun requestGenreList() {
        val request = GenreListRequest(GenreListRequestBean(), object : GenreListVolleyListener {
            override fun onResponse(response: GenreListResponseBean?) {
                // A response can arrive after the view is destroyed; it is then dropped so the
                // released list is not touched.
                if (view == null) return
                // A null response, a null head, or any status other than the bass_ok string all
                // count as failure.
                if (response?.head?.status_code != getString(R.string.bass_ok)) {
                    showError()
                    return
                }
                setGenreList(response)
            }

            override fun onException(e: Exception?) {
                showError()
            }
        })
        execute(request)
    }

    private fun setGenreList(response: GenreListResponseBean) {
        val count = response.data.list.size
        val adapter = GenreAdapter(context!!)
        adapter.genreListResponseBean = response
        adapter.openCloseFlag = Array(count) { false }
        // 作品一覧は開いた時に取得するので、まだ取得していない行はnull
        genreResponses = arrayOfNulls(count)
        // The cast keeps the very same array object, so titles that requestGenre stores later
        // reach the adapter without reassigning it; unfetched rows stay null.
        @Suppress("UNCHECKED_CAST")
        adapter.genreResponseArray = genreResponses as Array<GenreResponseBean>
        adapter.listener = this
        adapter.baseRecyclerView = recyclerView
        genreAdapter = adapter
        recyclerView.adapter = adapter
        recyclerView.viewTreeObserver.addOnGlobalLayoutListener(GenreLayoutListener(recyclerView))

        // 作品画面のジャンルから開いた場合はそのジャンルを開く
        val genreC = arguments?.getInt(GENRE_C) ?: 0
        // Example: genreC 12 with genre codes [5, 12, 30] gives pos 1, so row 1 is opened, its
        // titles are requested and the list scrolls there. No match gives -1, and genreC 0 never
        // opens a row.
        val pos = response.data.list.indexOfFirst { it.genre_c == genreC }
        if (genreC != 0 && pos >= 0) {
            // All flags start false, so this toggle always opens the row.
            onOpenClose(pos)
            recyclerView.scrollToPosition(pos)
        }
    }

    private fun requestGenre(pos: Int) {
        val adapter = genreAdapter ?: return
        val bean = GenreRequestBean()
        // The genre code is looked up by the row position at request time.
        bean.genre_c = adapter.genreListResponseBean.data.list[pos].genre_c
        val request = GenreRequest(bean, object : GenreVolleyListener {
            override fun onResponse(response: GenreResponseBean?) {
                if (view == null) return
                if (response?.head?.status_code != getString(R.string.bass_ok)) {
                    showError()
                    return
                }
                // The titles are stored even if the row was closed in the meantime, so reopening
                // needs no new request.
                genreResponses[pos] = response
                adapter.notifyItemChanged(pos)
            }

            override fun onException(e: Exception?) {
                showError()
            }
        })
        execute(request)
    }

    /**
     * Sends the request through BassRequestExecuter; state problems it reports are handed to
     * Utility.ControllJsonError together with this fragment.
     */
    private fun execute(request: BaseRequest) {
        BassRequestExecuter(request).executeRequest(context, object : BassRequestExecuter.ExecuteListener {
            override fun onStateIssue(result: ArrayList<ControlCheckResult>) {
                Utility.ControllJsonError(result, this@GenreFragment)
            }
        })
    }

    private fun showError() {
        val v = view ?: return
        ToastView.startView(getString(R.string.ErrDataMsg), context!!, v)
    }

    // 開く閉じる押下時の処理
    override fun onOpenClose(pos: Int) {
        val adapter = genreAdapter ?: return
        // 開いた一覧の高さは画面の高さまで
        if (recyclerView.height > 0) adapter.viewHeight = recyclerView.height
        adapter.openCloseFlag[pos] = !adapter.openCloseFlag[pos]
        // Titles are requested only when opening a row whose slot is empty; a row closed and
        // opened again reuses the stored response.
        if (adapter.openCloseFlag[pos] && genreResponses[pos] == null) {
            requestGenre(pos)
        }
        // The row is redrawn at once, so it opens or closes before any titles arrive.
        adapter.notifyItemChanged(pos)
    }

    override fun scrollChange(diff: Float) {
        // Moves the outer list by diff truncated toward zero: 3.7 scrolls 3 px, and -2.5 scrolls
        // -2 px.
        recyclerView.scrollBy(0, diff.toInt())
    }

    override fun scrollEventCheck(diff: Float, pos: Int): Boolean {
        // Positive diff checks whether the list can scroll down; zero or negative checks up. pos
        // is not used.
        return recyclerView.canScrollVertically(if (diff > 0) 1 else -1)
    }

    /**
     * Requires the parent to be a RootFragment; the cast throws otherwise.
     */
    override fun onTitleClick(pos: Int, ttlmmmc: Int, name: String) {
        (parentFragment as RootFragment).pushFragment(VideoInfoFragment.newInstance(ttlmmmc, 0, name))
    }
}
