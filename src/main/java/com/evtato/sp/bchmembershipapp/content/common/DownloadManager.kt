/*
 * Runs offline video downloading on top of the Brightcove offline SDK, reached through
 * OfflineCatalogManager, with the queue state kept by OfflineDBHelper. A request starts in
 * getDownloadData, which checks the network, Wi-Fi and the request quota and looks up playback
 * info or a playlist. It then goes to requestDownload, which stores queue rows and starts the
 * license stage. startLicense licenses queued rows in batches, starts thumbnail downloads and
 * hands over to startSDKDownload, which feeds one licensed row at a time to the SDK. SDK events
 * arrive in downloadEventListener and move the queue on, while results reach registered listeners
 * on the main thread. Boolean flags keep each stage to one running coroutine, each stage has its
 * own SupervisorJob scope so it can be cancelled alone, and callback-based SDK and DB calls are
 * turned into suspend functions with suspendCancellableCoroutine.
 */
package com.evtato.sp.bchmembershipapp.content.common

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.Log
import com.evtato.bma.bean.response.TitleResponseBean
import com.evtato.common.core.Preference
import com.evtato.common.util.BLog
import com.evtato.sp.bchmembershipapp.Analytics
import com.evtato.sp.bchmembershipapp.BchApplication
import com.evtato.sp.bchmembershipapp.R
import com.evtato.sp.bchmembershipapp.content.DownloadData
import com.evtato.sp.bchmembershipapp.content.entity.EpisodeInfoEntity
import com.evtato.sp.bchmembershipapp.content.helper.OfflineDBHelper
import com.evtato.sp.bchmembershipapp.util.OfflineDownloadUtil
import com.evtato.vod.bean.request.PlaybackInfoRequestBean
import com.evtato.vod.bean.request.PlaylistRequestBean
import com.evtato.vod.task.PlaybackInfoTask
import com.evtato.vod.task.PlaybackinfoTaskListener
import com.evtato.vod.task.PlaylistTask
import com.evtato.vod.task.listener.PlaylistTaskListener
import com.brightcove.player.edge.OfflineCallback
import com.brightcove.player.model.Video
import com.brightcove.player.network.DownloadStatus
import com.brightcove.player.offline.MediaDownloadable
import java.io.InputStream
import java.io.Serializable
import java.net.HttpURLConnection
import java.net.URL
import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.async
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * Log tag of the helpers of this package.
 */
internal const val TAG = "DownloadManager"

/**
 * Obtain it through getInstance. Constructing an instance registers downloadEventListener with
 * OfflineCatalogManager in init, so every extra instance would add another SDK listener.
 */
class DownloadManager {
    companion object {
        private const val tag = "DownloadManager"
        @JvmField var instance: DownloadManager = DownloadManager()
        /**
         * Batch size for the license stage. Queued rows are grouped by index / 10, and each group
         * is awaited before the next one starts, so at most 10 license requests run at once.
         */
        private const val maxThumbnailDlAndLicenseThread = 10
        private const val maxThumbnailDownloadThread = 10
        /**
         * Upper bound on stored download requests. getDownloadData compares it with
         * getVideoDownloadRequestEntityCount plus the number of new stories and trims or rejects
         * the request.
         */
        private const val maxRequestCount = 100L
        /**
         * Creates the instance on the first call and returns that same object on every later call.
         */
        fun getInstance(): DownloadManager {
            if (null == instance) {
                instance = DownloadManager()
            }
            return instance as DownloadManager
        }
    }

    //region UI thread
    private val listenerHandler = Handler(Looper.getMainLooper())

    /**
     * Per-video marker for the pause-then-resume cycle. pauseAndResume stores true before asking
     * the SDK to pause. onDownloadPaused resumes the video when it finds true and otherwise
     * removes the entry. Being internal, it is also reachable from the rest of the package.
     */
    internal val pauseMap = mutableMapOf<String, Boolean>()
    //endregion

    //region external return listener
    private val downloadListenerList: MutableList<DownloadListener> = mutableListOf()

    // Interfaces to notify the caller that downloading has been completed / unavailable
    interface DownloadListener {
        // Delivered on the main thread through notificationDownloadCompleted.
        fun onDownloadCompleted(video: Video, status: DownloadStatus)
        // Delivered on the main thread for every SDK progress event, including events that also
        // start a pause-and-resume cycle.
        fun onDownloadProgress(video: Video, status: DownloadStatus)
        // When raised by notificationDownloadFailed, this receives the DB queue row, the SDK
        // status and reason codes, and always DOWNLOAD_FAILED as the error code.
        fun onDownloadFailed(
            downloadQueue: DownloadData.DownloadQueue,
            status: Int,
            reasonCode: Int,
            downloadErrorCode: DownloadErrorCode
        )

        // Raised through notificationError for failures this class finds itself: a missing episode
        // record, a video lookup failure, a license failure or a rejected SDK download request.
        fun onError(
            downloadQueue: DownloadData.DownloadQueue,
            downloadErrorCode: DownloadErrorCode
        )

        fun onDownloadCompNotificationError(responseCode: Int)
    }

    /**
     * Adds the listener only once; registering the same instance again is ignored, so it is never
     * called twice for one event.
     */
    fun registerDownloadListener(listener: DownloadListener) {
        if (!downloadListenerList.contains(listener)) {
            downloadListenerList.add(listener)
        }
    }

    /**
     * Removing a listener that was never registered leaves the list unchanged.
     */
    fun unregisterDownloadListener(listener: DownloadListener) {
        downloadListenerList.remove(listener)
    }

    // Interface for caller to receive notification that deletion has been completed
    interface DeleteVideoListener {
        fun onSuccess()
        fun onError(throwable: Throwable? = null)
    }

    // Listener to notify caller that video and list information has been acquired.
    interface GetDownloadDataListener {
        fun onSuccess(downloadDataList: List<DownloadData>)
        fun onError(
            downloadErrorType: GetDownloadDataErrorType,
            throwable: Throwable? = null,
            downloadErrorCode: DownloadErrorCode
        )
    }

    /**
     * Reason passed to GetDownloadDataListener.onError. NETWORK means offline; WIFI means Wi-Fi is
     * required but absent; REQUEST_OVER means stored requests already reach the limit; REQUESTED
     * means every story was already downloaded; REQUEST means the playback-info or playlist lookup
     * failed.
     */
    enum class GetDownloadDataErrorType {
        WIFI,
        REQUEST,
        REQUESTED,
        REQUEST_OVER,
        NETWORK,
        REQUEST_OVER_UNTIL,
    }

    // Listener to notify the caller that requestDownload has been completed
    interface RequestDownloadListener {
        fun onSuccess()
        fun onError(
            requestDownloadErrorType: RequestDownloadErrorType,
            downloadDataList: List<DownloadData>?,
            downloadErrorCode: DownloadErrorCode
        )
    }

    // reason for requesting download
    enum class RequestDownloadErrorType {
        /**
         * NETWORK is sent by netWorkOffline when a running license stage is aborted. OTHER_ERROR
         * is sent when inserting or resetting the queue rows in the DB fails.
         */
        NETWORK,
        OTHER_ERROR
    }
    //endregion

    //region Job
    private val thumbnailDlJob = SupervisorJob()
    /**
     * IO scope for thumbnail fetching, used by downloadThumbnail and getUnDownloadedImagesForAll.
     * Its SupervisorJob keeps one failed image job from cancelling its siblings.
     */
    private val thumbnailDlScope = CoroutineScope(Dispatchers.IO + thumbnailDlJob)

    private val downloadPauseJob = SupervisorJob()
    /**
     * Pause, cancel and resume each have a separate scope on the main dispatcher. Any one group
     * can therefore be cancelled without touching the other two.
     */
    private val downloadPauseScope = CoroutineScope(Dispatchers.Main + downloadPauseJob)

    private val downloadCancelJob = SupervisorJob()
    private val downloadCancelScope = CoroutineScope(Dispatchers.Main + downloadCancelJob)

    private val downloadResumeJob = SupervisorJob()
    private val downloadResumeScope = CoroutineScope(Dispatchers.Main + downloadResumeJob)

    /**
     * Listener of the latest requestDownload or restartRequestDownload call. startLicense does
     * nothing while it is null, and it is cleared after an error has been reported to it.
     */
    internal var requestDownloadListener: RequestDownloadListener? = null

    /**
     * True while a license coroutine owns the license stage. startLicense returns early while it
     * is set, and netWorkOffline reads it to decide whether there is a run to abort.
     */
    internal var isThumbnailDlAndLicenseJob = false

    /**
     * Copy of the DownloadData list from the latest successful request. After licensing, its
     * queues get thumbnails, and netWorkOffline hands it back to the listener when the stage is
     * aborted.
     */
    internal var thumbnailDlAndLicenseRequestList: List<DownloadData>? = null

    private val licenseJob = SupervisorJob()
    /**
     * IO scope for the license stage. netWorkOffline, deleteAll and allRequestDownloadQueueSDK
     * cancel its children to stop a run.
     */
    private val licenseScope = CoroutineScope(Dispatchers.IO + licenseJob)
    //endregion

    //region DownloadSDK
    internal var isRequestDownloadSdkJob = false

    private val downloadJob = SupervisorJob()
    /**
     * IO scope for downloadRequestSdk; deleteAll and allRequestDownloadQueueSDK cancel its
     * children.
     */
    private val downloadScope = CoroutineScope(Dispatchers.IO + downloadJob)
    //endregion

    //region DownloadSDK Listener

    private val downloadEventListener =
        object : MediaDownloadable.DownloadEventListener {

