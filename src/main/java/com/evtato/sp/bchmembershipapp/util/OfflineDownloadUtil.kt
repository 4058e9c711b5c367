/*
 * Prepares Brightcove offline-download settings, finds which stored titles and episodes have
 * finished downloading for the current member code, and computes and checks license expiry times.
 * It also puts stored thumbnails into image views. Entities are read through OfflineDBHelper, and
 * each video's download status and license come from OfflineCatalogManager. The asynchronous
 * expiry check runs in this object's own background scope and always reports back on the main
 * thread. selectMediaFormatTracksAvailable has to run on a downloadable before its download
 * starts, because it writes that download's configuration bundle and sets the catalog manager's
 * videoBitrate.
 */
package com.evtato.sp.bchmembershipapp.util

import android.graphics.Color
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.evtato.bma.core.Preference
import com.evtato.common.util.BLog
import com.evtato.sp.bchmembershipapp.content.DownloadData
import com.evtato.sp.bchmembershipapp.content.common.OfflineCatalogManager
import com.evtato.sp.bchmembershipapp.content.entity.EpisodeInfoEntity
import com.evtato.sp.bchmembershipapp.content.entity.TitleInfoEntity
import com.evtato.sp.bchmembershipapp.content.helper.OfflineDBHelper
import com.brightcove.player.model.MediaFormat
import com.brightcove.player.network.DownloadStatus
import com.brightcove.player.offline.MediaDownloadable
import com.bumptech.glide.Glide
import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object OfflineDownloadUtil {
    /**
     * A SupervisorJob means that one failed expiry check does not cancel the shared scope, so
     * later launches still run.
     */
    private val checkExpireDatedJob = SupervisorJob()
    private var checkExpireDateScope = CoroutineScope(Dispatchers.Default + checkExpireDatedJob)

    private val TAG = OfflineDownloadUtil::class.java.simpleName

    /**
     * Puts the first "main"-role audio track first and keeps the others in their original order.
     * For example, roles [alternate, main, alternate] give tracks in the order 1, 0, 2. The code
     * expects AUDIO_LANGUAGE_ROLES to line up index by index with AUDIO_LANGUAGES.
     */
    fun selectMediaFormatTracksAvailable(mediaDownloadable: MediaDownloadable, bundle: Bundle, quality: OfflineDBHelper.DownloadQuality) {
        val audioPrefArray = ArrayList<Parcelable>()
        val audioInfo: ArrayList<Parcelable>? = bundle.getParcelableArrayList("AUDIO_LANGUAGES")
        if (audioInfo != null && audioInfo.size > 0) {
            Log.v(TAG, "Adding the \"main\" audio track.")

            val rolesList = bundle.getStringArrayList("AUDIO_LANGUAGE_ROLES")

            // Biased to the first main track and only adds a single main role audio track
            var mainTrack = -1
            // The !! throws if audio tracks exist but the roles list is missing.
            for (i in rolesList!!.indices) {
                if ("main".equals(rolesList[i], ignoreCase = true)) {
                    mainTrack = i
                    break
                }
            }
            // When no track has the "main" role, the first track is treated as the main one.
            if (mainTrack == -1) {
                mainTrack = 0
            }

            audioPrefArray.add(audioInfo[mainTrack])
            // The main track is removed after it is copied, so the addAll that follows does not
            // add it twice.
            audioInfo.removeAt(mainTrack)
            // audioInfo now only contains "alternate" tracks.
            audioPrefArray.addAll(audioInfo)
        }

        // This is always written back, so a missing or empty audio list becomes an empty list.
        bundle.putParcelableArrayList("AUDIO_LANGUAGES", audioPrefArray)

        val captions = bundle.getParcelableArrayList<Parcelable>("CAPTIONS")
        Log.v(TAG, "Captions array size: " + (captions?.size ?: 0))

        if (captions != null && captions.size > 0) {
            val captionsPreferences = ArrayList<Parcelable>()
            // Add all available captions to this list
            captionsPreferences.addAll(captions)
            bundle.putParcelableArrayList("CAPTIONS", captionsPreferences)
        }

        // The bundle is handed to the downloadable last, so it carries the reordered audio and
        // caption lists.
        val bitrate = getBitrate(bundle, quality)
        OfflineCatalogManager.instance.videoBitrate = bitrate

        mediaDownloadable.setConfigurationBundle(bundle)
    }

    /**
     * Keeps the title's episodes whose mb_c equals the stored member code and whose download
     * status code is 8. If the preference is empty, mb_c becomes -1 and the inner check rejects
     * every episode, so the result is empty. A non-numeric preference makes parseInt throw.
     */
    fun getDownloadCompleteEpisodeInfoList(titleCode: Int): List<EpisodeInfoEntity> {
        val completeEpisodeInfoList = mutableListOf<EpisodeInfoEntity>()

        val videoList: List<EpisodeInfoEntity> = OfflineDBHelper.getEpisodeInfoEntityList(titleCode)

        val mb_c = if (Preference.getMbc().isEmpty()) -1 else Integer.parseInt(Preference.getMbc())
        for (videoInfoEntity in videoList) {
            if (videoInfoEntity.mb_c == mb_c) {
                if (mb_c != -1) {
                    val downloadStatus = OfflineCatalogManager.instance.getVideoDownloadStatus(videoInfoEntity.videoId)
                    // 8: download completed
                    if (DownloadStatus.STATUS_COMPLETE == downloadStatus.code) {
                        completeEpisodeInfoList.add(videoInfoEntity)
                    }
                }
            }
        }
        return completeEpisodeInfoList
    }

    fun getDownloadCompleteTitleInfoList(): List<TitleInfoEntity> {
        val completeTitleInfoList = mutableListOf<TitleInfoEntity>()

        val allTitleInfoList: List<TitleInfoEntity> = OfflineDBHelper.getAllTitleInfoEntity()

        val mb_c = if (Preference.getMbc().isEmpty()) -1 else Integer.parseInt(Preference.getMbc())
        for(titleInfoEntity in allTitleInfoList) {
            // Titles with no episode for the current member code are skipped. When the preference
            // is empty, mb_c is -1, so only episodes stored with -1 match.
            val mb_cCnt = titleInfoEntity.episodeList.filter { videoInfoEntity -> videoInfoEntity.mb_c == mb_c }.size
            BLog.d("mbcCnt = $mb_cCnt, mb_c = $mb_c")

            if (mb_cCnt == 0) continue

            // The completion check covers every episode of the title, not only the ones that
            // matched mb_c.
            for (videoInfoEntity in titleInfoEntity.episodeList) {
                val downloadStatus = OfflineCatalogManager.instance.getVideoDownloadStatus(videoInfoEntity.videoId)
                // 8: download completed
                if (DownloadStatus.STATUS_COMPLETE == downloadStatus.code) {
                    completeTitleInfoList.add(titleInfoEntity)
                    // Stops at the first completed episode so that each title is added at most
                    // once.
                    break
                }
            }
        }

        return completeTitleInfoList
    }

    /**
     * Returns the current instant plus the given number of seconds; a negative duration gives a
     * time in the past. The UTC calendar does not change the absolute instant returned.
     */
    fun getExpireDate(durationOfOfflineViewing: Int): Date {
        val calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
        calendar.add(Calendar.SECOND, durationOfOfflineViewing)

        return calendar.time
    }

    /**
     * Returns true only while the current time is strictly before expireDate, so a date equal to
     * now counts as expired.
     */
    fun checkExpireDate(expireDate: Date): Boolean {
        val currentTime = Calendar.getInstance(TimeZone.getTimeZone("UTC")).time

        val res = currentTime.before(expireDate)
        if (!res) return false
        else return true
    }

    /**
     * Integer division truncates toward zero. With 59.9 s left, second is 59 and the result is
     * true. An expiry already past gives a negative value, which is also true. The default time
     * zone does not affect the result, because Date milliseconds are absolute.
     */
    fun isLessThanSixtySeconds(expireDate: Date): Boolean {
        val currentTime = Calendar.getInstance().time
        val second = (expireDate.time - currentTime.time)/1000

        if(second < 60) {
            BLog.d(TAG + " isLessThanSixtySeconds: license will expire soon " + expireDate + ", " + second)
            return true
        }
        BLog.d(TAG + " isLessThanSixtySeconds: license has not expired: " + expireDate + ", " + second)

        return false
    }

    /**
     * If a download request exists for the video, this returns true without looking at the date.
     * Otherwise it needs both a license and a current time before expireDate.
     */
    fun checkExpireDate(expireDate: Date, videoId: String): Boolean {
        val downloadRequest = OfflineDBHelper.getVideoDownloadRequestEntity(videoId)
        if (downloadRequest == null) {
            val isRented = OfflineCatalogManager.instance.isVideoLicense(videoId)
            if (!isRented) return false
            else {
                val currentTime = Calendar.getInstance(TimeZone.getTimeZone("UTC")).time

                return currentTime.before(expireDate)
            }
        }

        return true
    }

    /**
     * Does the expiry check asynchronously, using the episode's stored expireDate, and calls the
     * callback once on the main thread. The callback gets null if the episode is missing or an
     * exception occurs, false if there is no queue entry and no license, the date comparison if
     * there is a license, and true if a queue entry exists.
     */
    fun checkExpireDate(videoId: String, callback: (result: Boolean?) -> Unit) {
        // An uncaught failure ends the coroutine, so the handler sends null to the callback from a
        // fresh main-thread launch; otherwise the caller would never hear back.
        val exceptionHandler = object : CoroutineExceptionHandler, AbstractCoroutineContextElement(CoroutineExceptionHandler) {
            override fun handleException(context: CoroutineContext, exception: Throwable) {
                Log.e(TAG, "checkExpireDate exceptionHandler", exception)
                GlobalScope.launch(Dispatchers.Main) {
                    callback(null)
                }
            }
        }

        checkExpireDateScope.launch(exceptionHandler) {
            var result: Boolean? = null

            val episodeInfoEntity = OfflineDBHelper.getEpisodeInfo(videoId)
            if(episodeInfoEntity == null) {
                withContext(Dispatchers.Main) {
                    callback(result)
                }
                return@launch
            }

            val downloadRequest = OfflineDBHelper.getDownloadQueue(videoId)
            if (downloadRequest == null) {
                val isRented = OfflineCatalogManager.instance.isVideoLicense(videoId)
                if (!isRented) {
                    withContext(Dispatchers.Main) {
                        callback(false)
                    }
                    return@launch
                }
                else {
                    val currentTime = Calendar.getInstance(TimeZone.getTimeZone("UTC")).time

                    result = currentTime.before(episodeInfoEntity.expireDate)
                    withContext(Dispatchers.Main) {
                        callback(result)
                    }
                    return@launch
                }
            }

            // A pending download queue entry counts as valid without any date check.
            result = true
            withContext(Dispatchers.Main) {
                callback(result)
            }
        }
    }

    /**
     * When quality is null, the stored download-quality preference decides. Low quality picks the
     * 480p rendition if there is one, otherwise the lowest height. High quality picks 1080p,
     * otherwise the highest height. For example, heights [720, 360, 1080] sort to [360, 720,
     * 1080]: low gives 360's bitrate because there is no 480, and high gives 1080's. With no
     * renditions the result is 0.
     */
    private fun getBitrate(configBundle: Bundle, quality: OfflineDBHelper.DownloadQuality? = null): Int {
        var bitrate = 0
        val isHighDlQuality = if (quality == null) com.evtato.common.core.Preference.getDlQuality() else quality == OfflineDBHelper.DownloadQuality.High
        val mediaFormats = configBundle.getParcelableArrayList<MediaFormat>("VIDEO_RENDITIONS")?.toMutableList()
        if (mediaFormats == null || mediaFormats.isEmpty()) return bitrate

        // sort in ascending order
        if (mediaFormats.size > 1)
            // sortBy is stable, so renditions with equal heights keep their original relative
            // order.
            mediaFormats.sortBy { it.height }

        if (!isHighDlQuality) {
            // find value if exists
            mediaFormats.firstOrNull { it.height == 480 }?.let {
                bitrate =  it.bitrate
            } ?: kotlin.run {
                bitrate = mediaFormats.first().bitrate
            }
        } else {
            // Find max, "last one"
            mediaFormats.firstOrNull { it.height == 1080 }?.let {
                bitrate =  it.bitrate
            } ?: kotlin.run {
                bitrate = mediaFormats.last().bitrate
            }
        }

        return bitrate
    }

    /**
     * Uses the same selection rules as the Bundle overload, but the flag is inverted: true selects
     * low quality, meaning 480p or else the lowest height.
     */
    fun getBitrate(renditionList: List<DownloadData.RenditionInfo>, isLowDlQuality: Boolean): Int {
        if(renditionList.isEmpty()) return 0

        val sortedRenditionList = renditionList.sortedBy { it.height }
        return if(isLowDlQuality) {
            // find value if exists
            sortedRenditionList.firstOrNull { it.height == 480 }?.let {
                it.bitrate
            } ?: sortedRenditionList.first().bitrate

        } else {
            // Find max, "last one"
            sortedRenditionList.firstOrNull { it.height == 1080 }?.let {
                it.bitrate
            } ?: sortedRenditionList.last().bitrate
        }
    }

    /**
     * Reads the stored episode image and loads it through Glide, so the request follows the
     * fragment's lifecycle. A missing image or any thrown error clears the view.
     */
    fun setEpisodeBitmap(videoId: String, imageView: ImageView, fragment: Fragment) {
        try {
            val bitmap = OfflineDBHelper.getEpisodeImage(videoId)
            if(bitmap == null) {
                imageView.setImageBitmap(null)
                return
            }

            Glide.with(fragment).load(bitmap).into(imageView)
            // The black background is set only on the success path; the null and error paths leave
            // the background as it was.
            imageView.setBackgroundColor(Color.BLACK)
        } catch (e: Throwable) {
            Log.e(TAG, "getEpisodeBitmap exception", e)
            imageView.setImageBitmap(null)
        }
    }

    /**
     * Works like setEpisodeBitmap, but the image is keyed by titleCode.
     */
    fun setTitleBitmap(titleCode: Int, imageView: ImageView, fragment: Fragment) {
        try {
            val bitmap = OfflineDBHelper.getTitleImage(titleCode)
            if(bitmap == null) {
                imageView.setImageBitmap(null)
                return
            }

            Glide.with(fragment).load(bitmap).into(imageView)
            imageView.setBackgroundColor(Color.BLACK)
        } catch (e: Throwable) {
            Log.e(TAG, "getTitleBitmap exception", e)
            imageView.setImageBitmap(null)
        }
    }
}
