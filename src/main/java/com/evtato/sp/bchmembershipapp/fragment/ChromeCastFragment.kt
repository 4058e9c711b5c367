/*
 * The cast controller of the title page. VideoInfoFragment puts it in its playerView container in
 * place of the phone player while a cast session is connected. Unless the receiver already plays
 * this episode, it fetches the episode's playback info from the video API and loads it on the
 * receiver through ChromeCastManagerForCAF (BCHRequest), from the given position or where the
 * member last stopped. It shows the receiver's name, play/pause, a seek bar with the position and
 * the duration (the receiver's, or the video's own when the receiver does not report one) and a
 * subtitle switch when the episode has subtitle tracks, and tells the receiver the continuous-play
 * setting over the custom channel when the page comes back. When the session ends it hands the
 * episode and the last position to onDisconnectedCallback, which carries on playing on the phone.
 * The two ChromeCastOverlay layout listeners fit the controller over the title page's key visual.
 */
package com.evtato.sp.bchmembershipapp.fragment

import android.content.res.Configuration
import android.graphics.Bitmap
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.collection.LruCache
import androidx.fragment.app.Fragment
import com.android.volley.toolbox.ImageLoader
import com.brinoren.chromecast_sender_sdk_android.ChromeCastManagerForCAF
import com.brinoren.chromecast_sender_sdk_android.DataModels.BCHRequest
import com.brinoren.chromecast_sender_sdk_android.listener.OnCastSessionProgressUpdateListener
import com.brinoren.chromecast_sender_sdk_android.listener.RemoteMediaClientCallback
import com.evtato.bma.content.common.ImageCacheUtil
import com.evtato.bma.content.common.VolleyRequestManager
import com.evtato.bma.core.Preference
import com.evtato.bma.core.Property
import com.evtato.common.util.BLog
import com.evtato.sp.bchmembershipapp.R
import com.evtato.sp.bchmembershipapp.SessionManagerCallBack
import com.evtato.sp.bchmembershipapp.Utility
import com.evtato.sp.bchmembershipapp.dialog.ProgressDialog
import com.evtato.sp.bchmembershipapp.viewparts.CustomAnimationNetworkImageView
import com.evtato.sp.bchmembershipapp.viewparts.ToastView
import com.evtato.vod.bean.request.PlaybackInfoRequestBean
import com.evtato.vod.bean.response.PlaybackInfoResponseBean
import com.evtato.vod.task.PlaybackInfoTask
import com.evtato.vod.task.PlaybackinfoTaskListener
import com.google.android.gms.cast.MediaInfo
import org.json.JSONArray
import org.json.JSONObject
import java.util.Locale
import kotlin.jvm.internal.Ref

/**
 * キャスト中のコントローラ画面(作品ページの中)
 */