            /**
             * Method that is triggered once download is started and is downloading.
             *
             * @param video
             * @param estimatedSize This event allows developers to grab the
             * estimated size of the download.
             * @param mediaProperties Properties for the media.
             */
            override fun onDownloadStarted(
                video: Video,
                estimatedSize: Long,
                mediaProperties: MutableMap<String, Serializable>
            ) {
                // Only logged; no queue state changes when the SDK reports the start of a
                // transfer.
                Log.d(tag, "onDownloadStarted ${video.name}")
            }

            /**
             * Method to detect where the download process has been paused.
             *
             * @param video
             * @param status
             */
            override fun onDownloadPaused(video: Video, status: DownloadStatus) {
                Log.d(tag, "onDownloadPaused ${video.name} reason: ${status.reason}")

                // A true entry means this pause came from pauseAndResume. The download is resumed
                // right away, and the result goes to DownloadManagerOnDownloadPaused with this
                // video. For any other pause the marker is dropped and the video stays paused.
                if (pauseMap[video.id] == true) {
                    OfflineCatalogManager.getInstance().resumeVideoDownload(video.id,
                        DownloadManagerOnDownloadPaused(
                            video,
                            this@DownloadManager
                        )
                    )
                } else {
                    pauseMap.remove(video.id)
                }
            }

            /**
             * Method to detect if the download process has failed.
             *
             * @param video
             * @param status
             */
            override fun onDownloadFailed(video: Video, status: DownloadStatus) {
                Log.d(tag, "onDownloadFailed ${video.name} reason: ${status.reason}")

                // Failure handling goes through the DB row. With a row, the video is cancelled
                // through downloadCancel, and the result goes to
                // DownloadManagerOnDownloadFailedCancel with the row and SDK status. Without a row
                // there is nothing to cancel, so the next licensed row is started.
                val downloadQueue = OfflineDBHelper.getDownloadQueue(video.id)
                if (downloadQueue != null) {
                    downloadCancel(
                        downloadQueue.titleCode, video.id,
                        DownloadManagerOnDownloadFailedCancel(
                            this@DownloadManager,
                            downloadQueue,
                            status
                        )
                    )
                } else {
                    startSDKDownload()
                }
            }

            /**
             * Method triggered once download has been requested.
             *
             * @param video
             */
            override fun onDownloadRequested(video: Video) {
                // Requested, canceled and deleted events are only logged and change no state in
                // this class.
                Log.d(tag, "onDownloadRequested ${video.name}")
            }

            override fun onDownloadCanceled(video: Video) {
                Log.d(tag, "onDownloadCanceled ${video.name}")
            }

            /**
             * Method triggered once downloading has been deleted.
             *
             * @param video
             */
            override fun onDownloadDeleted(video: Video) {
                Log.d(tag, "onDownloadDeleted ${video.name}")
            }

            /**
             * Method triggered once downloading has been completed.
             *
             * @param video
             * @param status
             */
            override fun onDownloadCompleted(video: Video, status: DownloadStatus) {
                Log.d(
                    tag,
                    "onDownloadCompleted ${video.name} isRented : ${video.isRented} " +
                            "licenseExpiryDate : ${video.licenseExpiryDate} reason: ${status.reason}"
                )
                // The DB row is marked complete through a handler holding this manager, the video
                // and the status. The notification record below is written right after, without
                // waiting for that callback.
                OfflineDBHelper.downloadComplete(video.id,
                    DownloadManagerOnDownloadCompleted(
                        this@DownloadManager,
                        video,
                        status
                    )
                )

                BLog.d("DownloadManager: download1")
                // Without a stored episode, or without title info for it, no
                // completion-notification record is written.
                val episodeInfoEntity = OfflineDBHelper.getEpisodeInfoEntity(video.id) ?: return
                val titleInfoEntity = episodeInfoEntity.titleInfo?.first() ?: return
                // This block only logs. An exception while reading these values is logged and
                // swallowed, so the notification record is still written.
                try {
                    BLog.d("DownloadManager: download: ${video.downloadId}")
                    BLog.d("DownloadManager: download: ${titleInfoEntity.titleCode}")
                    BLog.d("DownloadManager: download: ${episodeInfoEntity.storySequence}")
                    BLog.d("DownloadManager: download: ${video.licenseExpiryDate}")
                    BLog.d("DownloadManager: download: ${episodeInfoEntity.expireDate}")
                } catch (ex: Exception) {
                    BLog.d("DownloadManager: download: ${ex.message}")
                }

                // On API levels 26 and 27 the expiry stored with the episode is used. On every
                // other level the SDK's licenseExpiryDate on the video is used, and it is asserted
                // to be non-null.
                val expireDate = if (Build.VERSION.SDK_INT == 26 || Build.VERSION.SDK_INT == 27) {
                    episodeInfoEntity.expireDate
                } else {
                    video.licenseExpiryDate!!
                }

                // Stores the completion-notification data keyed by the SDK download id, with the
                // title code, story sequence and the expiry chosen above. The outcome goes to
                // DownloadManagerDownloadCompletedNotification.
                OfflineDBHelper.addVideoDownloadCompNotificationInfo(
                    video.downloadId.toString(), titleInfoEntity.titleCode,
                    episodeInfoEntity.storySequence,
                    expireDate, DownloadManagerDownloadCompletedNotification
                )
            }

            /**
             * Method used to trigger information triggered during downloading.
             *
             * @param video
             * @param status
             */
            override fun onDownloadProgress(video: Video, status: DownloadStatus) {
                Log.d(
                    tag,
                    "onDownloadProgress ${video.name} reason: ${status.reason} progress: ${status.progress} statusCode: ${status.code}"
                )
                // While online, a progress event with status code 1 starts a pause-and-resume
                // cycle for the video. pauseAndResume ignores repeats while the video's pauseMap
                // entry exists. Progress is forwarded to listeners in every case.
                if (NetworkManager.getInstance().isOnline && DownloadStatus.STATUS_PENDING == status.code) {
                    pauseAndResume(video.id)
                }
                notificationDownloadProgress(video, status)
            }
        }

    //endregion

    init {
        // Registers for SDK events once, when the instance is created.
        OfflineCatalogManager.getInstance().registerDownloadEventListener(downloadEventListener)
    }

    /**
     * Exception handler for downloadRequestSdk coroutines, built with this manager.
     */
    private val downloadRequestSdkExceptionHandler =
        DownloadManagerRequestSdkExceptionHandler(
            CoroutineExceptionHandler.Key,
            this
        )

    /**
     * Rebuilds the pipeline; netWorkOnline calls it when connectivity returns. Rows the SDK
     * reports as finished are removed, rows whose rental window has passed are cancelled, and any
     * all-queue SDK run is stopped. Then the SDK download and license stages start again.
     */
    fun restartDownload() {
        val handler = DownloadManagerRestartDownloadHandler(CoroutineExceptionHandler.Key, this)
        restartDownloadScope.launch(handler) {
            Log.d(tag, "restartDownload start")
            // Get an operation wait state
            val list = OfflineDBHelper.getAllDownloadQueue()?.toMutableList()
            // Finished rows are collected here and removed after the loop, because removing from
            // the list inside its own forEach would break the iteration.
            val deleteList = mutableListOf<DownloadData.DownloadQueue>()
            list?.forEach {
                // 8: download completed
                if (DownloadStatus.STATUS_COMPLETE ==
                    OfflineCatalogManager.getInstance().getVideoDownloadStatus(it.videoId).code
                ) {
                    Log.d(
                        tag,
                        "restartDownload completed video titleCode: ${it.titleCode}" +
                                " storySequence: ${it.storySequence}"
                    )
                    // Finished rows leave the queue with false and DOWNLOAD_COMPLETE, the same
                    // pair that downloadRequestSdk and allRequestDownloadSDK use for finished
                    // videos.
                    OfflineDBHelper.deleteDownloadQueue(
                        it.videoId, false,
                        OfflineDBHelper.AllDownloadStatusEventType.DOWNLOAD_COMPLETE
                    )
                    deleteList.add(it)
                }
            }
            list?.removeAll(deleteList)

            val now = Date()
            list?.forEach {
                // The rental end is requestDate plus rentalDuration seconds on a UTC calendar. For
                // example, a request at 10:00 UTC with rentalDuration 86400 ends at 10:00 UTC the
                // next day, and any check after that cancels the row.
                val licenseExpiryDate =
                    Calendar.getInstance(TimeZone.getTimeZone("UTC"))
                licenseExpiryDate.time = it.requestDate
                licenseExpiryDate.add(Calendar.SECOND, it.rentalDuration)
                if (now.after(licenseExpiryDate.time)) {
                    Log.d(
                        tag,
                        "restartDownload license expired titleCode: ${it.titleCode}" +
                                " storySequence: ${it.storySequence}"
                    )
                    // Expired rows are cancelled with isDeleteDB true. The title's download status
                    // becomes CANCEL only when cancel reports success.
                    val isDeleteVideo = cancel(it, true)
                    if (isDeleteVideo) {
                        OfflineDBHelper.updateTitleInfoDownloadStatus(it.titleCode,
                            OfflineDBHelper.AllDownloadStatusEventType.CANCEL)
                    }
                }
            }
            // An all-queue SDK run started by allRequestDownloadQueueSDK is stopped and its flag
            // cleared, so only the single-row path below continues.
            if (isAllQueueRequestDownloadSDK) {
                isAllQueueRequestDownloadSDK = false
                allDownloadRequestSDKScope.coroutineContext.cancelChildren()
            }
            // startLicense does nothing unless a RequestDownloadListener is still held. After a
            // restart with no pending request, only the SDK stage runs.
            startSDKDownload()
            startLicense()
            Log.d(tag, "restartDownload end")
        }
    }

    private val restartDownloadJob = SupervisorJob()
    /**
     * IO scope used only by restartDownload.
     */
    private val restartDownloadScope = CoroutineScope(Dispatchers.IO + restartDownloadJob)

