/*
 * Holds the data that the download and offline playback code keeps for one episode, and turns
 * stored entities and server response beans into small mutable data classes. Each companion
 * factory maps one source object to one nested class. The paired overloads for
 * PlaybackInfoResponseBean and PlaylistResponseBean copy the same fields, so both response kinds
 * give identical results. An instance collects the Brightcove Video, thumbnails, counters and
 * logging info, and every field has a default so callers can fill them in one at a time.
 */
package com.evtato.sp.bchmembershipapp.content

import com.evtato.bma.bean.response.TitleResponseBean
import com.evtato.sp.bchmembershipapp.content.entity.EpisodeInfoEntity
import com.evtato.sp.bchmembershipapp.content.entity.VideoDownloadCompNotificationInfo
import com.evtato.sp.bchmembershipapp.content.entity.VideoDownloadRequestEntity
import com.evtato.sp.bchmembershipapp.content.helper.OfflineDBHelper
import com.evtato.vod.bean.response.PlaybackInfoResponseBean
import com.evtato.vod.bean.response.PlaylistResponseBean
import com.brightcove.player.model.Video
import java.util.Date

class DownloadData() {

    companion object {
        /**
         * Quality and status are stored as Ints and converted through their fromInt mappers. The
         * other fields are copied unchanged, in constructor order.
         */
        fun createDownloadQueue(request: VideoDownloadRequestEntity): DownloadQueue {
            return DownloadQueue(
                request.titleCode,
                request.storySequence,
                OfflineDBHelper.DownloadQuality.fromInt(request.quality),
                request.videoId,
                OfflineDBHelper.VideoDownloadStatus.fromInt(request.status),
                request.isDownloading,
                request.rentalDuration,
                request.requestDate
            )
        }

        /**
         * Missing names, tokens and URLs become empty strings, and a missing URL list becomes an
         * empty list, so the result never holds null. Title data comes only from the first
         * titleInfo entry, and first() throws if that list is present but empty.
         * isSeekBarThumbnail is true when sqnscnUrlList is null or empty, or when sqnscns is
         * non-empty. For example, a null sscnInfo gives true, and URLs with an empty sqnscns give
         * false.
         */
        fun createEpisodeInfo(episodeInfo: EpisodeInfoEntity): EpisodeInfo {
            return EpisodeInfo(
                episodeInfo.videoId,
                episodeInfo.dispInfo?.name ?: "",
                episodeInfo.expireDate,
                episodeInfo.offlineVideoToken ?: "",
                episodeInfo.titleInfo?.first()?.dispInfo?.imageUrl ?: "",
                episodeInfo.dispInfo?.imageUrl ?: "",
                episodeInfo.sscnInfo?.sqnscnUrlList?.toList() ?: listOf(),
                episodeInfo.titleInfo?.first()?.dispInfo?.image != null,
                episodeInfo.dispInfo?.image != null,
                episodeInfo.sscnInfo?.sqnscnUrlList.isNullOrEmpty() || !episodeInfo.sscnInfo?.sqnscns.isNullOrEmpty()
            )
        }

        /**
         * Copies the five logging fields one to one. The PlaylistResponseBean overload below does
         * the same.
         */
        fun createVLogInfo(vLogInfo: PlaybackInfoResponseBean.VLogInfoAttr): VLogInfo =
            VLogInfo(
                vLogInfo.url,
                vLogInfo.v,
                vLogInfo.interval,
                vLogInfo.error_count,
                vLogInfo.error_stop
            )

        fun createVLogInfo(vLogInfo: PlaylistResponseBean.VLogInfoAttr): VLogInfo =
            VLogInfo(
                vLogInfo.url,
                vLogInfo.v,
                vLogInfo.interval,
                vLogInfo.error_count,
                vLogInfo.error_stop
            )

        /**
         * toList copies the array into a list, so later changes to the response array do not reach
         * the SscnInfo.
         */
        fun createSscnInfo(sscnInfo: PlaybackInfoResponseBean.SscnAttr): SscnInfo =
            SscnInfo(
                sscnInfo.sqnscn_interval,
                sscnInfo.sqnscns.toList()
            )

        fun createSscnInfo(sscnInfo: PlaylistResponseBean.SscnAttr): SscnInfo =
            SscnInfo(
                sscnInfo.sqnscn_interval,
                sscnInfo.sqnscns.toList()
            )

        /**
         * Each rendition's bitrate is scaled from kbps to bps with Int arithmetic. For example,
         * 2500 becomes 2500000, while width and height are kept as they are.
         */
        fun createRenditionList(renditionList: Array<PlaybackInfoResponseBean.renditionAttr>): List<RenditionInfo> {
            return renditionList.map {
                RenditionInfo(
                    it.width,
                    it.height,
                    it.bitrate * 1000// kbps -> bps
                )
            }
        }

        /**
         * Same mapping as the PlaybackInfoResponseBean overload, so renditions from either source
         * compare equal.
         */
        fun createRenditionList(renditionList: Array<PlaylistResponseBean.renditionAttr>): List<RenditionInfo> {
            return renditionList.map {
                RenditionInfo(
                    it.width,
                    it.height,
                    it.bitrate * 1000// kbps -> bps
                )
            }
        }

        /**
         * Copies the notification fields one to one, with no conversion or defaulting.
         */
        fun createDownloadCompNotificationInfo(downloadCompNotificationInfo: VideoDownloadCompNotificationInfo): DownloadCompNotificationInfo {
            return DownloadCompNotificationInfo(
                downloadCompNotificationInfo.dlid,
                downloadCompNotificationInfo.titleCode,
                downloadCompNotificationInfo.storySequence,
               downloadCompNotificationInfo.expiredAt
            )
        }
    }

