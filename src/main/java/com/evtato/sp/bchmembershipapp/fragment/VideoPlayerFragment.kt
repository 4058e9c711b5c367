/*
 * Plays one episode inside a host screen. onViewCreated picks one of three start paths: a preview
 * built from the passed parameter map when pvc is nonzero, a downloaded copy when offline and
 * downloaded, or an online chain in which PlaybackInfoTask answers, VerifyTask checks, and then
 * the runnable it carries calls startPlayer. Every path ends in BgnExoPlayer.setPlayPath, and
 * onPrepared then starts playback, the one-second viewTick loop and the player and view logs. The
 * playbackInfo field is shared state read by the log senders, vlogInterval and the thumbnail
 * manager. The closed and released flags make close, error and completion notify the host at most
 * once and release only once.
 */
package com.evtato.sp.bchmembershipapp.fragment

import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.evtato.bma.core.Preference
import com.evtato.bma.core.PropertyKotlin
import com.evtato.common.util.BLog
import com.evtato.sp.bchmembershipapp.R
import com.evtato.sp.bchmembershipapp.activity.MainActivity
import com.evtato.sp.bchmembershipapp.content.common.NetworkManager
import com.evtato.sp.bchmembershipapp.content.common.OfflineCatalogManager
import com.evtato.sp.bchmembershipapp.content.helper.OfflineDBHelper
import com.evtato.sp.bchmembershipapp.util.OfflineDownloadUtil
import com.evtato.sp.bchmembershipapp.viewparts.ToastView
import com.evtato.vod.bean.request.LogPlyrRequestBean
import com.evtato.vod.bean.request.PlaybackInfoRequestBean
import com.evtato.vod.bean.request.VLogUrlRequestBean
import com.evtato.vod.bean.request.VerifyRequestBean
import com.evtato.vod.bean.response.LogPlyrResponseBean
import com.evtato.vod.bean.response.PlaybackInfoResponseBean
import com.evtato.vod.bean.response.ThumbnailResponseBean
import com.evtato.vod.bean.response.VLogUrlResponseBean
import com.evtato.vod.bean.response.VerifyResponseBean
import com.evtato.vod.data.ThumbnailCacheManager
import com.evtato.vod.data.listener.ThumbnailCacheManagerListener
import com.evtato.vod.task.LogPlyrTask
import com.evtato.vod.task.PlaybackInfoTask
import com.evtato.vod.task.PlaybackinfoTaskListener
import com.evtato.vod.task.VLogTask
import com.evtato.vod.task.VerifyTask
import com.evtato.vod.task.VerifyTaskListener
import com.evtato.vod.task.listener.LogPlyrTaskListener
import com.evtato.vod.task.listener.VLogTaskListener
import dorlelio.co.jp.bgncustomplayer.BgnExoPlayer
import dorlelio.co.jp.bgncustomplayer.listener.OnCompletionListener
import dorlelio.co.jp.bgncustomplayer.listener.OnPlayerErrorListener
import dorlelio.co.jp.bgncustomplayer.listener.OnPreparedListener
import dorlelio.co.jp.bgncustomplayer.listener.OnSeekBarInfoListener
import org.json.JSONArray
import org.json.JSONObject
import java.util.Date

/**
 * 動画プレイヤー画面（作品画面 VideoInfoFragment の playerView 欄に置く子フラグメント）
 *
 * オンラインでは再生情報(playbackinfo)を取得し、再生セッションを確認(verify)してから
 * Brightcove の動画JSONを BgnExoPlayer に渡して再生する。オフラインでダウンロード済みなら
 * 保存した動画を再生する。シークバーのサムネイル、全画面・画面の向き、再生ログ・視聴ログ
 * （送れなかったログは DB に残し、オンライン復帰時に MainActivity が送る）を扱う。
 * 閉じたときは onClickEpisodeCallback、最後まで見たときは playAutoStartEpisodeCallback
 * （連続再生は作品画面が確認する）を呼ぶ。
 */