class ChromeCastFragment : Fragment(), SessionManagerCallBack, RemoteMediaClientCallback,
    OnCastSessionProgressUpdateListener, View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Also the key under which onResume registers and onPause removes the media client callback,
     * so both calls always pass the same value.
     */
    val TAG = "ChromeCastFragment"

    lateinit var baseView: View

    /**
     * キャストが切れたとき(ストーリー番号, 切れたときの再生位置ms)。端末での再生に戻すのは作品ページ
     */
    var onDisconnectedCallback: ((Int, Long) -> Unit)? = null

    /**
     * ttlmmmc, strymmmsq and ttlname are zero or null until onViewCreated copies them from the
     * arguments. strymmmsq also goes to onDisconnectedCallback.
     */
    private var ttlmmmc = 0
    private var strymmmsq = 0
    private var ttlname: String? = null

    /**
     * 読み込むときの再生位置(ms)。-1は前回の続き
     */
    private var startPosition = -1L

    /**
     * 動画の長さ(ms、playbackinfo)。レシーバーが長さを返さないときに使う
     */
    private var videoDuration = 0L

    /**
     * 最後に受け取った再生位置(ms)。切断時に端末へ渡す
     */
    private var lastPosition = 0L

    /**
     * このページの話をレシーバーに読み込んだ
     */
    private var loaded = false
    /**
     * True while the user drags the seek bar; showProgress then sets only the bar's max, so
     * receiver updates do not move the thumb under the finger.
     */
    private var tracking = false
    /**
     * Keeps handBack to a single run, since both onResume (when not connected) and onDisconnected
     * call it.
     */
    private var handedBack = false

    /**
     * Collects every overlay listener this fragment registers so onDestroyView can remove them;
     * each keeps its own counter.
     */
    private val layoutListeners = ArrayList<ViewTreeObserver.OnGlobalLayoutListener>()

    private lateinit var playButton: ImageView
    private lateinit var seekBar: SeekBar
    private lateinit var currentText: TextView
    private lateinit var durationText: TextView
    private lateinit var subtitleText: TextView

    /**
     * sizeOf returns byteCount, so the limit is 2 * 1024 * 1024 bytes of bitmap data, and the
     * least recently used entries are evicted first.
     */
    private val myCache: LruCache<String, Bitmap> = object : LruCache<String, Bitmap>(2 * 1024 * 1024) {
        override fun sizeOf(key: String, value: Bitmap): Int = value.byteCount
    }
    /**
     * Adapts myCache for Volley's ImageLoader; each URL passes through
     * ImageCacheUtil.cutSizeCharsFromURL before lookup and storage, and a null bitmap is never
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
     * The ARG_ keys name the values newInstance writes into the arguments Bundle and onViewCreated
     * reads back.
     */
    companion object {
        private const val ARG_TTLMMMC = "ttlmmmc"
        private const val ARG_STRYMMMSQ = "strymmmsq"
        private const val ARG_TTLNAME = "ttlname"
        private const val ARG_POSITION = "position"

        /**
         * 動画APIのplaybackinfoのモード(ストリーミング再生)
         */
        private const val PLAYBACK_MODE = "ST"

        /**
         * 最後にキャストした話の長さ(ms)。レシーバーが再生中の話のページを開き直したときに使う
         */
        private var castDuration = 0L

        /**
         * @param position 再生を始める位置(ms)。-1は前回の続き(playbackinfoのlastvp_sec)
         */
        fun newInstance(ttlmmmc: Int, strymmmsq: Int, ttlname: String?, position: Long): ChromeCastFragment {
            // The values go in the arguments Bundle, which Android keeps when it recreates the
            // fragment, instead of in fields.
            val fragment = ChromeCastFragment()
            val args = Bundle()
            args.putInt(ARG_TTLMMMC, ttlmmmc)
            args.putInt(ARG_STRYMMMSQ, strymmmsq)
            args.putString(ARG_TTLNAME, ttlname)
            args.putLong(ARG_POSITION, position)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Looked up through getInstance on every access; no reference is held.
     */
    private val manager: ChromeCastManagerForCAF
        get() = ChromeCastManagerForCAF.getInstance()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the view to its container.
        return inflater.inflate(R.layout.fragment_chromecast, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        baseView = view
        // requireArguments throws IllegalStateException when the fragment was not built through
        // newInstance.
        val args = requireArguments()
        ttlmmmc = args.getInt(ARG_TTLMMMC)
        strymmmsq = args.getInt(ARG_STRYMMMSQ)
        ttlname = args.getString(ARG_TTLNAME)
        // The -1 default matches newInstance's meaning of "continue from lastvp_sec".
        startPosition = args.getLong(ARG_POSITION, -1L)

        // コントローラをキービジュアルに重ねる
        layoutListeners.add(ChromeCastOverlayLayoutListener(Ref.IntRef(), this).also { view.viewTreeObserver.addOnGlobalLayoutListener(it) })

        // Loads through the shared Volley queue but caches in this fragment's own myCache.
        view.findViewById<CustomAnimationNetworkImageView>(R.id.chromecast_thumbnail).setImageUrl(
            keyVisualUrl(),
            ImageLoader(VolleyRequestManager.getInstance().getRequestQueue(requireContext()), imageCache)
        )
        // A null device name shows as an empty string inside the formatted text.
        view.findViewById<TextView>(R.id.chromecast_device).text = getString(R.string.chromecast_casting, manager.deviceName ?: "")
        playButton = view.findViewById(R.id.chromecast_play)
        playButton.setOnClickListener(this)
        subtitleText = view.findViewById(R.id.chromecast_subtitle)
        subtitleText.setOnClickListener(this)
        seekBar = view.findViewById(R.id.chromecast_seekbar)
        seekBar.setOnSeekBarChangeListener(this)
        currentText = view.findViewById(R.id.chromecast_current)
        durationText = view.findViewById(R.id.chromecast_duration)

        // レシーバーがこの話を再生中なら読み込み直さない
        if (manager.isSameChromeCastInfoAndLocalInfo(ttlmmmc, strymmmsq, null)) {
            // Nothing is loaded here. videoDuration comes from castDuration, which is 0 if nothing
            // has been cast since the process started. updateControls then reads the receiver's
            // live state.
            loaded = true
            videoDuration = castDuration
            updateControls()
        } else {
            // loaded stays false until the response passes the checks in load, so progress
            // callbacks are ignored until then.
            requestPlaybackInfo()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Each configuration change adds a fresh listener with a new counter starting at 0; it
        // removes itself from the observer after resizing, but stays in layoutListeners.
        layoutListeners.add(ChromeCastOverlayConfigChangedLayoutListener(Ref.IntRef(), this).also { baseView.viewTreeObserver.addOnGlobalLayoutListener(it) })
    }

    override fun onResume() {
        super.onResume()
        // Callbacks are registered on every resume and removed in onPause, so they arrive only
        // while the fragment is resumed.
        Utility.mCastManager?.setSessionManagerListener(this)
        manager.setMediaClientCallback(TAG, this)
        manager.setCastSessionProgressUpdateListener(this)
        // 離れている間に切れていたら端末での再生に戻す
        if (!manager.isConnected) {
            handBack()
            return
        }
        // The continuous-play flag is resent only after an episode was loaded or found playing; a
        // pending playback-info request sends it with the load instead.
        if (loaded) {
            updateControls()
            sendNonStopFlag()
        }
    }

    override fun onDestroyView() {
        // 画面に付いたリスナーはビューが外れても残るので、作品ページを離れたら外す
        activity?.window?.decorView?.viewTreeObserver?.let { o -> layoutListeners.forEach { o.removeOnGlobalLayoutListener(it) } }
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        // Undoes the three registrations from onResume.
        manager.removeSessionManagerListener()
        manager.removeMediaClientCallback(TAG)
        manager.setCastSessionProgressUpdateListener(null)
    }

    //region 読み込み
    private fun keyVisualUrl(): String {
        // For example, ttlmmmc 123 gives the key-visual base followed by "123h.png" and the fixed
        // query.
        return Property.getKeyVisualImageUrl() + ttlmmmc + "h.png?impolicy=fitin&ww=368&hh=207"
    }

    /**
     * 動画APIから再生情報を取得してレシーバーに読み込む
     */
    private fun requestPlaybackInfo() {
        val request = PlaybackInfoRequestBean()
        request.setMode(PLAYBACK_MODE)
        request.setDevice(getString(R.string.deviceType))
        // Logged-out members have a blank key, so the field is left unset for them.
        if (Preference.getMbssnKey().isNotBlank()) {
            request.setMbssn_key(Preference.getMbssnKey())
        }
        request.setTtl_c(ttlmmmc.toString())
        request.setStry_sq(strymmmsq.toString())
        request.setAndroidId(Settings.Secure.getString(requireContext().contentResolver, Settings.Secure.ANDROID_ID))

        // Both listener callbacks dismiss the dialog first, even when the view is already gone.
        ProgressDialog.show(activity)
        val task = PlaybackInfoTask()
        task.playbackInfoTaskListener = object : PlaybackinfoTaskListener {
            override fun PlaybackinfoOnResponse(responseBean: PlaybackInfoResponseBean?, isUpdateResponse: Boolean) {
                ProgressDialog.dismiss()
                // The response can arrive after the view was destroyed; nothing is shown or loaded
                // then.
                if (view == null) return
                val bc = responseBean?.bc
                val bch = responseBean?.bch
                // Any error list or a missing bc or bch aborts with a toast; with no error list
                // the parentheses are empty.
                if (responseBean?.errors != null || bc == null || bch == null) {
                    showToast(getString(R.string.chromecast_load_error) + "(" + (responseBean?.errors?.joinToString() ?: "") + ")")
                    return
                }
                load(bc, bch)
            }

            override fun PlaybackinfoOnException(e: Exception) {
                ProgressDialog.dismiss()
                if (view == null) return
                showToast(getString(R.string.chromecast_load_error) + "(" + e + ")")
            }
        }
        task.execute(request)
    }

    private fun load(bc: JSONObject, bch: PlaybackInfoResponseBean.BchAttr) {
        val request = BCHRequest()
        // The fragment's title name wins; the video's own name is the fallback and is always the
        // subtitle.
        request.title = ttlname ?: bc.optString("name")
        request.subtitle = bc.optString("name")
        // Only the first source is used; a missing array or empty entry leaves videoUrl null,
        // which the check below rejects.
        request.videoUrl = bc.optJSONArray("sources")?.optJSONObject(0)?.optString("src")
        request.thumbImageURL = bc.optString("thumbnail")
        request.bigThumbImageUrl = keyVisualUrl()
        request.streamType = MediaInfo.STREAM_TYPE_BUFFERED
        request.ttlmmm_c = ttlmmmc.toString()
        request.strymmm_sq = strymmmsq.toString()
        request.plyr_ssn_c = bch.plyr_ssn
        request.logplyr_url = bch.logplyr_url
        bch.vlog_info?.let {
            request.vlog_url = it.url
            request.vlog_interval = it.interval
            request.vlog_error_count = it.error_count
            // error_stop of false or null both become 0.
            request.vlog_playstop_f = if (it.error_stop == true) 1 else 0
        }
        request.subttls = subtitleTracks(bc.optJSONArray("text_tracks"))
        bch.sscn?.let {
            request.sqnscns = JSONObject()
                .put("sqnscn_interval", it.sqnscn_interval)
                .put("sqnscns", JSONArray(it.sqnscns?.toList() ?: listOf<String>()))
        }
        // Read from the common core Preference, not the bma core Preference imported above.
        request.nonStopPlayback = com.evtato.common.core.Preference.getNonStopFlg()
        // On this path loaded stays false and the receiver keeps whatever it was playing.
        if (request.videoUrl.isNullOrEmpty()) {
            showToast(getString(R.string.chromecast_load_error))
            return
        }

        // optLong returns 0 when duration is absent. castDuration is stored in the companion, so
        // reopening the page for the same episode can reuse it.
        videoDuration = bc.optLong("duration")
        castDuration = videoDuration
        // An explicit start position wins; otherwise lastvp_sec is in seconds, so 95 gives 95000
        // ms, and a null value starts at 0.
        val position = if (startPosition >= 0) startPosition else (bch.lastvp_sec ?: 0) * 1000L
        // The position is passed as Int milliseconds.
        manager.load(request, true, position.toInt())
        loaded = true
        // The -1 duration makes showProgress fall back to videoDuration until the receiver reports
        // a length.
        showProgress(position, -1)
    }

    /**
     * 字幕トラック(text_tracks)をBCHRequestのsubttls({"1": {subttl_webvtt_url, lang}, …})にする
     */
    private fun subtitleTracks(textTracks: JSONArray?): JSONObject? {
        if (textTracks == null) return null
        val subttls = JSONObject()
        for (i in 0 until textTracks.length()) {
            val track = textTracks.optJSONObject(i) ?: continue
            // Tracks of other kinds are skipped.
            if (track.optString("kind") != "captions" && track.optString("kind") != "subtitles") continue
            // Keys are counted from the entries already added, so skipped tracks leave no gaps:
            // captions(ja), chapters, subtitles(en) give "1" ja and "2" en.
            subttls.put((subttls.length() + 1).toString(), JSONObject()
                .put("subttl_webvtt_url", track.optString("src"))
                .put("lang", track.optString("srclang")))
        }
        // Returns null when no track qualified, as it does for a missing array.
        return if (subttls.length() > 0) subttls else null
    }

    /**
     * 連続再生の設定をカスタムチャンネルでレシーバーに伝える(設定タブで変えられるため)
     */
    private fun sendNonStopFlag() {
        try {
            manager.sendDataMessage(JSONObject().put("nonStopPlayback", com.evtato.common.core.Preference.getNonStopFlg()).toString())
        } catch (e: Exception) {
            // A failed send is only logged; the receiver keeps its previous setting.
            BLog.e("$TAG: sendDataMessage", e)
        }
    }
    //endregion

    //region 操作
    override fun onClick(v: View?) {
        try {
            when (v?.id) {
                R.id.chromecast_play -> when {
                    // 最後まで再生した話はもう一度最初から読み込む
                    manager.isRemoteMediaIdle -> {
                        // A 0 start makes load begin at the start instead of lastvp_sec; it stays
                        // 0 for any later load in this fragment.
                        startPosition = 0
                        requestPlaybackInfo()
                    }
                    // Neither idle nor playing (for example paused) resumes playback.
                    manager.isRemoteMediaPlaying -> manager.pause()
                    else -> manager.play()
                }
                R.id.chromecast_subtitle -> switchSubtitle()
            }
        } catch (e: Exception) {
            BLog.e("$TAG: onClick", e)
        }
    }

    /**
     * 字幕を オフ → 1つめ → 2つめ … → オフ の順に切り替える
     */
    private fun switchSubtitle() {
        // Returns without change when the receiver reports no media info or no tracks.
        val ids = manager.remoteMediaInformation?.mediaTracks?.map { it.id.toInt() } ?: return
        // indexOf gives -1 when no listed track is active, so the next index is 0, the first
        // track. With ids [1, 2]: active 1 selects 2, and active 2 reaches size and turns
        // subtitles off.
        val next = ids.indexOf(manager.activeTrackId) + 1
        if (next < ids.size) manager.updateSubtitle(ids[next], true) else manager.updateSubtitle(0, false)
        updateControls()
    }

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        // Only drags update the label here; receiver-driven changes go through showProgress.
        if (fromUser) currentText.text = timeText(progress.toLong())
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
        tracking = true
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        tracking = false
        try {
            // The seek is sent once on release; progress is in milliseconds because showProgress
            // sets max to the duration in ms.
            manager.seekAndPlay(seekBar.progress)
        } catch (e: Exception) {
            BLog.e("$TAG: seekAndPlay", e)
        }
    }
    //endregion

    //region レシーバーの状態
    private fun updateControls() {
        // Runs only after an episode is loaded or found playing and while the view exists, since
        // the views are lateinit.
        if (!loaded || view == null) return
        try {
            val playing = manager.isRemoteMediaPlaying
            playButton.setImageResource(if (playing) android.R.drawable.ic_media_pause else android.R.drawable.ic_media_play)
            playButton.contentDescription = getString(if (playing) R.string.chromecast_pause else R.string.chromecast_play)

            val tracks = manager.remoteMediaInformation?.mediaTracks
            // The switch is hidden when the receiver reports no tracks.
            subtitleText.visibility = if (tracks.isNullOrEmpty()) View.GONE else View.VISIBLE
            // No track matching activeTrackId shows the "off" text; a null language shows as an
            // empty string.
            val active = tracks?.firstOrNull { it.id.toInt() == manager.activeTrackId }
            subtitleText.text = if (active == null) getString(R.string.chromecast_subtitle_off)
                else getString(R.string.chromecast_subtitle_on, active.language ?: "")

            showProgress(manager.currentMediaPosition, manager.mediaDuration)
        } catch (e: Exception) {
            BLog.e("$TAG: updateControls", e)
        }
    }

    /**
     * Same guards as updateControls, because the views are lateinit.
     */
    override fun onProgressUpdated(progressMs: Long, durationMs: Long) {
        if (!loaded || view == null) return
        showProgress(progressMs, durationMs)
    }

    private fun showProgress(progressMs: Long, durationMs: Long) {
        // Stored before the tracking check, so handBack gets the latest receiver position even
        // during a drag.
        lastPosition = progressMs
        // A duration of 0 or less (load passes -1) falls back to videoDuration.
        val duration = if (durationMs > 0) durationMs else videoDuration
        seekBar.max = duration.toInt()
        if (tracking) return
        seekBar.progress = progressMs.toInt()
        // Labels come from the manager when the receiver knows the duration; otherwise they are
        // formatted here.
        if (durationMs > 0) {
            manager.updateTimeLabel(currentText, durationText)
        } else {
            currentText.text = timeText(progressMs)
            durationText.text = timeText(duration)
        }
    }

    private fun timeText(ms: Long): String {
        val sec = ms / 1000
        // A fixed locale is used instead of the device's. 125000 ms gives "02:05" and 3725000 ms
        // gives "1:02:05"; anything under an hour has no hour field.
        return if (sec < 3600) String.format(Locale.JAPAN, "%02d:%02d", sec / 60, sec % 60)
            else String.format(Locale.JAPAN, "%d:%02d:%02d", sec / 3600, sec / 60 % 60, sec % 60)
    }

    override fun onStatusUpdated() {
        // Any status change (play, pause, track switch) refreshes the button, subtitle text and
        // progress.
        updateControls()
    }

    override fun onMetadataUpdated() {
        updateControls()
    }

    /**
     * None of the state here depends on queue, preload, request or ad-break events.
     */
    override fun onQueueStatusUpdated() {}
    override fun onPreloadStatusUpdated() {}
    override fun onSendingRemoteMediaRequest() {}
    override fun onAdBreakStatusUpdated() {}
    //endregion

    //region セッション
    override fun onApplicationConnected() {
        // Refreshes the controls; updateControls returns early when nothing is loaded.
        updateControls()
    }

    override fun onDisconnected() {
        // handBack ignores a second call, so a disconnect also seen in onResume is handed back
        // only once.
        handBack()
    }

    /**
     * キャストが切れたので、この話を切れた位置から端末で再生してもらう
     */
    private fun handBack() {
        if (handedBack) return
        // The flag is set even when no callback is attached, so a callback attached later is never
        // invoked.
        handedBack = true
        BLog.d("$TAG: handBack: strymmmsq = $strymmmsq, position = $lastPosition")
        onDisconnectedCallback?.invoke(strymmmsq, lastPosition)
    }
    //endregion

    private fun showToast(message: String) {
        // The toast is silently dropped when the view or the context is gone.
        val v = view ?: return
        val context = context?.applicationContext ?: return
        ToastView.startView(message, context, v)
    }
}