    /****************************************************************************
     * Job List
     ****************************************************************************/
    //region JobList
    private val allDownloadRequestSDKJob = SupervisorJob()
    /**
     * IO scope for the all-queue SDK run. restartDownload cancels its children when
     * isAllQueueRequestDownloadSDK is set.
     */
    val allDownloadRequestSDKScope = CoroutineScope(Dispatchers.IO + allDownloadRequestSDKJob)

    /**
     * True while allRequestDownloadSDK runs; a second allRequestDownloadQueueSDK call returns
     * early while it is set.
     */
    var isAllQueueRequestDownloadSDK = false

    /**
     * Exception handler for the all-queue run, built with this manager.
     */
    private val allDownloadRequestSDKExceptionHandler =
        DownloadManagerAllQueueRequestSdkExceptionHandler(
            CoroutineExceptionHandler.Key,
            this
        )

    private val getDownloadDataJob = SupervisorJob()
    /**
     * getDownloadData runs on this Default-dispatcher scope and switches to Main only when calling
     * its listener.
     */
    private val getDownloadDataScope = CoroutineScope(Dispatchers.Default + getDownloadDataJob)

    private val getDownloadStatusJob = SupervisorJob()
    /**
     * Shared by getDownloadStatus and isAllDownloadEpisode.
     */
    private val getDownloadStatusScope = CoroutineScope(Dispatchers.Default + getDownloadStatusJob)
    //endregion

    fun allRequestDownloadQueueSDK() {
        // The license stage and the single-row SDK stage are stopped and their flags cleared
        // first. This happens even when an all-queue run is already active and the call then
        // returns below.
        isThumbnailDlAndLicenseJob = false
        isRequestDownloadSdkJob = false
        downloadScope.coroutineContext.cancelChildren()
        licenseScope.coroutineContext.cancelChildren()

        // Do nothing if it is already downloading
        if (isAllQueueRequestDownloadSDK) {
            return
        }

        // The flag is set inside the coroutine and cleared after allRequestDownloadSDK returns.
        allDownloadRequestSDKScope.launch(allDownloadRequestSDKExceptionHandler) {
            isAllQueueRequestDownloadSDK = true
            allRequestDownloadSDK()
            isAllQueueRequestDownloadSDK = false
        }
    }

    /**
     * Restarts the pipeline and fetches any title and episode thumbnails that earlier downloads
     * left missing.
     */
    fun netWorkOnline() {
        restartDownload()
        getUnDownloadedImagesForAll()
    }

    fun netWorkOffline() {
        // Only an active license run is aborted. The error is posted to the main thread with a
        // copy of the pending list, and the list and listener are cleared in that same posted
        // block, so the next request sets its own.
        if (isThumbnailDlAndLicenseJob) {
            licenseScope.coroutineContext.cancelChildren()
            isThumbnailDlAndLicenseJob = false
            listenerHandler.post {
                requestDownloadListener?.onError(
                    RequestDownloadErrorType.NETWORK,
                    thumbnailDlAndLicenseRequestList?.toList(),
                    DownloadErrorCode.OTHER
                )
                thumbnailDlAndLicenseRequestList = null
                requestDownloadListener = null
            }
        }
    }

    // task launch //
    internal fun startLicense() {
        Log.d(tag, "startLicense start")

        // The license stage only runs for a pending request. requestDownload and
        // restartRequestDownload set this listener before calling here.
        if (null == requestDownloadListener) {
            Log.d(tag, "startLicense requestDownloadListener is null")
            return
        }

        if (isThumbnailDlAndLicenseJob) {
            Log.d(tag, "startLicense is Job")
            return
        }

        // Exception handler for the license coroutine, built with this manager.
        val handler = DownloadManagerStartLicenseHandler(CoroutineExceptionHandler.Key, this)

        licenseScope.launch(handler) {
            isThumbnailDlAndLicenseJob = true

            // When offline, or on mobile data with the Wi-Fi-only preference set, the work goes to
            // StartLicenseNetworkErrorFirst or StartLicenseNetworkErrorSecond on the main thread,
            // and this run ends.
            if (!NetworkManager.getInstance().isOnline) {
                Log.d(tag, "startLicense is offline")
                withContext(Dispatchers.Main) {
                    StartLicenseNetworkErrorFirst(this@DownloadManager).run()
                }
                return@launch
            }

            if (isNotMobileDownload()) {
                Log.d(tag, "startLicense not mobile download")
                withContext(Dispatchers.Main) {
                    StartLicenseNetworkErrorSecond(this@DownloadManager).run()
                }
                return@launch
            }

            Log.d(tag, "startLicense All start")

            // Batching example: with 23 unlicensed rows, indices 0-9, 10-19 and 20-22 form three
            // groups. Each group's ThumbnailDlAndLicenseTask runs go together with async, and
            // awaitAll finishes a group before the next begins.
            OfflineDBHelper.getAllNoLicenseDownloadQueue()?.withIndex()
                ?.groupBy { it.index / maxThumbnailDlAndLicenseThread }?.values?.map { lst ->
                    lst.map { it.value }.map { queue ->
                        async {
                            ThumbnailDlAndLicenseTask(this@DownloadManager, queue).run()
                        }
                    }
                }?.forEach {
                    it.awaitAll()
                }
            Log.d(tag, "startLicense All end")

            // Taken before the success notification, so the thumbnail list is the one pending when
            // licensing ended, whatever that notification then does with the field.
            val tempList = thumbnailDlAndLicenseRequestList?.map { it.downloadQueue }

            withContext(Dispatchers.Main) {
                StartLicenseSuccessTask(this@DownloadManager).run()
            }
            // The flag is cleared only after the notification returns. A startLicense call made
            // from inside that callback therefore still returns early.
            isThumbnailDlAndLicenseJob = false

            // Thumbnails start in their own scope and are not awaited before the SDK stage is
            // started.
            if (null != tempList) downloadThumbnail(tempList)
            // Start of download request
            startSDKDownload()
        }
        Log.d(tag, "startLicense end")
    }

    internal fun startSDKDownload() {
        Log.d(tag, "startSDKDownload start")

        // Returns while an earlier downloadRequestSdk coroutine has not yet cleared the flag.
        if (isRequestDownloadSdkJob) {
            Log.d(tag, "isRequestDownloadSdkJob true")
            return
        }

        // downloadRequestSdk handles at most one row per run. The chain continues through later
        // calls such as onDownloadFailed, startLicense and restartDownload.
        downloadScope.launch(downloadRequestSdkExceptionHandler) {
            isRequestDownloadSdkJob = true
            downloadRequestSdk()
            isRequestDownloadSdkJob = false
        }
        Log.d(tag, "startSDKDownload end")
    }

    // Resumes a video that is paused.
    // @ param titleCode titleCode
    // @ param storySequence storySequence
    // @ param callback return
    fun downloadResume(titleCode: Int, storySequence: Int, callback: (isSuccess: Boolean) -> Unit) {
        // Resume, pause and cancel entry points share one shape. Each launches on its
        // main-dispatched scope with an exception handler built from the caller's callback, then
        // delegates to a task function.
        val handler =
            DownloadManagerDownloadResumeHandler(CoroutineExceptionHandler.Key, callback)
        downloadResumeScope.launch(handler) {
            DownloadResumeWork(titleCode, storySequence, callback, this@DownloadManager).execute()
        }
    }

    // Resume the specified video.
    // @ param videoId videoId
    // @ param callback Processing result
    private fun resumeDB(videoId: String, callback: (isResume: Boolean) -> Unit) {
        // resumeDB and pauseDB differ only in the boolean passed to
        // updateVideoDownloadRequestEntity: true for resume, false for pause. The null argument is
        // the same in both.
        OfflineDBHelper.updateVideoDownloadRequestEntity(
            videoId, null, true,
            DownloadManagerResumeDb(callback)
        )
    }

    // Resume all videos paused in titleCode
    // @ param titleCode item id
    // @ param callback Processing result
    fun downloadAllResume(titleCode: Int, callback: (isResume: Boolean) -> Unit) {
        // Resumes every paused row of the title through downloadAllResumeTask on the resume scope.
        val handler =
            DownloadManagerDownloadAllResumeHandler(CoroutineExceptionHandler.Key, callback)
        downloadResumeScope.launch(handler) {
            downloadAllResumeTask(titleCode, this@DownloadManager, callback)
        }
    }

    // Pause the specified video.
    // @ param titleCode titleCode
    // @ param videoId videoId
    // @ param callback Processing result
    fun downloadPause(titleCode: Int, videoId: String, callback: (isPause: Boolean) -> Unit) {
        // The handler gets the same callback, so a thrown exception is routed to the object that
        // also receives the normal result.
        val handler =
            DownloadManagerDownloadPauseHandler(CoroutineExceptionHandler.Key, callback)
        downloadPauseScope.launch(handler) {
            downloadPauseTask(videoId, callback, titleCode)
        }
    }

    // Pause all downloading videos (contents)
    // @ param titleCode item id
    // @ param callback Processing result
    fun downloadAllPause(titleCode: Int, callback: (isPause: Boolean) -> Unit) {
        // Pauses every downloading row of the title through downloadAllPauseTask on the pause
        // scope.
        Log.d(tag, "downloadAllPause")
        val handler =
            DownloadManagerDownloadAllPauseHandler(CoroutineExceptionHandler.Key, callback)
        downloadPauseScope.launch(handler) {
            downloadAllPauseTask(titleCode, callback, this@DownloadManager)
        }
    }

