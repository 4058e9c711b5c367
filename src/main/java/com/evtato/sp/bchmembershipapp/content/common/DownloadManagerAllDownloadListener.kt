/*
 * Turns a playlist API callback into the result of a suspended coroutine. On a clean response,
 * OfflineCatalogManager.findPlaylist looks up the playlist's videos. Each requested DownloadData
 * is then matched to its playlist entry by story sequence and to a video by reference id. Matched
 * items get their neighbour-episode, logging, rental, token and rendition fields filled in. Every
 * path resumes only while the continuation is still active, so a cancelled or already-resumed
 * continuation is left alone.
 */
package com.evtato.sp.bchmembershipapp.content.common

import android.util.Log
import com.evtato.bma.bean.response.TitleResponseBean
import com.evtato.sp.bchmembershipapp.content.DownloadData
import com.evtato.vod.bean.response.PlaylistResponseBean
import com.evtato.vod.task.listener.PlaylistTaskListener
import com.brightcove.player.edge.VideoParser
import com.brightcove.player.event.EventEmitterImpl
import org.json.JSONObject
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

/**
 * The DownloadData objects in downloadDataList are updated in place, and the same objects are
 * returned. titleData.story supplies the episode order used to find the previous and next
 * episodes.
 */
class DownloadManagerAllDownloadListener(
    private val continuation: CancellableContinuation<Pair<List<DownloadData>?, DownloadManager.DownloadErrorCode?>>,
    private val titleCode: Int,
    private val downloadDataList: List<DownloadData>,
    private val titleData: TitleResponseBean.DataAttr
): PlaylistTaskListener {
    override fun PlaylistOnException(exception: Exception?) {
        Log.e("DownloadManager", "getDownloadData PlaylistOnException $exception")
        if(continuation.isActive) {
            // A thrown exception is reported with the same PLAY_LIST_API_ERROR code that an error
            // response gets below.
            continuation.resume(Pair(null, DownloadManager.DownloadErrorCode.PLAY_LIST_API_ERROR))
        }
    }

    override fun PlaylistOnResponse(playlistResponseBean: PlaylistResponseBean?) {
        // Any non-empty errors list counts as failure, even when the rest of the response is
        // filled in.
        if(playlistResponseBean != null && playlistResponseBean.errors.isNullOrEmpty()) {
            // Missing values are passed on as empty strings rather than stopping the lookup. The
            // name argument is taken from playlist_pas_token.
            val playlistId = playlistResponseBean.playlistId?:""
            val palylistName = playlistResponseBean.playlist_pas_token?:""
            // The catalogue finds the playlist's videos among those parsed from each entry's "bc" video JSON
            playlistResponseBean.bchs.forEach { bch -> bch.bc?.let { runCatching { VideoParser.buildVideoFromJSON(JSONObject(it), EventEmitterImpl()) } } }
            OfflineCatalogManager.instance.findPlaylist(playlistId, titleCode, palylistName, callBack = {
                if(it == null) {
                    Log.e("DownloadManager", "findPlaylist is null")
                    if(continuation.isActive) {
                        continuation.resume(Pair(null, DownloadManager.DownloadErrorCode.FIND_PLAY_LIST_ERROR))
                    }
                    // This leaves only the completion lambda; nothing after it runs for a null
                    // video list.
                    return@findPlaylist
                }
                val tempDownloadDataList = mutableListOf<DownloadData>()
                for(data in downloadDataList) {
                    // This name shadows the whole response. Inside the loop it is the first entry
                    // whose stry_sq equals the episode's strymmm_sq, and later duplicates are
                    // ignored.
                    val playlistResponseBean = playlistResponseBean.bchs.firstOrNull { it.stry_sq == data.episodeData.strymmm_sq }
                    if(playlistResponseBean != null) {
                        // The outer it is the video list from findPlaylist; the inner it is each
                        // video, matched on bc_ref_id.
                        val video = it.firstOrNull {
                            it.referenceId == playlistResponseBean.bc_ref_id
                        }
                        if(video == null) {
                            Log.w("DownloadManager", "playlist not found ${data.episodeData.name}")
                            //video is null，直接忽略找不到對應集數裡的video,不影響後面的集數
                            continue
                        } else {
                            val episodeList = titleData.story
                            // The index is looked up by downloadQueue.storySequence, not by
                            // episodeData, and is -1 when no story matches.
                            val index = episodeList.indexOfFirst { it.strymmm_sq == data.downloadQueue.storySequence }
                            //前一集
                            val prevStorySequence = if(playlistResponseBean.has_prev_story && index > 0) {
                                episodeList[index-1].strymmm_sq
                            } else {
                                null
                            }
                            //下一集
                            val nextStorySequence = if(playlistResponseBean.has_next_story && (episodeList.size-1) > index) {
                                episodeList[index+1].strymmm_sq
                            } else {
                                null
                            }

                            data.prevStorySequence = prevStorySequence
                            data.nextStorySequence = nextStorySequence

                            data.vLogInfo = DownloadData.createVLogInfo(playlistResponseBean.vlog_info)
                            data.sscn = DownloadData.createSscnInfo(playlistResponseBean.sscn)

                            data.downloadQueue.rentalDuration = playlistResponseBean.duration_of_offline_viewing
                            data.downloadQueue.videoId = video.id
                            data.episodeIndex = index
                            data.plyrSsn = playlistResponseBean.plyr_ssn
                            data.logplyrUrl = playlistResponseBean.logplyr_url

                            data.offlineVideoToken = playlistResponseBean.pas_token?:""

                            data.video = video

                            // When the response has no rendition, any existing renditionList is
                            // kept.
                            if(playlistResponseBean.rendition != null) {
                                data.renditionList = DownloadData.createRenditionList(playlistResponseBean.rendition)
                            }
                            tempDownloadDataList.add(data)
                        }
                    } else {
                        Log.w("DownloadManager", "playlistResponseBean not found ${data.episodeData.name}")
                    }
                }
                val error = if (tempDownloadDataList.isEmpty()) {
                    DownloadManager.DownloadErrorCode.ALL_DOWNLOAD_NOT_FIND_VIDEO
                } else {
                    null
                }
                if(continuation.isActive) {
                    continuation.resume(Pair(tempDownloadDataList, error))
                }
            })
        } else {
            // filterNotNull drops null entries so that only real errors are logged.
            Log.e("DownloadManager", "download PlaylistResponseBean error ${playlistResponseBean?.errors?.filterNotNull()}")
            if(continuation.isActive) {
                continuation.resume(Pair(null, DownloadManager.DownloadErrorCode.PLAY_LIST_API_ERROR))
            }
        }
    }
}
