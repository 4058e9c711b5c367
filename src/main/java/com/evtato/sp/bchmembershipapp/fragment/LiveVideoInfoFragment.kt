/*
 * Page of one live program. It shows the program's image, title and catch, and the program page in
 * a WebView, which the play icon opens while the broadcast window (start_time up to end_time) is
 * on. StartTimer checks the window every second; when it has closed while the player is shown,
 * endCheck reads the program again and hides the player if the window is really over. Below (or
 * beside, in landscape) the player runs the program's comment feed. Full screen comes from the
 * page's video through LiveVideoChromeClient, which sets fullscreenFlag.
 */
package com.evtato.sp.bchmembershipapp.fragment

import android.content.res.Configuration
import android.graphics.Bitmap
import android.os.Bundle
import android.util.Log
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.collection.LruCache
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.toolbox.ImageLoader
import com.evtato.bma.content.common.ImageCacheUtil
import com.evtato.bma.content.common.VolleyRequestManager
import com.evtato.sp.bchmembershipapp.R
import com.evtato.sp.bchmembershipapp.adapter.LiveTweetAdapter
import com.evtato.sp.bchmembershipapp.viewparts.CustomAnimationNetworkImageView
import com.evtato.sp.bchmembershipapp.viewparts.ToastView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.Date
import java.util.Timer
import java.util.TimerTask

class LiveVideoInfoFragment : Fragment(), RecyclerView.OnItemTouchListener {
    val TAG = "LiveVideoInfoFragment"

    lateinit var baseView: View

