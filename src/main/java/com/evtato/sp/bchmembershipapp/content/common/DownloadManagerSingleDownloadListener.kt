/*
 * Turns one playback-info response into a filled DownloadData and hands the outcome to a suspended
 * caller through a continuation. An error response resumes at once with an error code. Otherwise
 * the listener copies the video id, the neighbouring story sequences and the playback metadata
 * into the request, then asks OfflineCatalogManager for the video. Only that lookup's result
 * resumes the caller, with either the request or FIND_VIDEO_ERROR, so every path resumes with
 * exactly one non-null half of the pair.
 */
package com.evtato.sp.bchmembershipapp.content.common

import android.util.Log
import com.evtato.bma.bean.response.TitleResponseBean
import com.evtato.sp.bchmembershipapp.content.DownloadData
import com.evtato.sp.bchmembershipapp.content.common.DownloadManager.DownloadErrorCode
import com.evtato.vod.bean.response.PlaybackInfoResponseBean
import com.evtato.vod.task.PlaybackinfoTaskListener
import com.brightcove.player.edge.VideoListener
import com.brightcove.player.edge.VideoParser
import com.brightcove.player.event.EventEmitterImpl
import com.brightcove.player.model.Video
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

/**
 * DownloadData fill
 */
internal class DownloadManagerSingleDownloadListener(
     private val continuation : CancellableContinuation<Pair<DownloadData?, DownloadErrorCode?>>,
     private val titleData : TitleResponseBean.DataAttr,
     private val request : DownloadData,
) : PlaybackinfoTaskListener {

    /**
     * Checking isActive first keeps a cancelled or already resumed continuation from being resumed
     * again, which would throw.
     */
    override fun PlaybackinfoOnException(e: java.lang.Exception?) {
        Log.e("DownloadManager", "getDownloadData PlaybackinfoOnException ${e.toString()}")
        if (continuation.isActive) {
            continuation.resume(null to DownloadErrorCode.PLAY_BACK_INFO_API_ERROR)
        }
    }

    override fun PlaybackinfoOnResponse(response: PlaybackInfoResponseBean?, isChangeMovie: Boolean) {
        // error
        if (response == null || !response.errors.isNullOrEmpty()){
            Log.e("DownloadManager", "download PlaybackinfoOnResponse error ${response?.errors?.filterNotNull()}")
            if (continuation.isActive) {
                // The HTTP status is looked for only in the second error string: for example
                // errors ["E01", "status 404"] yields PLAY_BACK_INFO_API_ERROR_404, while a
                // single-entry list always yields the generic code.
                if (response != null && response.errors.size >= 2 && response.errors[1].contains("403", false)) {
                    continuation.resume(null to DownloadErrorCode.PLAY_BACK_INFO_API_ERROR_403)
                } else if (response != null && response.errors.size >= 2 && response.errors[1].contains("404", false)) {
                    continuation.resume(null to DownloadErrorCode.PLAY_BACK_INFO_API_ERROR_404)
                } else {
                    continuation.resume(null to DownloadErrorCode.PLAY_BACK_INFO_API_ERROR)
                }
            }
            return
        }
        // 基本データセット
        val videoId = response.bc.getString("id")

        val storySequence = request.downloadQueue.storySequence
        // This is the requested episode's position in the title's story list; indexOfFirst gives
        // -1 when no story matches.
        val completeIdx = titleData.story.indexOfFirst { it.strymmm_sq == storySequence }
        var prevStorySq: Int? = null
        // Neighbours are taken only when the server flags them and the index stays in bounds: for
        // sequences [10, 20, 30] and sequence 20, index 1 gives previous 10 and next 30.
        if (response.bch.has_prev_story && completeIdx > 0) {
            prevStorySq = titleData.story[completeIdx - 1].strymmm_sq
        }
        var nextStorySq: Int? = null
        if(response.bch.has_next_story && titleData.story.size - 1 > completeIdx) {
            nextStorySq = titleData.story[completeIdx + 1].strymmm_sq
        }

        request.prevStorySequence = prevStorySq
        request.nextStorySequence = nextStorySq
        request.vLogInfo = DownloadData.createVLogInfo(response.bch.vlog_info)
        request.sscn = DownloadData.createSscnInfo(response.bch.sscn)
        request.downloadQueue.videoId = videoId
        request.downloadQueue.rentalDuration = response.bch.duration_of_offline_viewing.toInt()
        request.episodeIndex = completeIdx
        request.plyrSsn = response.bch.plyr_ssn
        request.logplyrUrl = response.bch.logplyr_url
        // A missing token becomes an empty string before it is stored and passed to findVideoByID.
        request.offlineVideoToken = response.bch.pas_token?:""
        // Without a rendition list, the request keeps whatever renditionList it already had.
        response.bch.rendition?.let { request.renditionList = DownloadData.createRenditionList(it) }
        // 動画ファイル: the catalogue looks the video up by the id of the "bc" video JSON
        runCatching { VideoParser.buildVideoFromJSON(response.bc, EventEmitterImpl()) }
        OfflineCatalogManager.getInstance()
            .findVideoByID(videoId,
                request.downloadQueue.titleCode,
                request.downloadQueue.storySequence,
                request.offlineVideoToken,
                object : VideoListener() {
                    override fun onVideo(video: Video?) {
                        if (video == null) {
                            Log.e("DownloadManager", "getDownloadData findVideoByID video is null")
                            if (continuation.isActive) {
                                continuation.resume(null to DownloadErrorCode.FIND_VIDEO_ERROR)
                            }
                            return
                        }
                        request.video = video

                        // The caller is resumed only after video is set, so it receives a request
                        // with every field above filled in.
                        if (continuation.isActive) {
                            continuation.resume(request to null)
                        }
                    }

                    override fun onError(error: String) {
                        Log.e("DownloadManager", "getDownloadData findVideoByID onError $error")
                        if (continuation.isActive) {
                            continuation.resume(null to DownloadErrorCode.FIND_VIDEO_ERROR)
                        }
                    }
                })
    }
}