    /**
     * Resolves true at once when the row is not downloading. A row already handed to the SDK is
     * paused through the SDK, and DownloadManagerPauseSdk resumes the continuation. Any other row
     * is only updated in the DB.
     */
    internal suspend fun pause(downloadQueue: DownloadData.DownloadQueue): Boolean =
        suspendCancellableCoroutine { continuation ->
            val videoId = downloadQueue.videoId
            Log.d(
                tag,
                "download pause start videoId : $videoId VideoDownloadStatus : ${downloadQueue.videoDownloadStatus}"
            )
            if (!downloadQueue.isDownloading) {
                Log.d(tag, "download pause is paused")
                if (continuation.isActive)
                    continuation.resume(true)
            } else if (OfflineDBHelper.VideoDownloadStatus.SDK_DOWNLOAD == downloadQueue.videoDownloadStatus) {
                // If not waiting state, request sdk stop
                OfflineCatalogManager.getInstance().pauseVideoDownload(
                    videoId,
                    DownloadManagerPauseSdk(videoId, this@DownloadManager, continuation)
                )
            } else {
                pauseDB(videoId, DownloadManagerPauseDb(continuation))
            }
        }

    /**
     * Writes false through updateVideoDownloadRequestEntity, and DownloadManagerPauseDbNotify
     * passes the outcome to callback.
     */
    internal fun pauseDB(videoId: String, callback: (isPause: Boolean) -> Unit) {
        OfflineDBHelper.updateVideoDownloadRequestEntity(
            videoId, null, false,
            DownloadManagerPauseDbNotify(callback)
        )
    }

    // Cancel the specified video.
    // @ param titleCode item id
    // @ param videoId videoId
    fun downloadCancel(titleCode: Int, videoId: String, callback: (isCancel: Boolean) -> Unit) {
        // Runs downloadCancelTask on the cancel scope. onDownloadFailed also uses this to clean up
        // after an SDK failure.
        val handler =
            DownloadManagerDownloadCancelHandler(CoroutineExceptionHandler.Key, callback)
        downloadCancelScope.launch(handler) {
            downloadCancelTask(videoId, callback, titleCode)
        }
    }

    // Cancel all videos (content) that are downloading or waiting
    // @ param titleCode item id
    // @ param callback Processing result
    fun downloadAllCancel(titleCode: Int, callback: (isCancel: Boolean) -> Unit) {
        // Cancels every downloading or waiting row of the title through DownloadAllCancelAction.
        val handler =
            DownloadManagerDownloadAllCancelHandler(CoroutineExceptionHandler.Key, callback)
        downloadCancelScope.launch(handler) {
            DownloadAllCancelAction(titleCode, callback, this@DownloadManager).invoke()
        }
    }

    /**
     * Cancel the specified video.
     *
     * @param downloadQueue
     * @param isDeleteDB whether or not to delete DB
     */
    internal suspend fun cancel(
        downloadQueue: DownloadData.DownloadQueue,
        isDeleteDB: Boolean = false
    ): Boolean =
        suspendCancellableCoroutine { continuation ->
            val videoId = downloadQueue.videoId
            Log.d(
                tag,
                "download cancel start videoId : $videoId VideoDownloadStatus : ${downloadQueue.videoDownloadStatus}"
            )
            // Rows already handed to the SDK are deleted through the SDK, with isDeleteDB passed
            // on to the handler. Other rows only have their request and video info removed from
            // the DB. restartDownload passes true for expired rows.
            if (OfflineDBHelper.VideoDownloadStatus.SDK_DOWNLOAD
                == downloadQueue.videoDownloadStatus
            ) {
                OfflineCatalogManager.getInstance().deleteVideo(
                    videoId,
                    DownloadManagerCancelSdk(
                        videoId,
                        this@DownloadManager,
                        continuation,
                        isDeleteDB
                    )
                )
            } else {
                cancelDB(
                    videoId,
                    DownloadManagerCancelDb(continuation)
                )
            }
        }

    /**
     * Removes the request row and the video info for one id. DownloadManagerCancelDbNotify reports
     * the result to callback.
     */
    internal fun cancelDB(videoId: String, callback: (isCancel: Boolean) -> Unit) {
        OfflineDBHelper.deleteVideoDownloadRequestAndVideoInfo(
            videoId, DownloadManagerCancelDbNotify(callback)
        )
    }

    /**
     * Suspends until updateTitleInfoDownloadStatus reports back through
     * DownloadManagerUpdateAllStatus.
     */
    internal suspend fun updateAllDownloadStatus(
        titleCode: Int,
        type: OfflineDBHelper.AllDownloadStatusEventType,
    ): Boolean =
        suspendCancellableCoroutine { continuation ->
            OfflineDBHelper.updateTitleInfoDownloadStatus(
                titleCode, type,
                DownloadManagerUpdateAllStatus(continuation)
            )
        }

    //region getDownloadData
    fun getDownloadData(
        titleName: String,
        titleData: TitleResponseBean.DataAttr,
        downloadStoryList: List<TitleResponseBean.DataAttr.StoryAttr>,
        isAllDownload: Boolean,
        isLowDlQuality: Boolean,
        getDownloadDataListener: GetDownloadDataListener,
    ) {
        // The result always reaches getDownloadDataListener on the main thread: onSuccess with the
        // prepared list, or onError at the first check that fails.
        val handler = DownloadManagerGetDownloadDataHandler(
            CoroutineExceptionHandler.Key, this,
            getDownloadDataListener
        )
        getDownloadDataScope.launch(handler) {
            // Do not proceed while the network is offline
            if (!NetworkManager.getInstance().isOnline) {
                callbackErrorGetDownloadData(
                    getDownloadDataListener,
                    GetDownloadDataErrorType.NETWORK
                )
                return@launch
            }
            if (!checkDownloadWifi()) {
                // Download whilst not connected to Wi-Fi
                callbackErrorGetDownloadData(
                    getDownloadDataListener,
                    GetDownloadDataErrorType.WIFI
                )
                return@launch
            }

            // Quota examples with the limit of 100. With 95 stored requests and 10 new stories the
            // total is 105, so the list is cut to its first 5. With 100 stored, the call ends with
            // REQUEST_OVER. With 90 stored and 10 new, nothing is trimmed.
            val dlCount = OfflineDBHelper.getVideoDownloadRequestEntityCount()
            var dlList = downloadStoryList
            // Check the download limit
            if (maxRequestCount < dlCount + dlList.size) {
                if (maxRequestCount <= dlCount) {
                    callbackErrorGetDownloadData(
                        getDownloadDataListener,
                        GetDownloadDataErrorType.REQUEST_OVER
                    )
                    return@launch
                }
                dlList = dlList.subList(0, (maxRequestCount - dlCount).toInt())
            }

            // The chosen quality is written into every queue entry below and also drives the
            // bitrate used for the size estimate.
            val downloadedQuality = if (isLowDlQuality) {
                OfflineDBHelper.DownloadQuality.LOW
            } else {
                OfflineDBHelper.DownloadQuality.High
            }

            val requestList = mutableListOf<DownloadData>()

            // Already downloaded stories are skipped, so the list can end up empty and be reported
            // as REQUESTED.
            dlList.forEach loop@{
                // Skip stories that are already downloaded
                if (OfflineDBHelper.isDownload(it.ttlmmm_c, it.strymmm_sq)) {
                    return@loop
                }

                // when(1) compares 1 with each branch value. The type is NEW if titleData.new
                // equals 1, else CLOSING if titleData.closing equals 1, else NONE. NEW wins when
                // both equal 1.
                val type = when (1) {
                    titleData.new -> {
                        OfflineDBHelper.TitleDispInfoStatus.NEW
                    }
                    titleData.closing -> {
                        OfflineDBHelper.TitleDispInfoStatus.CLOSING
                    }
                    else -> {
                        OfflineDBHelper.TitleDispInfoStatus.NONE
                    }
                }
                requestList += DownloadData().apply {
                    this.titleName = titleName
                    titleDispInfoStatus = type
                    playCount = titleData.information.play_count
                    favoriteCount = titleData.information.favorite_count
                    episodeThumbnailUrl = it.image
                    // The title thumbnail is the first story's image, or an empty string when the
                    // title has no stories.
                    titleThumbnailUrl = titleData.story.firstOrNull()?.image ?: ""
                    downloadQueue.titleCode = it.ttlmmm_c
                    downloadQueue.storySequence = it.strymmm_sq
                    downloadQueue.quality = downloadedQuality
                    episodeData = it
                    // Marks entries as part of an all-episode download only when isAllDownload is
                    // true.
                    allDownloadStatusType = when (isAllDownload) {
                        true -> OfflineDBHelper.AllDownloadStatusType.DOWNLOAD
                        else -> OfflineDBHelper.AllDownloadStatusType.NONE
                    }
                }
            }

            // Every story has already been requested
            if (requestList.isEmpty()) {
                callbackErrorGetDownloadData(
                    getDownloadDataListener,
                    GetDownloadDataErrorType.REQUESTED
                )
                return@launch
            }

            // Return list
            val ret = mutableListOf<DownloadData>()

            // A single remaining story is resolved through the playback-info API. Several stories
            // use one playlist call, made with the title code of the first entry.
            if (requestList.size == 1) {

                val temp = requestList.first()
                val result = getSingleDownloadData(temp, titleData)
                // A missing result is logged to analytics with the returned code, or OTHER when
                // that code is null, and reported as REQUEST.
                if (null != result.first) {
                    ret += result.first!!
                } else {
                    analyticsErrorLog(result.second)

                    callbackErrorGetDownloadData(
                        getDownloadDataListener,
                        GetDownloadDataErrorType.REQUEST,
                        result.second
                    )
                    return@launch
                }
            } else {
                // When requesting to download all
                val result = getAllDownloadData(
                    requestList.first().downloadQueue.titleCode,
                    titleData,
                    requestList
                )
                // A null or empty playlist result counts as a failure, handled the same way as in
                // the single-story branch.
                if (null == result.first || result.first!!.isEmpty()) {
                    analyticsErrorLog(result.second)

                    callbackErrorGetDownloadData(
                        getDownloadDataListener,
                        GetDownloadDataErrorType.REQUEST,
                        result.second
                    )
                    return@launch
                }
                ret.addAll(result.first!!)
            }

            // Delete any existing SDK video for each acquired entry
            ret.forEach {
                // Each returned video id is passed to the SDK delete call, with no callback,
                // before the list goes back to the caller.
                OfflineCatalogManager.getInstance().deleteVideo(it.downloadQueue.videoId)
            }

            // The size is estimated only for the first entry's video and copied to every entry, so
            // all entries carry the same videoSizeByte. If that entry has no video, no size is
            // set.
            val temp = ret.first()
            // Acquire download size
            temp.video?.let {
                val size =
                    requestVideoDownloadSize(it, temp.renditionList, isLowDlQuality)
                for (index in ret.indices) {
                    ret[index].videoSizeByte = size
                }
            }

            callbackSuccessGetDownloadData(getDownloadDataListener, ret)
        }
    }

