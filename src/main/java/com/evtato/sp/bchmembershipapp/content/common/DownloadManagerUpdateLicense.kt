/*
 * Refreshes the offline license of a downloaded video after a playback-info request and reports
 * the outcome through callback as (success, expiry date). A clean response leads to a lookup of
 * the video in the offline catalog, then a license request whose expiry is computed from the
 * allowed offline viewing period. Once the license is acquired, it reads the download status,
 * syncs the stored MBC value and saves the expiry date and plyr_ssn to the offline database. Each
 * failure branch in the chain reports (false, null), and only a completed database update reports
 * true with the saved date.
 */
package com.evtato.sp.bchmembershipapp.content.common

import android.os.Build
import android.util.Log
import com.evtato.bma.core.Preference
import com.evtato.common.util.BLog
import com.evtato.sp.bchmembershipapp.content.helper.OfflineDBHelper
import com.evtato.sp.bchmembershipapp.util.OfflineDownloadUtil
import com.evtato.vod.bean.response.PlaybackInfoResponseBean
import com.evtato.vod.task.PlaybackinfoTaskListener
import com.brightcove.player.edge.CatalogError
import com.brightcove.player.edge.OfflineCallback
import com.brightcove.player.edge.VideoListener
import com.brightcove.player.event.Event
import com.brightcove.player.model.Video
import com.brightcove.player.network.DownloadStatus
import java.util.Date

/**
 * Holds the identifiers needed at every step of the chain; pasToken goes to both the catalog
 * lookup and the license request.
 */
internal class DownloadManagerUpdateLicense(
    private val callback: (complete: Boolean, expireDate: Date?) -> Unit,
    private val videoId: String,
    private val titleCode: Int,
    private val storySequence: Int,
    private val pasToken: String
) : PlaybackinfoTaskListener {
    /**
     * A failed playback-info request ends the chain at once with (false, null).
     */
    override fun PlaybackinfoOnException(exception: Exception?) {
        Log.e("DownloadManager", "download onDlLicense getVideo null")
        callback(false, null)
    }

    override fun PlaybackinfoOnResponse(
        playbackinfoResponseBean: PlaybackInfoResponseBean?,
        isChangeMovie: Boolean
    ) {
        // A null errors list and an empty one both count as success; any listed error leads to the
        // else branch instead.
        if (playbackinfoResponseBean != null && playbackinfoResponseBean.errors.isNullOrEmpty()) {
            OfflineCatalogManager.getInstance().findVideoByID(videoId, titleCode, storySequence, pasToken, object : VideoListener() {
                override fun onVideo(video: Video?) {
                    if (video == null) {
                        Log.e("DownloadManager", "download onDlLicense getVideo null")
                        callback(false, null)
                        return
                    }
                    // This computed date is passed to the license request and is also the value
                    // saved on Android 8.x.
                    val expireDate = OfflineDownloadUtil.getExpireDate(
                        playbackinfoResponseBean.bch.duration_of_offline_viewing
                    )
                    Log.d("DownloadManager", "requestLicense: updateLicense: video = $video, expireDate = $expireDate")
                    // The listener receives license events, and the video each event concerns is
                    // read from its "video" property. Event types not matched below fall through
                    // the when and produce no callback.
                    OfflineCatalogManager.getInstance().requestLicense(video, expireDate, pasToken) { e: Event ->
                        val eventVideo = e.properties["video"] as Video?
                        when (e.type) {
                            "odrmLicenseAcquired" -> {
                                Log.d("DownloadManager", "download ODRM_LICENSE_ACQUIRED ${eventVideo?.name}")
                                // Without the event's video there is nothing to query, so this
                                // event ends here without a callback.
                                if (eventVideo == null) return@requestLicense
                                OfflineCatalogManager.getInstance().getVideoDownloadStatus(
                                    eventVideo,
                                    object : OfflineCallback<DownloadStatus> {
                                        override fun onSuccess(properties: DownloadStatus?) {
                                            // The MBC preference is stored as a string: an empty
                                            // value maps to -1, otherwise it is parsed, so "3"
                                            // becomes 3.
                                            val mbcStr = Preference.getMbc()
                                            val mbc = if (mbcStr.isEmpty()) -1
                                            else Preference.getMbc().toInt()

                                            val episode = OfflineDBHelper.getEpisodeInfoEntity(titleCode, storySequence)
                                            episode?.run {
                                                // A write happens only when the episode row exists
                                                // and its mb_c differs, so an unchanged value causes
                                                // no database update.
                                                if (mb_c != mbc) {
                                                    BLog.d("updateEpisodeInfoMBC: $mb_c $mbc")
                                                    OfflineDBHelper.updateEpisodeInfoMBC(
                                                        titleCode,
                                                        storySequence,
                                                        mbc
                                                    )
                                                }
                                            }
                                            // Android 8.x does not report a usable license expiry, so the computed date is used there
                                            val expiryDate = if ((Build.VERSION.SDK_INT == 26) || (Build.VERSION.SDK_INT == 27)) {
                                                expireDate
                                            } else {
                                                // On other versions the license's own expiry from
                                                // the event's video is used: SDK 26 or 27 take the
                                                // computed date, while SDK 28 takes
                                                // licenseExpiryDate.
                                                eventVideo.licenseExpiryDate
                                            }!!
                                            // The callback fires only from this listener, so
                                            // callers see true only after the expiry date and
                                            // plyr_ssn are persisted, and the date they receive is
                                            // the one saved.
                                            OfflineDBHelper.updateExpireDate(
                                                videoId = videoId,
                                                expireDate = expiryDate,
                                                playerSessionKey = playbackinfoResponseBean.bch.plyr_ssn,
                                                offlineDBListener = object : OfflineDBHelper.OfflineDBListener {
                                                    override fun onSuccess() {
                                                        callback(true, expiryDate)
                                                    }

                                                    override fun onError(throwable: Throwable) {
                                                        Log.e("DownloadManager", "updateExpireDate onError", throwable)
                                                        callback(false, null)
                                                    }
                                                }
                                            )
                                        }

                                        override fun onFailure(throwable: Throwable) {
                                            // If the download status can't be read, nothing is
                                            // written to the database and the chain reports
                                            // failure.
                                            Log.e("DownloadManager", "Error fetching VideoDownloadStatus ", throwable)
                                            callback(false, null)
                                        }
                                    }
                                )
                            }
                            "odrmPlaybackNotAllowed", "odrmSourceNotFound" -> {
                                // Playback refused, or no source found for the video, ends the
                                // chain with (false, null).
                                Log.w("DownloadManager", "download ODRM_PLAYBACK_NOT_ALLOWED or ODRM_SOURCE_NOT_FOUND ${eventVideo?.name} type = ${e.type}")
                                callback(false, null)
                            }
                            "odrmLicenseError" -> {
                                // A license error ends the chain the same way.
                                Log.w("DownloadManager", "download ODRM_PLAYBACK_NOT_ALLOWED or ODRM_SOURCE_NOT_FOUND ${eventVideo?.name} type = ${e.type}")
                                callback(false, null)
                            }
                        }
                    }
                }

                // Catalog errors during the video lookup report failure; the error list itself is
                // not passed to callback.
                override fun onError(errors: MutableList<CatalogError>) {
                    Log.e("DownloadManager", "download onDlLicense getVideo error")
                    callback(false, null)
                }
            })
        } else {
            // Only non-null errors are logged; when the bean itself is null, the logged value is
            // null.
            val error = playbackinfoResponseBean?.errors?.filterNotNull()
            Log.e("DownloadManager", "download PlaybackinfoOnResponse error $error")
            callback(false, null)
        }
    }
}
