/*
 * The title page. It loads the title (title2) and shows its key visual, name, a favourite heart, a
 * bulk-download button and three tabs over one list: the title details (VideoInfoAdapter), the
 * episodes (ListAdapter) and the reviews (KuchikomiAdapter, with a write form row above them for a
 * logged-in member). A tap on an episode, on the key visual or on a trailer goes through the session
 * check (ChkUserStatusListener) and the viewing-rights checks (check_pom, order/validprod,
 * order/validprodstry, player) before the player fragment (or, while a cast session is connected,
 * the ChromeCastFragment) is put in the playerView container. When an episode ends, the next one is
 * offered through the continuous-play dialog. The members the download callbacks of this package
 * use (updateEpisodeAdapter, showDownloadPopup, …) keep the episode rows in step with
 * DownloadManager.
 */
package com.evtato.sp.bchmembershipapp.fragment

import android.app.AlertDialog
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.util.Log
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.collection.LruCache
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.toolbox.ImageLoader
import com.brightcove.player.model.Video
import com.brightcove.player.network.DownloadStatus
import com.evtato.bma.bean.request.CheckCommentRequestBean
import com.evtato.bma.bean.request.CheckPomRequestBean
import com.evtato.bma.bean.request.CheckRequestBean
import com.evtato.bma.bean.request.CreateCommentRequestBean
import com.evtato.bma.bean.request.DeleteCommentRequestBean
import com.evtato.bma.bean.request.FavoriteRequestBean
import com.evtato.bma.bean.request.FavoriteSetRequestBean
import com.evtato.bma.bean.request.MyCommentRequestBean
import com.evtato.bma.bean.request.OrderValidprodRequestBean
import com.evtato.bma.bean.request.OrderValidprodstryRequestBean
import com.evtato.bma.bean.request.PlayerRequestBean
import com.evtato.bma.bean.request.PvRequestBean
import com.evtato.bma.bean.request.TitleCommentRequestBean
import com.evtato.bma.bean.request.TitleRequestBean
import com.evtato.bma.bean.request.TitleSingleRequestBean
import com.evtato.bma.bean.response.BaseResponseBean
import com.evtato.bma.bean.response.CheckCommentResponseBean
import com.evtato.bma.bean.response.CheckPomResponseBean
import com.evtato.bma.bean.response.CreateCommentResponseBean
import com.evtato.bma.bean.response.DeleteCommentResponseBean
import com.evtato.bma.bean.response.FavoriteResponseBean
import com.evtato.bma.bean.response.FavoriteSetResponseBean
import com.evtato.bma.bean.response.MyCommentResponseBean
import com.evtato.bma.bean.response.OrderValidprodResponseBean
import com.evtato.bma.bean.response.OrderValidprodstryResponseBean
import com.evtato.bma.bean.response.PlayerResponseBean
import com.evtato.bma.bean.response.PvResponseBean
import com.evtato.bma.bean.response.TitleCommentResponseBean
import com.evtato.bma.bean.response.TitleResponseBean
import com.evtato.bma.bean.response.TitleSingleResponseBean
import com.evtato.bma.content.common.ImageCacheUtil
import com.evtato.bma.content.common.VolleyRequestManager
import com.evtato.bma.core.Preference
import com.evtato.bma.core.Property
import com.evtato.bma.volley.listener.CheckCommentVolleyListener
import com.evtato.bma.volley.listener.CheckPomVolleyListener
import com.evtato.bma.volley.listener.CreateCommentVolleyListener
import com.evtato.bma.volley.listener.DeleteCommentVolleyListener
import com.evtato.bma.volley.listener.FavoriteSetVolleyListener
import com.evtato.bma.volley.listener.FavoriteVolleyListener
import com.evtato.bma.volley.listener.MyCommentVolleyListener
import com.evtato.bma.volley.listener.OrderValidprodVolleyListener
import com.evtato.bma.volley.listener.OrderValidprodstryVolleyListener
import com.evtato.bma.volley.listener.PlayerVolleyListener
import com.evtato.bma.volley.listener.PvVolleyListener
import com.evtato.bma.volley.listener.TitleCommentVolleyListener
import com.evtato.bma.volley.listener.TitleSingleVolleyListener
import com.evtato.bma.volley.listener.TitleVolleyListener
import com.evtato.bma.volley.request.BaseRequest
import com.evtato.bma.volley.request.CheckCommentRequest
import com.evtato.bma.volley.request.CheckPomRequest
import com.evtato.bma.volley.request.CheckRequest
import com.evtato.bma.volley.request.CreateCommentRequest
import com.evtato.bma.volley.request.DeleteCommentRequest
import com.evtato.bma.volley.request.FavoriteRequest
import com.evtato.bma.volley.request.FavoriteSetRequest
import com.evtato.bma.volley.request.MyCommentRequest
import com.evtato.bma.volley.request.OrderValidprodRequest
import com.evtato.bma.volley.request.OrderValidprodstryRequest
import com.evtato.bma.volley.request.PlayerRequest
import com.evtato.bma.volley.request.PvRequest
import com.evtato.bma.volley.request.TitleCommentRequest
import com.evtato.bma.volley.request.TitleRequest
import com.evtato.bma.volley.request.TitleSingleRequest
import com.evtato.sp.bchmembershipapp.AutoLoginListener
import com.evtato.sp.bchmembershipapp.R
import com.evtato.sp.bchmembershipapp.Utility
import com.evtato.sp.bchmembershipapp.adapter.KuchikomiAdapter
import com.evtato.sp.bchmembershipapp.adapter.KuchikomiAdapterHolder
import com.evtato.sp.bchmembershipapp.adapter.KuchikomiWriteAdapterHolder
import com.evtato.sp.bchmembershipapp.adapter.ListAdapter
import com.evtato.sp.bchmembershipapp.adapter.ListAdapterHolder
import com.evtato.sp.bchmembershipapp.adapter.VideoInfoAdapter
import com.evtato.sp.bchmembershipapp.content.DownloadData
import com.evtato.sp.bchmembershipapp.content.common.BassRequestExecuter
import com.evtato.sp.bchmembershipapp.content.common.ControlCheckResult
import com.evtato.sp.bchmembershipapp.content.common.DownloadManager
import com.evtato.sp.bchmembershipapp.content.common.NetworkManager
import com.evtato.sp.bchmembershipapp.content.common.OfflineCatalogManager
import com.evtato.sp.bchmembershipapp.content.helper.DownloadLicensesHelper
import com.evtato.sp.bchmembershipapp.content.helper.OfflineDBHelper
import com.evtato.sp.bchmembershipapp.dialog.ProgressDialog
import com.evtato.sp.bchmembershipapp.popupwindow.DownloadPopup
import com.evtato.sp.bchmembershipapp.popupwindow.DownrodProgressPopup
import com.evtato.sp.bchmembershipapp.util.ClickTitlelistener
import com.evtato.sp.bchmembershipapp.util.OfflineDownloadUtil
import com.evtato.sp.bchmembershipapp.util.StaticData
import com.evtato.sp.bchmembershipapp.viewparts.CustomAnimationNetworkImageView
import com.evtato.sp.bchmembershipapp.viewparts.ToastView
import com.google.android.material.tabs.TabLayout
import java.util.ArrayList
import java.util.Date

/**
 * 作品詳細画面
 */