    /**
     * Without an error code the listener gets a null throwable. With one, it gets a Throwable
     * whose message names the enum constant, for example "errorCode : LICENSE_ERROR".
     */
    private suspend fun callbackErrorGetDownloadData(
        getDownloadDataListener: GetDownloadDataListener,
        type: GetDownloadDataErrorType,
        errorCode: DownloadErrorCode? = null
    ) {
        withContext(Dispatchers.Main) {
            if (null == errorCode) {
                CallbackErrorGetDownloadDataAction(getDownloadDataListener, type, errorCode).invoke()
            } else {
                getDownloadDataListener.onError(
                    type,
                    Throwable("errorCode : $errorCode"),
                    errorCode
                )
            }
        }
    }

    /**
     * Delivers the finished list on the main thread.
     */
    private suspend fun callbackSuccessGetDownloadData(
        getDownloadDataListener: GetDownloadDataListener,
        ret: MutableList<DownloadData>
    ) {
        withContext(Dispatchers.Main) {
            CallbackSuccessGetDownloadDataAction(getDownloadDataListener, ret).invoke()
        }
    }

    /**
     * Suspends until DownloadManagerSingleDownloadListener resumes with either the filled-in
     * DownloadData or an error code.
     */
    private suspend fun getSingleDownloadData(
        request: DownloadData,
        titleData: TitleResponseBean.DataAttr
    ): Pair<DownloadData?, DownloadErrorCode?> = suspendCancellableCoroutine { continuation ->
        requestDlPlayBackInfo(
            request.downloadQueue.titleCode,
            request.downloadQueue.storySequence,
            DownloadManagerSingleDownloadListener(continuation, titleData, request)
        )
    }

    /**
     * The playlist is requested with story sequence 0. Its listener receives the title code, the
     * request list and the title data, and resumes with a list or an error code.
     */
    private suspend fun getAllDownloadData(
        titleCode: Int,
        titleData: TitleResponseBean.DataAttr,
        downloadDataList: List<DownloadData>
    ): Pair<List<DownloadData>?, DownloadErrorCode?> =
        suspendCancellableCoroutine { continuation ->
            requestPlaylist(
                titleCode,
                0,
                DownloadManagerAllDownloadListener(continuation, titleCode, downloadDataList, titleData)
            )
        }
    //endregion

    //region requestDownload
    fun requestDownload(
        downloadDataList: List<DownloadData>,
        isAllDownload: Boolean,
        requestDownloadListener: RequestDownloadListener,
    ) {
        // The listener is stored before the DB insert, because startLicense, which runs from the
        // insert callback, does nothing without it.
        this.requestDownloadListener = requestDownloadListener

        OfflineDBHelper.insertDownloadVideoData(
            downloadDataList, isAllDownload,
            object : OfflineDBHelper.OfflineDBListener {
                override fun onSuccess() {
                    // Start thumbnail image download && Request license
                    thumbnailDlAndLicenseRequestList = downloadDataList.toList()
                    startLicense()
                }

                override fun onError(throwable: Throwable) {
                    Log.e(tag, "requestDownload insertDownloadVideoData", throwable)
                    // An insert failure is logged to analytics with the throwable, reported with
                    // the caller's list, and the listener is then cleared.
                    analyticsErrorLog(DownloadErrorCode.INSERT_DB_QUEUE_ERROR, throwable)
                    this@DownloadManager.requestDownloadListener?.onError(
                        RequestDownloadErrorType.OTHER_ERROR,
                        downloadDataList,
                        DownloadErrorCode.INSERT_DB_QUEUE_ERROR
                    )
                    this@DownloadManager.requestDownloadListener = null
                }
            }
        )
    }
    //endregion

    //region cancelRequestDownload
    // Delete download request information and video information from DB
    fun cancelRequestDownload(
        downloadDataList: List<DownloadData>,
        callback: (isDelete: Boolean) -> Unit
    ) {
        // Only DB rows are removed here; the SDK is not called.
        OfflineDBHelper.deleteVideoDownloadRequestAndVideoInfo(
            downloadDataList, DownloadManagerCancelRequest(callback)
        )
    }
    //endregion

    //region restartRequestDownload
    // Requests download with download request information
    fun restartRequestDownload(
        downloadDataList: List<DownloadData>,
        requestDownloadListener: RequestDownloadListener
    ) {
        this.requestDownloadListener = requestDownloadListener

        // Existing rows are reset instead of inserted again. Failure reports RESET_DB_QUEUE_ERROR
        // and clears the listener. Success starts licensing the same way requestDownload does.
        OfflineDBHelper.resetVideoDownloadRequestEntityStatus(downloadDataList) { isSuccess ->
            if (!isSuccess) {
                analyticsErrorLog(DownloadErrorCode.RESET_DB_QUEUE_ERROR)
                this@DownloadManager.requestDownloadListener?.onError(
                    RequestDownloadErrorType.OTHER_ERROR,
                    downloadDataList,
                    DownloadErrorCode.RESET_DB_QUEUE_ERROR
                )
                this@DownloadManager.requestDownloadListener = null
                return@resetVideoDownloadRequestEntityStatus
            }
            // Start thumbnail image download && Request license
            thumbnailDlAndLicenseRequestList = downloadDataList.toList()
            startLicense()
        }
    }
    //endregion

    //region getDownloadStatus
    fun getDownloadStatus(videoId: String, callback: (status: Int) -> Unit) {
        // Runs getDownloadStatusTask on the Default scope; an exception goes to a handler built
        // from the callback.
        val handler =
            DownloadManagerGetDownloadStatusHandler(CoroutineExceptionHandler.Key, callback)
        getDownloadStatusScope.launch(handler) {
            getDownloadStatusTask(videoId, callback)
        }
    }
    //endregion

    //region isAllDownload
    /**
     * Get whether all contents are completed for all stories of the specified title
     *
     * @param titleResponseBean story information
     * @param callback Processing result true: Download complete
     */
    fun isAllDownloadEpisode(
        titleResponseBean: TitleResponseBean,
        callback: (isAllDownload: Boolean) -> Unit
    ) {
        // Runs isAllDownloadEpisodeTask on the same Default scope as getDownloadStatus.
        val handler =
            DownloadManagerIsAllDownloadHandler(CoroutineExceptionHandler.Key, callback)
        getDownloadStatusScope.launch(handler) {
            isAllDownloadEpisodeTask(titleResponseBean, callback)
        }
    }
    //endregion

    //region deleteVideo
    // Delete content and delete DB
    fun deleteVideo(videoId: String, deleteVideoListener: DeleteVideoListener) {
        // Starts with the SDK delete and leaves the rest to DownloadManagerDeleteVideo, which
        // holds the id and the caller's listener.
        OfflineCatalogManager.getInstance().deleteVideo(
            videoId, DownloadManagerDeleteVideo(videoId, deleteVideoListener)
        )
    }

    // Delete content and DB of the specified item
    fun deleteVideo(titleCode: Int, deleteVideoListener: DeleteVideoListener) {
        // Only the title's episodes whose download has completed are removed, one after another
        // through deleteVideoList.
        val list = OfflineDownloadUtil.getDownloadCompleteEpisodeInfoList(titleCode)
        deleteVideoList(list, deleteVideoListener)
    }
    //endregion

    //region deleteAll
    fun deleteAll(callback: (isDelete: Boolean) -> Unit) {
        // Video deletion is given priority
        licenseScope.coroutineContext.cancelChildren()
        // The flags are reset after the cancels, so the next startLicense or startSDKDownload call
        // can launch again.
        downloadScope.coroutineContext.cancelChildren()
        isRequestDownloadSdkJob = false
        isThumbnailDlAndLicenseJob = false

        // Every stored episode is deleted, not only completed ones, and the outcome reaches
        // callback through DownloadManagerDeleteAll.
        val list = OfflineDBHelper.getAllEpisodeInfoEntity()

        deleteVideoList(list.toMutableList(),
            DownloadManagerDeleteAll(callback))
    }
    //endregion

    //region updateLicense
    fun updateLicense(
        videoId: String, titleCode: Int, storySequence: Int, pasToken: String,
        callback: (isSuccess: Boolean, expire: Date?) -> Unit
    ) {
        // Playback info is fetched again in DL mode. The result goes to
        // DownloadManagerUpdateLicense with the video id, title, story and pasToken, and its
        // callback takes a success flag and an expiry date.
        requestDlPlayBackInfo(
            titleCode, storySequence, DownloadManagerUpdateLicense(
                callback, videoId, titleCode, storySequence, pasToken
            )
        )
    }
    //endregion

    fun setWifiDownloadOnly(isWifiDownloadOnly: Boolean) {
        // Wi-Fi-only is stored inverted, as the SDK manager's mobile-download permission.
        OfflineCatalogManager.getInstance().setMobileDownloadAllowed(!isWifiDownloadOnly)
    }

