/*
 * Keeps the offline-download records in the default Realm database. It sets up the Realm
 * configuration and stores each downloaded video as a graph of linked entities: per-episode log,
 * sqnscns and display rows hang under an episode, and episodes are grouped in a title. It also
 * keeps a queue of download request rows, looked up by videoId, whose status value advances from
 * NO_IMAGE to SDK_DOWNLOAD. Every write goes through either a blocking executeTransaction or an
 * asynchronous executeTransactionAsync whose outcome reaches an OfflineDBListener or a Boolean
 * callback. One private state machine recomputes the title-level state (NONE, DOWNLOAD, PAUSE)
 * whenever requests are added, paused, cancelled, completed or failed. Readers either return
 * managed Realm objects and leave the instance open, or convert rows into DownloadData values and
 * close it; dbInit has to run before all of them.
 */
package com.evtato.sp.bchmembershipapp.content.helper

import android.util.Log
import com.evtato.bma.core.Preference
import com.evtato.sp.bchmembershipapp.BchApplication
import com.evtato.sp.bchmembershipapp.content.DownloadData
import com.evtato.sp.bchmembershipapp.content.entity.EpisodeDispInfoEntity
import com.evtato.sp.bchmembershipapp.content.entity.EpisodeInfoEntity
import com.evtato.sp.bchmembershipapp.content.entity.SscnInfoEntity
import com.evtato.sp.bchmembershipapp.content.entity.TitleDispInfoEntity
import com.evtato.sp.bchmembershipapp.content.entity.TitleInfoEntity
import com.evtato.sp.bchmembershipapp.content.entity.UnsentLogplyrInfoEntity
import com.evtato.sp.bchmembershipapp.content.entity.UnsentVLogInfoEntity
import com.evtato.sp.bchmembershipapp.content.entity.VLogInfoEntity
import com.evtato.sp.bchmembershipapp.content.entity.VideoDownloadCompNotificationInfo
import com.evtato.sp.bchmembershipapp.content.entity.VideoDownloadRequestEntity
import io.realm.DynamicRealm
import io.realm.Realm
import io.realm.RealmConfiguration
import io.realm.RealmMigration
import io.realm.RealmResults
import io.realm.kotlin.createObject
import io.realm.kotlin.where
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

/**
 * All behaviour sits in the companion object, so callers use it without an instance; the nested
 * enums define the integer codes written into entity fields.
 */
class OfflineDBHelper {

    /**
     * Integer codes written to TitleDispInfoEntity.status through rawValue when a title is first
     * stored; there is no fromInt here, so readers compare raw integers.
     */
    enum class TitleDispInfoStatus(val rawValue: Int) {
        NONE(0),
        NEW(1),
        CLOSING(2)
    }


    /**
     * Quality written to VideoDownloadRequestEntity.quality as rawValue, so LOW is stored as 1.
     */
    enum class DownloadQuality(val rawValue: Int) {
        High(0),
        LOW(1);

        // Factory
        companion object {
            /**
             * Maps a stored integer back to a constant, falling back to High for any unknown
             * value: fromInt(1) gives LOW, while fromInt(7) gives High.
             */
            fun fromInt(value: Int) = DownloadQuality.values().firstOrNull { it.rawValue == value } ?: High
        }
    }

    /**
     * Title-level download state held in TitleInfoEntity.downloadStatus; within this helper only
     * the private updateTitleInfoDownloadStatus moves it between these values.
     */
    enum class AllDownloadStatusType(val rawValue: Int) {
        NONE(0),
        DOWNLOAD(1),
        PAUSE(2);

        companion object {
            /**
             * Unknown integers map to NONE: fromInt(2) is PAUSE, while fromInt(-1) is NONE.
             */
            fun fromInt(value: Int) = AllDownloadStatusType.values().firstOrNull {
                it.rawValue == value
            } ?: NONE
        }
    }

    /**
     * Passed to updateTitleInfoDownloadStatus to choose the next AllDownloadStatusType; its
     * rawValue is not written anywhere in this helper.
     */
    enum class AllDownloadStatusEventType(val rawValue: Int) {
        ALL_DOWNLOAD(0),
        SINGLE_DOWNLOAD(1),
        PAUSE(2),
        ALL_PAUSE(3),
        CANCEL(4),
        ALL_CANCEL(5),
        DOWNLOAD_COMPLETE(6),
        DOWNLOAD_FAILED(7)
    }


    /**
     * Per-request progress written to VideoDownloadRequestEntity.status. Range queries rely on the
     * numeric order: lessThan(LICENSE) selects NO_IMAGE and NO_LICENSE, greaterThan(NO_LICENSE)
     * selects LICENSE and SDK_DOWNLOAD, and greaterThan(LICENSE) selects only SDK_DOWNLOAD.
     * Renumbering or inserting constants therefore changes what those queries return.
     */
    enum class VideoDownloadStatus(val rawValue: Int) {
        NO_IMAGE(1),
        NO_LICENSE(2),
        LICENSE(3),
        SDK_DOWNLOAD(4);

        companion object {
            /**
             * Unknown values fall back to NO_IMAGE, the lowest stage, so fromInt(0) gives
             * NO_IMAGE.
             */
            fun fromInt(value: Int) = VideoDownloadStatus.values().firstOrNull { it.rawValue == value } ?: NO_IMAGE
        }
    }

    /**
     * Value stored in UnsentVLogInfoEntity.cmplvwF by addUnsentVlogInfo.
     */
    enum class VLogCmplvwF(val rawValue: Int) {
        NONE(0),
        FIN(1)
    }

    /**
     * Completion callback for the asynchronous writes. Realm delivers onSuccess or onError back on
     * the thread that started the transaction, and exactly one of them runs per call.
     */
    interface OfflineDBListener {
        // callback
        fun onSuccess()
        fun onError(error: Throwable)
    }