    /**
     * The defaults let an empty entry exist before it is filled. requestDate defaults to the
     * moment the entry is constructed.
     */
    data class DownloadQueue(
        var titleCode: Int = 0,
        var storySequence: Int = 0,
        var quality: OfflineDBHelper.DownloadQuality = OfflineDBHelper.DownloadQuality.High,
        var videoId: String = "",
        var videoDownloadStatus: OfflineDBHelper.VideoDownloadStatus = OfflineDBHelper.VideoDownloadStatus.NO_IMAGE,
        var isDownloading: Boolean = true,
        var rentalDuration: Int = 0,
        var requestDate: Date = Date()
    )

    var video: Video? =null
    var titleName: String ="" // タイトル名(スティッキーA)
    var titleDispInfoStatus: OfflineDBHelper.TitleDispInfoStatus =
        OfflineDBHelper.TitleDispInfoStatus.NONE
    var titleThumbnailUrl: String = "" // タイトルサムネイルURL
    var episodeThumbnailUrl: String = "" // エピソードサムネイルURL

    var episodeData: TitleResponseBean.DataAttr.StoryAttr =
        TitleResponseBean.DataAttr.StoryAttr() // エピソード単位の一覧情報

    var videoSizeByte = 0L //画面表示用：ローカル保存時に保存済みサイズ
    var favoriteCount: Int = 0
    var playCount: Int = 0
    var episodeIndex: Int = 0
    /**
     * Null until assigned. Unlike the Int fields above, these have no zero default.
     */
    var prevStorySequence: Int? = null
    var nextStorySequence: Int? = null

    //Playback
    var vLogInfo =
        VLogInfo() // 日本語:Video Logging Plugin Infomation
    var sscn =
        SscnInfo() // 日本語:サムネイル情報

    //Playlist
    var plyrSsn: String = "" // 日本語:プレイヤーセッション情報
    var logplyrUrl: String = "" // 日本語:再生ログを投げるURL

    // ダウンロードキュー.
    val downloadQueue = DownloadQueue()

    /**
     * Because this is a data class, equals and hashCode compare ByteArray references, not
     * contents. Entries inside sqnscns may be null one by one.
     */
    data class ThumbnailData(
        var titleByteArray: ByteArray? = null,
        var epByteArray: ByteArray? = null,
        var sqnscns: List<ByteArray?>? = null
    )

    //ダウンロードするサムネイルと詳細
    var thumbnailData = ThumbnailData()

    var allDownloadStatusType =
        OfflineDBHelper.AllDownloadStatusType.NONE


    /**
     * createEpisodeInfo fills pasToken from the entity's offlineVideoToken. The thumbnail flags
     * record whether image data was present, not whether a URL exists.
     */
    data class EpisodeInfo(
        var videoId: String = "",
        var name: String = "",
        var expireDate: Date = Date(),
        var pasToken: String = "",
        var titleUrl: String = "",
        var episodeUrl: String = "",
        var sqnscnUrlList: List<String> = listOf(),
        var isTitleThumbnail: Boolean = false,
        var isEpisodeThumbnail: Boolean = false,
        var isSeekBarThumbnail: Boolean = false
    )


    /**
     * A standalone token on the instance, separate from EpisodeInfo.pasToken.
     */
    var offlineVideoToken: String = ""

    data class VLogInfo(
        var url: String = "",
        var v: String = "",
        var interval: Int = 0,
        var error_count: Int = 0,
        var error_stop: Boolean = false
    )

    /**
     * Built by createSscnInfo from either response kind, with sqnscns copied into a list.
     */
    data class SscnInfo(
        var sqnscn_interval: Int = 0,
        var sqnscns: List<String> = listOf()
    )


    //Videoのbitrate/resolution
    var renditionList: List<RenditionInfo> =
        ArrayList() // 画質

    /**
     * bitrate is in bps when built by createRenditionList.
     */
    data class RenditionInfo(var width: Int = 0, var height: Int = 0, var bitrate: Int = 0)

    data class DownloadCompNotificationInfo(var dlid: String = "",
                                            var titleCode: Int = 0,
                                            var storySequence: Int = 0,
                                            var expiredAt: Date = Date())

    /**
     * No defaults, so both arguments must be given.
     */
    data class TitleThumbnailInfo(var titleCode: Int,
                                            var titleUrl: String)
}