    /**
     * Deletes one episode per call. An empty list ends the chain with onSuccess. Otherwise the
     * first episode is deleted, and DownloadManagerDeleteVideoListNext receives the whole list,
     * that episode and the final listener.
     */
    internal fun deleteVideoList(
        episodeList: List<EpisodeInfoEntity>,
        deleteVideoListener: DeleteVideoListener
    ) {
        val temp = episodeList.firstOrNull()
        if (null == temp) {
            deleteVideoListener.onSuccess()
            return
        }

        deleteVideo(
            temp.videoId, DownloadManagerDeleteVideoListNext(
                episodeList.toMutableList(), temp, this@DownloadManager, deleteVideoListener
            )
        )
    }

    // Get the download size of the parts
    private suspend fun requestVideoDownloadSize(
        video: Video,
        renditionList: List<DownloadData.RenditionInfo>,
        isLowDlQuality: Boolean
    ): Long =
        suspendCancellableCoroutine { continuation ->
            val bitrate = OfflineDownloadUtil.getBitrate(renditionList, isLowDlQuality)
            // The bitrate picked from the rendition list for the requested quality is stored on
            // the catalog manager before estimateSize is called. DownloadManagerVideoSize resumes
            // with the size.
            OfflineCatalogManager.getInstance().videoBitrate = bitrate
            OfflineCatalogManager.getInstance().estimateSize(
                video,
                DownloadManagerVideoSize(continuation)
            )
        }

    /**
     * Request a license for the queued video
     * @param downloadQueue downloadQueue
     */
    internal suspend fun thumbnailDlAndLicense(downloadQueue: DownloadData.DownloadQueue) {
        Log.d(tag, "thumbnailDlAndLicense start")

        // Licenses one queue row: load the episode record, look up the SDK video with the stored
        // pasToken, then license it on the main thread. Each failure removes the row and notifies
        // listeners.
        val episodeInfo = OfflineDBHelper.getEpisodeInfo(downloadQueue.videoId)

        // Download failure if episodeInfo is null
        if (null == episodeInfo) {
            Log.w(tag, "thumbnailDlAndLicense episodeInfo is null")
            // A missing episode record removes the row with false and DOWNLOAD_FAILED, logs
            // GET_EPISODE_INFO, and tells listeners.
            OfflineDBHelper.deleteDownloadQueue(
                downloadQueue.videoId, false,
                OfflineDBHelper.AllDownloadStatusEventType.DOWNLOAD_FAILED,
            )
            analyticsErrorLog(DownloadErrorCode.GET_EPISODE_INFO)
            notificationDownloadError(downloadQueue, DownloadErrorCode.GET_EPISODE_INFO)
            return
        }

        Log.d(tag, "thumbnailDlAndLicense video name : ${episodeInfo.name}")

        Log.d(
            tag,
            "thumbnailDlAndLicense downloadStatus = ${downloadQueue.videoDownloadStatus}"
        )

        downloadQueue.videoDownloadStatus = OfflineDBHelper.VideoDownloadStatus.NO_LICENSE
        if (OfflineDBHelper.VideoDownloadStatus.NO_LICENSE != downloadQueue.videoDownloadStatus) {
            return
        }

        // Request license only
        Log.d(tag, "download requestLicense start")
        val video = findVideoId(
            downloadQueue.videoId, downloadQueue.titleCode, downloadQueue.storySequence,
            episodeInfo.pasToken
        )
        // A missing video while offline leaves the row untouched, so a later restart can try
        // again. While online, the row is removed with true, logged, and reported as
        // FIND_VIDEO_ERROR.
        if (null == video) {
            if (!NetworkManager.getInstance().isOnline) {
                return
            }
            Log.e(tag, "download requestLicense video is null")
            OfflineDBHelper.deleteDownloadQueue(
                downloadQueue.videoId, true,
                OfflineDBHelper.AllDownloadStatusEventType.DOWNLOAD_FAILED,
            )
            analyticsErrorLog(DownloadErrorCode.FIND_VIDEO_ERROR)
            notificationDownloadError(downloadQueue, DownloadErrorCode.FIND_VIDEO_ERROR)
            return
        }

        // LicenseVideoTask runs on the main thread and returns null on failure. The same
        // offline-or-online split as above then decides between keeping the row and reporting
        // LICENSE_ERROR.
        val temp = withContext(Dispatchers.Main) {
            LicenseVideoTask(downloadQueue, this@DownloadManager, video, episodeInfo).run()
        }

        if (null == temp) {
            if (!NetworkManager.getInstance().isOnline) {
                return
            }
            OfflineDBHelper.deleteDownloadQueue(
                downloadQueue.videoId, true,
                OfflineDBHelper.AllDownloadStatusEventType.DOWNLOAD_FAILED,
            )
            analyticsErrorLog(DownloadErrorCode.LICENSE_ERROR)
            notificationDownloadError(downloadQueue, DownloadErrorCode.LICENSE_ERROR)
            return
        } else {
            // Marks the row LICENSE in memory and in the DB; that is the state the SDK download
            // stage reads back.
            downloadQueue.videoDownloadStatus = OfflineDBHelper.VideoDownloadStatus.LICENSE
            OfflineDBHelper.updateVideoDownloadRequestStatus(
                downloadQueue.videoId, downloadQueue.videoDownloadStatus
            )
            Log.d(tag, "download requestLicense end")
        }
    }

    //region Download
    // Request download by getting the oldest information
    private suspend fun downloadRequestSdk() {
        Log.d(tag, "downloadRequestSdk start")

        // No processing is performed in an offline state
        if (!NetworkManager.getInstance().isOnline) {
            Log.d(tag, "downloadRequestSdk is offline")
            return
        }

        // If it is already downloading
        if (OfflineCatalogManager.getInstance().isDownloading) {
            Log.d(tag, "downloadRequestSdk isDownloading")
            return
        }

        // Get information on download operation stop
        val downloadQueue = OfflineDBHelper.getLicenseDownloadQueue()
        // Takes the row returned by getLicenseDownloadQueue. The method returns earlier when
        // offline or while the SDK reports isDownloading, so one call hands at most one row to the
        // SDK.
        if (null == downloadQueue) {
            Log.d(tag, "downloadRequestSdk no downloadQueue")
            return
        }

        // A row already given to the SDK is only revisited when the SDK reports code 8. The row is
        // then removed, and the method calls itself to take the next row. Any other code leaves
        // the SDK to carry on.
        if (OfflineDBHelper.VideoDownloadStatus.SDK_DOWNLOAD == downloadQueue.videoDownloadStatus) {
            // When the download is complete (8: download completed)
            if (DownloadStatus.STATUS_COMPLETE ==
                OfflineCatalogManager.getInstance().getVideoDownloadStatus(downloadQueue.videoId).code
            ) {
                OfflineDBHelper.deleteDownloadQueue(
                    downloadQueue.videoId, false,
                    OfflineDBHelper.AllDownloadStatusEventType.DOWNLOAD_COMPLETE
                )
                // if the download is finished, proceed with the processing according to the download status
                downloadRequestSdk()
            }
            Log.d(tag, "downloadRequestSdk end")
            return
        }

        // For a row not yet with the SDK, downloadRequestSdkErrorType decides on IO. ERROR removes
        // the row and reports DOWNLOAD_REQUEST_ERROR. COMPLETED removes it and moves on to the
        // next row. NO_ERROR leaves the SDK working.
        when (withContext(Dispatchers.IO) {
            downloadRequestSdkErrorType(downloadQueue)
        }) {
            VideoDownloadErrorType.ERROR -> {
                OfflineDBHelper.deleteDownloadQueue(
                    downloadQueue.videoId, true,
                    OfflineDBHelper.AllDownloadStatusEventType.DOWNLOAD_FAILED,
                )
                analyticsErrorLog(DownloadErrorCode.DOWNLOAD_REQUEST_ERROR)
                notificationDownloadError(downloadQueue, DownloadErrorCode.DOWNLOAD_REQUEST_ERROR)
            }
            VideoDownloadErrorType.COMPLETED -> {
                OfflineDBHelper.deleteDownloadQueue(
                    downloadQueue.videoId, false,
                    OfflineDBHelper.AllDownloadStatusEventType.DOWNLOAD_COMPLETE
                )
                // if the download is finished, proceed with the processing according to the download status
                downloadRequestSdk()
            }
            VideoDownloadErrorType.NO_ERROR -> {
                // Nothing to do
            }
        }
        Log.d(tag, "downloadRequestSdk end")
    }

    // Resume downloading a specified video.
    // @param downloadQueue downloadQueue
    // @return Processing result (true: Success, false: Failure)
    internal suspend fun resume(downloadQueue: DownloadData.DownloadQueue): Boolean =
        suspendCancellableCoroutine { continuation ->
            Log.d(tag, "download resume request sdk start")
            Log.d(
                tag,
                "download resume sdk titleCode : ${downloadQueue.titleCode} story : ${downloadQueue.storySequence}"
            )

            // A row already marked as downloading resolves true with no SDK or DB call.
            if (downloadQueue.isDownloading) {
                Log.d(tag, "download resume is resumed")
                if (continuation.isActive)
                    continuation.resume(true)
            } else {
                // A row already with the SDK is resumed there first and written to the DB only
                // after the SDK succeeds. Other rows are only written to the DB.
                if (downloadQueue.videoDownloadStatus == OfflineDBHelper.VideoDownloadStatus.SDK_DOWNLOAD) {
                    OfflineCatalogManager.getInstance()
                        .resumeVideoDownload(downloadQueue.videoId, object : OfflineCallback<Int> {
                            /**
                             * Events that occur when the SDK succeeds in resuming the download
                             *
                             * @param downloadStatusCode
                             */
                            override fun onSuccess(downloadStatusCode: Int?) {
                                Log.d(tag, "resume request onSuccess")
                                resumeDB(
                                    downloadQueue.videoId,
                                    DownloadManagerResumeDbSuccess(continuation)
                                )
                            }

                            /**
                             * Event to occur when the resume state of download processing fails
                             *
                             * @param throwable
                             */
                            override fun onFailure(throwable: Throwable?) {
                                // A failed SDK resume resolves false without a DB update.
                                Log.e(tag, "resume request onFailure ", throwable)
                                if (continuation.isActive)
                                    continuation.resume(false)
                            }
                        })
                } else {
                    resumeDB(downloadQueue.videoId, DownloadManagerResumeDbCancel(continuation))
                }
                Log.d(tag, "download resume request sdk end")
            }
        }

