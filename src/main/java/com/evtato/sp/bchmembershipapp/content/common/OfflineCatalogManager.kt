/*
 * Wraps one offline video catalog that looks up, downloads, licenses and deletes videos for
 * offline playback. The account, base URL and network rules are set once when the object is built.
 * Online lookups of a video or playlist first build an HMAC-signed token from the title code,
 * story number and device ID. That token goes in a request header next to the caller's
 * authorization token, and results come back through callbacks. Downloads run a track-selection
 * step before starting. On API 26 and 27 licenses are purchase licenses and elsewhere rental
 * licenses with an expiry, and the license check uses the same split.
 */
package com.evtato.sp.bchmembershipapp.content.common

import android.annotation.SuppressLint
import android.os.Build
import android.provider.Settings
import android.util.Base64
import android.util.Log
import com.evtato.common.core.Preference
import com.evtato.sp.bchmembershipapp.BchApplication
import com.evtato.sp.bchmembershipapp.content.helper.OfflineDBHelper
import com.evtato.sp.bchmembershipapp.util.OfflineDownloadUtil
import com.brightcove.player.edge.CatalogError
import com.brightcove.player.edge.OfflineCallback
import com.brightcove.player.edge.OfflineCatalog
import com.brightcove.player.edge.OfflineStoreManager
import com.brightcove.player.edge.PlaylistListener
import com.brightcove.player.edge.VideoListener
import com.brightcove.player.event.EventEmitter
import com.brightcove.player.event.EventEmitterImpl
import com.brightcove.player.event.EventListener
import com.brightcove.player.exception.InvalidDownloadPathException
import com.brightcove.player.model.Playlist
import com.brightcove.player.model.Video
import com.brightcove.player.network.DownloadStatus
import com.brightcove.player.network.HttpRequestConfig
import com.brightcove.player.offline.MediaDownloadable
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

class OfflineCatalogManager {

    /**
     * Created in initCatalog and handed to the catalog builder.
     */
    private lateinit var eventEmitter: EventEmitter
    private lateinit var catalog: OfflineCatalog

    internal val logTag = this.javaClass.simpleName

    /**
     * Overwritten by each license request; video and playlist lookups build their own local config
     * instead of using this field.
     */
    private lateinit var httpRequestConfig: HttpRequestConfig
    private val playDurationExtension = 10 * 1000
    private val defaultRentalPlayDuration = TimeUnit.HOURS.toMillis(48)
    /**
     * Query values for playlist lookup: one page starting at offset 0 with at most 100 videos.
     */
    private val findPlaylistLimit = "100"
    private val findPlaylistOffset = "0"

    /**
     * Building the catalog here lets every method use catalog right away; the lateinit fields are
     * assigned only in initCatalog.
     */
    init {
        initCatalog()
    }

    private fun initCatalog() {
        eventEmitter = EventEmitterImpl()
        catalog = OfflineCatalog.Builder(BchApplication.getAppContext(), eventEmitter, accountId)
                .setBaseURL(basePath)
                .build()
        // Mobile-data downloads are allowed only while the Wi-Fi-only download preference is off;
        // setMobileDownloadAllowed can change this later.
        catalog.setMobileDownloadAllowed(!Preference.getDlWifi())
        // Metered and roaming downloads are turned off at start and no method here turns them back
        // on.
        catalog.setMeteredDownloadAllowed(false)
        catalog.setRoamingDownloadAllowed(false)
    }

    companion object {
        private const val accountId = "YOUR_ACCOUNT_ID"
        private const val basePath = "https://playback.example/v1"
        const val bitrateHighHeight = 1080
        const val bitrateLowHeight = 480
        /**
         * Built eagerly when the companion is first loaded, so the catalog is set up at that
         * moment; getInstance hands out this shared object.
         */
        @JvmField var instance: OfflineCatalogManager = OfflineCatalogManager()
        fun getInstance(): OfflineCatalogManager {
            if (instance == null) {
                instance = OfflineCatalogManager()
            }
            return instance!!
        }
    }

    fun registerDownloadEventListener(listener: MediaDownloadable.DownloadEventListener) {
        catalog.addDownloadEventListener(listener)
    }

    fun unregisterDownloadEventListener(listener: MediaDownloadable.DownloadEventListener) {
        catalog.removeDownloadEventListener(listener)
    }

    /**
     * Returns the stored offline copy, or null when none is stored; for a found video the catalog
     * is also asked for its download status before returning.
     */
    fun getVideo(videoId: String): Video? {
        return catalog.findOfflineVideoById(videoId)?.also { video ->
            catalog.getVideoDownloadStatus(video)
        }
    }