class VideoPlayerFragment : Fragment(), PlaybackinfoTaskListener, VerifyTaskListener, OnPreparedListener,
    OnCompletionListener, OnPlayerErrorListener, OnSeekBarInfoListener, ThumbnailCacheManagerListener {

    val TAG = "VideoPlayerFragment"

    // 全画面表示中か
    var fullScreenFlag = false
        /**
         * Changed only by enterFullScreen and exitFullScreen; setPlayerSize skips resizing while
         * it is true because the frame then sits inside the dialog.
         */
        private set

    /**
     * 閉じた（閉じるボタン・エラー）とき：(エピソード位置, ライセンス期限, true)
     */
    var onClickEpisodeCallback: ((Int, Date?, Boolean) -> Unit)? = null

    /**
     * 再生を始める位置(ミリ秒)。-1は前回の視聴位置(lastvp_sec)から
     */
    var startMs = -1L

    /**
     * 最後まで見たとき：(エピソード位置, ライセンス期限, true)
     */
    var playAutoStartEpisodeCallback: ((Int, Date?, Boolean) -> Unit)? = null

    /**
     * The first five constants are the Bundle keys that newInstance writes and onViewCreated reads
     * back, so both sides must use the same keys.
     */
    companion object {
        const val TTLMMMC = "ttlmmmc"
        const val STRYMMMSQ = "strymmmsq"
        const val PVC = "pvc"
        const val POSITION = "position"
        const val PLAYER_PARAM = "playerParam"

        // 再生情報のモード（ストリーミング再生。ダウンロードは "DL"）
        const val PLAYBACK_MODE = "ST"
        // 再生ログの処理コード（再生開始）
        const val PLYRPROC_START = "1"
        // 視聴ログの種別（"timed" は視聴間隔ごと。未送信ログの視聴秒数はこの件数から求める）
        const val VLOG_START = "start"
        const val VLOG_TIMED = "timed"
        const val VLOG_STOP = "stop"
        /**
         * In sendVLog, only VLOG_END marks a queued unsent row as FIN; every other kind records
         * NONE.
         */
        const val VLOG_END = "end"
        // 視聴間隔の既定値（秒）
        const val VLOG_INTERVAL = 30
        // コントロールを隠すまでの時間（ミリ秒）
        const val CONTROLS_HIDE_MS = 3000L

        /**
         * @param position エピソード一覧での位置（予告編は -1）
         * @param playerParam player API の player_param（オフライン再生では null）
         */
        fun newInstance(ttlmmmc: Int, strymmmsq: Int, pvc: Int, position: Int, playerParam: HashMap<String, String>?): VideoPlayerFragment {
            val fragment = VideoPlayerFragment()
            val args = Bundle()
            args.putInt(TTLMMMC, ttlmmmc)
            args.putInt(STRYMMMSQ, strymmmsq)
            args.putInt(PVC, pvc)
            args.putInt(POSITION, position)
            // The map is stored as Serializable and cast back with a safe as? in onViewCreated. A
            // null map therefore gives an empty title and, on the preview path, the missing-source
            // error.
            args.putSerializable(PLAYER_PARAM, playerParam)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * These keep their defaults until onViewCreated copies the arguments; position stays -1 when
     * none was given.
     */
    private var ttlmmmc = 0
    private var strymmmsq = 0
    private var pvc = 0
    private var position = -1

    private lateinit var playerRoot: ViewGroup
    private lateinit var playerFrame: View
    private lateinit var player: BgnExoPlayer
    private lateinit var loading: View
    private lateinit var controls: View
    private lateinit var titleText: TextView
    private lateinit var playPause: ImageButton
    private lateinit var seekBar: SeekBar
    private lateinit var timeText: TextView
    private lateinit var durationText: TextView
    private lateinit var seekThumbnail: ImageView

    /**
     * Set by PlaybackinfoOnResponse or built by startOfflinePlayer. The preview path leaves it
     * null, so sendLogPlyr and sendVLog return early and vlogInterval falls back to VLOG_INTERVAL.
     */
    private var playbackInfo: PlaybackInfoResponseBean? = null
    /**
     * Created in startPlayer or startOfflinePlayer and purged in releasePlayer; it stays null when
     * there is no thumbnail data, and then the seek preview never shows.
     */
    private var thumbnailCacheManager: ThumbnailCacheManager? = null
    private var fullScreenDialog: Dialog? = null
    // ダウンロード済み動画のライセンス期限（オフライン再生時）
    private var expireDate: Date? = null
    // setPlayerSize で受けた幅（高さは16:9）
    private var playerWidth = 0
    /**
     * prepared gates play/pause and seeking and is reset on release; completed picks the saved
     * offline position; closed drops callbacks that arrive after closing; released makes
     * releasePlayer run once.
     */
    private var prepared = false
    private var completed = false
    private var closed = false
    private var released = false
    // シークバーをドラッグ中
    private var seeking = false
    // 視聴ログ用の再生秒数
    private var viewedSec = 0

    /**
     * Both runnables are posted here on the main thread, and releasePlayer clears every pending
     * one with removeCallbacksAndMessages(null).
     */
    private val handler = Handler(Looper.getMainLooper())

    // 再生中の秒数を数え、視聴間隔ごとに視聴ログを送る
    private val viewTick = object : Runnable {
        // Reposts itself every second whether or not playback runs, so the loop ends only when
        // releasePlayer clears the handler.
        override fun run() {
            if (player.isPlaying) {
                viewedSec++
                if (viewedSec % vlogInterval() == 0) {
                    // viewedSec counts only playing seconds and is never reset, so pauses do not
                    // break the count. With an interval of 30, timed logs go out at 30, 60, 90
                    // playing seconds.
                    sendVLog(VLOG_TIMED)
                }
            }
            handler.postDelayed(this, 1000)
        }
    }

    /**
     * Hides only while playing and not dragging, so paused playback keeps its controls on screen.
     */
    private val hideControls = Runnable {
        if (player.isPlaying && !seeking) {
            controls.visibility = View.GONE
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_video_player, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Missing arguments default to 0, and position defaults to -1.
        ttlmmmc = arguments?.getInt(TTLMMMC) ?: 0
        strymmmsq = arguments?.getInt(STRYMMMSQ) ?: 0
        pvc = arguments?.getInt(PVC) ?: 0
        position = arguments?.getInt(POSITION, -1) ?: -1

        playerRoot = view as ViewGroup
        playerFrame = view.findViewById(R.id.playerFrame)
        player = view.findViewById(R.id.bgnPlayer)
        loading = view.findViewById(R.id.playerLoading)
        controls = view.findViewById(R.id.playerControls)
        titleText = view.findViewById(R.id.playerTitle)
        playPause = view.findViewById(R.id.playerPlayPause)
        seekBar = view.findViewById(R.id.playerSeekBar)
        timeText = view.findViewById(R.id.playerTime)
        durationText = view.findViewById(R.id.playerDuration)
        seekThumbnail = view.findViewById(R.id.playerSeekThumbnail)

        // This fragment receives prepared, completion, error and progress events; each handler
        // first checks view and closed.
        player.setOnPreparedListener(this)
        player.setOnCompletionListener(this)
        player.setOnPlayerErrorListener(this)
        player.setOnSeekBarInfoListener(this)
        // 動画のタップでコントロールを出し入れする
        player.setOnClickListener {
            if (controls.visibility == View.VISIBLE) {
                controls.visibility = View.GONE
            } else {
                showControls()
            }
        }

        playPause.setOnClickListener {
            // Ignored before onPrepared and again after releasePlayer resets prepared.
            if (!prepared) return@setOnClickListener
            if (player.isPlaying) {
                // Each user pause sends a stop log and each resume sends a start log, so the view
                // log follows every pause and resume.
                player.pause()
                sendVLog(VLOG_STOP)
            } else {
                player.play()
                sendVLog(VLOG_START)
            }
            updatePlayButton()
            showControls()
        }
        view.findViewById<View>(R.id.playerClose).setOnClickListener { closePlayer() }
        view.findViewById<View>(R.id.playerFullscreen).setOnClickListener {
            if (fullScreenFlag) exitFullScreen() else enterFullScreen()
        }
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(bar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    // While dragging, the time label follows the thumb instead of playback;
                    // onProgressChanged is ignored while seeking, so it cannot overwrite the
                    // label.
                    timeText.text = formatTime(progress.toLong())
                    showSeekThumbnail(progress)
                }
            }

            override fun onStartTrackingTouch(bar: SeekBar) {
                // Setting seeking stops player progress from moving the bar and keeps hideControls
                // from hiding the controls mid-drag.
                seeking = true
                handler.removeCallbacks(hideControls)
            }

            override fun onStopTrackingTouch(bar: SeekBar) {
                seeking = false
                seekThumbnail.visibility = View.GONE
                // Before onPrepared the drag only moves the bar; no seek reaches the player.
                if (prepared) {
                    player.seekTo(bar.progress.toLong())
                }
                showControls()
            }
        })
        // Applies a width that setPlayerSize received before the view existed, since setPlayerSize
        // applies it only when a view is present.
        applyPlayerSize()

        @Suppress("UNCHECKED_CAST")
        val playerParam = arguments?.getSerializable(PLAYER_PARAM) as? HashMap<String, String>
        titleText.text = playerParam?.get("name") ?: ""

        // The preview check comes first and ignores the network. The downloaded copy is used only
        // when offline. Every other case goes online, and requestPlaybackInfo reports the offline
        // error itself when there is no network.
        if (pvc != 0) {
            startPvPlayer(playerParam)
        } else if (!NetworkManager.getInstance().isOnline && OfflineDBHelper.isDownload(ttlmmmc, strymmmsq)) {
            startOfflinePlayer()
        } else {
            requestPlaybackInfo()
        }
    }

    override fun onPause() {
        super.onPause()
        // バックグラウンドでは一時停止する
        if (prepared && player.isPlaying) {
            player.pause()
            sendVLog(VLOG_STOP)
            updatePlayButton()
            showControls()
        }
    }

    override fun onDestroyView() {
        // Leaving full screen first dismisses the dialog and returns the frame to the root, so no
        // dialog outlives the view.
        exitFullScreen()
        releasePlayer()
        super.onDestroyView()
    }

    /**
     * プレイヤーの幅を決める（高さは16:9）
     */
    fun setPlayerSize(width: Int) {
        // The width is always stored, and exitFullScreen reapplies it later if full screen blocked
        // it here.
        playerWidth = width
        if (view != null && !fullScreenFlag) {
            applyPlayerSize()
        }
    }

    private fun applyPlayerSize() {
        // A width of zero or less leaves the layout's own size in place.
        if (playerWidth <= 0) return
        val params = playerFrame.layoutParams
        params.width = playerWidth
        // Integer math rounds down; a width of 1080 gives a height of 607.
        params.height = playerWidth * 9 / 16
        playerFrame.layoutParams = params
    }

    // 閉じるボタン・エラー：再生を止めて作品画面に知らせる
    private fun closePlayer() {
        // Errors, the close button and repeated taps can all reach here, but only the first one
        // releases and notifies.
        if (closed) return
        closed = true
        exitFullScreen()
        releasePlayer()
        // The callback is copied to a local so it can be smart-cast and called. Without a host
        // callback, the fragment removes itself.
        val callback = onClickEpisodeCallback
        if (callback != null) {
            callback(position, expireDate, true)
        } else {
            removeSelf()
        }
    }

    // 知らせる先がないときは自分で外れる
    private fun removeSelf() {
        (view?.parent as? View)?.visibility = View.GONE
        // The parent container is hidden first. The remove uses commitAllowingStateLoss so it does
        // not throw after the activity saved its state.
        if (isAdded) {
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
        }
    }

    // 最後の視聴ログを送ってプレイヤーを解放する
    private fun releasePlayer() {
        // Does nothing without a view, because the player and the other views are bound only in
        // onViewCreated.
        if (released || view == null) return
        released = true
        // Removes viewTick and hideControls alike, so no tick or log runs after release.
        handler.removeCallbacksAndMessages(null)
        // The stop log and the saved position both read the player position, so they must run
        // before player.release.
        if (prepared) {
            // A finished episode already sent its end log in onCompletion, so the stop log is
            // skipped. A position of 0 makes the next offline play start at the beginning.
            if (!completed) {
                sendVLog(VLOG_STOP)
            }
            // ダウンロード済みなら次のオフライン再生のために位置を残す
            OfflineDBHelper.updateEpisodeInfo(ttlmmmc, strymmmsq, if (completed) 0 else currentSec())
        }
        prepared = false
        thumbnailCacheManager?.purge()
        player.release()
    }

    /*
     * 再生情報・セッション確認
     */
    private fun requestPlaybackInfo() {
        // The spinner stays up until onPrepared or until closing replaces this view.
        loading.visibility = View.VISIBLE
        // Reached when offline with no downloaded copy; there is nothing to play, so the player
        // closes.
        if (!NetworkManager.getInstance().isOnline) {
            showError(getString(R.string.offline_message))
            closePlayer()
            return
        }
        val request = PlaybackInfoRequestBean()
        request.setMode(PLAYBACK_MODE)
        request.setDevice(getString(R.string.deviceType))
        // 会員セッションキーは空でないときだけ送る（未ログインでも無料エピソードは見られる）
        if (!Preference.getMbssnKey().isNullOrBlank()) {
            request.setMbssn_key(Preference.getMbssnKey())
        }
        request.setTtl_c(ttlmmmc.toString())
        request.setStry_sq(strymmmsq.toString())
        // The same android id goes with both the playback info and the verify request.
        request.setAndroidId(androidId())

        // The task reports back to PlaybackinfoOnResponse or PlaybackinfoOnException on this
        // fragment.
        val task = PlaybackInfoTask()
        task.playbackInfoTaskListener = this
        task.execute(request)
    }

    override fun PlaybackinfoOnResponse(responseBean: PlaybackInfoResponseBean?, isUpdateResponse: Boolean) {
        // Drops a response that arrives after the view was destroyed or the player was closed.
        if (view == null || closed) return
        val errors = responseBean?.errors
        // Any errors list, or a missing bc or bch, counts as failure, because startPlayer and the
        // logs need both.
        if (responseBean == null || errors != null || responseBean.bc == null || responseBean.bch == null) {
            BLog.d("$TAG: playbackinfo error ${errors?.joinToString()}")
            // errors の2つ目は HTTP ステータス。403 は見放題会員のみのエピソード
            if (errors != null && errors.size > 1 && errors[1] == "403") {
                showError(getString(R.string.player_paid_error))
            } else {
                showError(getString(R.string.player_info_error))
            }
            closePlayer()
            return
        }
        // Stored before verifying, because startPlayer and the log senders read it later.
        playbackInfo = responseBean

        val request = VerifyRequestBean()
        request.setPlyr_ssn(responseBean.bch.plyr_ssn)
        if (!Preference.getMbssnKey().isNullOrBlank()) {
            request.setMbssn_key(Preference.getMbssnKey())
        }
        request.setTtl_c(ttlmmmc.toString())
        request.setStry_sq(strymmmsq.toString())
        request.setAndroidId(androidId())

        val task = VerifyTask()
        task.verifyTaskListener = this
        // The task passes this runnable back to VerifyOnResponse as r, so playback can start only
        // after the checks there pass.
        task.runnable = Runnable { startPlayer() }
        task.execute(request)
    }

    override fun PlaybackinfoOnException(e: Exception?) {
        BLog.d("$TAG: PlaybackinfoOnException ${e?.message}")
        if (view == null || closed) return
        showError(getString(R.string.player_info_error))
        closePlayer()
    }

    override fun VerifyOnResponse(responseBean: VerifyResponseBean?, r: Runnable?) {
        if (view == null || closed) return
        // 再生セッションが求めたエピソードのものか確かめる
        if (responseBean == null || responseBean.errors != null
            || responseBean.ttl_c != ttlmmmc || responseBean.stry_sq != strymmmsq) {
            showError(getString(R.string.player_verify_error))
            closePlayer()
            return
        }
        // startPlayer runs only here, once the response's ttl_c and stry_sq equal the requested
        // values.
        r?.run()
    }

    override fun VerifyOnException(e: Exception?) {
        BLog.d("$TAG: VerifyOnException ${e?.message}")
        if (view == null || closed) return
        showError(getString(R.string.player_verify_error))
        closePlayer()
    }

    // 動画JSONをプレイヤーに渡す（前回の視聴位置から）
    private fun startPlayer() {
        val info = playbackInfo ?: return
        titleText.text = info.bc.optString("name")

        // シークバー用のサムネイルを集める
        val manager = ThumbnailCacheManager(info, requireContext())
        manager.setThumbnailCacheManagerListener(this)
        // Without sscn, 0 is passed as the interval.
        manager.getThumbnailsFromWeb(info.bch.sscn?.sqnscn_interval ?: 0)
        thumbnailCacheManager = manager

        // A startMs of 0 or more wins and is already in milliseconds. Otherwise lastvp_sec is
        // used: 125 seconds gives 125000 ms, and null starts at 0.
        val startPos = if (startMs >= 0) startMs.toInt() else (info.bch.lastvp_sec ?: 0) * 1000
        // The bitrate comes from the vod core Preference, not the membership Preference used for
        // the session key.
        player.setPlayPath(info.bc, startPos, com.evtato.vod.core.Preference.getBitrate())
    }

    // 予告編は動画APIの再生情報がないので、player API の player_param の動画を再生する（ログは送らない）
    private fun startPvPlayer(playerParam: HashMap<String, String>?) {
        val src = playerParam?.get("src")
        if (src.isNullOrEmpty()) {
            showError(getString(R.string.player_pv_error))
            closePlayer()
            return
        }
        loading.visibility = View.VISIBLE
        // Builds a video JSON by hand. The duration parameter is in seconds and becomes
        // milliseconds, so "90" gives 90000; a missing or non-numeric value gives 0.
        val video = JSONObject()
            .put("id", playerParam["video_id"])
            .put("name", playerParam["name"])
            .put("duration", (playerParam["duration"]?.toLongOrNull() ?: 0L) * 1000)
            .put("poster", playerParam["poster"])
            .put("sources", JSONArray().put(JSONObject().put("src", src).put("type", "video/mp4")))
        // A preview always starts at 0 and ignores startMs.
        player.setPlayPath(video, 0, com.evtato.vod.core.Preference.getBitrate())
    }

    // ダウンロード済みの動画を再生する（ログはオフラインのため DB に残る）
    private fun startOfflinePlayer() {
        val entity = OfflineDBHelper.getEpisodeInfoEntity(ttlmmmc, strymmmsq)
        val video = entity?.let { OfflineCatalogManager.getInstance().getVideo(it.videoId) }
        // A missing entity, a missing catalog video or a failed expiry check all end in the same
        // license error.
        if (entity == null || video == null || !OfflineDownloadUtil.checkExpireDate(entity.expireDate, entity.videoId)) {
            showError(getString(R.string.player_license_error))
            closePlayer()
            return
        }
        expireDate = entity.expireDate
        titleText.text = entity.dispInfo?.name ?: ""

        // ログとサムネイルは保存したダウンロード時の再生情報から作る
        val bch = PlaybackInfoResponseBean.BchAttr()
        bch.plyr_ssn = entity.playerSessionKey
        bch.logplyr_url = entity.logPlayerUrl
        bch.lastvp_sec = entity.lastViewPointSec
        entity.vLogInfo?.let {
            val vlog = PlaybackInfoResponseBean.VLogInfoAttr()
            vlog.url = it.url
            vlog.v = it.v
            vlog.interval = it.interval
            bch.vlog_info = vlog
        }
        val sscn = PlaybackInfoResponseBean.SscnAttr()
        sscn.sqnscn_interval = entity.sscnInfo?.sqnscnInterval ?: 0
        bch.sscn = sscn
        // This info carries only bch, with bc left null; the offline path never calls startPlayer,
        // so bc is not read.
        val info = PlaybackInfoResponseBean()
        info.bch = bch
        playbackInfo = info

        val thumbnails = entity.sscnInfo?.sqnscns?.filterNotNull() ?: listOf()
        // Thumbnails are loaded only when both a positive interval and saved images exist.
        if (sscn.sqnscn_interval > 0 && thumbnails.isNotEmpty()) {
            val manager = ThumbnailCacheManager(info, requireContext())
            manager.setThumbnailCacheManagerListener(this)
            manager.getThumbnailsFromDL(sscn.sqnscn_interval, thumbnails)
            thumbnailCacheManager = manager
        }

        loading.visibility = View.VISIBLE
        // The start position follows the same rule as startPlayer, with lastViewPointSec in
        // seconds, but no bitrate is passed.
        player.setPlayPath(video, if (startMs >= 0) startMs.toInt() else entity.lastViewPointSec * 1000)
    }

    /*
     * プレイヤーのイベント
     */
    override fun onPrepared(player: BgnExoPlayer?) {
        if (view == null || closed) return
        // From here on, play/pause, seeking and the release-time logs are allowed.
        prepared = true
        loading.visibility = View.GONE
        val duration = this.player.getDurationLongValue()
        // Without a positive duration, the bar's max is left for onProgressChanged to set later.
        if (duration > 0) {
            seekBar.max = duration.toInt()
            durationText.text = formatTime(duration)
        }
        this.player.play()
        // The player log is sent once per prepare, after play, so its seconds value is the
        // starting position.
        sendLogPlyr()
        sendVLog(VLOG_START)
        // Removing first keeps a repeated onPrepared from starting two ticking loops.
        handler.removeCallbacks(viewTick)
        handler.postDelayed(viewTick, 1000)
        updatePlayButton()
        showControls()
        // 設定がフルスクリーン再生なら全画面で始める
        if (PropertyKotlin().defFullscreen && !fullScreenFlag) {
            enterFullScreen()
        }
    }

    override fun onCompletion(player: BgnExoPlayer?) {
        if (view == null || closed) return
        // Setting closed here makes any later closePlayer or error a no-op. completed makes
        // releasePlayer skip the stop log and save position 0.
        completed = true
        closed = true
        // Sent before releasePlayer so currentSec can still read the player.
        sendVLog(VLOG_END)
        exitFullScreen()
        releasePlayer()
        // 連続再生するかは作品画面が決める
        val callback = playAutoStartEpisodeCallback
        if (callback != null) {
            callback(position, expireDate, true)
        } else {
            removeSelf()
        }
    }

    override fun onPlayerError(player: BgnExoPlayer?, code: Int, message: String?) {
        BLog.d("$TAG: onPlayerError $code $message")
        if (view == null || closed) return
        showError(getString(R.string.player_play_error))
        closePlayer()
    }

    @Deprecated("Deprecated in Java")
    override fun onProgressChanged(position: Int, duration: Int) {
        // The older int overload forwards to the long version.
        onProgressChanged(position.toLong(), duration.toLong())
    }

    override fun onProgressChanged(position: Long, duration: Long) {
        // Skipped while dragging so the user's thumb position and time label are not overwritten.
        if (view == null || seeking) return
        if (duration > 0) {
            seekBar.max = duration.toInt()
        }
        seekBar.progress = position.toInt()
        timeText.text = formatTime(position)
    }

    /*
     * シークバーのサムネイル
     */
    private fun showSeekThumbnail(progress: Int) {
        // The cache is looked up by the bar position in milliseconds; no bitmap hides the preview.
        val bitmap = thumbnailCacheManager?.getThumbnailFromCache(progress)
        if (bitmap == null) {
            seekThumbnail.visibility = View.GONE
            return
        }
        seekThumbnail.setImageBitmap(bitmap)
        seekThumbnail.visibility = View.VISIBLE
        // つまみの位置に合わせて横に動かす
        val track = seekBar.width - seekBar.paddingLeft - seekBar.paddingRight
        // Maps progress onto the padded track. With a width of 1000, padding of 20 on each side
        // and 30000 of 60000, the track is 960 and the thumb sits 500 past the bar's x.
        val thumbX = seekBar.x + seekBar.paddingLeft + if (seekBar.max > 0) track.toFloat() * progress / seekBar.max else 0f
        val maxX = (controls.width - seekThumbnail.width).toFloat().coerceAtLeast(0f)
        // The image is centered on the thumb, then clamped within the controls. A 200-wide image
        // at thumbX 50 gives -50, which is clamped to 0.
        seekThumbnail.x = (thumbX - seekThumbnail.width / 2f).coerceIn(0f, maxX)
    }

    /**
     * Responses are ignored; showSeekThumbnail reads the cache on demand.
     */
    override fun thumbnailOnResponse(response: ThumbnailResponseBean?) {
    }

    override fun thumbnailOnException(e: Exception?) {
        BLog.d("$TAG: thumbnailOnException ${e?.message}")
    }

    override fun thumbnailOn404() {
        BLog.d("$TAG: thumbnailOn404")
    }

    /*
     * 全画面・画面の向き（プレイヤー部分を全画面ダイアログへ移す）
     */
    private fun enterFullScreen() {
        if (fullScreenFlag || view == null) return
        // Back in the dialog leaves full screen instead of closing the player.
        val dialog = object : Dialog(requireContext(), android.R.style.Theme_Black_NoTitleBar_Fullscreen) {
            @Deprecated("Deprecated in Java")
            override fun onBackPressed() {
                exitFullScreen()
            }
        }
        // The same frame, with its live player, moves into the dialog; it must leave the root
        // first because a view can have only one parent.
        playerRoot.removeView(playerFrame)
        dialog.addContentView(playerFrame, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        dialog.show()
        fullScreenDialog = dialog
        fullScreenFlag = true
        (activity as? MainActivity)?.setOrientation(0)
    }

    private fun exitFullScreen() {
        if (!fullScreenFlag) return
        // The frame is detached from its dialog parent before dismissing, then re-added to the
        // root and resized to the stored width.
        fullScreenFlag = false
        (playerFrame.parent as? ViewGroup)?.removeView(playerFrame)
        fullScreenDialog?.dismiss()
        fullScreenDialog = null
        playerRoot.addView(playerFrame, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        applyPlayerSize()
        // 画面ロックの設定に従って向きを戻す
        val mainActivity = activity as? MainActivity ?: return
        // These two settings choose among three setOrientation arguments, and entering full screen
        // uses a fourth.
        if (PropertyKotlin().fixOrientation) {
            mainActivity.setOrientation(if (PropertyKotlin().defOrientation) 2 else 1)
        } else {
            mainActivity.setOrientation(3)
        }
    }

    /*
     * 再生ログ・視聴ログ（送れなかったものは DB に残し、オンライン復帰時に送る）
     */
    private fun sendLogPlyr() {
        // With no bch (the preview path) or no URL, no player log is made.
        val bch = playbackInfo?.bch ?: return
        val url = bch.logplyr_url
        if (url.isNullOrEmpty()) return
        val sec = currentSec()
        val playerSessionKey = bch.plyr_ssn ?: ""
        // When offline, the same fields are queued in the DB for later sending.
        if (!NetworkManager.getInstance().isOnline) {
            OfflineDBHelper.addUnsentLogPlyrInfo(url, PLYRPROC_START, sec, playerSessionKey)
            return
        }
        val request = LogPlyrRequestBean()
        request.setRequestURI(url)
        request.plyrproc_c = PLYRPROC_START
        request.mvelps_sec = sec.toString()
        request.plyr_ssn_c = playerSessionKey
        val task = LogPlyrTask()
        // A failed send is queued with the values captured at send time; a success needs nothing
        // further.
        task.logPlyrTaskListener = object : LogPlyrTaskListener {
            override fun logPlyrOnResponse(responseBean: LogPlyrResponseBean?) {
            }

            override fun logPlyrOnException(e: Exception?) {
                BLog.d("$TAG: logPlyrOnException ${e?.message}")
                OfflineDBHelper.addUnsentLogPlyrInfo(url, PLYRPROC_START, sec, playerSessionKey)
            }
        }
        task.execute(request)
    }

    private fun sendVLog(kind: String) {
        // With no vlog_info or URL, no view log is sent or queued.
        val vlogInfo = playbackInfo?.bch?.vlog_info ?: return
        val url = vlogInfo.url
        if (url.isNullOrEmpty()) return
        val v = vlogInfo.v ?: ""
        val pos = currentSec()
        val cmplvwF = if (kind == VLOG_END) OfflineDBHelper.VLogCmplvwF.FIN else OfflineDBHelper.VLogCmplvwF.NONE
        // When offline, or when the request fails, the log is queued with the position captured at
        // call time.
        if (!NetworkManager.getInstance().isOnline) {
            OfflineDBHelper.addUnsentVlogInfo(v, kind, pos, cmplvwF)
            return
        }
        val request = VLogUrlRequestBean()
        request.setRequestURI(url)
        request.setV(v)
        request.setM(kind)
        request.setPos(pos.toString())
        val task = VLogTask()
        task.setVLogTaskListener(object : VLogTaskListener {
            override fun vLogOnResponse(requestBean: VLogUrlRequestBean?, response: VLogUrlResponseBean?) {
            }

            override fun vLogOnException(requestBean: VLogUrlRequestBean?, e: Exception?) {
                BLog.d("$TAG: vLogOnException ${e?.message}")
                OfflineDBHelper.addUnsentVlogInfo(v, kind, pos, cmplvwF)
            }
        })
        task.execute(request)
    }

    /**
     * A missing or non-positive server interval falls back to 30 seconds.
     */
    private fun vlogInterval(): Int {
        val interval = playbackInfo?.bch?.vlog_info?.interval ?: 0
        return if (interval > 0) interval else VLOG_INTERVAL
    }

    // 再生位置（秒）
    private fun currentSec(): Int {
        // Long.MIN_VALUE is read as no position and gives 0; otherwise milliseconds are cut down,
        // so 125999 gives 125.
        val position = player.getCurrentPositionLongValue()
        return if (position == Long.MIN_VALUE) 0 else (position / 1000).toInt()
    }

    /*
     * 表示
     */
    private fun showControls() {
        // Each call restarts the 3-second hide timer.
        controls.visibility = View.VISIBLE
        handler.removeCallbacks(hideControls)
        handler.postDelayed(hideControls, CONTROLS_HIDE_MS)
    }

    private fun updatePlayButton() {
        playPause.setImageResource(
            if (player.isPlaying) android.R.drawable.ic_media_pause else android.R.drawable.ic_media_play
        )
    }

    /**
     * For example, 3725000 ms gives 1:02:05, and 65000 ms gives 1:05.
     */
    private fun formatTime(ms: Long): String {
        val total = ms / 1000
        val h = total / 3600
        val m = total % 3600 / 60
        val s = total % 60
        return if (h > 0) String.format("%d:%02d:%02d", h, m, s) else String.format("%d:%02d", m, s)
    }

    private fun showError(message: String) {
        // The message is anchored on the parent fragment's view when there is one, else on this
        // view; with neither, nothing is shown.
        val anchor = parentFragment?.view ?: view ?: return
        ToastView.startView(message, requireContext().applicationContext, anchor)
    }

    /**
     * The result can be null, and the request beans receive it as-is.
     */
    private fun androidId(): String? =
        Settings.Secure.getString(requireContext().contentResolver, Settings.Secure.ANDROID_ID)
}