    /**
     *
     * @param video video
     * @param quality quality(Standard Quality or high Quality)
     * @return DownloadType
     */
    internal suspend fun downloadVideo(
        video: Video,
        quality: OfflineDBHelper.DownloadQuality
    ): VideoDownloadErrorType =
        suspendCancellableCoroutine { continuation ->
            // 8: download completed
            if (DownloadStatus.STATUS_COMPLETE ==
                OfflineCatalogManager.getInstance().getVideoDownloadStatus(video.id).code
            ) {
                // A video the SDK already reports finished resolves COMPLETED without a new
                // download request.
                if (continuation.isActive)
                    continuation.resume(VideoDownloadErrorType.COMPLETED)
            } else {
                // DownloadManagerDownloadVideo resumes the continuation with the outcome of the
                // SDK request for this quality.
                OfflineCatalogManager.getInstance()
                    .downloadVideo(video, quality, DownloadManagerDownloadVideo(video, continuation))
            }
        }
    //endregion

    // function //
    private suspend fun findVideoId(
        videoId: String,
        titleCode: Int,
        storySequence: Int,
        pasToken: String
    ): Video? =
        suspendCancellableCoroutine { continuation ->
            OfflineCatalogManager.getInstance().findVideoByID(
                videoId, titleCode, storySequence, pasToken, DownloadManagerFindVideo(continuation)
            )
        }

    /**
     * Suspends until DownloadManagerRequestLicense resumes with the licensed Video, or null.
     */
    internal suspend fun requestLicense(video: Video, expireDate: Date, pasToken: String): Video? =
        suspendCancellableCoroutine { continuation ->
            Log.d(tag, "requestLicense start")
            OfflineCatalogManager.getInstance().requestLicense(video, expireDate, pasToken,
                DownloadManagerRequestLicense(video, continuation))
        }

    /**
     * Listeners are reached on the main thread; notificationError then posts through
     * listenerHandler.
     */
    private suspend fun notificationDownloadError(
        downloadQueue: DownloadData.DownloadQueue,
        downloadErrorCode: DownloadErrorCode
    ) {
        withContext(Dispatchers.Main) {
            notificationError(downloadQueue, downloadErrorCode)
        }
    }

    /****************************************************************************
     * internal task
     ****************************************************************************/
    //region task
    private suspend fun allRequestDownloadSDK() {
        withContext(Dispatchers.IO) {
            Log.d(tag, "allRequestDownloadSDK start")

            // Get information on download stopped
            val getAllLicense =
                OfflineDBHelper.getAllLicenseVideoDownloadRequestEntity()

            // Works on every licensed request row instead of the single row downloadRequestSdk
            // takes.
            if (getAllLicense.isEmpty()) {
                Log.d(tag, "allRequestDownloadSDK no request")
                return@withContext
            }

            // Request the SDK download for every licensed entry in turn
            for (videoDownloadRequestEntity in getAllLicense) {
                // Going offline stops the loop. Rows not yet reached keep their status.
                if (!NetworkManager.getInstance().isOnline) {
                    Log.d(tag, "allRequestDownloadSDK is offline")
                    break
                }

                // If you have already requested
                if (OfflineDBHelper.VideoDownloadStatus.SDK_DOWNLOAD ==
                    videoDownloadRequestEntity.videoDownloadStatus
                ) {
                    // Rows already handed to the SDK are skipped, so running this twice does not
                    // request them again.
                    Log.d(
                        tag,
                        "allRequestDownloadSDK requested titleCode : ${videoDownloadRequestEntity.titleCode} storySequence :" +
                                " ${videoDownloadRequestEntity.storySequence}"
                    )
                    continue
                }

                // Get download video by ID
                val findVideo =
                    OfflineCatalogManager.getInstance().getVideo(videoDownloadRequestEntity.videoId)
                // A row whose video the SDK cannot return is skipped and stays in the queue.
                if (null == findVideo) {
                    Log.e(
                        tag,
                        "allRequestDownloadSDK video in null titleCode : ${videoDownloadRequestEntity.titleCode} storySequence :" +
                                " ${videoDownloadRequestEntity.storySequence}"
                    )
                    continue
                }

                // Download Request
                val temp = downloadVideo(findVideo, videoDownloadRequestEntity.quality)
                // Each downloadVideo call suspends until the SDK answers, so rows are handed over
                // one after another. An ERROR only logs and leaves the row unchanged.
                when (temp) {
                    VideoDownloadErrorType.NO_ERROR -> {
                        // Update video DB status to "SDK_DOWNLOAD"
                        OfflineDBHelper.updateVideoDownloadRequestStatus(
                            findVideo.id,
                            OfflineDBHelper.VideoDownloadStatus.SDK_DOWNLOAD
                        )
                    }
                    VideoDownloadErrorType.ERROR -> {
                        Log.e(
                            tag,
                            "allRequestDownloadSDK downloadVideo error titleCode : ${videoDownloadRequestEntity.titleCode} storySequence :" +
                                    " ${videoDownloadRequestEntity.storySequence}"
                        )
                    }
                    VideoDownloadErrorType.COMPLETED -> {
                        OfflineDBHelper.deleteDownloadQueue(
                            findVideo.id, false,
                            OfflineDBHelper.AllDownloadStatusEventType.DOWNLOAD_COMPLETE
                        )
                    }
                }
            }
            Log.d(tag, "allRequestDownloadSDK end")
        }
    }

    /**
     * With the Wi-Fi-only preference off, any connection passes; with it on, only Wi-Fi does.
     */
    private fun checkDownloadWifi(): Boolean {
        // Do not check
        if (!Preference.getDlWifi()) {
            return true
        }

        // Check Wi-Fi connection
        return NetworkManager.getInstance().isWifi
    }

    /**
     * Builds a DL-mode playback-info request and runs it as a PlaybackInfoTask, with the listener
     * receiving the response.
     */
    private fun requestDlPlayBackInfo(
        titleCode: Int,
        storySequence: Int,
        playbackinfoTaskListener: PlaybackinfoTaskListener
    ) {
        val request = PlaybackInfoRequestBean()
        request.setMode("DL")
        request.setDevice(
            BchApplication.getAppContext().resources.getString(R.string.deviceType))

        // The membership key is sent only when it is not blank.
        if (com.evtato.bma.core.Preference.getMbssnKey().isNotBlank()) {
            request.setMbssn_key(com.evtato.bma.core.Preference.getMbssnKey())
        }

        // Title code and story sequence are sent as strings, together with the device's
        // ANDROID_ID.
        request.setTtl_c(titleCode.toString())
        request.setStry_sq(storySequence.toString())
        request.setAndroidId(Settings.Secure.getString(
            BchApplication.getAppContext().contentResolver,
            Settings.Secure.ANDROID_ID
        ))

        val task = PlaybackInfoTask()
        task.playbackInfoTaskListener = playbackinfoTaskListener
        task.execute(request)
    }

    /**
     * Same request fields as requestDlPlayBackInfo, but without the DL mode.
     */
    private fun requestPlaylist(
        titleCode: Int,
        storySequence: Int,
        playlistTaskListener: PlaylistTaskListener
    ) {
        val request = PlaylistRequestBean()
        request.setDevice(
            BchApplication.getAppContext().resources.getString(R.string.deviceType))

        if (com.evtato.bma.core.Preference.getMbssnKey().isNotBlank()) {
            request.setMbssn_key(com.evtato.bma.core.Preference.getMbssnKey())
        }

        request.setTtl_c(titleCode.toString())
        request.setStry_sq(storySequence.toString())
        request.setAndroidId(Settings.Secure.getString(
            BchApplication.getAppContext().contentResolver,
            Settings.Secure.ANDROID_ID
        ))

        val task = PlaylistTask()
        task.playlistTaskListener = playlistTaskListener
        task.execute(request)
    }

    /**
     * Every DownloadListener is called with the row and code on the main thread.
     */
    private fun notificationError(
        downloadQueue: DownloadData.DownloadQueue,
        downloadErrorCode: DownloadErrorCode
    ) {
        listenerHandler.post {
            downloadListenerList.forEach {
                it.onError(downloadQueue, downloadErrorCode)
            }
        }
    }

    /**
     * Posts the completion to every listener on the main thread.
     */
    internal fun notificationDownloadCompleted(video: Video, downloadStatus: DownloadStatus) {
        listenerHandler.post {
            downloadListenerList.forEach {
                it.onDownloadCompleted(video, downloadStatus)
            }
        }
    }

    /**
     * Each failure is logged to analytics once, before listeners are posted, whatever the number
     * of listeners.
     */
    internal fun notificationDownloadFailed(
        downloadQueue: DownloadData.DownloadQueue,
        downloadStatus: Int,
        reasonCode: Int
    ) {
        analyticsErrorLog(DownloadErrorCode.DOWNLOAD_FAILED)

        listenerHandler.post {
            downloadListenerList.forEach {
                it.onDownloadFailed(
                    downloadQueue, downloadStatus, reasonCode,
                    DownloadErrorCode.DOWNLOAD_FAILED
                )
            }
        }
    }

    /**
     * Posts progress to every listener on the main thread.
     */
    private fun notificationDownloadProgress(video: Video, downloadStatus: DownloadStatus) {
        listenerHandler.post {
            downloadListenerList.forEach {
                it.onDownloadProgress(video, downloadStatus)
            }
        }
    }