    /**
     * If building the signed token throws, the error is logged and the listener gets null at once,
     * so no request is sent.
     */
    fun findVideoByID(videoId: String, titleCode: Int, storySq: Int, pasToken: String, videoListener: VideoListener) {
        val policyKey = try {
            createJWT(titleCode, storySq)
        } catch (e: Throwable) {
            Log.e(logTag, "createJWT error", e)
            videoListener.onVideo(null)
            return
        }

        // A per-request config carries the signed token in a policyKey header and the caller's
        // token as authorization; the shared httpRequestConfig field is left untouched.
        val httpRequestConfig = HttpRequestConfig.Builder()
                .addRequestHeader("policyKey", policyKey)
                .setBrightcoveAuthorizationToken(pasToken)
                .build()

        catalog.findVideoByID(videoId, httpRequestConfig, videoListener)
    }

    fun getVideoDownloadStatus(videoId: String): DownloadStatus {
        return catalog.getVideoDownloadStatus(videoId)
    }

    fun getVideoDownloadStatus(video: Video, callBack: OfflineCallback<DownloadStatus>) {
        return catalog.getVideoDownloadStatus(video, callBack)
    }

    /**
     * An invalid download path is reported to the callback as an estimated size of 0 bytes instead
     * of being thrown.
     */
    fun estimateSize(video: Video, callback: MediaDownloadable.OnVideoSizeCallback) {
        try {
            catalog.estimateSize(video, callback)
        } catch (e: InvalidDownloadPathException) {
            Log.e(logTag, "estimateSize error", e)
            callback.onVideoSizeEstimated(0L)
        }
    }

    /**
     * When the catalog reports a failed delete, the entry is also removed through the offline
     * store manager, yet false is still returned as the catalog's answer.
     */
    fun deleteVideo(videoId: String): Boolean {
        val result = catalog.deleteVideo(videoId)
        if (!result) {
            OfflineStoreManager.getInstance(BchApplication.getAppContext()).deleteOfflineVideo(videoId)
        }
        return result
    }

    fun deleteVideo(videoId: String, callBack: OfflineCallback<Boolean>) {
        catalog.deleteVideo(videoId, object : OfflineCallback<Boolean> {
            override fun onSuccess(isDelete: Boolean?) {
                // Only an explicit false triggers the store-manager cleanup; null or true pass
                // straight to the caller's callback.
                if (isDelete != null && isDelete == false) {
                    OfflineStoreManager.getInstance(BchApplication.getAppContext()).deleteOfflineVideo(videoId)
                }
                callBack.onSuccess(isDelete)
            }

            override fun onFailure(throwable: Throwable?) {
                callBack.onFailure(throwable)
            }
        })
    }