class VideoInfoFragment : Fragment(), View.OnClickListener, AgreeDialogFragment.AgreeDialogListener,
    ClickTitlelistener, ListAdapterHolder.SelectListener, ListAdapterHolder.DlListener,
    ListAdapterHolder.UserStatusCheckListener, KuchikomiAdapterHolder.ButtonClickListener,
    RecyclerView.OnItemTouchListener {

    /**
     * Tag for the debug logs written when the trailer check succeeds or the favourite or
     * my-comment requests fail.
     */
    val TAG = "VideoInfoFragment"

    /**
     * Set in onViewCreated and used as the root for view lookups in setListLayout, showPlayerArea
     * and setPlayerViewSize, and as the anchor for the download popups; reading it before
     * onViewCreated throws UninitializedPropertyAccessException.
     */
    lateinit var baseView: View

    /**
     * 画面の表示領域(RootFragmentのコンテナ)
     */
    lateinit var baseViewGroup: ViewGroup

    /**
     * リスナ用の自分自身
     */
    val videoInfoFragment = this

    /**
     * Title code read from the arguments in onViewCreated, so it is 0 until then. Most request
     * beans get it as a string; the check_pom, title comment, check comment and create comment
     * beans take it as an Int.
     */
    var ttlmmmc = 0
    /**
     * Episode sequence from the arguments. A non-zero value makes setTitle check and play that
     * episode instead of showing the selected tab.
     */
    private var strymmmsq = 0
    /**
     * Starts as the argument value so the header has text before loading, then setTitle replaces
     * it with the name from the title response. It is later passed to the cast fragment and to the
     * download data request.
     */
    private var ttlname: String? = null

    /**
     * Assigned only in setTitle, after a successful title response. The request is asynchronous,
     * so the methods that can run earlier check isInitialized first.
     */
    lateinit var titleResponseBean: TitleResponseBean

    /**
     * ダウンロード済みエピソードだけを並べるモード(生成後、表示前に設定する)
     */
    var dl = false

    /**
     * 0:なし 1:連続再生ダイアログ表示中 2:セッション再接続ダイアログ表示中
     */
    var autoNext = 0
    /**
     * Read only in onNegativeClick: when true, declining the re-login dialog still runs
     * checkRights for the pending episode, even when that episode is not free.
     */
    var mIsLogout = false

    /**
     * ダイアログの後で再生するストーリー番号
     */
    var mStrysq = 0

    /**
     * レビュー書き込みボタンを出さない(未ログイン)
     */
    var commenButtonHidden = true

    /**
     * The on-device player currently in the playerView container. startPlayer always calls
     * stopPlayer first, which clears both this and castFragment, so at most one of the two is set
     * at a time.
     */
    var playerFragment: VideoPlayerFragment? = null

    /**
     * キャスト中のコントローラ(再生中はplayerFragmentの代わりにplayerViewに置く)
     */
    private var castFragment: ChromeCastFragment? = null

    /**
     * キャストが切れた話と位置(ミリ秒)：その話の端末での再生はそこから始める
     */
    private var handBack: Pair<Int, Long>? = null

    /**
     * Created once with this fragment and handed to DownloadManager.restartRequestDownload when
     * the user retries a download request that failed for lack of network.
     */
    val requestDownloadListener: DownloadManager.RequestDownloadListener = RequestDownloadCallback(this)

    /**
     * One list shared by all three tabs. showTab swaps its adapter rather than switching between
     * separate lists.
     */
    private lateinit var recyclerView: RecyclerView
    // setListLayout が窓に登録したレイアウトリスナー。呼ばれる前に画面を閉じたら onDestroyView で窓から外す
    // (onDestroyView の時点でビューはもう窓から外れているので、窓のオブザーバーはアクティビティから取る)
    private val layoutListeners = mutableListOf<ViewTreeObserver.OnGlobalLayoutListener>()
    /**
     * Span count 1. The same manager is also passed to the episode ListAdapter.
     */
    private lateinit var gridLayoutManager: GridLayoutManager
    /**
     * Tabs added in onViewCreated in the order info, episode, review, which matches the TAB_
     * constants.
     */
    private lateinit var tab: TabLayout
    /**
     * Shown only on the review tab for a logged-in user. setWriteButton sets its label to write or
     * delete, depending on ownReviewCode.
     */
    private lateinit var writeButton: Button
    /**
     * Built in setTitle once the title response arrives, so it is null while the title is loading.
     */
    private var infoAdapter: VideoInfoAdapter? = null
    /**
     * Rebuilt by setEpisodes on each title load. The update methods below only change its rows.
     */
    private var episodeAdapter: ListAdapter? = null
    /**
     * Created with the fragment and kept across tab switches, so loaded reviews and their expanded
     * state survive leaving the review tab.
     */
    private val kuchikomiAdapter = KuchikomiAdapter()
    /**
     * Holds the optional write form row. It sits before kuchikomiAdapter in the ConcatAdapter, so
     * the form appears above the reviews.
     */
    private val writeAdapter = KuchikomiWriteAdapter()

    /**
     * エピソードタブに並べているストーリー(dlモードではダウンロード済みのみ)
     */
    private var episodes: MutableList<TitleResponseBean.DataAttr.StoryAttr> = mutableListOf()
    /**
     * Parallel to episodes: entry i holds the download state of episodes[i]. bindEpisodes rebuilds
     * it whenever episodes changes, so a row position from an adapter callback indexes both lists.
     */
    private var downloadInfoList: MutableList<ListAdapter.DownloadInfo> = mutableListOf()

    /**
     * Reflects the server state. It changes only after loadFavorite or a confirmed setFavorite,
     * never on the tap itself.
     */
    private var isFavorite = false
    /**
     * Set after the first successful review list. showTab fetches reviews only while this is
     * false; afterwards only a create or delete reloads them.
     */
    private var reviewLoaded = false

    /**
     * この作品に書いた自分のレビューのコード(なければnull)
     */
    private var ownReviewCode: String? = null
    /**
     * The progress popup that is open, if any. onDownloadProgress forwards progress to it, and
     * every popup button clears it.
     */
    private var progressPopup: DownrodProgressPopup? = null
    /**
     * Created in onViewCreated. onInterceptTouchEvent treats a true result from it as a tap on an
     * episode row.
     */
    private var gestureDetector: GestureDetector? = null

    /**
     * Cache capacity is counted in bytes: 10 * 1024 * 1024 = 10,485,760. sizeOf returns each
     * bitmap's byteCount, so a 368×207 key visual decoded as ARGB_8888 costs 368 * 207 * 4 =
     * 304,704 bytes, and about 34 of them fit before the least recently used entry is evicted.
     */
    private val myCache: LruCache<String, Bitmap> = object : LruCache<String, Bitmap>(10 * 1024 * 1024) {
        override fun sizeOf(key: String, value: Bitmap): Int = value.byteCount
    }
    /**
     * Volley ImageLoader cache over myCache. Keys go through ImageCacheUtil.cutSizeCharsFromURL,
     * so URLs that differ only in what that call removes share one entry. A null bitmap is never
     * stored.
     */
    private val imageCache: ImageLoader.ImageCache = object : ImageLoader.ImageCache {
        override fun getBitmap(url: String?): Bitmap? {
            return myCache.get(ImageCacheUtil.cutSizeCharsFromURL(url))
        }

        override fun putBitmap(url: String?, bitmap: Bitmap?) {
            if (bitmap != null) myCache.put(ImageCacheUtil.cutSizeCharsFromURL(url), bitmap)
        }
    }

    /**
     * Argument keys for newInstance and tab positions. The positions are the indices the tabs get
     * from the addTab order in onViewCreated.
     */
    companion object {
        private const val ARG_TTLMMMC = "ttlmmmc"
        private const val ARG_STRYMMMSQ = "strymmmsq"
        private const val ARG_TTLNAME = "ttlname"

        /**
         * Info tab. It is also the fallback in setTitle when no tab is selected yet.
         */
        private const val TAB_INFO = 0
        private const val TAB_EPISODE = 1
        private const val TAB_REVIEW = 2

        /**
         * @param strymmmsq 0はエピソード指定なし。指定があれば読み込み後に再生する
         */
        fun newInstance(ttlmmmc: Int, strymmmsq: Int, ttlname: String?): VideoInfoFragment {
            // Packs the three values into a Bundle. onViewCreated reads them back with
            // requireArguments, which throws if the fragment was created without arguments.
            val fragment = VideoInfoFragment()
            val args = Bundle()
            args.putInt(ARG_TTLMMMC, ttlmmmc)
            args.putInt(ARG_STRYMMMSQ, strymmmsq)
            args.putString(ARG_TTLNAME, ttlname)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * When there is no container, baseViewGroup falls back to the inflated view itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_videoinfo, container, false)
        baseViewGroup = container ?: view as ViewGroup
        return view
    }

    /**
     * Order matters: the arguments are read first, then the views, listeners and tabs are set up,
     * and loadTitle runs last, so its response always finds recyclerView, tab and writeButton
     * initialised.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        baseView = view
        val args = requireArguments()
        ttlmmmc = args.getInt(ARG_TTLMMMC)
        strymmmsq = args.getInt(ARG_STRYMMMSQ)
        ttlname = args.getString(ARG_TTLNAME)

        // Shows the argument name at once. setTitle overwrites it with the server name.
        view.findViewById<TextView>(R.id.videoinfo_title).text = ttlname ?: ""

        // キービジュアル(16:9)
        val thumbnail = view.findViewById<CustomAnimationNetworkImageView>(R.id.videoinfo_thumbnail)
        // URL = key visual base + title code + "h.png" plus fixed 368×207 (16:9) resize
        // parameters; for code 123 the path part is "123h.png?impolicy=fitin&ww=368&hh=207". The
        // ImageLoader wraps the shared Volley queue with this fragment's imageCache.
        thumbnail.setImageUrl(
            Property.getKeyVisualImageUrl() + ttlmmmc + "h.png?impolicy=fitin&ww=368&hh=207",
            ImageLoader(VolleyRequestManager.getInstance().getRequestQueue(requireContext()), imageCache)
        )
        // Tag 0 means a tap plays something. showPlayerArea sets 1 and resetPlayerArea sets 0
        // again, and onClick acts only on 0.
        thumbnail.tag = 0
        thumbnail.setOnClickListener(this)
        // post runs after the first layout, when the width is known. The height is width * 9 / 16
        // in integer division, so a width of 1080 gives 607, not 607.5. A width of 0 is skipped so
        // the player area is never sized to zero.
        thumbnail.post {
            if (thumbnail.width > 0) setPlayerViewSize(thumbnail.width, thumbnail.width * 9 / 16)
        }

        view.findViewById<ImageView>(R.id.videoinfo_favorite).setOnClickListener(this)
        view.findViewById<ImageView>(R.id.videoinfo_download_all).setOnClickListener(this)
        writeButton = view.findViewById(R.id.videoinfo_write)
        writeButton.setOnClickListener(this)

        // Episode taps are detected by this fragment's item touch listener, not by row click
        // listeners. kuchikomiAdapter calls onButtonClick to expand a review.
        recyclerView = view.findViewById(R.id.videoinfo_list)
        gridLayoutManager = GridLayoutManager(requireContext(), 1)
        recyclerView.layoutManager = gridLayoutManager
        gestureDetector = GestureDetector(requireContext(), GestureListener())
        recyclerView.addOnItemTouchListener(this)
        kuchikomiAdapter.listener = this

        // Selecting a tab calls showTab. Until the title has loaded, showTab returns without
        // changing anything.
        tab = view.findViewById(R.id.videoinfo_tab)
        tab.addTab(tab.newTab().setText(R.string.videoinfo_tab_info))
        tab.addTab(tab.newTab().setText(R.string.videoinfo_tab_episode))
        tab.addTab(tab.newTab().setText(R.string.videoinfo_tab_review))
        tab.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(t: TabLayout.Tab) {
                showTab(t.position)
            }

            override fun onTabUnselected(t: TabLayout.Tab) {}
            override fun onTabReselected(t: TabLayout.Tab) {}
        })

        // Only an initial value; setWriteButton recomputes it from the login state each time it
        // runs.
        commenButtonHidden = !isLogin()
        loadTitle()
    }

    /**
     * Registering here and unregistering in onPause means download callbacks only arrive while the
     * fragment is resumed. The refresh runs only when the title is loaded and the view exists, so
     * it also picks up state changes made while the fragment was paused.
     */
    override fun onResume() {
        super.onResume()
        DownloadManager.getInstance().registerDownloadListener(downloadListener)
        // ライセンス同期後などに呼ばれ、ダウンロード状態を取り直す
        if (this::titleResponseBean.isInitialized && view != null) {
            setDownloadSetImage()
            if (dl) updateDlEpisodeAdapter() else updateEpisodeAdapter()
        }
    }

    /**
     * Pairs with the registration in onResume.
     */
    override fun onPause() {
        super.onPause()
        DownloadManager.getInstance().unregisterDownloadListener(downloadListener)
    }

    override fun onDestroyView() {
        // If the activity is already gone the observer is null, so no removal happens, but the
        // list is still cleared.
        val observer = activity?.window?.decorView?.viewTreeObserver
        layoutListeners.forEach { observer?.removeOnGlobalLayoutListener(it) }
        layoutListeners.clear()
        super.onDestroyView()
    }

    /**
     * Recomputes the list height for the new orientation; this callback arrives only when the
     * activity handles configuration changes itself.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        setListLayout()
    }

    //region 作品情報
    private fun loadTitle() {
        // A logged-out user sends a null or empty member key. The progress dialog is dismissed
        // before the view check, so it does not stay up when the view is already gone.
        val bean = TitleRequestBean()
        bean.ttlmmm_c = ttlmmmc.toString()
        bean.mbssn_key = Preference.getMbssnKey()
        showProgress()
        execute(TitleRequest(bean, object : TitleVolleyListener {
            override fun onResponse(response: TitleResponseBean?) {
                ProgressDialog.dismiss()
                // The response can arrive after the view was destroyed; touching views or adapters
                // then would fail.
                if (view == null) return
                // Both status "0" and non-null data are required. A null response shows "(null)"
                // as the code, because a null string reference concatenates as that text.
                if (response?.head?.status_code != "0" || response.data == null) {
                    showToast(getString(R.string.ErrDataMsg) + "(" + response?.head?.status_code + ")")
                    return
                }
                setTitle(response)
            }

            override fun onException(e: Exception?) {
                ProgressDialog.dismiss()
                showRequestException(e)
            }
        }))
    }

    /**
     * Fills the screen from the response in dependent order: the bean is stored first because
     * setEpisodes, setDownloadSetImage and showTab all read it.
     */
    private fun setTitle(response: TitleResponseBean) {
        titleResponseBean = response
        val data = response.data
        ttlname = data.key.name
        baseView.findViewById<TextView>(R.id.videoinfo_title).text = ttlname

        val adapter = VideoInfoAdapter(requireContext())
        adapter.titleResponseBean = response
        adapter.listener = this
        adapter.parentRecyclerView = recyclerView
        infoAdapter = adapter

        setEpisodes()
        setDownloadSetImage()
        loadFavorite()

        // With a requested episode the tab switch is left to checkSingleStory. Otherwise
        // selectedTabPosition is -1 when no tab is selected, and coerceAtLeast turns that into the
        // info tab (0).
        if (strymmmsq != 0) {
            // 指定エピソードを確かめてから再生する
            checkSingleStory(strymmmsq)
        } else {
            showTab(tab.selectedTabPosition.coerceAtLeast(TAB_INFO))
        }
    }

    /**
     * Switches to the episode tab whatever the result, and plays only on status "0". The explicit
     * showTab covers the case where the episode tab was already selected, because reselecting does
     * not call onTabSelected.
     */
    private fun checkSingleStory(sq: Int) {
        val bean = TitleSingleRequestBean()
        bean.ttlmmm_c = ttlmmmc.toString()
        bean.strymmm_sq = sq.toString()
        execute(TitleSingleRequest(bean, object : TitleSingleVolleyListener {
            override fun onResponse(response: TitleSingleResponseBean?) {
                if (view == null) return
                tab.getTabAt(TAB_EPISODE)?.select()
                showTab(TAB_EPISODE)
                if (response?.head?.status_code == "0") {
                    playEpisode(sq)
                } else {
                    showToast(getString(R.string.videoinfo_no_episode))
                }
            }

            override fun onException(e: Exception?) {
                showRequestException(e)
            }
        }))
    }

    /**
     * Returns until the title is loaded. The review tab builds a fresh ConcatAdapter each time and
     * fetches reviews only on its first visit; other positions, including -1, show the info
     * adapter.
     */
    private fun showTab(position: Int) {
        if (!this::titleResponseBean.isInitialized) return
        when (position) {
            TAB_EPISODE -> recyclerView.adapter = episodeAdapter
            TAB_REVIEW -> {
                recyclerView.adapter = ConcatAdapter(writeAdapter, kuchikomiAdapter)
                if (!reviewLoaded) loadReviews()
            }
            else -> recyclerView.adapter = infoAdapter
        }
        setWriteButton()
        setListLayout()
    }

    /**
     * リストの高さを画面に合わせる(縦:タブ用/エピソード用、横:コンテンツ領域)
     */
    private fun setListLayout() {
        // The listener depends on orientation and tab: landscape uses the content area, portrait
        // episode list hides the write button, and the other portrait tabs also size around the
        // tab bar and write button. Each call registers a new listener and records it for
        // onDestroyView. requestLayout forces a layout pass so the listener runs.
        if (!this::recyclerView.isInitialized) return
        val listener: ViewTreeObserver.OnGlobalLayoutListener = if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            LandLayoutListener(recyclerView, baseView.findViewById<ConstraintLayout>(R.id.videoInfoBase), this)
        } else if (tab.selectedTabPosition == TAB_EPISODE) {
            writeButton.visibility = View.GONE
            PortLayoutListener(baseView.findViewById<NestedScrollView>(R.id.videoinfo_scroll), this, recyclerView)
        } else {
            PortLayoutTabListener(baseView.findViewById<NestedScrollView>(R.id.videoinfo_scroll), this, tab, writeButton, recyclerView)
        }
        baseView.viewTreeObserver.addOnGlobalLayoutListener(listener)
        layoutListeners.add(listener)
        baseView.requestLayout()
    }
    //endregion

    //region エピソード一覧
    private fun setEpisodes() {
        val story = titleResponseBean.data.story?.toList() ?: listOf()
        episodes = if (dl) {
            val downloaded = OfflineDownloadUtil.getDownloadCompleteEpisodeInfoList(ttlmmmc).map { it.storySequence }
            story.filter { downloaded.contains(it.strymmm_sq) }.toMutableList()
        } else {
            story.toMutableList()
        }
        val adapter = ListAdapter(requireContext(), gridLayoutManager, dl)
        adapter.fragment = this
        adapter.listener = this
        adapter.dllistener = this
        adapter.userStatusCheckListener = this
        adapter.subtextColor = ContextCompat.getColor(requireContext(), R.color.colorSecondaryLabel)
        adapter.isDownloadComp = dl
        // Download icons are shown only to members, and only when Utility.DL_MASK is off.
        adapter.isShowDownloadIcon = isMember() && !Utility.DL_MASK
        episodeAdapter = adapter
        bindEpisodes()
    }

    /**
     * Rebuilds every parallel list in the order of episodes, so row i of each list describes
     * episodes[i]. downloadInfoList is recreated with only the video id, which drops any status or
     * license held before.
     */
    private fun bindEpisodes() {
        val adapter = episodeAdapter ?: return
        adapter.title = episodes.map { it.name ?: "" }.toMutableList()
        adapter.subtext = episodes.map { it.duration ?: "" }.toMutableList()
        adapter.imageUrl = episodes.map { it.image ?: "" }.toMutableList()
        // 3:無料
        adapter.label = episodes.map { if (it.free == "1") 3 else 0 }.toMutableList()
        downloadInfoList = episodes.map {
            ListAdapter.DownloadInfo(OfflineDBHelper.getVideoId(ttlmmmc, it.strymmm_sq))
        }.toMutableList()
        adapter.downloadInfoList = downloadInfoList
        // Is -1 when mStrysq is not in the list (for instance 0 before anything is played), so no
        // row is highlighted.
        adapter.selectItem = episodes.indexOfFirst { it.strymmm_sq == mStrysq }
        adapter.notifyDataSetChanged()
    }

    /**
     * 無料エピソードか
     */
    fun chkFree(strysq: Int): Boolean {
        // Checks the full story list, not the filtered episodes, so in dl mode a free episode
        // counts as free even when it is not listed. Before the title loads it returns false.
        if (!this::titleResponseBean.isInitialized) return false
        return titleResponseBean.data.story?.any { it.strymmm_sq == strysq && it.free == "1" } ?: false
    }

    /**
     * エピソード一覧のダウンロード状態をすべて取り直す
     */
    fun updateEpisodeAdapter() {
        // Keeps the rows but clears every cached status and license and re-reads each video id.
        if (episodeAdapter == null) return
        downloadInfoList.forEachIndexed { i, info ->
            info.videoId = OfflineDBHelper.getVideoId(ttlmmmc, episodes[i].strymmm_sq)
            info.downloadStatus = null
            info.license = null
        }
        episodeAdapter!!.notifyDataSetChanged()
    }

    /**
     * 1行を更新する。expireDateはライセンスの期限(nullなら取り直す)
     */
    fun updateEpisodeAdapter(position: Int, expireDate: Date?) {
        // A position outside the list is ignored. A null expireDate leaves the license null;
        // otherwise OfflineDownloadUtil.checkExpireDate derives it from the date.
        val info = downloadInfoList.getOrNull(position) ?: return
        info.videoId = OfflineDBHelper.getVideoId(ttlmmmc, episodes[position].strymmm_sq)
        info.downloadStatus = null
        info.license = expireDate?.let { OfflineDownloadUtil.checkExpireDate(it) }
        episodeAdapter?.notifyItemChanged(position)
    }

    /**
     * Like the two-argument form, but also sets an explicit status and keeps the previous video id
     * when the database returns null. The download handlers below pass -4 after a pause and -1
     * after a successful resume.
     */
    fun updateEpisodeAdapter(position: Int, expireDate: Date?, status: Int) {
        val info = downloadInfoList.getOrNull(position) ?: return
        info.videoId = OfflineDBHelper.getVideoId(ttlmmmc, episodes[position].strymmm_sq) ?: info.videoId
        info.downloadStatus = status
        info.license = expireDate?.let { OfflineDownloadUtil.checkExpireDate(it) }
        episodeAdapter?.notifyItemChanged(position)
    }

    /**
     * ダウンロード要求したエピソードの状態を先に表示する
     */
    fun updateDownloadStatusEpisodeAdapter(queues: List<DownloadData.DownloadQueue>, status: Int) {
        // Queues for other titles are skipped. A story not in episodes gives index -1, getOrNull
        // returns null and the queue is skipped, which happens in dl mode for episodes not yet
        // downloaded. An empty queue videoId keeps the one already known.
        for (queue in queues) {
            if (queue.titleCode != ttlmmmc) continue
            val position = episodes.indexOfFirst { it.strymmm_sq == queue.storySequence }
            val info = downloadInfoList.getOrNull(position) ?: continue
            if (queue.videoId.isNotEmpty()) info.videoId = queue.videoId
            info.downloadStatus = status
            episodeAdapter?.notifyItemChanged(position)
        }
    }

    /**
     * dlモード:ダウンロード済みエピソードを並べ直す
     */
    fun updateDlEpisodeAdapter() {
        // Re-filters the full story list against what is now downloaded and rebinds. It is also
        // used after completion and on resume in dl mode.
        if (!this::titleResponseBean.isInitialized) return
        val downloaded = OfflineDownloadUtil.getDownloadCompleteEpisodeInfoList(ttlmmmc).map { it.storySequence }
        episodes = (titleResponseBean.data.story?.toList() ?: listOf())
            .filter { downloaded.contains(it.strymmm_sq) }.toMutableList()
        bindEpisodes()
    }

    /**
     * dlモード:削除した行を外す
     */
    fun deleteDlEpisodeAdapter(position: Int) {
        // An out-of-range position is ignored. Removing shifts later episodes up by one, and
        // bindEpisodes rebuilds downloadInfoList so indices stay aligned.
        if (position !in episodes.indices) return
        episodes.removeAt(position)
        bindEpisodes()
    }

    /**
     * The tag is the row position in episodes.
     */
    override fun onSelectItem(tag: Int) {
        selectEpisode(tag)
    }

    /**
     * dlモードのスワイプ削除
     */
    override fun onDelClick(tag: Int) {
        onDlTrach(tag)
    }

    /**
     * An out-of-range position is ignored; otherwise the row's story sequence goes through the
     * normal checks.
     */
    private fun selectEpisode(position: Int) {
        val story = episodes.getOrNull(position) ?: return
        playEpisode(story.strymmm_sq)
    }

    /**
     * Acts only while the episode list is shown. It always returns false, so rows and their icons
     * still receive every touch; this listener only observes taps.
     */
    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        if (rv.adapter == null || rv.adapter !== episodeAdapter) return false
        if (gestureDetector?.onTouchEvent(e) == true) {
            val child = rv.findChildViewUnder(e.x, e.y) ?: return false
            // ダウンロードアイコンのタップは行の選択にしない
            if (isOnDownloadIcon(child, e)) return false
            val position = rv.getChildAdapterPosition(child)
            if (position != RecyclerView.NO_POSITION) selectEpisode(position)
        }
        return false
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}
    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}

    //endregion

    //region 再生前のチェック
    /**
     * セッションを確認してから視聴権限を確かめて再生する
     */
    private fun playEpisode(strysq: Int) {
        // Recorded before the asynchronous checks, so the dialogs and the re-login path know which
        // episode is pending. The row highlight changes at once, even if the checks later refuse
        // playback.
        mStrysq = strysq
        episodeAdapter?.let {
            it.selectItem = episodes.indexOfFirst { s -> s.strymmm_sq == strysq }
            it.notifyDataSetChanged()
        }
        chkUserStatus(strysq, false) { ok ->
            if (ok) checkRights(strysq)
        }
    }

    /**
     * ログイン中はセッションを確認する(未ログインは確認するものがないのでそのまま進む)
     */
    override fun chkUserStatus(strysq: Int, isLogout: Boolean, callback: (Boolean) -> Unit) {
        // With no member key there is no session to check, so the callback runs synchronously with
        // true.
        val key = Preference.getMbssnKey()
        if (key.isNullOrEmpty()) {
            callback(true)
            return
        }
        val bean = CheckRequestBean()
        bean.mbssn_key = key
        // ダウンロード済みならオフラインでも進める
        val downloaded = strysq > 0 && OfflineDBHelper.isDownload(ttlmmmc, strysq)
        execute(CheckRequest(bean, ChkUserStatusListener(isLogout, this, strysq, callback, downloaded)))
    }

    /**
     * 無料 → 再生。会員向け作品(contentstype 1)は有料会員 → 再生。ほかは購入済みか確かめる
     */
    private fun checkRights(strysq: Int) {
        // オフラインでダウンロード済みならそのまま再生
        if (!NetworkManager.getInstance().isOnline && OfflineDBHelper.isDownload(ttlmmmc, strysq)) {
            startPlayer(strysq, 0, null)
            return
        }
        if (chkFree(strysq)) {
            requestPlayer(strysq, 0)
            return
        }
        if (!isLogin()) {
            showToast(getString(R.string.videoinfo_need_login))
            return
        }
        val bean = CheckPomRequestBean()
        bean.ttlmmm_c = ttlmmmc
        showProgress()
        execute(CheckPomRequest(bean, object : CheckPomVolleyListener {
            override fun onResponse(response: CheckPomResponseBean?) {
                val status = response?.head?.status_code
                val contentstype = response?.data?.contentstype ?: 0
                // contentstype defaults to 0 when missing. Example: a logged-in non-member on a
                // contentstype 1 title gets status "0" but fails isMember, so it falls through to
                // checkOrder and, if not purchased, refuse(1) shows the member-needed toast.
                // BAE1008 also continues to the order checks.
                if (status == "0" && contentstype == 1 && isMember()) {
                    requestPlayer(strysq, 0)
                } else if (status == "0" || status == "BAE1008") {
                    checkOrder(strysq, contentstype)
                } else {
                    ProgressDialog.dismiss()
                    showError(response)
                }
            }

            override fun onException(e: Exception?) {
                ProgressDialog.dismiss()
                showRequestException(e)
            }
        }))
    }

    /**
     * 購入済み作品(order/validprod)にあり、そのストーリー(order/validprodstry)にあれば再生
     */
    private fun checkOrder(strysq: Int, contentstype: Int) {
        // The progress dialog stays up across the chained requests and is dismissed only on a
        // terminal branch; the later showProgress in requestPlayer does not open a second one
        // because it checks isShow first.
        val bean = OrderValidprodRequestBean()
        bean.mbssn_key = Preference.getMbssnKey()
        execute(OrderValidprodRequest(bean, object : OrderValidprodVolleyListener {
            override fun onResponse(response: OrderValidprodResponseBean?) {
                if (response?.head?.status_code != "0") {
                    ProgressDialog.dismiss()
                    showError(response)
                    return
                }
                // Only the first purchased product with this title code is considered. A
                // browser_only value of 1 offers the web page instead of playback.
                val product = response.data?.list?.firstOrNull { it.ttlmmm_c == ttlmmmc }
                if (product == null) {
                    ProgressDialog.dismiss()
                    refuse(contentstype)
                } else if (product.browser_only == 1) {
                    ProgressDialog.dismiss()
                    showWebLinkDialog(getString(R.string.videoinfo_browser_only))
                } else {
                    checkOrderStory(strysq, contentstype)
                }
            }

            override fun onException(e: Exception?) {
                ProgressDialog.dismiss()
                showRequestException(e)
            }
        }))
    }

    private fun checkOrderStory(strysq: Int, contentstype: Int) {
        val bean = OrderValidprodstryRequestBean()
        bean.mbssn_key = Preference.getMbssnKey()
        bean.ttlmmm_c = ttlmmmc.toString()
        execute(OrderValidprodstryRequest(bean, object : OrderValidprodstryVolleyListener {
            override fun onResponse(response: OrderValidprodstryResponseBean?) {
                if (response?.head?.status_code != "0") {
                    ProgressDialog.dismiss()
                    showError(response)
                    return
                }
                // A NullPointerException while reading the story list is treated as "no purchased
                // stories", which leads to refuse.
                val stories = try {
                    response.data?.story
                } catch (e: NullPointerException) {
                    null
                }
                if (stories?.any { it.strymmm_sq == strysq } == true) {
                    requestPlayer(strysq, 0)
                } else {
                    ProgressDialog.dismiss()
                    refuse(contentstype)
                }
            }

            override fun onException(e: Exception?) {
                ProgressDialog.dismiss()
                showRequestException(e)
            }
        }))
    }

    /**
     * contentstype 1 needs membership and only shows a toast. Any other value offers the purchase
     * page. requestPlayer also calls this with 1 on BAE1008.
     */
    private fun refuse(contentstype: Int) {
        if (contentstype == 1) {
            showToast(getString(R.string.videoinfo_need_member))
        } else {
            showWebLinkDialog(getString(R.string.videoinfo_need_purchase))
        }
    }

    /**
     * 作品のWebページへのリンクを出す(購入・ブラウザ視聴)
     */
    private fun showWebLinkDialog(message: String) {
        // The positive button builds a redirect URL from the member key, or an empty key when
        // logged out, and the title path, then pushes a WebFragment. The cast assumes the parent
        // fragment is a RootFragment. Without an activity no dialog appears.
        val act = activity ?: return
        AlertDialog.Builder(act, R.style.LoginDialogStyle)
            .setMessage(message)
            .setPositiveButton(R.string.videoinfo_to_web) { _, _ ->
                val url = Property.getRedirectUrl(Preference.getMbssnKey() ?: "", "/title?ttlmmm_c=$ttlmmmc")
                (parentFragment as RootFragment).pushFragment(WebFragment.newInstance(url))
            }
            .setNegativeButton(R.string.videoinfo_cancel, null)
            .show()
    }

    /**
     * 再生情報(player)を取得してプレイヤーを開く。pvcが0以外は予告編
     */
    private fun requestPlayer(strysq: Int, pvc: Int) {
        // pvc 0 requests an episode; a non-zero pvc requests a trailer with story 0. cast is "1"
        // while a cast session is connected. Status "0" opens the player with player_param, and
        // BAE1008 is handled like a member-only refusal.
        val bean = PlayerRequestBean()
        bean.mbssn_key = Preference.getMbssnKey() ?: ""
        bean.ttlmmm_c = ttlmmmc.toString()
        bean.strymmm_sq = strysq.toString()
        bean.pv_c = pvc.toString()
        bean.cast = if (Utility.mCastManager?.isConnected == true) "1" else "0"
        showProgress()
        execute(PlayerRequest(bean, object : PlayerVolleyListener {
            override fun onResponse(response: PlayerResponseBean?) {
                ProgressDialog.dismiss()
                if (view == null) return
                when (response?.head?.status_code) {
                    "0" -> startPlayer(strysq, pvc, response.data?.player_param)
                    "BAE1008" -> refuse(1)
                    else -> showError(response)
                }
            }

            override fun onException(e: Exception?) {
                ProgressDialog.dismiss()
                showRequestException(e)
            }
        }))
    }
    //endregion

    //region プレイヤー
    private fun startPlayer(strysq: Int, pvc: Int, playerParam: Map<String, String>?) {
        // Removes any running player or cast first, so the container holds one child. Casting
        // applies only to episodes (pvc 0); a trailer always plays on the device.
        stopPlayer()
        // キャスト接続中はレシーバーで再生する
        if (pvc == 0 && Utility.mCastManager?.isConnected == true) {
            startCast(strysq)
            return
        }
        // The index in episodes is passed to the player. It is -1 for trailers and for episodes
        // not listed (for example, not downloaded in dl mode).
        val position = if (pvc == 0) episodes.indexOfFirst { it.strymmm_sq == strysq } else -1
        val player = VideoPlayerFragment.newInstance(ttlmmmc, strysq, pvc, position, playerParam?.let { HashMap(it) })
        // Example: the cast drops at 125000 ms in episode 3, so handBack is (3, 125000), and the
        // following playEpisode(3) starts at 125000. If episode 4 is played instead, startMs is
        // -1. handBack is cleared either way, so the resume position is used at most once.
        player.startMs = handBack?.takeIf { pvc == 0 && it.first == strysq }?.second ?: -1L
        handBack = null
        val onClickEpisode = OnClickEpisodeCallback(this)
        // The player's callbacks are wrapped: the shared handler runs first, then closing removes
        // the player here.
        player.onClickEpisodeCallback = { pos, date, isClose ->
            onClickEpisode(pos, date, isClose)
            if (isClose) stopPlayer()
        }
        val playAutoStart = PlayAutoStartEpisodeCallback(this)
        // When an episode reaches its end the player is removed and the next episode is offered by
        // position.
        player.playAutoStartEpisodeCallback = { pos, date, isEnd ->
            playAutoStart(pos, date, isEnd)
            if (isEnd) {
                stopPlayer()
                autoNextEpisode(pos)
            }
        }
        playerFragment = player
        showPlayerArea(strysq, player)
    }

    /**
     * キャストのコントローラを置く。切れたら端末での再生に戻す
     */
    private fun startCast(strysq: Int) {
        // The controller starts with -1L. On disconnect the area is reset and playback restarts
        // through playEpisode, so the session and rights checks run again; with the cast now
        // disconnected, startPlayer takes the device path and resumes at the remembered position.
        val cast = ChromeCastFragment.newInstance(ttlmmmc, strysq, ttlname, -1L)
        cast.onDisconnectedCallback = { sq, lastMs ->
            stopPlayer()
            resetPlayerArea()
            handBack = sq to lastMs
            playEpisode(sq)
        }
        castFragment = cast
        showPlayerArea(strysq, cast)
    }

    /**
     * The thumbnail is dimmed with black at alpha 0x80 (128 of 255, about half), its tag is set to
     * 1 and its listener removed, so taps under the player do not start another playback.
     * commitAllowingStateLoss lets the swap happen even after the state was saved, though such a
     * transaction is not restored later.
     */
    private fun showPlayerArea(strysq: Int, fragment: Fragment) {
        mStrysq = strysq
        val thumbnail = baseView.findViewById<ImageView>(R.id.videoinfo_thumbnail)
        thumbnail.setColorFilter(Color.argb(0x80, 0, 0, 0))
        thumbnail.tag = 1
        thumbnail.setOnClickListener(null)
        baseView.findViewById<LinearLayout>(R.id.playerView).visibility = View.VISIBLE
        childFragmentManager.beginTransaction().replace(R.id.playerView, fragment).commitAllowingStateLoss()
    }

    /**
     * プレイヤー欄を隠してキービジュアルをタップできる状態に戻す
     */
    private fun resetPlayerArea() {
        // Reverses showPlayerArea. If the view is already gone, nothing happens.
        val v = view ?: return
        v.findViewById<LinearLayout>(R.id.playerView).visibility = View.GONE
        val thumbnail = v.findViewById<ImageView>(R.id.videoinfo_thumbnail)
        thumbnail.clearColorFilter()
        thumbnail.tag = 0
        thumbnail.setOnClickListener(this)
    }

    /**
     * Takes whichever fragment exists and clears both references before removal. Removal is
     * skipped when the fragment is no longer added, because its child fragment manager cannot be
     * used then.
     */
    private fun stopPlayer() {
        val fragment: Fragment = playerFragment ?: castFragment ?: return
        playerFragment = null
        castFragment = null
        if (isAdded) childFragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss()
    }

    /**
     * プレイヤー表示領域の大きさ(キャスト時のコントローラと合わせる)
     */
    fun setPlayerViewSize(width: Int, height: Int) {
        // The player container gets both width and height; the thumbnail gets only the height, so
        // both keep the same 16:9 height.
        val playerView = baseView.findViewById<LinearLayout>(R.id.playerView)
        val params = playerView.layoutParams
        params.width = width
        params.height = height
        playerView.layoutParams = params
        val thumbnail = baseView.findViewById<View>(R.id.videoinfo_thumbnail)
        val thumbParams = thumbnail.layoutParams
        thumbParams.height = height
        thumbnail.layoutParams = thumbParams
    }

    /**
     * エピソードが終わったとき、連続再生が有効なら次のエピソードを再生するか聞く
     */
    private fun autoNextEpisode(position: Int) {
        // Uses the position in episodes, so in dl mode the next row is the next downloaded
        // episode. Example: ending position 2 of three episodes gives getOrNull(3) == null, so
        // nothing is offered. The non-stop setting comes from the common Preference. mStrysq is
        // set to the next episode, which onPositiveClick then plays.
        val next = episodes.getOrNull(position + 1) ?: return
        if (!com.evtato.common.core.Preference.getNonStopFlg()) return
        val act = activity as? AppCompatActivity ?: return
        autoNext = 1
        mStrysq = next.strymmm_sq
        Utility.nonStopAgreeDialog(act, this, next.name ?: "")
    }

    /**
     * Agreeing to non-stop play starts the pending episode through the full checks. Agreeing to
     * re-login resumes the rights check only when autoNext is 2, meaning the session reconnect
     * dialog was pending.
     */
    override fun onPositiveClick(type: Int) {
        if (type == AgreeDialogFragment.DIALOG_NON_STOP) {
            autoNext = 0
            playEpisode(mStrysq)
        } else if (type == AgreeDialogFragment.DIALOG_AUTO_LOGIN) {
            // セッションを張り直してから続きを行う
            val act = activity ?: return
            Utility.mbcAutoLogin(act, object : AutoLoginListener {
                override fun onLoginOk() {
                    commenButtonHidden = false
                    if (autoNext == 2) {
                        autoNext = 0
                        checkRights(mStrysq)
                    }
                }

                override fun onLoginNg(code: String) {
                    autoNext = 0
                    commenButtonHidden = true
                    showToast(getString(R.string.ErrMbMsg) + "(" + code + ")")
                }
            })
        }
    }

    /**
     * Declining re-login continues as a logged-out user, but only when mIsLogout is set or the
     * episode is free. autoNext is reset for every dialog type, including a declined non-stop
     * offer.
     */
    override fun onNegativeClick(type: Int) {
        if (type == AgreeDialogFragment.DIALOG_AUTO_LOGIN) {
            // 再接続しない:未ログインとして無料なら再生する
            commenButtonHidden = true
            if (autoNext == 2 && (mIsLogout || chkFree(mStrysq))) checkRights(mStrysq)
        }
        autoNext = 0
    }

    /**
     * The thumbnail reacts only while its tag is 0; other view ids are ignored.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.videoinfo_thumbnail -> if (v.tag == 0) playFromThumbnail()
            R.id.videoinfo_favorite -> setFavorite()
            R.id.videoinfo_download_all -> downloadAll()
            R.id.videoinfo_write -> onWriteButton()
        }
    }

    /**
     * キービジュアルのタップ:選択中(なければ最初)のエピソード、エピソードがなければ最初の予告編
     */
    private fun playFromThumbnail() {
        // Example: before anything is played, mStrysq is 0, so no episode matches and the first
        // episode plays. With no episodes the first trailer plays; with neither, nothing happens.
        if (!this::titleResponseBean.isInitialized) return
        val story = episodes.firstOrNull { it.strymmm_sq == mStrysq } ?: episodes.firstOrNull()
        if (story != null) {
            playEpisode(story.strymmm_sq)
            return
        }
        val pv = titleResponseBean.data.pv?.firstOrNull() ?: return
        ClickPv(pv.pv_c, pv.ttlmmm_c, pv.name ?: "")
    }

    /**
     * 予告編:pvで内容を確かめてから再生する(予告編は誰でも見られる)
     */
    override fun ClickPv(pvc: Int, ttlmmmc: Int, name: String) {
        // Inside this method the parameter ttlmmmc shadows the field. Trailers skip the session
        // and rights checks; the pv request only has to return status "0".
        val bean = PvRequestBean()
        bean.ttlmmm_c = ttlmmmc.toString()
        bean.pv_c = pvc.toString()
        showProgress()
        execute(PvRequest(bean, object : PvVolleyListener {
            override fun onResponse(response: PvResponseBean?) {
                if (response?.head?.status_code != "0") {
                    ProgressDialog.dismiss()
                    showError(response)
                    return
                }
                Log.d(TAG, "pv ${response.data?.name}")
                // Story 0 with a non-zero pvc marks a trailer for requestPlayer. The progress
                // dialog stays up until the player response.
                requestPlayer(0, pvc)
            }

            override fun onException(e: Exception?) {
                ProgressDialog.dismiss()
                showRequestException(e)
            }
        }))
    }

    /**
     * ジャンルの作品一覧（GenreFragment）を同じタブに開く
     */
    override fun ClickGenre(genre: Int) {
        (parentFragment as RootFragment).pushFragment(GenreFragment.newInstance(genre))
    }
    //endregion

    //region お気に入り
    private fun loadFavorite() {
        // Logged-out users are skipped and the heart keeps its layout image. limit "1" is enough
        // because only whether the total is above zero matters. Failures leave the heart
        // unchanged.
        if (!isLogin()) return
        val bean = FavoriteRequestBean()
        bean.mbssn_key = Preference.getMbssnKey()
        bean.ttlmmm_c = ttlmmmc.toString()
        bean.limit = "1"
        execute(FavoriteRequest(bean, object : FavoriteVolleyListener {
            override fun onResponse(response: FavoriteResponseBean?) {
                if (response?.head?.status_code != "0") return
                isFavorite = (response.data?.total ?: 0) > 0
                setFavoriteImage()
            }

            override fun onException(e: Exception?) {
                Log.d(TAG, "favorite $e")
            }
        }))
    }

    /**
     * Nothing happens when the view is gone, so an asynchronous response can call it safely.
     */
    private fun setFavoriteImage() {
        val image = view?.findViewById<ImageView>(R.id.videoinfo_favorite) ?: return
        image.setImageResource(if (isFavorite) R.drawable.heart_on else R.drawable.heart_off)
    }

    /**
     * The new value is the opposite of the current state. It is applied only after the server
     * confirms, so a failed request leaves both the flag and the heart unchanged.
     */
    private fun setFavorite() {
        if (!isLogin()) {
            showToast(getString(R.string.videoinfo_need_login))
            return
        }
        val flag = !isFavorite
        val bean = FavoriteSetRequestBean()
        bean.mbssn_key = Preference.getMbssnKey()
        bean.ttlmmm_c = ttlmmmc.toString()
        bean.flag = if (flag) "1" else "0"
        execute(FavoriteSetRequest(bean, object : FavoriteSetVolleyListener {
            override fun onResponse(response: FavoriteSetResponseBean?) {
                if (response?.head?.status_code != "0") {
                    showError(response)
                    return
                }
                isFavorite = flag
                setFavoriteImage()
                // マイページのお気に入りを読み直させる
                StaticData.videoInfoFavorite = true
                Utility.mypageFavoriteFlag = true
                showToast(getString(if (flag) R.string.videoinfo_favorite_on else R.string.videoinfo_favorite_off))
            }

            override fun onException(e: Exception?) {
                showRequestException(e)
            }
        }))
    }
    //endregion

    //region レビュー
    private fun loadReviews() {
        // Sent without a member key. openFlag gets one null entry per review, so every review
        // starts collapsed until onButtonClick marks it true. The own-review lookup runs only
        // after the list has loaded.
        val bean = TitleCommentRequestBean()
        bean.ttlmmm_c = ttlmmmc
        execute(TitleCommentRequest(bean, object : TitleCommentVolleyListener {
            override fun onResponse(response: TitleCommentResponseBean?) {
                if (response?.head?.status_code != "0") {
                    showError(response)
                    return
                }
                reviewLoaded = true
                val list = response.data?.list ?: arrayOf()
                kuchikomiAdapter.kuchikomiArray = list
                kuchikomiAdapter.openFlag = arrayOfNulls(list.size)
                kuchikomiAdapter.writeEnable = isLogin()
                kuchikomiAdapter.notifyDataSetChanged()
                loadOwnReview()
            }

            override fun onException(e: Exception?) {
                showRequestException(e)
            }
        }))
    }

    /**
     * 自分のレビューのコード(削除用)をマイコメントから探す
     */
    private fun loadOwnReview() {
        // Matches the first of the member's comments whose title code equals this title's code as
        // a string. On a non-zero status ownReviewCode keeps its previous value, but the button is
        // still refreshed.
        if (!isLogin()) {
            ownReviewCode = null
            setWriteButton()
            return
        }
        val bean = MyCommentRequestBean()
        bean.mbssn_key = Preference.getMbssnKey()
        execute(MyCommentRequest(bean, object : MyCommentVolleyListener {
            override fun onResponse(response: MyCommentResponseBean?) {
                if (response?.head?.status_code == "0") {
                    ownReviewCode = response.data?.list?.firstOrNull { it.ttlmmm_c == ttlmmmc.toString() }?.mbttlrev_c
                }
                setWriteButton()
            }

            override fun onException(e: Exception?) {
                Log.d(TAG, "mycomment $e")
            }
        }))
    }

    /**
     * Does nothing before onViewCreated. The login state is read again on each call, so the button
     * follows logins and logouts made elsewhere.
     */
    private fun setWriteButton() {
        if (!this::writeButton.isInitialized) return
        commenButtonHidden = !isLogin()
        if (tab.selectedTabPosition == TAB_REVIEW && !commenButtonHidden) {
            writeButton.setText(if (ownReviewCode == null) R.string.videoinfo_review_write else R.string.videoinfo_review_delete)
            writeButton.visibility = View.VISIBLE
        } else {
            writeButton.visibility = View.GONE
        }
    }

    /**
     * openFlag is null before the first review load, and an index outside it is ignored. Only that
     * one row is redrawn.
     */
    override fun onButtonClick(tag: Int) {
        val flags = kuchikomiAdapter.openFlag ?: return
        if (tag !in flags.indices) return
        flags[tag] = true
        kuchikomiAdapter.notifyItemChanged(tag)
    }

    /**
     * With an own review the button deletes after confirmation. Without one, check_comment must
     * return status "0" before the form is shown.
     */
    private fun onWriteButton() {
        if (!isLogin()) return
        val code = ownReviewCode
        if (code != null) {
            val act = activity ?: return
            AlertDialog.Builder(act, R.style.LoginDialogStyle)
                .setMessage(R.string.videoinfo_review_delete_confirm)
                .setPositiveButton(R.string.videoinfo_ok) { _, _ -> deleteReview(code) }
                .setNegativeButton(R.string.videoinfo_cancel, null)
                .show()
            return
        }
        val bean = CheckCommentRequestBean()
        bean.mbssn_key = Preference.getMbssnKey()
        bean.ttlmmm_c = ttlmmmc
        execute(CheckCommentRequest(bean, object : CheckCommentVolleyListener {
            override fun onResponse(response: CheckCommentResponseBean?) {
                if (response?.head?.status_code == "0") {
                    showWriteForm(true)
                } else {
                    showError(response)
                }
            }

            override fun onException(e: Exception?) {
                showRequestException(e)
            }
        }))
    }

    /**
     * Calling it twice with the same value does nothing. Using insert and remove notifications,
     * rather than a full refresh, lets the ConcatAdapter shift the reviews below by exactly one
     * row.
     */
    private fun showWriteForm(show: Boolean) {
        if (writeAdapter.shown == show) return
        writeAdapter.shown = show
        if (show) {
            writeAdapter.notifyItemInserted(0)
            recyclerView.scrollToPosition(0)
        } else {
            writeAdapter.notifyItemRemoved(0)
        }
    }

    /**
     * 本文が空、評価がない場合は送らない
     */
    private fun sendReview(form: View) {
        // The name may be empty; only the body and rating are required. The rating is truncated,
        // so 3.5 stars is sent as 3 and 0.5 becomes 0, which is rejected.
        val name = form.findViewById<EditText>(R.id.videoinfoWriteName).text.toString().trim()
        val body = form.findViewById<EditText>(R.id.videoinfoWriteBody).text.toString().trim()
        val point = form.findViewById<RatingBar>(R.id.videoinfoWritePoint).rating.toInt()
        val spoiler = form.findViewById<CheckBox>(R.id.videoinfoWriteSpoiler).isChecked
        if (body.isEmpty()) {
            showToast(getString(R.string.videoinfo_review_empty))
            return
        }
        if (point < 1) {
            showToast(getString(R.string.videoinfo_review_no_point))
            return
        }
        val bean = CreateCommentRequestBean()
        bean.mbssn_key = Preference.getMbssnKey()
        bean.ttlmmm_c = ttlmmmc
        bean.comment_name = name
        bean.comment_body = body
        bean.point = point
        bean.spoiler = if (spoiler) 1 else 0
        showProgress()
        execute(CreateCommentRequest(bean, object : CreateCommentVolleyListener {
            override fun onResponse(response: CreateCommentResponseBean?) {
                ProgressDialog.dismiss()
                if (response?.head?.status_code != "0") {
                    showToast(getString(R.string.videoinfo_review_error) + "(" + response?.head?.status_code + ")")
                    return
                }
                // Storing the returned code switches the button to delete without waiting for the
                // my-comment lookup. The reload then refreshes both the list and the code.
                ownReviewCode = response.mbttlrev_c
                showWriteForm(false)
                Utility.mypageReviewFlag = true
                StaticData.myPageComment = true
                showToast(getString(R.string.videoinfo_review_sent))
                loadReviews()
            }

            override fun onException(e: Exception?) {
                ProgressDialog.dismiss()
                showRequestException(e)
            }
        }))
    }

    /**
     * On success the code is cleared before reloading, so the button shows write again.
     */
    private fun deleteReview(code: String) {
        val bean = DeleteCommentRequestBean()
        bean.mbssn_key = Preference.getMbssnKey()
        bean.ttlmmm_c = ttlmmmc.toString()
        bean.mbttlrev_c = code
        execute(DeleteCommentRequest(bean, object : DeleteCommentVolleyListener {
            override fun onResponse(response: DeleteCommentResponseBean?) {
                if (response?.head?.status_code != "0") {
                    showError(response)
                    return
                }
                ownReviewCode = null
                Utility.mypageReviewFlag = true
                StaticData.myPageComment = true
                showToast(getString(R.string.videoinfo_review_deleted))
                loadReviews()
            }

            override fun onException(e: Exception?) {
                showRequestException(e)
            }
        }))
    }

    /**
     * レビュー一覧の上に出す書き込み欄
     */
    private inner class KuchikomiWriteAdapter : RecyclerView.Adapter<KuchikomiWriteAdapterHolder>() {
        /**
         * Controls whether the adapter has a row. Change it only through showWriteForm, which
         * sends the matching notification.
         */
        var shown = false

        /**
         * At most one row: the form.
         */
        override fun getItemCount(): Int = if (shown) 1 else 0

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): KuchikomiWriteAdapterHolder {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.fragment_videoinfo_write, parent, false)
            return KuchikomiWriteAdapterHolder(v)
        }

        /**
         * The listeners are set again on every bind. Send reads the form's current fields at click
         * time.
         */
        override fun onBindViewHolder(holder: KuchikomiWriteAdapterHolder, position: Int) {
            val form = holder.itemView
            form.findViewById<Button>(R.id.videoinfoWriteSend).setOnClickListener { sendReview(form) }
            form.findViewById<Button>(R.id.videoinfoWriteCancel).setOnClickListener { showWriteForm(false) }
        }
    }
    //endregion

    //region ダウンロード
    /**
     * 一括ダウンロードボタンの画像を今の状態に合わせる
     */
    fun setDownloadSetImage() {
        // Hidden for non-members, when DL_MASK is on, and before the title has loaded. The
        // callback looks the button up again because the view may be gone by then.
        val button = view?.findViewById<ImageView>(R.id.videoinfo_download_all) ?: return
        if (!isMember() || Utility.DL_MASK || !this::titleResponseBean.isInitialized) {
            button.visibility = View.GONE
            return
        }
        button.visibility = View.VISIBLE
        DownloadManager.getInstance().isAllDownloadEpisode(titleResponseBean, IsAllDownloadEpisodeCallback { isAll ->
            val image = view?.findViewById<ImageView>(R.id.videoinfo_download_all) ?: return@IsAllDownloadEpisodeCallback
            // The Boolean tag is what downloadAll reads to choose between deleting and
            // downloading.
            image.tag = isAll
            if (isAll) {
                image.setImageResource(R.drawable.ic_baseline_delete_outline_24)
            } else {
                // 4:ダウンロード中 1:それ以外
                GetAllDownloadStatusCallback { status ->
                    image.setImageResource(
                        if (status == 4) R.drawable.ic_baseline_autorenew_24 else R.drawable.ic_baseline_get_app_24
                    )
                }(OfflineDBHelper.isAllDownloading(ttlmmmc))
            }
        })
    }

    /**
     * The tag is true only after isAllDownloadEpisode reported every episode downloaded; a null
     * tag before that callback takes the download path. Deleting everything needs confirmation
     * first.
     */
    private fun downloadAll() {
        val button = view?.findViewById<ImageView>(R.id.videoinfo_download_all) ?: return
        if (button.tag == true) {
            val act = activity ?: return
            AlertDialog.Builder(act, R.style.LoginDialogStyle)
                .setMessage(R.string.videoinfo_delete_all_confirm)
                .setPositiveButton(R.string.videoinfo_ok) { _, _ ->
                    showProgress()
                    DownloadManager.getInstance().deleteVideo(ttlmmmc, DeleteAllVideoListener(this))
                }
                .setNegativeButton(R.string.videoinfo_cancel, null)
                .show()
            return
        }
        requestDownloadData(titleResponseBean.data.story?.toList() ?: listOf(), true)
    }

    /**
     * An empty story list does nothing. The quality setting is true for high quality, so isLow is
     * its negation. The progress dialog opens before the asynchronous download-data request.
     */
    private fun requestDownloadData(stories: List<TitleResponseBean.DataAttr.StoryAttr>, isAll: Boolean) {
        if (stories.isEmpty()) return
        // 設定はtrueが高画質
        val isLow = !com.evtato.common.core.Preference.getDlQuality()
        showProgress()
        DownloadManager.getInstance().getDownloadData(
            ttlname ?: "", titleResponseBean.data, stories, isAll, isLow,
            DownloadDataCallback(isLow, isAll, this)
        )
    }

    /**
     * Anchored on baseView. onClick receives whichever button the user pressed in the popup.
     */
    fun showDownloadPopup(
        titleName: String, downloadText: String, notes: String, videoSize: Long, freeSpaceByte: Long,
        quality: DownloadPopup.DlQualityTextType, onClick: (DownloadPopup.ClickButtonType) -> Unit
    ) {
        val popup = DownloadPopup(requireContext(), onClick)
        popup.setText(titleName, downloadText, notes, quality, videoSize, freeSpaceByte)
        popup.show(baseView)
    }

    /**
     * Only informs; the OK button does nothing else.
     */
    fun showWifiAlertDialog() {
        val act = activity ?: return
        AlertDialog.Builder(act, R.style.LoginDialogStyle)
            .setTitle(R.string.videoinfo_wifi_title)
            .setMessage(R.string.videoinfo_wifi_message)
            .setPositiveButton(R.string.videoinfo_ok, null)
            .show()
    }

    /**
     * 通信断でダウンロード要求できなかったとき、再試行するか聞く
     */
    fun showDownloadRequestRetryAlertDialog(downloadDataList: List<DownloadData>?) {
        // The dialog cannot be cancelled, so the user must choose. Retry restarts the same
        // requests with requestDownloadListener; cancel withdraws them and reports false once
        // cancelling finishes.
        val act = activity ?: return
        val list = downloadDataList ?: return
        val retryAlert = RetryAlertCallback(this)
        AlertDialog.Builder(act, R.style.LoginDialogStyle)
            .setTitle(R.string.videoinfo_retry_title)
            .setMessage(R.string.videoinfo_retry_message)
            .setCancelable(false)
            .setPositiveButton(R.string.videoinfo_retry) { _, _ ->
                showProgress()
                DownloadManager.getInstance().restartRequestDownload(list, requestDownloadListener)
                retryAlert(true)
            }
            .setNegativeButton(R.string.videoinfo_cancel) { _, _ ->
                DownloadManager.getInstance().cancelRequestDownload(list) { retryAlert(false) }
            }
            .show()
    }

    /**
     * Forgets the progress popup so no more progress is forwarded to it.
     */
    override fun onClickDownload() {
        progressPopup = null
    }

    /**
     * Downloads the single episode of that row.
     */
    override fun onDlDownload(tag: Int) {
        val story = episodes.getOrNull(tag) ?: return
        requestDownloadData(listOf(story), false)
    }

    /**
     * ダウンロード中:進捗を出し、停止(キャンセル)・一時停止を受け付ける
     */
    override fun onDlProg(tag: Int) {
        // The popup may report its own video id; otherwise the row's id is used. Stop cancels and
        // then reads the resulting status for that row; pause marks the row -4 once paused. Every
        // button clears progressPopup. episodes[tag] exists because downloadInfoList has the same
        // size and its lookup already succeeded.
        val videoId = downloadInfoList.getOrNull(tag)?.videoId ?: return
        val popup = DownrodProgressPopup(requireContext(), videoId, false) { type, id ->
            val target = id ?: videoId
            when (type) {
                DownrodProgressPopup.ClickButtonType.STOP -> {
                    showProgress()
                    DownloadManager.getInstance().downloadCancel(ttlmmmc, target) {
                        DownloadManager.getInstance().getDownloadStatus(target, DownloadCancelCallback(this, tag))
                    }
                }
                DownrodProgressPopup.ClickButtonType.PAUSE -> {
                    DownloadManager.getInstance().downloadPause(ttlmmmc, target) { isPause ->
                        if (isPause) updateEpisodeAdapter(tag, null, -4)
                    }
                }
                DownrodProgressPopup.ClickButtonType.CLOSE -> {
                }
            }
            progressPopup = null
        }
        popup.setText(episodes[tag].name ?: "")
        popup.show(baseView)
        progressPopup = popup
    }

    /**
     * Marks the row -1 after a successful resume and -4 after a failure.
     */
    override fun onDlResume(tag: Int) {
        val story = episodes.getOrNull(tag) ?: return
        DownloadManager.getInstance().downloadResume(ttlmmmc, story.strymmm_sq) { isSuccess ->
            updateEpisodeAdapter(tag, null, if (isSuccess) -1 else -4)
        }
    }

    /**
     * Deletes by video id; the listener gets the id and row so it can update that row afterwards.
     */
    override fun onDlTrach(tag: Int) {
        val videoId = downloadInfoList.getOrNull(tag)?.videoId ?: return
        showProgress()
        DownloadManager.getInstance().deleteVideo(videoId, DeleteVideoWithPositionListener(this, videoId, tag))
    }

    /**
     * 期限切れライセンスを取り直し、サーバに更新を知らせる
     */
    override fun onDlLicense(tag: Int) {
        // The video id, its database entry and the catalog video must all exist, otherwise nothing
        // happens. On a renewed license the row shows the new expiry first, then the server is
        // told of the update.
        val videoId = downloadInfoList.getOrNull(tag)?.videoId ?: return
        val episodeInfo = OfflineDBHelper.getEpisodeInfoEntity(videoId) ?: return
        val video: Video = OfflineCatalogManager.getInstance().getVideo(videoId) ?: return
        showProgress()
        DownloadManager.getInstance().updateLicense(
            videoId, ttlmmmc, episodeInfo.storySequence, episodeInfo.offlineVideoToken ?: ""
        ) { isSuccess, expire ->
            ProgressDialog.dismiss()
            if (!isSuccess || expire == null) {
                showToast(getString(R.string.downloadRequestLisenseError))
                return@updateLicense
            }
            updateEpisodeAdapter(tag, expire)
            DownloadLicensesHelper.notifyLicenseUpdate(
                video.downloadId.toString(), ttlmmmc, episodeInfo.storySequence, expire,
                UpdateLicenseCallback(this, video, episodeInfo, expire, PostCompletionCallback(this))
            )
        }
    }

    /**
     * ダウンロードの進捗と結果を一覧に反映する
     */
    private val downloadListener = object : DownloadManager.DownloadListener {
        // In dl mode the list is rebuilt, because a new episode may now qualify; otherwise the
        // rows are only refreshed.
        override fun onDownloadCompleted(video: Video, status: DownloadStatus) {
            if (view == null) return
            if (dl) updateDlEpisodeAdapter() else updateEpisodeAdapter()
            setDownloadSetImage()
        }

        // Nothing happens when no popup is open.
        override fun onDownloadProgress(video: Video, status: DownloadStatus) {
            progressPopup?.setProgress(video.id, status.progress)
        }

        override fun onDownloadFailed(
            downloadQueue: DownloadData.DownloadQueue, status: Int, reasonCode: Int,
            downloadErrorCode: DownloadManager.DownloadErrorCode
        ) {
            // Failures share the error path, which drops the status and reason codes.
            onError(downloadQueue, downloadErrorCode)
        }

        // Errors for other titles are ignored; the message text comes from Utility.dlErrorMessege.
        override fun onError(downloadQueue: DownloadData.DownloadQueue, downloadErrorCode: DownloadManager.DownloadErrorCode) {
            val act = activity ?: return
            if (downloadQueue.titleCode != ttlmmmc) return
            showToast(Utility.dlErrorMessege(act, downloadErrorCode))
            updateEpisodeAdapter()
            setDownloadSetImage()
        }

        // The toast includes the response code in parentheses.
        override fun onDownloadCompNotificationError(responseCode: Int) {
            if (activity == null) return
            showToast(getString(R.string.downloadLicensesForPostError) + " ($responseCode)")
        }
    }
    //endregion

    //region 共通
    private fun isLogin(): Boolean = !Preference.getMbssnKey().isNullOrEmpty()

    /**
     * A member needs a member key and a pomtc value of "1".
     */
    private fun isMember(): Boolean = isLogin() && Preference.getPomtc() == "1"

    /**
     * BASSへの要求はコントロールJSONの確認を通す
     */
    private fun execute(request: BaseRequest) {
        // Without a context the request is not sent at all. A control-JSON issue dismisses the
        // progress dialog and passes the results, with this fragment, to
        // Utility.ControllJsonError.
        val context = context?.applicationContext ?: return
        BassRequestExecuter<BaseRequest>(request).executeRequest(context, object : BassRequestExecuter.ExecuteListener {
            override fun onStateIssue(result: ArrayList<ControlCheckResult>) {
                ProgressDialog.dismiss()
                Utility.ControllJsonError(result, videoInfoFragment)
            }
        })
    }

    /**
     * 続けて要求するとき二重に出さない(ProgressDialogは同じものを使い回す)
     */
    private fun showProgress() {
        // Chained requests call this several times, so the isShow check keeps a single dialog on
        // screen.
        val act = activity ?: return
        if (!ProgressDialog.isShow()) ProgressDialog.show(act)
    }

    /**
     * Example: status "E001" with message "busy" appends "(E001 busy)"; with no message only
     * "(E001)"; with a null response "()".
     */
    private fun showError(response: BaseResponseBean?) {
        val message = response?.head?.errobj?.message
        showToast(getString(R.string.ErrDataMsg) + "(" + (response?.head?.status_code ?: "") +
                (if (message.isNullOrEmpty()) "" else " $message") + ")")
    }

    // 通信の失敗(例外)をデータ取得エラーとして出す
    private fun showRequestException(e: Exception?) {
        // The exception's toString is shown inside the parentheses, or "null" when there is none.
        showToast(getString(R.string.ErrDataMsg) + "(" + e + ")")
    }

    /**
     * Messages are dropped when the view or context is gone, which lets late callbacks call this
     * freely.
     */
    private fun showToast(message: String) {
        val v = view ?: return
        val context = context?.applicationContext ?: return
        ToastView.startView(message, context, v)
    }
    //endregion
}

/**
 * エピソード行のダウンロードアイコン(状態・ライセンス)の上のタップか(作品画面とオフライン画面で、行の選択にしないために見る)
 */
internal fun isOnDownloadIcon(row: View, e: MotionEvent): Boolean =
    isOnView(row, R.id.downloadImage, e) || isOnView(row, R.id.downloadLicense, e)

/**
 * A missing or non-visible target never matches. The touch's raw coordinates are compared with the
 * target's global visible rectangle, so only the visible part of the icon counts.
 */
private fun isOnView(parent: View, id: Int, e: MotionEvent): Boolean {
    val target = parent.findViewById<View>(id) ?: return false
    if (target.visibility != View.VISIBLE) return false
    val rect = Rect()
    target.getGlobalVisibleRect(rect)
    return rect.contains(e.rawX.toInt(), e.rawY.toInt())
}