    companion object {
        /**
         * Log tag used by every Log call in this helper.
         */
        const val tag = "OfflineDBHelper"
        /**
         * Schema version handed to Realm; raising it makes Realm run OfflineDBMigration.migrate on
         * files stored with a lower version.
         */
        private const val dbVersion: Long = 1

        /**
         * 数据库初始化
         */
        fun dbInit() {
            // Must run before any other method here, because they all call
            // Realm.getDefaultInstance, which depends on the default configuration set below.
            Realm.init(BchApplication.getAppContext())
            val definition = RealmConfiguration.Builder()
                .schemaVersion(dbVersion)
                .migration(
                    OfflineDBMigration()
                )
                .build()
            // From here on, getDefaultInstance on any thread opens the database with schema
            // version 1 and the migration class below.
            Realm.setDefaultConfiguration(definition)
        }

        /**********************************************************************
         * Create
         **********************************************************************/

        /**
         * 动画数据保存
         */
        fun insertDownloadVideoData(
            downloadDataList: List<DownloadData>,
            isAllDownload: Boolean,
            offlineDBListener: OfflineDBListener
        ) {
            // One asynchronous transaction covers the whole list, so one failing item rolls back
            // every item and onError receives the exception; an example is a videoId already
            // stored as an episode primary key. Per item, the child rows come first because the
            // episode links to them. The episode comes before the title because the title's
            // episodeList receives it, and the request row is written last.
            Realm.getDefaultInstance().executeTransactionAsync(
                { realm ->
                    downloadDataList.forEach { downloadData ->
                        val vLogInfoEntity =
                            insertVLogInfoEntity(
                                downloadData,
                                realm
                            )
                        val sscnInfoEntity =
                            insertSscnInfoEntity(
                                downloadData,
                                realm
                            )
                        val episodeDispInfoEntity =
                            insertEpisodeDispInfoEntity(
                                downloadData,
                                realm
                            )
                        val episodeInfoEntity =
                            insertEpisodeInfoEntity(
                                downloadData,
                                vLogInfoEntity,
                                sscnInfoEntity,
                                episodeDispInfoEntity,
                                realm
                            )
                        // With isAllDownload true, a NONE title becomes DOWNLOAD. A
                        // SINGLE_DOWNLOAD event only resumes a paused title (PAUSE to DOWNLOAD)
                        // and leaves NONE unchanged.
                        insertTitleInfoEntity(
                            downloadData,
                            episodeInfoEntity,
                            isAllDownload,
                            realm
                        )
                        // download queue
                        val downloadQueue = realm.createObject<VideoDownloadRequestEntity>()
                        // Copies the queue fields from DownloadData, storing enums as rawValue
                        // integers: quality LOW is written as 1 and status LICENSE as 3.
                        downloadQueue.titleCode = downloadData.downloadQueue.titleCode
                        downloadQueue.storySequence = downloadData.downloadQueue.storySequence
                        downloadQueue.quality = downloadData.downloadQueue.quality.rawValue
                        downloadQueue.videoId = downloadData.downloadQueue.videoId
                        downloadQueue.status = downloadData.downloadQueue.videoDownloadStatus.rawValue
                        downloadQueue.isDownloading = downloadData.downloadQueue.isDownloading
                        downloadQueue.rentalDuration = downloadData.downloadQueue.rentalDuration
                    }
                },
                {
                    // success
                    offlineDBListener.onSuccess()
                },
                {
                    // error
                    offlineDBListener.onError(it)
                }
            )
        }

        /**
         * 插入VLog info
         */
        private fun insertVLogInfoEntity(downloadData: DownloadData, realm: Realm) =
            realm.createObject<VLogInfoEntity>().apply {
                // Field-by-field copy of vLogInfo. The returned managed object is then assigned to
                // EpisodeInfoEntity.vLogInfo, and deleteVideo later removes it through that link.
                url = downloadData.vLogInfo.url
                v = downloadData.vLogInfo.v
                interval = downloadData.vLogInfo.interval
                errorCount = downloadData.vLogInfo.error_count
                errorStop = downloadData.vLogInfo.error_stop
            }

        /**
         * 插入SSCN Info
         */
        private fun insertSscnInfoEntity(downloadData: DownloadData, realm: Realm): SscnInfoEntity {
            // Created unlinked here; insertEpisodeInfoEntity attaches it as sscnInfo, which is how
            // deleteVideo and the thumbnail updates reach it again.
            return realm.createObject<SscnInfoEntity>().apply {
                sqnscnInterval = downloadData.sscn.sqnscn_interval
                // thumbnailData.sqnscns may be null, and the byte-array list then stays empty
                // until updateThumbnailData or updateSeekBarThumbnail adds entries; entries keep
                // their source order.
                downloadData.thumbnailData.sqnscns?.forEach {
                    sqnscns.add(it)
                }
                // The URLs come from the separate sscn payload, so they are stored even when the
                // byte arrays above are missing.
                downloadData.sscn.sqnscns.forEach {
                    sqnscnUrlList.add(it)
                }
            }
        }

        /**
         * Episode Disp Info保存
         */
        private fun insertEpisodeDispInfoEntity(downloadData: DownloadData, realm: Realm): EpisodeDispInfoEntity {
            return realm.createObject<EpisodeDispInfoEntity>().apply {
                name = downloadData.episodeData.name
                // The image may be null here; updateEpisodeThumbnail and updateThumbnailData
                // assign it afterwards.
                image = downloadData.thumbnailData.epByteArray
                caption = downloadData.episodeData.description
                duration = downloadData.episodeData.duration
                playCount = downloadData.playCount
                favoriteCount = downloadData.favoriteCount
                // Only the exact string "1" counts as free; null, "0" or any other text stores
                // false.
                isFree =  downloadData.episodeData.free != null && downloadData.episodeData.free == "1"
                imageUrl = downloadData.episodeThumbnailUrl
            }
        }

        /**
         * Episode Info保存
         */
        private fun insertEpisodeInfoEntity(
            downloadData: DownloadData,
            vLogInfoEntity: VLogInfoEntity,
            sscnInfoEntity: SscnInfoEntity,
            episodeDispInfoEntity: EpisodeDispInfoEntity,
            realm: Realm
        ) = realm.createObject<EpisodeInfoEntity>(downloadData.downloadQueue.videoId).apply {
            // The episode was created with downloadQueue.videoId as its primary-key value. Realm
            // therefore rejects a second episode for the same video, and the enclosing transaction
            // fails. The lookups elsewhere in this helper find it by the videoId field.
            storySequence = downloadData.episodeData.strymmm_sq
            dispInfo = episodeDispInfoEntity
            sscnInfo = sscnInfoEntity
            index = downloadData.episodeIndex
            prevStorySequence = downloadData.prevStorySequence
            nextStorySequence = downloadData.nextStorySequence
            playerSessionKey = downloadData.plyrSsn
            logPlayerUrl = downloadData.logplyrUrl
            vLogInfo = vLogInfoEntity
            // A new download always starts with a last view point of zero; updateEpisodeInfo
            // overwrites it afterwards.
            lastViewPointSec = 0
            offlineVideoToken = downloadData.offlineVideoToken
            // An empty stored preference becomes -1; otherwise the string is parsed, so "3" stores
            // 3. Text that is not an integer throws, which fails the whole insert batch.
            mb_c = if(Preference.getMbc().isEmpty()) -1 else Preference.getMbc().toInt()
        }


        /**
         * Title Disp Info保存
         */
        private fun insertTitleDispInfoEntity(downloadData: DownloadData, realm: Realm): TitleDispInfoEntity {
            // Only called by insertTitleInfoEntity when the title has no row yet, so each title
            // gets one display row shared by all its episodes.
            return realm.createObject<TitleDispInfoEntity>().apply {
                name = downloadData.titleName
                image = downloadData.thumbnailData.titleByteArray
                status = downloadData.titleDispInfoStatus.rawValue
                imageUrl = downloadData.titleThumbnailUrl
            }
        }

        /**
         * Title Info保存
         */
        private fun insertTitleInfoEntity(
            downloadData: DownloadData,
            episodeInfoEntity: EpisodeInfoEntity,
            isAllDownload: Boolean,
            realm: Realm
        ) {
            // Checks for an existing title first, because the title is created with titleCode as
            // its primary-key value and a second createObject for the same code would throw.
            val titleInfoEntity = realm.where<TitleInfoEntity>()
                .equalTo("titleCode", downloadData.downloadQueue.titleCode)
                .findFirst()

            // The UTC zone does not change the resulting Date, which is simply the current
            // instant; getAllTitleInfoEntity sorts on this updateAt value.
            val calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
            val updateDate = calendar.time
            val type  = if (isAllDownload) AllDownloadStatusEventType.ALL_DOWNLOAD else AllDownloadStatusEventType.SINGLE_DOWNLOAD

            // New title: the display row and the title are created with this episode as the first
            // list entry, and then the event is applied to the new title's state.
            if (titleInfoEntity == null) {
                val titleDispInfoEntity = insertTitleDispInfoEntity(
                    downloadData,
                    realm
                )
                val titleInfo = realm.createObject<TitleInfoEntity>(downloadData.downloadQueue.titleCode).apply {
                    dispInfo = titleDispInfoEntity
                    episodeList.add(episodeInfoEntity)
                    this.updateAt = updateDate
                }
                updateTitleInfoDownloadStatus(realm, titleInfo, type)
            } else {
                // Existing title: the state is updated before the episode is appended. The state
                // machine reads only request rows, not episodeList, so this order does not affect
                // the outcome.
                updateTitleInfoDownloadStatus(realm, titleInfoEntity, type)
                titleInfoEntity.episodeList.add(episodeInfoEntity)
                // Every added episode refreshes updateAt, so a title extended by a later download
                // sorts after titles touched earlier.
                titleInfoEntity.updateAt = updateDate
            }
        }

        /**
         * 下载队列保存
         */
        fun insertVideoDownloadRequestEntity(downloadQueueList: MutableList<DownloadData.DownloadQueue>, offlineDBListener: OfflineDBListener) {
            // Uses the same request-row mapping as insertDownloadVideoData, but creates no episode
            // or title rows and does not assign rentalDuration. The list is written in one
            // transaction, so either every row is added or none is.
            Realm.getDefaultInstance().executeTransactionAsync(
                { realm ->
                    downloadQueueList.forEach {
                        // download queue
                        val downloadQueue = realm.createObject<VideoDownloadRequestEntity>()
                        downloadQueue.titleCode = it.titleCode
                        downloadQueue.storySequence = it.storySequence
                        downloadQueue.quality = it.quality.rawValue
                        downloadQueue.videoId = it.videoId
                        downloadQueue.status = it.videoDownloadStatus.rawValue
                        downloadQueue.isDownloading = it.isDownloading
                    }
                },
                {
                    // success
                    offlineDBListener.onSuccess()
                },
                {
                    // error
                    offlineDBListener.onError(it)
                }
            )
        }

        /**
         * 下载请求从缓存中删除
         */
        fun deleteVideoDownloadRequestEntity(videoId: String) {
            // Blocking variant that reports nothing. Only the first matching request is removed,
            // and a videoId with no request leaves the database unchanged.
            Realm.getDefaultInstance().use { realm ->
                realm.executeTransaction {
                    val videoDownloadRequestEntity = it.where<VideoDownloadRequestEntity>()
                        .equalTo("videoId", videoId)
                        .findFirst()
                    videoDownloadRequestEntity?.deleteFromRealm()
                }
            }
        }

        /**
         * 下载请求从缓存中删除
         */
        fun deleteVideoDownloadRequestEntity(videoId: String, offlineDBListener: OfflineDBListener) {
            // Asynchronous variant; onSuccess is called even when no request matched.
            Realm.getDefaultInstance().executeTransactionAsync(
                { realm ->
                    val videoDownloadRequestEntity = realm.where<VideoDownloadRequestEntity>()
                        .equalTo("videoId", videoId)
                        .findFirst()
                    videoDownloadRequestEntity?.deleteFromRealm()
                },
                {
                    offlineDBListener.onSuccess()
                },
                {
                    offlineDBListener.onError(it)
                }
            )
        }

        /**
         * 下载完成
         */
        fun downloadComplete(videoId: String, offlineDBListener: OfflineDBListener) {
            // Removes the finished request but keeps the episode and title rows, then sends the
            // owning title a DOWNLOAD_COMPLETE event. Because the request is already gone, a
            // DOWNLOAD title with no remaining requests for its titleCode drops to NONE.
            Realm.getDefaultInstance().executeTransactionAsync(
                { realm ->
                    val videoDownloadRequestEntity = realm.where<VideoDownloadRequestEntity>()
                        .equalTo("videoId", videoId)
                        .findFirst()
                    videoDownloadRequestEntity?.deleteFromRealm()
                    val episodeInfoEntity = realm.where<EpisodeInfoEntity>()
                        .equalTo("videoId", videoId)
                        .findFirst()

                    // titleInfo is a collection of owning titles, and first() takes the title this
                    // episode belongs to.
                    episodeInfoEntity?.titleInfo?.first()?.let {
                        updateTitleInfoDownloadStatus(realm, it, AllDownloadStatusEventType.DOWNLOAD_COMPLETE)
                    }

                },
                {
                    // success
                    offlineDBListener.onSuccess()
                },
                {
                    // error
                    offlineDBListener.onError(it)
                }
            )
        }

        /**
         * 下载失败
         */
        fun downloadFailed(videoId: String, offlineDBListener: OfflineDBListener) {
            // Removes both the request row and the stored episode graph for the video inside one
            // transaction.
            Realm.getDefaultInstance().executeTransactionAsync(
                { realm ->
                    deleteVideoDownloadRequest(videoId, realm)

                    val episodeInfoEntity = realm.where<EpisodeInfoEntity>()
                        .equalTo("videoId", videoId)
                        .findFirst()
                    val titleCode = episodeInfoEntity?.titleInfo?.first()?.titleCode

                    deleteVideo(videoId, realm)

                    titleCode?.let { code ->
                        realm.where<TitleInfoEntity>().equalTo("titleCode", code).findFirst()
                    }?.let {
                        updateTitleInfoDownloadStatus(realm, it, AllDownloadStatusEventType.DOWNLOAD_FAILED)
                    }
                },
                {
                    // success
                    offlineDBListener.onSuccess()
                },
                {
                    // error
                    offlineDBListener.onError(it)
                }
            )
        }

        /**
         * 获取正在下载的下载请求
         */
        fun getNowVideoDownloadRequestEntity(titleCode: Int): VideoDownloadRequestEntity? {
            // Requests of a title are ordered by requestDate. The oldest one flagged isDownloading
            // wins, otherwise the oldest request overall: rows A (older, false) and B (newer,
            // true) return B, and if both are false the result is A. The Realm stays open because
            // the returned object is managed and readable only while it is.
            val realm = Realm.getDefaultInstance()
            val requestList = realm.where<VideoDownloadRequestEntity>()
                .equalTo("titleCode", titleCode)
                .sort("requestDate")
                .findAll()
            if (requestList.isEmpty()) {
                return null
            }
            return requestList.find { it.isDownloading } ?: requestList.first()
        }

        /**
         * 获取下载请求
         */
        fun getVideoDownloadRequestEntity(
            titleCode: Int,
            storySequence: Int
        ): VideoDownloadRequestEntity? {
            val realm = Realm.getDefaultInstance()
            return realm.where<VideoDownloadRequestEntity>()
                .equalTo("titleCode", titleCode)
                .equalTo("storySequence", storySequence)
                .findFirst()
        }

        /**
         * 获取从SDK下载的请求信息
         */
        fun getAllSDKRequestVideoDownloadRequestEntity(titleCode: Int): List<VideoDownloadRequestEntity> {
            // Status greater than LICENSE leaves only SDK_DOWNLOAD rows, further limited to
            // isDownloading and sorted oldest first. toList builds a plain list, but its elements
            // are still managed objects of the open instance.
            val realm = Realm.getDefaultInstance()
            return realm.where<VideoDownloadRequestEntity>()
                .equalTo("titleCode", titleCode)
                .greaterThan("status", VideoDownloadStatus.LICENSE.rawValue)
                .equalTo("isDownloading", true)
                .sort("requestDate")
                .findAll()
                .toList()
        }
        /**
         * 获取从SDK下载的请求信息
         */
        fun getAllSDKRequestVideoDownloadRequestEntity(): List<VideoDownloadRequestEntity> {
            // Same filter and order as the overload above, across all titles.
            val realm = Realm.getDefaultInstance()
            return realm.where<VideoDownloadRequestEntity>()
                .greaterThan("status", VideoDownloadStatus.LICENSE.rawValue)
                .equalTo("isDownloading", true)
                .sort("requestDate")
                .findAll()
                .toList()
        }

        /**
         * 获取下载请求
         */
        fun getVideoDownloadRequestEntity(
            videoId: String
        ): VideoDownloadRequestEntity? {
            // Returns the managed request row for the video, or null when none exists.
            val realm = Realm.getDefaultInstance()
            return realm.where<VideoDownloadRequestEntity>()
                .equalTo("videoId", videoId)
                .findFirst()
        }

        /**
         * 全部下载队列
         */
        fun getAllDownloadQueue(titleCode: Int, isDownload: Boolean): List<DownloadData.DownloadQueue> {
            // Filters by title and by the isDownloading flag, then converts each row with
            // DownloadData.createDownloadQueue before closing. This order matters because managed
            // rows cannot be read after close.
            val realm = Realm.getDefaultInstance()
            return realm.where<VideoDownloadRequestEntity>()
                .equalTo("titleCode", titleCode)
                .equalTo("isDownloading", isDownload)
                .sort("requestDate")
                .findAll()
                .map {
                    DownloadData.createDownloadQueue(it)
                }.toMutableList().also {
                    realm.close()
                }
        }

        /**
         * 全部下载队列
         */
        fun getAllDownloadQueue(titleCode: Int): List<DownloadData.DownloadQueue> {
            // Same as the overload above, without the isDownloading filter.
            val realm = Realm.getDefaultInstance()
            return realm.where<VideoDownloadRequestEntity>()
                .equalTo("titleCode", titleCode)
                .sort("requestDate")
                .findAll()
                .map {
                    DownloadData.createDownloadQueue(it)
                }.toMutableList().also {
                    realm.close()
                }
        }

        /**
         * 更新下载请求状态
         */
        fun updateVideoDownloadRequestEntity(videoId: String, status: VideoDownloadStatus? = null, isDownloading: Boolean? = null, callback: (Boolean) -> Unit) {
            // Asynchronous update in which a null argument leaves that field unchanged; for
            // example, status LICENSE with isDownloading null rewrites only status, to 3. A
            // videoId with no request still ends in callback(true), and only a failed transaction
            // logs and passes false.
            val realm = Realm.getDefaultInstance()
            realm.executeTransactionAsync({
                it.where<VideoDownloadRequestEntity>()
                    .equalTo("videoId", videoId)
                    .findFirst()?.also { videoDownloadRequestEntity ->
                        status?.let { downloadStatus ->
                            videoDownloadRequestEntity.status = downloadStatus.rawValue
                        }
                        isDownloading?.let { boolean ->
                            videoDownloadRequestEntity.isDownloading = boolean
                        }
                    }
            }, {
                callback(true)

            }, {
                Log.e(tag, "updateVideoDownloadRequestEntity error", it)
                callback(false)
            })
        }

        /**
         * 删除下载
         */
        fun deleteAll() {
            // Removes every object of every class in the default Realm, including unsent logs and
            // completion-notification rows. It runs asynchronously and has no completion callback.
            val realm = Realm.getDefaultInstance()
            realm.executeTransactionAsync {
                it.deleteAll()
            }
        }

        /**
         * 删除下载
         */
        fun deleteVideoId(videoId: String, offlineDBListener: OfflineDBListener) {
            // Deletes only the stored episode graph; the request row, if there is one, stays in
            // the queue.
            val realm = Realm.getDefaultInstance()
            realm.executeTransactionAsync ({
                deleteVideo(videoId, it)
            }, {
                offlineDBListener.onSuccess()
            }, {
                offlineDBListener.onError(it)
            })
        }

        /**
         * 删除下载
         */
        fun deleteVideoId(videoId: String) {
            // Blocking variant of the method above.
            Realm.getDefaultInstance().use { realm ->
                realm.executeTransaction {
                    deleteVideo(videoId, it)
                }
            }
        }

        /**
         * 删除下载
         */
        fun deleteVideoDownloadRequestAndVideoInfo(videoId:String, callback: ((Boolean) -> Unit)? = null) {
            // Runs synchronously and closes its Realm reference in finally before invoking the
            // callback. The callback therefore gets true only after the commit, and false after
            // any exception, which is logged and not rethrown.
            val realm = Realm.getDefaultInstance()
            val result = try {
                realm.executeTransaction {
                    deleteVideoDownloadRequest(videoId, it)
                    deleteVideo(videoId, it)
                }
                true
            } catch (e: Exception) {
                Log.d(tag, "deleteVideoDownloadRequestAndVideoInfo", e)
                false
            } finally {
                realm.close()
            }
            callback?.invoke(result)
        }

        /**
         * 删除下载
         */
        fun deleteVideoDownloadRequestAndVideoInfo(downloadDataList: List<DownloadData>, callback: (Boolean) -> Unit) {
            // All items share one asynchronous transaction, so a failure in any of them rolls back
            // the whole list and reports false.
            val realm = Realm.getDefaultInstance()
            realm.executeTransactionAsync ({
                downloadDataList.forEach { downloadData ->
                    val videoId = downloadData.downloadQueue.videoId
                    deleteVideoDownloadRequest(videoId, it)
                    deleteVideo(videoId, it)
                }

            }, {
                callback(true)

            }, {
                Log.e(tag, "deleteVideoDownloadRequestAndVideoInfo", it)
                callback(false)
            })
        }

        // own realm transaction
        private fun deleteVideo(videoId: String, it: Realm) {
            // Deletes the episode's child rows, then either the entire title (when this is its
            // only episode) or just this episode through the title's list. It opens no transaction
            // itself and is only called from inside one owned by the caller. A videoId with no
            // episode does nothing.
            val episodeInfoEntity = it.where<EpisodeInfoEntity>()
                .equalTo("videoId", videoId)
                .findFirst()
            if (episodeInfoEntity != null) {
                // The children are removed before the episode because once the episode is deleted
                // its links can no longer be read.
                episodeInfoEntity.vLogInfo?.deleteFromRealm()
                episodeInfoEntity.sscnInfo?.deleteFromRealm()
                episodeInfoEntity.dispInfo?.deleteFromRealm()
                // For example, a title holding one episode loses its display row, the title row
                // and the episode, while a title holding three keeps its row and ends with two
                // episodes.
                episodeInfoEntity.titleInfo?.first()?.let { titleInfoEntity ->
                    if (titleInfoEntity.episodeList.size == 1) {
                        titleInfoEntity.dispInfo?.deleteFromRealm()
                        titleInfoEntity.deleteFromRealm()
                        episodeInfoEntity.deleteFromRealm()
                    } else {
                        // RealmList.deleteFromRealm(index) removes the episode object from the
                        // database as well as from the list.
                        val index = titleInfoEntity.episodeList.indexOf(episodeInfoEntity)
                        titleInfoEntity.episodeList.deleteFromRealm(index)
                    }
                }
            }
        }

        // own realm transaction
        private fun deleteVideoDownloadRequest(videoId: String, it: Realm) {
            // Removes the first request row for the video, if any; like deleteVideo, it needs the
            // caller's open transaction.
            val videoDownloadRequestEntity = it.where<VideoDownloadRequestEntity>()
                .equalTo("videoId", videoId)
                .findFirst()
            videoDownloadRequestEntity?.deleteFromRealm()
        }

        /**
         * サーバ送信失敗ログを登録する
         */
        fun addUnsentLogPlyrInfo(
            url: String,
            procCode: String,
            mvelpsSec: Int,
            playerSessionKey: String
        ) {
            // Stores one log entry asynchronously without a callback, so a failed write is not
            // reported to the caller.
            val realm = Realm.getDefaultInstance()
            realm.executeTransactionAsync {
                it.createObject<UnsentLogplyrInfoEntity>().also { unsentLogplyrInfoEntity ->
                    unsentLogplyrInfoEntity.url = url
                    unsentLogplyrInfoEntity.procCode = procCode
                    unsentLogplyrInfoEntity.mvelpsSec = mvelpsSec
                    unsentLogplyrInfoEntity.playerSessionKey = playerSessionKey
                }
            }
        }

        /**
         * サーバ送信失敗ログを送信日時順に取得する
         */
        fun getUnsentLogplyrInfoEntitySummary(): RealmResults<UnsentLogplyrInfoEntity> {
            // Returns live, managed results sorted ascending by sendDate; the Realm stays open
            // because closing it would make them unreadable.
            val realm = Realm.getDefaultInstance()
            val entities =
                realm.where<UnsentLogplyrInfoEntity>()
                    .findAll().sort("sendDate")

            return entities
        }

        /**
         * サーバ送信失敗ログを削除する
         */
        fun deleteUnsentLogplyrInfoEntity() {
            // Removes every stored unsent player log entry asynchronously, without a callback.
            val realm = Realm.getDefaultInstance()
            realm.executeTransactionAsync {
                val entities = it.where<UnsentLogplyrInfoEntity>()
                entities.findAll().deleteAllFromRealm()
            }
        }

        /**
         * サーバ送信失敗ログを登録する
         */
        fun addUnsentVlogInfo(v: String, m: String, pos: Int, vLogCmplvwF: VLogCmplvwF) {
            // Stores the entry with the current time as sendDate, which
            // getUnsentVLogInfoEntitySummary later uses to split entries by calendar day.
            val realm = Realm.getDefaultInstance()
            realm.executeTransactionAsync {
                it.createObject<UnsentVLogInfoEntity>().also { unsentVLogInfoEntity ->
                    unsentVLogInfoEntity.v = v
                    unsentVLogInfoEntity.m = m
                    unsentVLogInfoEntity.pos = pos
                    unsentVLogInfoEntity.cmplvwF = vLogCmplvwF.rawValue
                    unsentVLogInfoEntity.sendDate = Date()
                }
            }
        }

        /**
         * サーバ送信失敗ログを取得間隔・日付ごとに取得する
         *
         * @return ログがない場合はnull
         */
        fun getUnsentVLogInfoEntitySummary(): MutableList<RealmResults<UnsentVLogInfoEntity>>? {
            // Groups stored entries by their v value and by local calendar day, and returns one
            // sendDate-sorted result set per group, or null when nothing is stored. For example, v
            // "5" at 10:00 and 14:00 on one day plus v "5" at 09:00 the next day give two groups,
            // the first holding two entries.
            val realm = Realm.getDefaultInstance()
            val entities =
                realm.where<UnsentVLogInfoEntity>()
                    .findAll()

            if (entities != null && entities.size > 0) {
                // 取得間隔を取得する
                val minutes = mutableListOf<String>()
                // A single entry is read directly because reduce on one element never calls its
                // lambda, so that entry's v would not be collected.
                if (entities.size == 1) {
                    if (entities[0] != null && entities[0]!!.v != null) {
                        minutes.add(entities[0]!!.v!!)
                    }
                } else {
                    // After sorting by v, equal values sit next to each other. The first step adds
                    // the first v, and each later v is added when the previous entity's v differs
                    // from it, so the sorted values "1", "1", "3" yield ["1", "3"]. Returning
                    // the current entity makes the next step compare against it.
                    entities.sort("v").reduce { min, v ->
                        if (minutes.size == 0) {
                            minutes.add(min.v)
                        }

                        if (min.v != v.v) {
                            minutes.add(v.v)
                        }
                        return@reduce v
                    }
                }

                // 日付リストを取得する
                val dates = mutableListOf<Pair<String, Date>>()
                minutes.forEach { m ->
                    val temps = entities.where().equalTo("v", m).findAll()
                    // Every entity with this v contributes one (v, day) pair; pairs repeated
                    // within the same day are removed later by distinct.
                    for (i in 0..temps.size - 1) {
                        val calendar = Calendar.getInstance()
                        calendar.clear()
                        calendar.time = temps[i]!!.sendDate!!

                        //日付からのみ抽出
                        val sendDay =
                            Calendar.getInstance().apply {
                                // clear() followed by set(year, month, day) gives local midnight
                                // with zero hours, minutes, seconds and milliseconds, so an entry
                                // sent at 14:25 maps to 00:00 of that day.
                                clear()
                                set(
                                    calendar[Calendar.YEAR],
                                    calendar[Calendar.MONTH],
                                    calendar[Calendar.DATE]
                                )
                            }.time
                        dates.add(Pair(m, sendDay))
                    }
                }

                // 取得間隔ごとにエンティティリストを取得する
                val result = mutableListOf<RealmResults<UnsentVLogInfoEntity>>()
                // distinct relies on Pair and Date equality, so entries with the same v on the
                // same day collapse into one group.
                dates.distinct().forEach { pair ->
                    val s = pair.second
                    // The window runs from that midnight to 23:59:59 of the same day, and Realm's
                    // between includes both ends.
                    val e = getMaxDate(pair.second)
                    val tempEntities =
                        entities.where().equalTo(
                            "v",
                            pair.first
                        ).between("sendDate", s, e).findAll().sort("sendDate")
                    result.add(tempEntities)
                }

                return result
            } else {
                return null
            }
        }

        /**
         * Returns the same local calendar day as date at 23:59:59 with zero milliseconds, built by
         * clearing a fresh Calendar and setting year, month, day, hour, minute and second.
         */
        private fun getMaxDate(date: Date): Date {
            val startCalender = Calendar.getInstance()
            startCalender.time = date

            val endCalendar = Calendar.getInstance().apply {
                clear()
                set(
                    startCalender[Calendar.YEAR],
                    startCalender[Calendar.MONTH],
                    startCalender[Calendar.DATE],
                    23, 59, 59
                )
            }
            return endCalendar.time
        }

        /**
         * サーバ送信失敗ログを削除する
         */
        fun deleteUnsentVLogInfoEntity() {
            // Removes every stored unsent vlog entry asynchronously, without a callback.
            val realm = Realm.getDefaultInstance()
            realm.executeTransactionAsync {
                val entities = it.where<UnsentVLogInfoEntity>()
                entities.findAll().deleteAllFromRealm()
            }
        }

        /**
         * 获取Title Info Entity
         */
        fun getTitleInfoEntity(titleCode: Int): TitleInfoEntity? {
            // Returns the managed title or null; the Realm is left open because the object is only
            // readable while it is.
            val realm = Realm.getDefaultInstance()
            return realm.where<TitleInfoEntity>()
                .equalTo("titleCode", titleCode)
                .findFirst()
        }

        /**
         * Download All Status
         */
        fun isAllDownloading(titleCode: Int): Boolean {
            // The let yields the comparison result, so only a missing title reaches the ?: false
            // branch; the Realm is closed before returning.
            val realm = Realm.getDefaultInstance()
            val result = realm.where<TitleInfoEntity>().equalTo("titleCode", titleCode).findFirst()?.let {
                it.downloadStatus == AllDownloadStatusType.DOWNLOAD.rawValue
            } ?: false
            realm.close()
            return result
        }

        /**
         * Download All Status
         */
        fun isAllDownloadPause(titleCode: Int): Boolean {
            // Same pattern as isAllDownloading, checking for PAUSE instead of DOWNLOAD.
            val realm = Realm.getDefaultInstance()
            val result = realm.where<TitleInfoEntity>().equalTo("titleCode", titleCode).findFirst()?.let {
                it.downloadStatus == AllDownloadStatusType.PAUSE.rawValue
            } ?: false
            realm.close()
            return result
        }

        /**
         * 视频信息重置
         */
        fun resetVideoDownloadRequestEntityStatus(downloadDataList: List<DownloadData>, callback: (Boolean) -> Unit) {
            // Sets every listed request back to NO_IMAGE, the first stage, without touching
            // isDownloading. Videos with no request are skipped, and callback(true) follows a
            // successful commit.
            val realm = Realm.getDefaultInstance()
            realm.executeTransactionAsync({ realmTransaction ->
                downloadDataList.forEach {
                    realmTransaction.where<VideoDownloadRequestEntity>().equalTo("videoId", it.downloadQueue.videoId).findFirst()?.let {
                        it.status = VideoDownloadStatus.NO_IMAGE.rawValue
                    }
                }

            }, {
                callback(true)
            }, {
                Log.e(tag, "resetVideoDownloadRequestEntityStatus error", it)
                callback(false)
            })
        }

        /**
         * 所有未获取视频信息下载队列
          */
        fun getAllNoLicenseDownloadQueue(): List<DownloadData.DownloadQueue>? {
            // Requests below LICENSE (NO_IMAGE or NO_LICENSE) that are flagged isDownloading,
            // oldest first, converted before the Realm is closed.
            return Realm.getDefaultInstance().run {
                where<VideoDownloadRequestEntity>()
                    .lessThan("status", VideoDownloadStatus.LICENSE.rawValue)
                    .equalTo("isDownloading", true)
                    .sort("requestDate")
                    .findAll()?.map {
                        DownloadData.createDownloadQueue(it)
                    }.also {
                        close()
                    }
            }
        }

        /**
         * 获取视频信息下载队列
         */
        fun getLicenseDownloadQueue(): DownloadData.DownloadQueue? {
            // Takes the oldest downloading request at LICENSE or later. The plain also call runs
            // even when the chain is null, so close happens in both cases, and the return inside
            // run exits the function with that value.
            return Realm.getDefaultInstance().run {
                return where<VideoDownloadRequestEntity>()
                    .greaterThan("status", VideoDownloadStatus.NO_LICENSE.rawValue)
                    .equalTo("isDownloading", true)
                    .sort("requestDate")
                    .findFirst()?.let {
                        DownloadData.createDownloadQueue(it)
                    }.also {
                        close()
                    }
            }
        }

        /**
         * 获取视频信息下载队列
         */
        fun getDownloadQueue(videoId: String): DownloadData.DownloadQueue? {
            // Same convert-then-close pattern keyed by videoId; null when no request exists.
            return Realm.getDefaultInstance().run {
                return where<VideoDownloadRequestEntity>()
                    .equalTo("videoId", videoId)
                    .findFirst()?.let {
                        DownloadData.createDownloadQueue(it)
                    }.also {
                        close()
                    }
            }
        }

        /**
         * 获取视频信息下载队列
         */
        fun getDownloadQueue(titleCode: Int, storySequence: Int): DownloadData.DownloadQueue? {
            // Lookup by title code and story sequence instead of videoId.
            return Realm.getDefaultInstance().run {
                return where<VideoDownloadRequestEntity>()
                    .equalTo("titleCode", titleCode)
                    .equalTo("storySequence", storySequence)
                    .findFirst()?.let {
                        DownloadData.createDownloadQueue(it)
                    }.also {
                        close()
                    }
            }
        }

        /**
         * 获取视频信息
         */
        fun getEpisodeInfo(videoId: String): DownloadData.EpisodeInfo? {
            // Converts the episode through DownloadData.createEpisodeInfo while the Realm is open,
            // then closes it.
            return Realm.getDefaultInstance().run {
                return where<EpisodeInfoEntity>()
                    .equalTo("videoId", videoId)
                    .findFirst()?.let {
                        DownloadData.createEpisodeInfo(it)
                    }.also {
                        close()
                    }
            }
        }

        /**
         * 获取视频信息
         */
        fun getEpisodeInfo(titleCode: Int, storySequence: Int): DownloadData.EpisodeInfo? {
            // The episode is matched through its owning title's titleCode, using the titleInfo
            // link in the query, together with its own storySequence.
            return Realm.getDefaultInstance().run {
                where<EpisodeInfoEntity>()
                    .equalTo("titleInfo.titleCode", titleCode)
                    .equalTo("storySequence", storySequence)
                    .findFirst()?.let {
                        DownloadData.createEpisodeInfo(it)
                    }.also {
                        close()
                    }
            }
        }

        /**
         * 更新图片
         */
        fun updateThumbnailData(videoId: String, thumbnailData: DownloadData.ThumbnailData) {
            // Applies only the non-null parts of thumbnailData, and a missing episode turns every
            // assignment into a no-op through the safe calls. Errors are logged and swallowed, and
            // the Realm reference is closed in finally.
            val realm = Realm.getDefaultInstance()
            try {
                realm.executeTransaction {
                    val episdeInfo = it.where<EpisodeInfoEntity>()
                        .equalTo("videoId", videoId)
                        .findFirst()
                    thumbnailData.epByteArray?.let { byteArray ->
                        episdeInfo?.dispInfo?.image = byteArray
                    }
                    // The title image is reached through the episode's owning title, so it is only
                    // updated when the episode exists.
                    thumbnailData.titleByteArray?.let { byteArray ->
                        var titleInfoEntity: TitleDispInfoEntity? =null
                        if (episdeInfo != null) {
                            titleInfoEntity = episdeInfo.titleInfo?.first()?.dispInfo

                        }
                        titleInfoEntity?.image = byteArray
                    }
                    // New byte arrays are appended after any already stored;
                    // updateSeekBarThumbnail replaces the list instead.
                    thumbnailData.sqnscns?.forEach { byteArray ->
                        episdeInfo?.sscnInfo?.sqnscns?.add(byteArray)
                    }
                }
            } catch (e: Exception) {
                // error
                Log.e(tag, "updateThumbnailData error videoId : " + videoId, e)
            } finally {
                realm.close()
            }
        }

        /**
         * 更新视频信息
         */
        fun updateExpireDate(videoId: String, expireDate: Date) {
            // Synchronous. A missing episode leaves everything unchanged, and exceptions are only
            // logged.
            val realm = Realm.getDefaultInstance()
            try {
                realm.executeTransaction {
                    val episdeInfo = it.where<EpisodeInfoEntity>()
                        .equalTo("videoId", videoId)
                        .findFirst()
                    episdeInfo?.expireDate = expireDate
                }
            } catch (e: Exception) {
                // error
                Log.e(tag, "updateExpireDate error videoId : " + videoId, e)
            } finally {
                realm.close()
            }
        }

        /**
         * 更新视频下载状态
         */
        fun updateVideoDownloadRequestStatus(videoId: String, status: VideoDownloadStatus? = null, isDownloading: Boolean? = null) {
            // Blocking counterpart of updateVideoDownloadRequestEntity with the same rule that
            // null means unchanged; failures are logged and not reported to the caller.
            val realm = Realm.getDefaultInstance()
            try {
                realm.executeTransaction {
                    it.where<VideoDownloadRequestEntity>()
                        .equalTo("videoId", videoId)
                        .findFirst()?.also { videoDownloadRequestEntity ->
                            status?.let { downloadStatus ->
                                videoDownloadRequestEntity.status = downloadStatus.rawValue
                            }
                            isDownloading?.let { boolean ->
                                videoDownloadRequestEntity.isDownloading = boolean
                            }
                        }
                }
            } catch (e: Exception) {
                // error
                Log.e(tag, "updateVideoDownloadRequestStatus error videoId : " + videoId, e)
            } finally {
                realm.close()
            }
        }

        /**
         * 删除下载队列及视频信息
         */
        fun deleteDownloadQueue(videoId: String, isDeleteVideoInfo: Boolean, eventType: AllDownloadStatusEventType) {
            // Removes the request, optionally deletes the stored episode graph, and applies
            // eventType to the owning title, all in one synchronous transaction. Any exception is
            // logged, and Realm cancels the whole transaction.
            val realm =  Realm.getDefaultInstance()
            try {
                realm.executeTransaction {
                    /** 下载请求删除 start **/
                    val videoDownloadRequestEntity = it.where<VideoDownloadRequestEntity>()
                        .equalTo("videoId", videoId)
                        .findFirst()
                    videoDownloadRequestEntity?.deleteFromRealm()
                    /** 下载请求删除 end **/

                    val episodeInfoEntity = realm.where<EpisodeInfoEntity>()
                        .equalTo("videoId", videoId)
                        .findFirst()
                    val titleCode = episodeInfoEntity?.titleInfo?.first()?.titleCode

                    /** 视频信息删除 start **/
                    if (isDeleteVideoInfo) {
                        deleteVideo(videoId, it)
                    }
                    /** 视频信息删除 end **/

                    titleCode?.let { code ->
                        realm.where<TitleInfoEntity>().equalTo("titleCode", code).findFirst()
                    }?.let { titleEntityInfo ->
                        updateTitleInfoDownloadStatus(realm, titleEntityInfo, eventType)
                    }

                }
            } catch (e: Exception) {
                // error
                Log.e(tag, "deleteVideoDownloadRequest error videoId : " + videoId, e)
            } finally {
                realm.close()
            }
        }

        /**
         * 下载队列件数获取
         */
        fun getVideoDownloadRequestEntityCount(): Long {
            // Counts request rows across all titles; the count is read before the Realm is closed.
            return Realm.getDefaultInstance().run {
                    where<VideoDownloadRequestEntity>().count().also {
                        close()
                    }
            }
        }

        /**
         * 已获取视频信息的下载队列获取
         */
        fun getAllLicenseVideoDownloadRequestEntity(): List<DownloadData.DownloadQueue> {
            // Downloading requests at LICENSE or SDK_DOWNLOAD, oldest first, as converted queue
            // items.
            return Realm.getDefaultInstance().run {
                where<VideoDownloadRequestEntity>()
                    .greaterThan("status", VideoDownloadStatus.NO_LICENSE.rawValue)
                    .equalTo("isDownloading", true)
                    .sort("requestDate")
                    .findAll().map {
                        DownloadData.createDownloadQueue(it)
                    }.toMutableList().also {
                        close()
                    }
            }
        }

        /**
         * 下载请求或视频信息是否存在
         */
        fun isDownload(titleCode: Int, storySequence: Int): Boolean {
            // True when either a request row or a stored episode exists for the title code and
            // story sequence; the episode query runs only when no request was found.
            return Realm.getDefaultInstance().run {
                var isDownload = where<VideoDownloadRequestEntity>()
                    .equalTo("titleCode", titleCode)
                    .equalTo("storySequence", storySequence)
                    .findFirst() != null
                if (!isDownload) {
                    isDownload =  where<EpisodeInfoEntity>()
                        .equalTo("titleInfo.titleCode", titleCode)
                        .equalTo("storySequence", storySequence)
                        .findFirst() != null
                }

                isDownload.also {
                    close()
                }
                return isDownload
            }
        }

        /**
         * 下载推送信息保存
         */
        fun addVideoDownloadCompNotificationInfo(dlid: String, titleCode: Int, storySequence: Int, expiredAt: Date, resultCallBack: (Boolean)-> Unit) {
            // Adds a notification row asynchronously. Nothing checks for an existing dlid, so
            // repeated calls add further rows.
            Realm.getDefaultInstance().executeTransactionAsync(
                { realm ->
                    realm.createObject<VideoDownloadCompNotificationInfo>().apply {
                        this.dlid = dlid
                        this.titleCode = titleCode
                        this.storySequence = storySequence
                        this.expiredAt = expiredAt
                    }
                },
                {
                    // success
                    resultCallBack(true)

                },
                {
                    // error
                    resultCallBack(false)
                }
            )

        }

        /**
         * 下载推送信息获取
         */
        fun getVideoDownloadCompNotificationInfo(): List<DownloadData.DownloadCompNotificationInfo> {
            // Converts every stored notification row, in Realm's default order, before closing.
            return Realm.getDefaultInstance().run {
                where<VideoDownloadCompNotificationInfo>().findAll().map {
                    DownloadData.createDownloadCompNotificationInfo(it)
                }.also {
                    close()
                }
            }
        }

        /**
         * 下载推送信息获取
         */
        fun getVideoDownloadCompNotificationInfo(titleCode: Int, storySequence: Int): DownloadData.DownloadCompNotificationInfo? {
            return Realm.getDefaultInstance().run {
                where<VideoDownloadCompNotificationInfo>()
                    .equalTo("titleCode", titleCode)
                    .equalTo("storySequence", storySequence)
                    .findFirst()?.let {
                        // return@let only leaves the lambda, so the converted value, or null,
                        // still passes through also, which closes the Realm.
                        return@let DownloadData.createDownloadCompNotificationInfo(it)
                    }.also {
                        close()
                    }
            }
        }

        /**
         * 下载推送信息删除
         */
        fun deleteVideoDownloadCompNotificationInfo(dlid: String) {
            // Removes only the first row with this dlid. A missing dlid leaves the database
            // unchanged, and an exception is logged at debug level.
            val realm = Realm.getDefaultInstance()
            try {
                realm.executeTransaction {
                    val compNotificationInfoEntity = it.where<VideoDownloadCompNotificationInfo>()
                        .equalTo("dlid", dlid)
                        .findFirst()
                    compNotificationInfoEntity?.deleteFromRealm()
                }
            } catch (e: Exception) {
                // error
                Log.d(tag, "deleteVideoDownloadCompNotificationInfo", e)
            } finally {
                realm.close()
            }

            return
        }

        /**
         * 更新上次观看位置
         */
        fun updateEpisodeInfo(titleCode: Int, storySequence: Int, lastViewPointSec: Int) {

            // The episode is fetched through getEpisodeInfoEntity on this thread's default Realm.
            // The second getDefaultInstance call returns the same cached instance, so the managed
            // entity can be written inside this transaction. Nothing happens when no episode
            // matches.
            OfflineDBHelper.getEpisodeInfoEntity(titleCode, storySequence)?.let { episodeInfoEntity ->
                val realm = Realm.getDefaultInstance()
                try {
                    realm.executeTransaction {
                        episodeInfoEntity.lastViewPointSec = lastViewPointSec
                    }
                } catch (e: Exception) {
                    // error
                    Log.e(
                        tag,
                        "updateExpireDate error: titleCode = " + titleCode + ", storySequence = " + storySequence,
                        e
                    )
                } finally {
                    realm.close()
                }
            }
        }

        /**
         * 更新MBC
         */
        fun updateEpisodeInfoMBC(titleCode: Int, storySequence: Int, mb_c: Int) {

            // Same fetch-then-write pattern as updateEpisodeInfo, replacing the mb_c value stored
            // at download time.
            OfflineDBHelper.getEpisodeInfoEntity(titleCode, storySequence)?.let { episodeInfoEntity ->
                val realm = Realm.getDefaultInstance()
                try {
                    realm.executeTransaction {
                        episodeInfoEntity.mb_c = mb_c
                    }
                } catch (e: Exception) {
                    // error
                    Log.e(
                        tag,
                        "updateExpireDate error: titleCode = " + titleCode + ", storySequence = " + storySequence,
                        e
                    )
                } finally {
                    realm.close()
                }
            }
        }

        /**
         * True only when the title exists and its display row holds an image; the result is
         * computed before close.
         */
        fun isTitleThumbnail(titleCode: Int): Boolean {
            return Realm.getDefaultInstance().run {
                val image =  where<TitleInfoEntity>()
                    .equalTo("titleCode", titleCode)
                    .findFirst()?.dispInfo?.image

                (image != null).also {
                    close()
                }
            }
        }

        /**
         * Cancels every request that never reached LICENSE. Each one's stored episode graph is
         * deleted, then the requests themselves, and then every affected title that still exists
         * gets a CANCEL event. It runs asynchronously; success is ignored and failure is only
         * logged.
         */
        fun deleteNoLicenseVideoDownloadRequest() {
            val realm = Realm.getDefaultInstance()
            realm.executeTransactionAsync({ realm ->
                val requestList = realm.where<VideoDownloadRequestEntity>()
                    .lessThan("status", VideoDownloadStatus.LICENSE.rawValue)
                    .findAll()
                // タイトルコードを残しておく
                val titleCodes = linkedMapOf<Int, Int>()
                // Title codes are gathered before deleteAllFromRealm because the deleted rows
                // cannot be read afterwards. The linked map works as an ordered set, so a title
                // with three such requests is visited once. Titles that deleteVideo removed
                // entirely are not found later and are skipped.
                requestList.forEach {
                    titleCodes[it.titleCode] = 0
                    deleteVideo(it.videoId, realm)
                }

                // 下载请求を削除する
                requestList.deleteAllFromRealm()

                // 下载请求Keyが残っているタイトルコードのタイトル情報를取得する
                titleCodes.keys.forEach { key ->
                    realm.where<TitleInfoEntity>().equalTo("titleCode", key).findFirst()
                        ?.let { titleInfo ->
                            updateTitleInfoDownloadStatus(
                                realm, titleInfo, AllDownloadStatusEventType.CANCEL
                            )
                        }
                }
            },{

            }, {
                Log.e(tag, "deleteNoLicenseVideoDownloadRequest", it)
            })

        }

        /**
         * The plain also runs whether or not the chain produced an image, so the Realm is closed
         * in every case. Null means no episode, no display row or no image.
         */
        fun getEpisodeImage(videoId: String): ByteArray? {
            return Realm.getDefaultInstance().run {
                where<EpisodeInfoEntity>()
                    .equalTo("videoId", videoId)
                    .findFirst()?.dispInfo?.image.also {
                        close()
                    }
            }
        }

        /**
         * Same as getEpisodeImage, reading the title's display row.
         */
        fun getTitleImage(titleCode: Int): ByteArray? {
            return Realm.getDefaultInstance().run {
                where<TitleInfoEntity>()
                    .equalTo("titleCode", titleCode)
                    .findFirst()?.dispInfo?.image.also {
                        close()
                    }
            }
        }

        // own realm transaction
        private fun updateTitleInfoDownloadStatus(realm: Realm, titleInfo: TitleInfoEntity, type: AllDownloadStatusEventType) {
            // Computes a title's next state from its current state and the event, inside the
            // caller's transaction. Transitions: NONE with ALL_DOWNLOAD gives DOWNLOAD; DOWNLOAD
            // with PAUSE or ALL_PAUSE gives PAUSE; DOWNLOAD or PAUSE with ALL_CANCEL gives NONE;
            // PAUSE with ALL_DOWNLOAD or SINGLE_DOWNLOAD gives DOWNLOAD. Every other pairing, and
            // any stored value outside 0 to 2, leaves the state unchanged.
            when (titleInfo.downloadStatus) {
                AllDownloadStatusType.NONE.rawValue -> {
                    when (type) {
                        AllDownloadStatusEventType.ALL_DOWNLOAD -> {
                            titleInfo.downloadStatus = AllDownloadStatusType.DOWNLOAD.rawValue
                        }
                        else -> {

                        }
                    }
                }
                AllDownloadStatusType.DOWNLOAD.rawValue -> {
                    when (type) {
                        AllDownloadStatusEventType.PAUSE, AllDownloadStatusEventType.ALL_PAUSE -> {
                            titleInfo.downloadStatus = AllDownloadStatusType.PAUSE.rawValue
                        }

                        AllDownloadStatusEventType.ALL_CANCEL -> {
                            titleInfo.downloadStatus = AllDownloadStatusType.NONE.rawValue
                        }

                        // CANCEL, DOWNLOAD_COMPLETE and DOWNLOAD_FAILED return to NONE only when
                        // no request rows remain for the title, which is why callers delete the
                        // request first. For example, cancelling one of two queued episodes keeps
                        // DOWNLOAD, and cancelling the last one gives NONE.
                        AllDownloadStatusEventType.CANCEL -> {
                            val requestList = realm.where<VideoDownloadRequestEntity>()
                                .equalTo("titleCode", titleInfo.titleCode)
                                .findAll()

                            // 如果下载请求为空, 则更换状态为NONE
                            if (requestList.isEmpty()) {
                                titleInfo.downloadStatus = AllDownloadStatusType.NONE.rawValue
                            }
                        }

                        AllDownloadStatusEventType.DOWNLOAD_COMPLETE -> {
                            val requestList = realm.where<VideoDownloadRequestEntity>()
                                .equalTo("titleCode", titleInfo.titleCode)
                                .findAll()

                            // 如果下载请求为空, 则更换状态为NONE
                            if (requestList.isEmpty()) {
                                titleInfo.downloadStatus = AllDownloadStatusType.NONE.rawValue
                            }
                        }

                        AllDownloadStatusEventType.DOWNLOAD_FAILED -> {
                            val requestList = realm.where<VideoDownloadRequestEntity>()
                                .equalTo("titleCode", titleInfo.titleCode)
                                .findAll()

                            // 如果下载请求为空, 则更换状态为NONE
                            if (requestList.isEmpty()) {
                                titleInfo.downloadStatus = AllDownloadStatusType.NONE.rawValue
                            }
                        }
                        else -> {

                        }
                    }
                }
                AllDownloadStatusType.PAUSE.rawValue -> {

                    when (type) {
                        // SINGLE_DOWNLOAD resumes a paused title, whereas from NONE it starts
                        // nothing.
                        AllDownloadStatusEventType.ALL_DOWNLOAD,  AllDownloadStatusEventType.SINGLE_DOWNLOAD -> {
                            titleInfo.downloadStatus = AllDownloadStatusType.DOWNLOAD.rawValue
                        }

                        AllDownloadStatusEventType.ALL_CANCEL -> {
                            titleInfo.downloadStatus = AllDownloadStatusType.NONE.rawValue
                        }

                        // A paused title with no requests left also returns to NONE;
                        // DOWNLOAD_COMPLETE and DOWNLOAD_FAILED leave PAUSE unchanged.
                        AllDownloadStatusEventType.CANCEL -> {
                            val requestList = realm.where<VideoDownloadRequestEntity>()
                                .equalTo("titleCode", titleInfo.titleCode)
                                .findAll()

                            // 如果下载请求为空, 则更换状态为NONE
                            if (requestList.isEmpty()) {
                                titleInfo.downloadStatus = AllDownloadStatusType.NONE.rawValue
                            }
                        }
                        else -> {

                        }
                    }
                }
            }
        }


        /**
         * Download All Status
         */
        fun updateTitleInfoDownloadStatus(titleCode: Int, type: AllDownloadStatusEventType, callback: (Boolean) -> Unit) {
            // Asynchronous entry point to the state machine. A missing title still reports true;
            // only a failed transaction gives false.
            Realm.getDefaultInstance().executeTransactionAsync({ realm ->
                realm.where<TitleInfoEntity>().equalTo("titleCode", titleCode).findFirst()
                    ?.let { titleInfo ->
                        updateTitleInfoDownloadStatus(realm, titleInfo, type)
                    }
            }, {
                callback(true)
            }, {
                Log.e(tag, "updateTitleInfoDownloadStatus error", it)
                callback(false)
            })
        }

        /**
         * Download All Status
         */
        fun updateTitleInfoDownloadStatus(titleCode: Int, type: AllDownloadStatusEventType) : Boolean{
            // Blocking variant that returns the outcome; finally closes the Realm before either
            // value reaches the caller.
            val realm = Realm.getDefaultInstance()
            try {
                realm.executeTransaction {
                    it.where<TitleInfoEntity>().equalTo("titleCode", titleCode).findFirst()
                        ?.let { titleInfo ->
                            updateTitleInfoDownloadStatus(it, titleInfo, type)
                    }
                }
            } catch (e: Exception) {
                // error
                Log.d(tag, "deleteVideoDownloadRequestAndVideoInfo", e)
                return false
            } finally {
                realm.close()
            }
            return  true;
        }

        /**
         * 更新剧集缩略图
         */
        fun updateTitleThumbnail(titleCode: Int, byteArray: ByteArray) {
            // Overwrites the title's display image; a missing title or display row makes the
            // assignment a no-op through the safe calls.
            val realm = Realm.getDefaultInstance()
            try {
                realm.executeTransaction {
                    it.where<TitleInfoEntity>()
                        .equalTo("titleCode", titleCode)
                        .findFirst()
                        ?.dispInfo?.image =  byteArray
                }
            } catch (e: Exception) {
                // error
                Log.e(tag, "updateTitleThumbnail error titleCode : " + titleCode, e)
            } finally {
                realm.close()
            }
        }

        /**
         * 更新剧集缩略图
         */
        fun updateEpisodeThumbnail(videoId: String, byteArray: ByteArray) {
            // Same as updateTitleThumbnail, for an episode's display image.
            val realm = Realm.getDefaultInstance()
            try {
                realm.executeTransaction {
                    it.where<EpisodeInfoEntity>()
                        .equalTo("videoId", videoId)
                        .findFirst()
                        ?.dispInfo?.image =  byteArray
                }
            } catch (e: Exception) {
                // error
                Log.e(tag, "updateThumbnailData error videoId : " + videoId, e)
            } finally {
                realm.close()
            }
        }

        /**
         * 更新视频Seekbar缩略图
         */
        fun updateSeekBarThumbnail(videoId: String, byteArrayList: List<ByteArray>) {
            // Replaces rather than appends: the existing byte arrays are removed first, then each
            // new one is appended in list order, so [a, b] written over [x, y, z] leaves [a, b].
            // An empty byteArrayList simply clears the list.
            val realm = Realm.getDefaultInstance()
            try {
                realm.executeTransaction {
                    val sscnList = it.where<EpisodeInfoEntity>()
                        .equalTo("videoId", videoId)
                        .findFirst()
                        ?.sscnInfo?.sqnscns


                    if (sscnList != null && !sscnList.isEmpty()) {
                        sscnList.deleteAllFromRealm()
                    }

                    byteArrayList.forEach { byteArray ->
                        it.where<EpisodeInfoEntity>()
                            .equalTo("videoId", videoId)
                            .findFirst()?.sscnInfo?.sqnscns?.add(byteArray)
                    }

                }
            } catch (e: Exception) {
                // error
                Log.e(tag, "updateThumbnailData error videoId : " + videoId, e)
            } finally {
                realm.close()
            }
        }

        /**
         * 获取未经过下载的剧集缩略图
         */
        fun getUnDownloadedThumbnailTitleInfoList() : List<DownloadData.TitleThumbnailInfo>? {
            // Titles whose display image is null, paired with their stored imageUrl; a null
            // imageUrl is passed on as an empty string.
            return Realm.getDefaultInstance().run {
                where<TitleInfoEntity>()
                    .isNull("dispInfo.image")
                    .findAll()?.map {
                        return@map DownloadData.TitleThumbnailInfo(it.titleCode, it.dispInfo?.imageUrl ?: "")
                    }.also {
                        close()
                    }
            }
        }


        /**
         * 获取来获取未经过下载缩略图的视频信息
         */
        fun getUnDownloadedThumbnailEpisodeInfo() : List<DownloadData.EpisodeInfo>? {
            // Converts every episode and then filters in memory, keeping those whose
            // isEpisodeThumbnail or isSeekBarThumbnail is false, so the work grows with the number
            // of stored episodes.
            return Realm.getDefaultInstance().run {
                where<EpisodeInfoEntity>()
                    .findAll()?.map {
                        return@map  DownloadData.createEpisodeInfo(it)
                    }?.filter {
                        !it.isEpisodeThumbnail || !it.isSeekBarThumbnail
                    }.also {
                        close()
                    }
            }
        }

        /**
         * 获取所有下载队列
         */
        fun getAllDownloadQueue(): List<DownloadData.DownloadQueue>? {
            // Every request row of every title, converted before close.
            return Realm.getDefaultInstance().run {
                where<VideoDownloadRequestEntity>()
                    .findAll()?.map {
                        DownloadData.createDownloadQueue(it)
                    }.also {
                        close()
                    }
            }
        }

        /**
         * 获取所有Title信息
         */
        fun getAllTitleInfoEntity(): List<TitleInfoEntity> {
            // Titles ordered by updateAt ascending, so the most recently extended title comes
            // last. The elements stay managed, so the Realm is left open.
            return Realm.getDefaultInstance().run {
                where<TitleInfoEntity>()
                    .findAll().sort("updateAt").toList()
            }
        }

        /**
         * 获取单个Episode信息
         */
        fun getEpisodeInfoEntity(videoId: String): EpisodeInfoEntity? {
            // Managed lookup that leaves the instance open, so the caller can still read the
            // entity or write it inside a transaction, as updateEpisodeInfo does.
            return Realm.getDefaultInstance().run {
                where<EpisodeInfoEntity>()
                    .equalTo("videoId", videoId)
                    .findFirst()
            }
        }

        /**
         * 获取单个Episode信息
         */
        fun getEpisodeInfoEntity(titleCode: Int, storySequence: Int): EpisodeInfoEntity? {
            return Realm.getDefaultInstance().run {
                where<EpisodeInfoEntity>()
                    .equalTo("titleInfo.titleCode", titleCode)
                    .equalTo("storySequence", storySequence)
                    .findFirst()
            }
        }

        /**
         * 获取Title中所有Episode信息
         */
        fun getEpisodeInfoEntityList(titleCode: Int): List<EpisodeInfoEntity> {
            // Episodes of one title ordered by the index taken from DownloadData.episodeIndex at
            // insert time.
            return Realm.getDefaultInstance().run {
                where<EpisodeInfoEntity>()
                    .equalTo("titleInfo.titleCode", titleCode)
                    .sort("index")
                    .findAll()
                    .toList()
            }
        }

        /**
         * 获取所有Episode信息
         */
        fun getAllEpisodeInfoEntity(): List<EpisodeInfoEntity> {
            // Returns the live RealmResults typed as a List, so it reflects later changes to the
            // table.
            return Realm.getDefaultInstance().run {
                where<EpisodeInfoEntity>()
                    .findAll()
            }
        }

        /**
         * 获取视频Id
         */
        fun getVideoId(titleCode: Int, storySequence: Int): String? {
            // Reads the videoId of the matched episode; null when the title code and story
            // sequence pair is not stored.
            return Realm.getDefaultInstance().run {
                where<EpisodeInfoEntity>()
                    .equalTo("titleInfo.titleCode", titleCode)
                    .equalTo("storySequence", storySequence)
                    .findFirst()
                    ?.videoId.also {
                        close()
                    }
            }
        }

        /**
         * 获取Title中，所有视频的容量总和
         */
        fun getTitleTotalSize(titleCode : Int) : Long {
            // Sums videoSize over the title's episode list; a missing title leaves the total at 0.
            var sum : Long = 0;
            Realm.getDefaultInstance().run {
                val titleInfo = where<TitleInfoEntity>()
                    .equalTo("titleCode", titleCode)
                    .findFirst()
                // sum returns a Number, which is converted here with toLong.
                titleInfo?.episodeList?.sum("videoSize")?.let {
                    sum = it.toLong();
                }
                close()
            }
            return sum;
        }

        /**
         * 更新视频有效期限
         */
        fun updateExpireDate(videoId: String, expireDate: Date, playerSessionKey: String?, offlineDBListener: OfflineDBListener) {
            // Always sets the expiry when the episode exists, and sets the player session key only
            // when a non-null key is given. A missing episode still ends in onSuccess.
            Realm.getDefaultInstance().executeTransactionAsync(
                { realm ->
                    val episodeInfoEntity = realm.where<EpisodeInfoEntity>()
                            .equalTo("videoId", videoId)
                            .findFirst()

                    episodeInfoEntity?.expireDate = expireDate

                    if (playerSessionKey != null && episodeInfoEntity != null) {
                        episodeInfoEntity?.playerSessionKey = playerSessionKey
                    }

                },{
                    // success
                    offlineDBListener.onSuccess()

                }, {
                    // error
                    offlineDBListener.onError(it)
                })
        }


        /**
         * Registered in dbInit. Realm calls migrate when an existing file has a lower schema
         * version than dbVersion, and this body makes no schema changes.
         */
        class OfflineDBMigration: RealmMigration {
            override fun migrate(realm: DynamicRealm, oldVersion: Long, newVersion: Long) {
                // 暂时不需要扩展方案，根据需求增加相应的代码
            }
        }
    }
}