    /**
     * True while the page's video is shown full screen. Every change lays the page out again:
     * full screen leaves only the player, filling the page.
     */
    var fullscreenFlag: Boolean = false
        set(value) {
            field = value
            if (view != null) {
                if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) setLandLayout()
                else setPortLayout()
            }
        }

    var myCache: LruCache<String, Bitmap> = object : LruCache<String, Bitmap>(10 * 1024 * 1024) { //10M
        override fun sizeOf(key: String, value: Bitmap): Int = value.byteCount
    }

    // Cache keys ignore the size part of the image URL
    val imageCache: ImageLoader.ImageCache = object : ImageLoader.ImageCache {
        override fun putBitmap(url: String?, bitmap: Bitmap?) {
            myCache.put(ImageCacheUtil.cutSizeCharsFromURL(url), bitmap!!)
        }

        override fun getBitmap(url: String?): Bitmap? {
            return myCache.get(ImageCacheUtil.cutSizeCharsFromURL(url))
        }
    }

    /**
     * The program (an entry of the schedule feed) this page shows.
     */
    private lateinit var program: JSONObject

    // 配信時間（開始を含み終了を含まない）
    private var startDate = Date(0)
    private var endDate = Date(0)

    private var timer: Timer? = null

    /**
     * Set while an end check is under way, so the timer does not start another one every second.
     */
    private var endChecking = false

    private var tweets: JSONArray? = null

    private lateinit var mGestureDetector: GestureDetector

    /**
     * Broadcast-window timer: every second it shows or hides the play icon, or starts the end
     * check, for the current time.
     */
    class StartTimer(val info: LiveVideoInfoFragment) : TimerTask() {
        override fun run() {
            GlobalScope.launch(Dispatchers.Main) {
                if (info.view != null) {
                    checkPlayMark(Date(), info.startDate, info.endDate,
                        info.baseView.findViewById(R.id.playMark), this@StartTimer)
                }
            }
        }
    }

    companion object {
        private const val PROGRAM = "program"

        /**
         * program is one entry of the schedule feed as JSON text.
         */
        fun newInstance(program: String): LiveVideoInfoFragment {
            val fragment = LiveVideoInfoFragment()
            val bundle = Bundle()
            bundle.putString(PROGRAM, program)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_live_video_info, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        baseView = view
        program = JSONObject(arguments!!.getString(PROGRAM)!!)
        setWindow(program)
        val id = program.getString("id")

        baseView.findViewById<TextView>(R.id.liveVideoTitle).text = program.getString("program_title")
        baseView.findViewById<TextView>(R.id.liveVideoCatch).text = program.getString("program_catch")

        val thumbnail = baseView.findViewById<CustomAnimationNetworkImageView>(R.id.videoinfo_thumbnail)
        thumbnail.setImageUrl(LiveScheduleFragment.LIVE_URL + "/assets/img/program/" + id + "/begin.jpg",
            ImageLoader(VolleyRequestManager.getInstance().getRequestQueue(activity!!.applicationContext), imageCache))

        val player = baseView.findViewById<WebView>(R.id.playerView)
        player.settings.javaScriptEnabled = true
        player.webViewClient = WebViewClient()
        player.webChromeClient = LiveVideoChromeClient(this)

        //再生アイコンで番組ページを開く
        baseView.findViewById<ImageView>(R.id.playMark).setOnClickListener {
            player.visibility = View.VISIBLE
            player.loadUrl(LiveScheduleFragment.LIVE_URL + "/program/" + id + "/")
        }

        val tweetList = baseView.findViewById<RecyclerView>(R.id.tweetRecycler)
        tweetList.layoutManager = LinearLayoutManager(context)
        mGestureDetector = GestureDetector(context, LiveVideoTweetTapListener())
        tweetList.addOnItemTouchListener(this)
        loadTweets(id)

        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) setLandLayout()
        else setPortLayout()
    }

    override fun onResume() {
        super.onResume()
        timer = Timer()
        timer!!.schedule(StartTimer(this), 0, 1000)
    }

    override fun onPause() {
        timer?.cancel()
        timer = null
        super.onPause()
    }

    override fun onDestroyView() {
        // Stops the program page, so the stream does not go on after the page is left.
        baseView.findViewById<WebView>(R.id.playerView).destroy()
        super.onDestroyView()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (view == null) return
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) setLandLayout()
        else setPortLayout()
    }

    private fun setWindow(json: JSONObject) {
        // start_time, end_time: UNIX time in seconds
        startDate = Date(json.getLong("start_time") * 1000)
        endDate = Date(json.getLong("end_time") * 1000)
    }

    /**
     * Reads the program again; outside its (possibly moved) window the player is hidden and the
     * image shows the program's begin or end picture. A failed read hides the player.
     */
    fun endCheck() {
        if (endChecking) return
        endChecking = true
        LiveScheduleFragment.requestLive("/api/program/" + program.getString("id") + ".json") { text ->
            endChecking = false
            if (view == null) return@requestLive
            try {
                val json = JSONObject(text ?: throw JSONException("no program"))
                setWindow(json)
                handleEndCheckResponse(Date(), startDate, endDate,
                    baseView.findViewById(R.id.playMark), baseView.findViewById(R.id.playerView), json)
            } catch (e: JSONException) {
                Log.d(TAG, "endCheck $e")
                handleEndCheckFailure()
            }
        }
    }

    private fun loadTweets(id: String) {
        LiveScheduleFragment.requestLive("/api/program/$id/tweet.json") { text ->
            if (view == null) return@requestLive
            try {
                val json = JSONArray(text ?: throw JSONException("no comments"))
                val userName = ArrayList<String>()
                val userId = ArrayList<String>()
                val imageUrl = ArrayList<String>()
                val timeData = ArrayList<String>()
                val bodyData = ArrayList<String>()
                for (i in 0 until json.length()) {
                    val tweet = json.getJSONObject(i)
                    userName.add(tweet.getString("user_name"))
                    userId.add(tweet.getString("user_id"))
                    imageUrl.add(tweet.getString("image_url"))
                    timeData.add(tweet.getString("time"))
                    bodyData.add(tweet.getString("body"))
                }
                val adapter = LiveTweetAdapter(context!!)
                adapter.userName = userName
                adapter.userId = userId
                adapter.imageUrl = imageUrl
                adapter.timeData = timeData
                adapter.bodyData = bodyData
                tweets = json
                baseView.findViewById<RecyclerView>(R.id.tweetRecycler).adapter = adapter
            } catch (e: JSONException) {
                Log.d(TAG, "tweet $e")
                ToastView.startView(getString(R.string.ErrDataMsg), context!!, baseView)
            }
        }
    }

    /**
     * Landscape: the player with the program's title on the left, the comments on the right.
     */
    fun setLandLayout() {
        setPaneLayout(LinearLayout.HORIZONTAL,
            LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f),
            LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f))
    }

    /**
     * Portrait: the player with the program's title on top, the comments below.
     */
    fun setPortLayout() {
        setPaneLayout(LinearLayout.VERTICAL,
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT),
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
    }

    // フルスクリーン中はプレイヤー部分だけを画面いっぱいに表示する
    private fun setPaneLayout(orientation: Int, mainParams: LinearLayout.LayoutParams, tweetParams: LinearLayout.LayoutParams) {
        val info = if (fullscreenFlag) View.GONE else View.VISIBLE
        baseView.findViewById<LinearLayout>(R.id.liveVideoInfoBase).orientation = orientation
        baseView.findViewById<View>(R.id.liveVideoMain).layoutParams =
            if (fullscreenFlag) LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            else mainParams
        val videoPv = baseView.findViewById<View>(R.id.videoPvLinear)
        val videoParams = videoPv.layoutParams
        videoParams.height = if (fullscreenFlag) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT
        videoPv.layoutParams = videoParams
        baseView.findViewById<View>(R.id.liveVideoTitle).visibility = info
        baseView.findViewById<View>(R.id.liveVideoCatch).visibility = info
        val tweetList = baseView.findViewById<View>(R.id.tweetRecycler)
        tweetList.layoutParams = tweetParams
        tweetList.visibility = info
    }

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        if (!mGestureDetector.onTouchEvent(e)) return false
        val child = rv.findChildViewUnder(e.x, e.y) ?: return false
        val position = rv.getChildAdapterPosition(child)
        if (position == RecyclerView.NO_POSITION) return false
        //コメントのリンク先を開く
        val url = tweets!!.getJSONObject(position).optString("url")
        if (url.isEmpty()) return false
        (parentFragment as RootFragment).pushFragment(WebFragment.newInstance(url))
        return true
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
    }

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
    }
}