    /**
     * True only on mobile data with the Wi-Fi-only preference set. startLicense then defers to
     * StartLicenseNetworkErrorSecond.
     */
    private fun isNotMobileDownload(): Boolean {
        return NetworkManager.getInstance().isMobile && Preference.getDlWifi()
    }

    /**
     * Message example: LICENSE_ERROR with no throwable gives "errorCode 8 " with a trailing space.
     * A null code is logged as OTHER, that is 0.
     */
    internal fun analyticsErrorLog(errorCode: DownloadErrorCode?, throwable: Throwable? = null) {
        val code = errorCode ?: DownloadErrorCode.OTHER
        val errorMessage = throwable?.toString() ?: ""

        Analytics.errorLog(
            Analytics.ErrorType.DOWNLOAD_ERROR_TYPE.rawValue,
            "errorCode ${code.rawValue} $errorMessage"
        )
    }

    /**
     * One cycle per video while its pauseMap entry exists. The entry is set before the SDK pause
     * so that onDownloadPaused recognises the pause and resumes.
     */
    private fun pauseAndResume(videoId: String) {
        Log.d(tag, "pauseAndResume start")
        if (pauseMap.containsKey(videoId)) {
            Log.d(tag, "pauseAndResume containsKey $videoId")
            return
        }

        pauseMap[videoId] = true
        OfflineCatalogManager.getInstance()
            .pauseVideoDownload(videoId, DownloadManagerPauseAndResume(videoId, this))
        Log.d(tag, "pauseAndResume end")
    }

    /**
     * Get unDowned thumbnails for all
     */
    private fun getUnDownloadedImagesForAll() {
        // Fetches missing thumbnails: title images first, then episode images, each in groups of
        // 10 awaited in turn.
        Log.d(tag, "getUnDownloadedImagesForAll start")

        if (!NetworkManager.getInstance().isOnline) {
            return
        }

        val handler = DownloadManagerUnDownloadedImagesHandler(CoroutineExceptionHandler.Key)
        thumbnailDlScope.launch(handler) {
            // After each group the connection is checked again, and the whole job stops once
            // offline.
            OfflineDBHelper.getUnDownloadedThumbnailTitleInfoList()?.withIndex()
                ?.groupBy { it.index / 10 }
                ?.values?.map { lst ->
                    lst.map { it.value }.map {
                        async {
                            downloadUnDownloadedTitleImage(it)
                        }
                    }
                }?.forEach {
                    it.awaitAll()
                    if (!NetworkManager.getInstance().isOnline) {
                        return@launch
                    }
                }

            // Episode images are skipped entirely if the connection dropped after the title
            // images.
            if (!NetworkManager.getInstance().isOnline) {
                return@launch
            }

            OfflineDBHelper.getUnDownloadedThumbnailEpisodeInfo()?.withIndex()
                ?.groupBy { it.index / 10 }
                ?.values?.map { lst ->
                    lst.map { it.value }.map {
                        async {
                            downloadUnDownloadedEpisodeImage(it)
                        }
                    }
                }?.forEach {
                    it.awaitAll()
                    if (!NetworkManager.getInstance().isOnline) {
                        return@launch
                    }
                }
        }
        Log.d(tag, "getUnDownloadedImagesForAll end")
    }
    //endregion

    internal fun downloadThumbnail(downloadQueueList: List<DownloadData.DownloadQueue>) {
        // Does nothing offline. The list is processed by DownloadThumbnailWork on the thumbnail
        // scope.
        if (!NetworkManager.getInstance().isOnline) {
            return
        }

        val handler = DownloadManagerDownloadThumbnailHandler(CoroutineExceptionHandler.Key)
        thumbnailDlScope.launch(handler) {
            DownloadThumbnailWork(downloadQueueList, this@DownloadManager).execute(this)
        }
    }

    /**
     * Thumbnail image download
     * Get episode information and download thumbnail image
     * The episode title is downloaded only if it is not downloaded in the titles that belong to the episode.
     * @param downloadQueue downloadQueue
     */
    internal suspend fun downloadThumbnailData(downloadQueue: DownloadData.DownloadQueue) {
        Log.d(tag, "download thumbnailData start")
        if (!NetworkManager.getInstance().isOnline) {
            return
        }

        // Downloads the title, episode and seek-bar thumbnails for one row. The DB row is re-read
        // before each step, and the rest stops as soon as the row is gone or no longer
        // downloading, so a pause or cancel made mid-way takes effect between steps.
        val episodeInfo = OfflineDBHelper.getEpisodeInfo(downloadQueue.videoId)
        // if episodeInfo is null, perform no processing
        if (null == episodeInfo) {
            Log.w(tag, "thumbnailDl episodeInfo is null")
            analyticsErrorLog(DownloadErrorCode.GET_EPISODE_INFO)
            return
        }

        Log.d(tag, "download thumbnailData ${episodeInfo.name}")

        // Confirm exclusion status
        val downloadQueue1 = OfflineDBHelper.getDownloadQueue(downloadQueue.videoId)
        // If it is null or not waiting state, it is a state of rejection
        if (null == downloadQueue1 || !downloadQueue1.isDownloading) {
            Log.d(tag, "download thumbnailData stop ${episodeInfo.name}")
            return
        }

        // Title thumbnail check
        if (!episodeInfo.isTitleThumbnail) {
            // download title thumbnail
            titleThumbnailDl(downloadQueue.titleCode, episodeInfo.titleUrl)
        }

        // Confirm exclusion status
        val downloadQueue2 = OfflineDBHelper.getDownloadQueue(downloadQueue.videoId)
        // If it is null or not waiting state, it is a state of rejection
        if (null == downloadQueue2 || !downloadQueue2.isDownloading) {
            Log.d(tag, "download thumbnailData stop ${episodeInfo.name}")
            return
        }

        // episode thumbnail download
        episodeThumbnailDl(episodeInfo)

        // Confirm exclusion status
        val downloadQueue3 = OfflineDBHelper.getDownloadQueue(downloadQueue.videoId)
        // If it is null or not waiting state, it is a state of rejection
        if (null == downloadQueue3 || !downloadQueue3.isDownloading) {
            Log.d(tag, "download thumbnailData stop ${episodeInfo.name}")
            return
        }

        // seekBar thumbnail download
        seekBarThumbnailDL(episodeInfo)
        Log.d(tag, "download thumbnailData end ${episodeInfo.name}")
    }

    /**
     * Same episode and seek-bar downloads without the row checks, for callers that already have
     * the episode info.
     */
    internal suspend fun episodeAndSeekBarThumbnailDL(episodeInfo: DownloadData.EpisodeInfo) {
        // episode thumbnail download
        episodeThumbnailDl(episodeInfo)
        // seekBar thumbnail download
        seekBarThumbnailDL(episodeInfo)
    }

    /**
     * Runs titleThumbnailTask on IO with this manager.
     */
    internal suspend fun titleThumbnailDl(titleCode: Int, titleUrl: String) {
        withContext(Dispatchers.IO) {
            titleThumbnailTask(titleCode, titleUrl)
        }
    }

    /**
     * Runs EpisodeThumbnailDlWork on IO.
     */
    private suspend fun episodeThumbnailDl(episodeInfo: DownloadData.EpisodeInfo) {
        withContext(Dispatchers.IO) {
            EpisodeThumbnailDlWork(episodeInfo, this@DownloadManager).execute()
        }
    }

    /**
     * Runs SeekBarThumbnailDownloadTask on IO.
     */
    private suspend fun seekBarThumbnailDL(episodeInfo: DownloadData.EpisodeInfo) {
        withContext(Dispatchers.IO) {
            SeekBarThumbnailDownloadTask(episodeInfo, this@DownloadManager).run()
        }
    }

    // Image URL to byte conversion
    internal fun imageDownload(url: String): ByteArray? {
        // Returns the whole response body, or null when the connection is not HTTP or any
        // exception is thrown. The stream and the connection are closed in finally in every case.
        var result: ByteArray?
        var inputStream: InputStream? = null
        var connection: HttpURLConnection? = null
        try {
            connection = URL(url).openConnection() as? HttpURLConnection
            connection?.requestMethod = "GET"
            // Redirects are not followed, so a redirect response does not yield the target's
            // bytes.
            connection?.instanceFollowRedirects = false
            connection?.connect()
            inputStream = connection?.inputStream
            result = inputStream?.readBytes()
        } catch (e: Exception) {
            Log.e(tag, "imageDownload thumbnail $url", e)
            result = null
        } finally {
            inputStream?.close()
            connection?.disconnect()
        }
        return result
    }

    // Error code
    enum class DownloadErrorCode(val rawValue: Int) {
        /**
         * rawValue is the number written into analytics messages by analyticsErrorLog.
         */
        OTHER(0),
        FIND_VIDEO_ERROR(1),
        FIND_PLAY_LIST_ERROR(2),
        PLAY_BACK_INFO_API_ERROR(3),
        PLAY_LIST_API_ERROR(4),
        ALL_DOWNLOAD_NOT_FIND_VIDEO(5),
        INSERT_DB_QUEUE_ERROR(6),
        RESET_DB_QUEUE_ERROR(7),
        LICENSE_ERROR(8),
        DOWNLOAD_REQUEST_ERROR(9),
        DOWNLOAD_FAILED(10),
        GET_EPISODE_INFO(11),
        PLAY_BACK_INFO_API_ERROR_403(12),
        PLAY_BACK_INFO_API_ERROR_404(13)
    }

    /**
     * Result of handing a video to the SDK. COMPLETED means the SDK already held the finished
     * download.
     */
    enum class VideoDownloadErrorType {
        NO_ERROR,
        ERROR,
        COMPLETED
    }

}