    fun requestLicense(video: Video, expireDate: Date, pasToken: String, licenseEventListener: EventListener) {
        // API 26 and 27 get a purchase license that ignores expireDate; every other level gets a
        // rental license ending at expireDate.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O || Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1) {
            // Android O用の再生時間延長制御
            requestPurchaseLicense(video, pasToken, licenseEventListener)
        } else {
            requestRentalLicense(video, expireDate, pasToken, licenseEventListener)
        }
    }

    /**
     * Android O用再生時間延長制御
     */
    private fun requestPurchaseLicense(video: Video, pasToken: String, eventListener: EventListener) {
        // License requests carry only the authorization token, with no policyKey header, and the
        // config is stored in the shared field.
        httpRequestConfig = HttpRequestConfig.Builder()
                .setBrightcoveAuthorizationToken(pasToken)
                .build()
        catalog.requestPurchaseLicense(video, eventListener, httpRequestConfig)
    }

    /**
     * Android O以外用再生時間延長制御
     * 再生時間は指定せず(Long.MAX_VALUE)、期限のみ指定する。
     */
    private fun requestRentalLicense(video: Video, expireDate: Date, pasToken: String, eventListener: EventListener) {
        val playDuration = video.duration + playDurationExtension

        httpRequestConfig = HttpRequestConfig.Builder()
                .setBrightcoveAuthorizationToken(pasToken)
                .build()
        catalog.requestRentalLicense(video, expireDate, Long.MAX_VALUE, eventListener, httpRequestConfig)
    }

    /**
     * ダウンロードする映像のビットレートの設定
     */
    var videoBitrate = 0
        set(videoBitrate) {
            // Keeps the value for reads and pushes it to the catalog on every assignment, even
            // when the value is unchanged.
            field = videoBitrate
            catalog.setVideoBitrate(videoBitrate)
        }

    fun downloadVideo(video: Video, quality: OfflineDBHelper.DownloadQuality, callBack: OfflineCallback<DownloadStatus>) {
        try {
            // The download starts only inside this callback, after the tracks for the chosen
            // quality have been selected; a path error thrown while asking goes to
            // callBack.onFailure.
            catalog.getMediaFormatTracksAvailable(video, MediaDownloadable.OnMediaFormatTracksAvailableCallback { downloadable, mediaFormatTracksAvailable ->
                // ダウンロード映像の品質を設定する
                OfflineDownloadUtil.selectMediaFormatTracksAvailable(downloadable, mediaFormatTracksAvailable, quality)
                catalog.downloadVideo(video, callBack)
            })
        } catch (e: InvalidDownloadPathException) {
            Log.e(logTag, "downloadVideo getMediaFormatTracksAvailable", e)
            callBack.onFailure(e)
        }
    }

    fun pauseVideoDownload(videoId: String, callBack: OfflineCallback<Int>) {
        catalog.pauseVideoDownload(videoId, callBack)
    }

    fun resumeVideoDownload(videoId: String, callBack: OfflineCallback<Int>) {
        catalog.resumeVideoDownload(videoId, callBack)
    }

    /**
     * True when at least one video is currently in the downloading state.
     */
    val isDownloading: Boolean get() {
        return catalog.findAllVideoDownload(DownloadStatus.STATUS_DOWNLOADING).isNotEmpty()
    }

    fun findPlaylist(playlistId: String, titleCode: Int, pasToken: String, callBack: (videos: List<Video>?) -> Unit) {

        val policyKey = try {
            // Playlists are signed with storySq 0, so for title 12 the HMAC key becomes
            // 12-0-<device ID>.
            createJWT(titleCode, 0)
        } catch (e: Throwable) {
            Log.e(logTag, "createJWT error", e)
            callBack(null)
            return
        }

        val httpRequestConfig = HttpRequestConfig.Builder()
                .addRequestHeader("policyKey", policyKey)
                .setBrightcoveAuthorizationToken(pasToken)
                .addQueryParameter("offset", findPlaylistOffset)
                .addQueryParameter("limit", findPlaylistLimit)
                .build()

        // Both outcomes end in callBack: the playlist's videos on success, or null if the playlist
        // is null, and null after logging on error.
        catalog.findPlaylistByID(playlistId, httpRequestConfig, object : PlaylistListener() {
            override fun onPlaylist(playlist: Playlist?) {
                callBack(playlist?.videos)
            }

            override fun onError(errors: MutableList<CatalogError>) {
                Log.e(logTag, "findPlaylistByID error $errors")
                callBack(null)
            }
        })
    }

    /**
     * JWTを生成する
     */
    @SuppressLint("HardwareIds")
    private fun createJWT(titleCode: Int, storySq: Int): String {
        // Builds header.payload.signature, each part Base64 without padding or line breaks; the
        // signature covers the first two parts joined by a dot.
        val builder = StringBuilder()

        var model = "{\"alg\":\"HS256\",\"typ\":\"JWT\"}"
        builder.append(Base64.encodeToString(model.toByteArray(), Base64.NO_WRAP or Base64.NO_PADDING))

        // The device ID is used both as the payload subject and inside the signing key, so the
        // same title yields different tokens on different devices.
        val androidId: String = Settings.Secure.getString(BchApplication.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID)

        val now = Date()
        builder.append(".")

        // The issue time is whole seconds from Date.time; for example 12,345 ms gives iat 12.
        model = String.format(Locale.JAPAN, "{\"iat\":%d,\"sub\":\"%s\"}", now.time / 1000, androidId)
        builder.append(Base64.encodeToString(model.toByteArray(), Base64.NO_WRAP or Base64.NO_PADDING))

        val signingInput = builder.toString()
        val signature = getSignature(signingInput, titleCode, storySq, androidId)

        builder.append(".")
                .append(Base64.encodeToString(signature, Base64.NO_WRAP or Base64.NO_PADDING))

        return builder.toString()
    }

    /**
     * JWTの電子署名を生成する
     */
    private fun getSignature(target: String, titleCode: Int, storySq: Int, androidId: String): ByteArray {
        val algorithm = "HmacSHA256"
        // The key joins titleCode, storySq and the device ID with hyphens, so title 3 and story 7
        // give 3-7-<device ID>.
        val secret = "$titleCode-$storySq-$androidId"
        val secret_key = SecretKeySpec(secret.toByteArray(), algorithm)
        val mac = Mac.getInstance(algorithm)
        // A fresh Mac is created for each call and initialised with the derived key, then returns
        // the 32-byte HMAC-SHA256 of the signing input.
        mac.init(secret_key)
        return mac.doFinal(target.toByteArray())
    }

    fun releaseRentalLicense(video: Video, eventListener: EventListener) {
        catalog.releaseLicense(video, eventListener)
    }

    fun findAllVideoDownloadComplete(): MutableList<Video> {
        return catalog.findAllVideoDownload(DownloadStatus.STATUS_COMPLETE)
    }


    /**
     * False when no offline copy is stored; otherwise checks ownership on API 26 and 27 and rental
     * status elsewhere, matching the license type that requestLicense asks for.
     */
    fun isVideoLicense(videoId: String): Boolean {
        val video = getVideo(videoId) ?: return false

        return if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O || Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1) {
            video.isOwned
        } else {
            video.isRented
        }
    }

    fun setMobileDownloadAllowed(isAllow: Boolean) {
        catalog.setMobileDownloadAllowed(isAllow)
    }
}
