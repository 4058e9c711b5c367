/*
 * Talks to the server about videos downloaded for offline viewing. It resends play and viewing
 * logs recorded while offline, reports download completion and license updates for one download
 * id, reads one license's status, and reconciles every completed local download against the
 * server's license list. Each request is built the same way from the stored member code, session
 * key and device type resource, then handed to a task whose listener reports the outcome through
 * the caller's lambda, so every result arrives asynchronously. Local state is read from and
 * written to OfflineDBHelper and OfflineCatalogManager, and expireDB is the single path that marks
 * a download expired. The pending-notice resend runs on a shared IO scope and fans its requests
 * out in parallel.
 */
package com.evtato.sp.bchmembershipapp.content.helper

import android.annotation.SuppressLint
import com.evtato.bma.core.Preference
import com.evtato.common.util.BLog
import com.evtato.sp.bchmembershipapp.BchApplication
import com.evtato.sp.bchmembershipapp.R
import com.evtato.sp.bchmembershipapp.content.common.OfflineCatalogManager
import com.evtato.sp.bchmembershipapp.util.OfflineDownloadUtil
import com.evtato.vod.bean.request.BackToOnlineRequestBean
import com.evtato.vod.bean.request.BaseRequestBean.RequestMethod
import com.evtato.vod.bean.request.DownloadedLicensesRequestBean
import com.evtato.vod.bean.response.BackToOnlineResponseBean
import com.evtato.vod.bean.response.DownloadedLicensesResponseBean
import com.evtato.vod.exception.HttpException
import com.evtato.vod.task.BackToOnlineListener
import com.evtato.vod.task.BackToOnlineTask
import com.evtato.vod.task.DownloadedLicensesListener
import com.evtato.vod.task.DownloadedLicensesTask
import com.brightcove.player.model.Video
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

@SuppressLint("StaticFieldLeak")
class DownloadLicensesHelper {

    companion object {
        const val TAG = "DownloadLicensesHelper"

        /**
         * A SupervisorJob keeps one failed child from cancelling the scope, so later calls to
         * sendUnsentVideoDownloadCompNotification can still launch into it.
         */
        private val notifyLicenseUpdateJob = SupervisorJob()
        /**
         * Shared by every resend call and never cancelled here, so its coroutines run
         * independently of any screen's lifecycle.
         */
        private var notifyLicenseUpdateScope = CoroutineScope(Dispatchers.IO + notifyLicenseUpdateJob)
        /**
         * Set to true when bulkLicenseSync starts. Each of its listener paths resets it to false
         * only after the caller's callback has run, so it stays true while the list request is
         * outstanding.
         */
        var isBulkLicenseSyncRunning = false

        /**
         * Sends all unsent play logs and grouped viewing logs in one BackToOnline request. The
         * callback runs only when a request is actually sent: true from the response listener,
         * false from the exception listener. Both early returns finish without calling it. Apart
         * from the cleanup in the nothing-to-send case, no database rows are touched here.
         */
        fun sendUnsentLog(resultCallBack: (sendResult: Boolean) -> Unit) {
            // Full timestamp with milliseconds and an RFC 822 zone offset such as +0900, built
            // with the default locale and time zone.
            val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
            val ymdSdf = SimpleDateFormat("yyyy-MM-dd")
            var isSendPlayLog = false
            var isSendViewLog = false

            val playLogList = ArrayList<BackToOnlineRequestBean.playCounts>()
            val viewLogList = ArrayList<BackToOnlineRequestBean.viewDurations>()

            // 未送信のプレイログ取得
            val unsentLogplyrInfoEntitySummary = OfflineDBHelper.getUnsentLogplyrInfoEntitySummary()
            // 未送信の視聴ログ取得
            val unsentVLogInfoEntitySummary = OfflineDBHelper.getUnsentVLogInfoEntitySummary()

            // Sending is needed only if some viewing-log group holds a "timed" row or play logs
            // exist. Groups without timed rows are not sent on their own; they are deleted
            // instead. If play logs exist, those untimed groups are still sent with a viewing time
            // of 0.
            if ((unsentVLogInfoEntitySummary?.firstOrNull { list ->
                    list.any { it.m == "timed" }
                } == null )  && unsentLogplyrInfoEntitySummary.isEmpty()) {
                // 送信すべきレコードがない場合DBから不要となった視聴ログを削除して終わり
                OfflineDBHelper.deleteUnsentVLogInfoEntity()
                // Returns without invoking resultCallBack.
                return
            }

            // 送信すべきレコードがある場合、プレイログと視聴ログが空ではないことを確認してから送信
            if (unsentLogplyrInfoEntitySummary != null && unsentLogplyrInfoEntitySummary.size > 0) isSendPlayLog =
                true
            if (unsentVLogInfoEntitySummary != null && unsentVLogInfoEntitySummary.size > 0) isSendViewLog =
                true

            // Each unsent play log row becomes one playCounts entry holding its player session key
            // and formatted send time.
            if (isSendPlayLog) {
                BLog.d("${TAG}: sendUnsentLog: unsentLogplyrInfoEntitySummary size = ${unsentLogplyrInfoEntitySummary.size}")
                unsentLogplyrInfoEntitySummary.forEach {
                    val playLog = BackToOnlineRequestBean.playCounts()
                    playLog.player_ssn = it.playerSessionKey
                    playLog.exec_ts = sdf.format(it.sendDate)
                    playLogList.add(playLog)
                }
            }

            // Each inner list is one viewing session. Its first row supplies the day, the start
            // time and v. Its last row supplies the last time, the final position and the
            // completion flag. Groups are expected to be non-empty.
            if (isSendViewLog) {
                unsentVLogInfoEntitySummary?.forEach {
                    val viewLog = BackToOnlineRequestBean.viewDurations()
                    viewLog.ymd = ymdSdf.format(it.first()!!.sendDate)
                    viewLog.ins_t = sdf.format(it.first()!!.sendDate)
                    viewLog.last_t = sdf.format(it.last()!!.sendDate)
                    // Every "timed" row stands for 30 seconds of viewing. For example, a group
                    // with four timed rows and one other row gives vwr_sec = 4 × 30 = 120.
                    viewLog.vwr_sec = it.count { splist -> splist.m == "timed" } * 30
                    viewLog.lstvw_sec = it.last()!!.pos
                    viewLog.v = it.first()!!.v
                    viewLog.cmplvw_f = it.last()!!.cmplvwF

                    viewLogList.add(viewLog)
                }
            }

            // After the check above, at least one list normally has entries. The else branch
            // returns without a callback and deletes nothing.
            if (playLogList.size > 0 || viewLogList.size > 0) {
                val req = BackToOnlineRequestBean()
                // Member code and session key come from Preference; the device type comes from a
                // string resource. All requests in this helper identify the user this way.
                req.mb_c = Preference.getMbc()
                req.device = BchApplication.getAppContext().resources.getString(R.string.deviceType)
                req.mbssn_key = Preference.getMbssnKey()
                req.playCounts = playLogList.toTypedArray()
                req.viewDurations = viewLogList.toTypedArray()

                for (i in playLogList) {
                    BLog.d("${TAG}: sendUnsentLog: ${i.player_ssn} - ${i.exec_ts}")
                }
                for (j in viewLogList) {
                    BLog.d("${TAG}: sendUnsentLog: ${j.ymd}, ${j.ins_t}, ${j.last_t}, ${j.vwr_sec}, ${j.lstvw_sec}")
                }

                // The listener is the only place where the outcome is reported. execute returns
                // before the server answers.
                val task = BackToOnlineTask()
                task.backToOnlinTaskListener = object : BackToOnlineListener {
                    override fun BackToOnlineOnResponse(response: BackToOnlineResponseBean?, mCallback: Runnable?) {
                        BLog.d("${TAG}: sendUnsentLog: BackToOnlineOnResponse success")
                        resultCallBack?.invoke(true)
                    }

                    override fun BackToOnlineOnException(ex: Exception?) {
                        BLog.d("${TAG}: sendUnsentLog: BackToOnlineOnException: ${ex!!.message}")
                        resultCallBack?.invoke(false)
                    }
                }
                task.execute(req)
            } else {
                // どちらも0件の場合DB削除なし
                BLog.d("${TAG}: sendUnsentLog: no records")
                return
            }
        }

        /**
         * Sends a PATCH for one download id carrying the ttl_c, story sequence and license expiry.
         * On success the callback gets true and the response code, or -1 if no response bean
         * arrived. On failure it gets false and the HTTP status, or -1 when the exception is not
         * an HttpException.
         */
        fun notifyLicenseUpdate(downloadId: String,
                                ttl_c: Int,
                                stry_sq: Int,
                                licenseExpiryDate: Date,
                                resultCallBack: (success: Boolean, statusCode: Int) -> Unit
            ) {
            BLog.d("$TAG: notifyLicenseUpdate start")

            val req = DownloadedLicensesRequestBean()
            req.setMb_c(Preference.getMbc())
            req.setDevice(BchApplication.getAppContext().resources.getString(R.string.deviceType))
            req.setDlid(downloadId)
            req.mbssn_key = Preference.getMbssnKey()
            req.setHttp_method(DownloadedLicensesRequestBean.REQUEST_PATH.PATCH_MBC_DEVICE_DLID)
            req.requestMethod = RequestMethod.HTTP_PATCH

            req.ttl_c = ttl_c
            req.setStry_sq(stry_sq)
            // Uses the same timestamp pattern as the logs, so the expiry is sent with milliseconds
            // and the device's zone offset.
            req.expire_at = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").format(licenseExpiryDate)

            val task = DownloadedLicensesTask()
            task.set_listener(object : DownloadedLicensesListener {
                override fun DownloadedLicensesOnResponse(response: DownloadedLicensesResponseBean?, mCallback: Runnable?) {
                    BLog.d("$TAG: notifyLicenseUpdate success")
                    resultCallBack?.invoke(true, response?.responseCode ?: -1)
                }

                override fun DownloadedLicensesOnException(response: DownloadedLicensesResponseBean?, ex: Exception?) {
                    BLog.d("$TAG: notifyLicenseUpdate: DownloadedLicensesOnException error: $ex")
                    if (ex != null && ex is HttpException) {
                        BLog.d("$TAG: notifyLicenseUpdate: DownloadedLicensesOnException: ${ex.statusCode}, ${ex.localizedMessage}}")
                        // A 404 and every other HTTP status reach the caller the same way, as
                        // false plus the status code.
                        if (ex.statusCode == 404) {
                            resultCallBack?.invoke(false, ex.statusCode)
                        } else {
                            resultCallBack?.invoke(false, ex.statusCode)
                        }
                    } else {
                        resultCallBack?.invoke(false, -1)
                    }
                }
            })
            task.execute(req)
        }

        /**
         * Fetches the server's license list for this member and device, then checks each completed
         * local download. A download is only considered when its episode row exists and
         * OfflineDownloadUtil.checkExpireDate returns true for it. A download under sixty seconds
         * from expiry is expired locally without consulting the server. Otherwise, a download
         * whose dlid is missing from the server list has its rental license released and is then
         * expired. The callback reports success and whether any download was released.
         */
        fun bulkLicenseSync(resultCallBack: (success: Boolean, deleted: Boolean) -> Unit) {
            isBulkLicenseSyncRunning = true
            BLog.d("$TAG: bulkLicenseSync: start")

            val req = DownloadedLicensesRequestBean()
            req.setMb_c(Preference.getMbc())
            req.setDevice(BchApplication.getAppContext().resources.getString(R.string.deviceType))
            req.mbssn_key = Preference.getMbssnKey()
            req.setHttp_method(DownloadedLicensesRequestBean.REQUEST_PATH.GET_MBC_DEVICE)
            req.requestMethod = RequestMethod.HTTP_GET

            val task = DownloadedLicensesTask()
            task.set_listener(object : DownloadedLicensesListener {
                override fun DownloadedLicensesOnResponse(response: DownloadedLicensesResponseBean?, mCallback: Runnable?) {
                    // Local completed downloads are read only after the server answers, so the
                    // comparison uses the catalog as it stands at response time.
                    val videos = OfflineCatalogManager.getInstance().findAllVideoDownloadComplete()
                    var isDeleted = false
                    if (videos!= null && videos.size > 0 && videos.first() != null) {
                        // 端末DBと照合
                        val apiResposes = if (null != response && null != response.responses && response.responses.size > 0) {
                            response.responses.toMutableList()
                        } else {
                            mutableListOf<DownloadedLicensesResponseBean.Response>()
                        }

                        for (i in videos) {
                            BLog.d("$TAG: bulkLicenseSync: video.downloadId = ${i.downloadId}")
                            BLog.d("$TAG: bulkLicenseSync: video.licenseExpiryDate = ${i.licenseExpiryDate}")

                            val videoId = i.id
                            // Downloads with no episode row are skipped entirely and are never
                            // released.
                            val epi = OfflineDBHelper.getEpisodeInfoEntity(videoId)
                            if (epi == null) {
                                BLog.d("$TAG: bulkLicenseSync: getEpisodeInfoEntity is null")
                                continue
                            }

                            if (i != null && i.downloadId != null) {
                                if (OfflineDownloadUtil.checkExpireDate(epi.expireDate)) {
                                    // APIレスポンスとdelete対象候補を確認
                                    if (OfflineDownloadUtil.isLessThanSixtySeconds(epi.expireDate)) {
                                        // 期限まで60秒未満のレコードは無条件で期限切れにする
                                        expireDB(i)
                                    } else {
                                        // Matching compares the server's dlid with the string form
                                        // of the local downloadId.
                                        val res = apiResposes.firstOrNull() {it.dlid == i.downloadId.toString()}
                                        if (res != null) {
                                            BLog.d("$TAG: bulkLicenseSync: ${res.dlid} exists, res.expire_at = ${res.expire_at}")
                                        }

                                        if (res == null) {
                                            BLog.d("$TAG: bulkLicenseSync: deleteVideo ${i.id} ${i.name} ${i.downloadId} delete")
                                            // expireDB runs for both the released and the error
                                            // event, so a download missing on the server ends up
                                            // expired either way. Any other event type is ignored.
                                            OfflineCatalogManager.getInstance().releaseRentalLicense(i) { event ->
                                                when (event.getType()) {
                                                    "odrmLicenseReleased" -> {
                                                        BLog.d("$TAG: bulkLicenseSync: releaseRentalLicense success")
                                                        expireDB(i)
                                                    }
                                                    "odrmLicenseError" -> {
                                                        BLog.d("$TAG: bulkLicenseSync: releaseRentalLicense error")
                                                        // エラー時も期限切れにする
                                                        expireDB(i)
                                                    }
                                                }
                                            }
                                            // サーバに存在しない動画を削除対象としたことを記録
                                            isDeleted = true
                                        }
                                    }
                                }
                            }
                        }
                        BLog.d("$TAG: bulkLicenseSync: success = true")
                        resultCallBack?.invoke(true, isDeleted)
                        isBulkLicenseSyncRunning = false
                    } else {
                        // 0件の場合もtrue
                        BLog.d("$TAG: bulkLicenseSync: success = true")
                        // An empty local catalog also counts as success, with nothing deleted,
                        // whatever the server returned.
                        resultCallBack?.invoke(true, false)
                        isBulkLicenseSyncRunning = false
                    }
                }

                // On failure, no local download is touched and the caller gets (false, false).
                override fun DownloadedLicensesOnException(mCallback: DownloadedLicensesResponseBean?, ex: Exception?) {
                    BLog.d("$TAG: bulkLicenseSync: DownloadedLicensesOnException error: $ex")
                    if (ex != null && ex is HttpException) {
                        BLog.d("$TAG: bulkLicenseSync: DownloadedLicensesOnException: ${ex.statusCode}, ${ex.localizedMessage}}")
                    }
                    resultCallBack?.invoke(false, false)
                    isBulkLicenseSyncRunning = false
                }
            })
            task.execute(req)
        }

        /**
         * Resends every download-completion notice still stored in the database. The notices are
         * read on the IO scope, and each one is sent concurrently through
         * suspendNotifyDownloadCompletion. The callback always runs on the main thread. It gets
         * (true, 0) when there is nothing to send or every notice succeeded. Otherwise it gets the
         * first failure's pair.
         */
        fun sendUnsentVideoDownloadCompNotification(resultCallBack: (success: Boolean, statusCode: Int) -> Unit) {
            // If anything in the launched coroutine throws, including a failure that awaitAll
            // rethrows, the handler reports (false, -1) on the main thread.
            val exceptionHandler = CoroutineExceptionHandler { _, _ ->
                GlobalScope.launch(Dispatchers.Main) {
                    resultCallBack(false, -1)
                }
            }
            notifyLicenseUpdateScope.launch(exceptionHandler) {
                // 未送信のダウンロード完了通知を再送
                val allinfo = OfflineDBHelper.getVideoDownloadCompNotificationInfo()
                BLog.d("$TAG: sendUnsentVideoDownloadCompNotification: allinfo.size = ${allinfo.size}")
                if (allinfo.isEmpty()) {
                    withContext(Dispatchers.Main) {
                        resultCallBack(true, 0)
                    }
                } else {
                    // 送信
                    val jobs = allinfo.map { info ->
                        async {
                            suspendNotifyDownloadCompletion(
                                info.dlid,
                                info.titleCode,
                                info.storySequence,
                                info.expiredAt
                            )
                        }
                    }
                    val results = jobs.awaitAll()
                    // The first failure in list order is chosen, not the first to arrive. For
                    // example, results [(true,201),(false,404),(false,-1)] produce
                    // resultCallBack(false, 404).
                    val error = results.firstOrNull { (isSuccess, _) ->
                        !isSuccess
                    }
                    withContext(Dispatchers.Main) {
                        if (null == error) {
                            resultCallBack(true, 0)
                        } else {
                            resultCallBack(error.first, error.second)
                        }
                    }
                }
            }
        }

        /**
         * Adapts the callback-based notifyDownloadCompletion into a suspending call that returns
         * (success, statusCode).
         */
        suspend fun suspendNotifyDownloadCompletion(downloadId: String,
                                         ttl_c: Int,
                                         stry_sq: Int,
                                         licenseExpiryDate: Date
        ): Pair<Boolean, Int> {
            return suspendCancellableCoroutine { continuation ->

                notifyDownloadCompletion(downloadId, ttl_c, stry_sq, licenseExpiryDate) { success, statusCode ->
                    if (continuation.isActive) {
                        continuation.resume(success to statusCode)
                    }
                }
            }
        }

        /**
         * Sends a POST marking one download as complete, with the ttl_c, story sequence and
         * license expiry. On success it deletes the stored pending notice for this dlid, so a
         * later resend sees only notices that failed. On failure the row is kept and the caller
         * gets the HTTP status, or -1.
         */
        fun notifyDownloadCompletion(downloadId: String,
                                     ttl_c: Int,
                                     stry_sq: Int,
                                     licenseExpiryDate: Date,
                                     resultCallBack: (success: Boolean, statusCode: Int) -> Unit)
        {
            val req = DownloadedLicensesRequestBean()
            req.setMb_c(Preference.getMbc())
            req.setDevice(BchApplication.getAppContext().resources.getString(R.string.deviceType))
            req.setDlid(downloadId)
            req.mbssn_key = Preference.getMbssnKey()
            req.setHttp_method(DownloadedLicensesRequestBean.REQUEST_PATH.POST_MBC_DEVICE_DLID)
            req.requestMethod = RequestMethod.HTTP_POST

            BLog.d(
                "$TAG: notifyDownloadCompletion: ${
                    String.format(
                        "%s, %s,",
                        Preference.getMbc(),
                        downloadId
                    )
                }"
            )
            req.ttl_c = ttl_c
            req.setStry_sq(stry_sq)
            // Each call builds its own SimpleDateFormat, so concurrent calls from the resend
            // coroutines never share a formatter.
            req.expire_at = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").format(licenseExpiryDate)

            BLog.d("$TAG: notifyDownloadCompletion: ${String.format("%d,  %d, %s", ttl_c, stry_sq, req.expire_at)}")

            val task = DownloadedLicensesTask()
            task.set_listener(object : DownloadedLicensesListener {
                override fun DownloadedLicensesOnResponse(response: DownloadedLicensesResponseBean?, mCallback: Runnable?) {
                    // DB更新
                    OfflineDBHelper.deleteVideoDownloadCompNotificationInfo(downloadId)
                    BLog.d("$TAG: notifyDownloadCompletion: DownloadedLicensesRequestBean success (${response?.responseCode ?: -1})")
                    resultCallBack(true, response?.responseCode ?: -1)
                }

                override fun DownloadedLicensesOnException(mCallback: DownloadedLicensesResponseBean?, ex: Exception?) {
                    BLog.d("$TAG: notifyDownloadCompletion: DownloadedLicensesOnException error: $ex")
                    val errCode = if (ex != null && ex is HttpException) {
                        BLog.d("$TAG: notifyDownloadCompletion: DownloadedLicensesOnException: ${ex.statusCode}, ${ex.localizedMessage}}")
                        ex.statusCode
                    } else {
                        -1
                    }
                    resultCallBack(false, errCode)
                }
            })

            task.execute(req)
        }

        /**
         * Reads the server status of one download. "expired" gives (true, true, null), meaning the
         * caller should replace the download and play it. "downloaded" gives (true, false, null).
         * Any other status, a missing body or a parsing exception gives (false, false, null). A
         * status code is passed only when the request fails with an HttpException.
         */
        fun getVideoLicense(downloadId: String,
                            resultCallBack: (apiResult: Boolean, replaceAndPlay: Boolean, statusCode: Int?) -> Unit) {
            BLog.d("$TAG: getVideoLicense: start")
            val req = DownloadedLicensesRequestBean()
            req.setMb_c(Preference.getMbc())
            req.setDevice(BchApplication.getAppContext().resources.getString(R.string.deviceType))
            req.setDlid(downloadId)
            req.mbssn_key = Preference.getMbssnKey()
            req.setHttp_method(DownloadedLicensesRequestBean.REQUEST_PATH.GET_MBC_DEVICE_DLID)
            req.requestMethod = RequestMethod.HTTP_GET

            val task = DownloadedLicensesTask()
            task.set_listener(object : DownloadedLicensesListener {
                override fun DownloadedLicensesOnResponse(response: DownloadedLicensesResponseBean?, mCallback: Runnable?) {
                    BLog.d("$TAG: getVideoLicense: DownloadedLicensesRequestBean success")
                    if (null != response && null != response.response) {
                        // Guards the reads of the nested response fields, so an exception there
                        // becomes a plain failure instead of escaping the listener.
                        try {
                            BLog.d("$TAG: getVideoLicense: dlid = ${response.response.dlid}")
                            BLog.d("$TAG: getVideoLicense: expire_at = ${response.response.expire_at}")
                            BLog.d("$TAG: getVideoLicense: status = ${response.response.status}")
                            BLog.d("$TAG: getVideoLicense: stry_sq = ${response.response.ttl_c}")
                            BLog.d("$TAG: getVideoLicense: stry_sq = ${response.response.stry_sq}")
                            BLog.d("$TAG: getVideoLicense: status = ${response.response.status}")
                            if (response.response.status == "expired") {
                                // ライセンス期限切れ
                                resultCallBack?.invoke(true, true, null)
                            } else if (response.response.status == "downloaded") {
                                // ダウンロード済み
                                resultCallBack?.invoke(true, false, null)
                            } else {
                                // それ以外は呼び元に失敗として返却
                                resultCallBack?.invoke(false, false, null)
                            }
                        } catch (ex: Exception){
                            BLog.d("$TAG: getVideoLicense exception = ${ex.localizedMessage}")
                            resultCallBack?.invoke(false, false, null)
                        }
                    } else {
                        // The logged code tells the cases apart: 1 means no response bean at all,
                        // and 2 means the bean arrived without its inner response.
                        BLog.d("$TAG: getVideoLicense responseBean is null (${if (response == null) 1 else if (response.response == null) 2 else 0})")
                        resultCallBack?.invoke(false, false, null)
                    }
                }

                override fun DownloadedLicensesOnException(mCallback: DownloadedLicensesResponseBean?, ex: Exception?) {
                    BLog.d("$TAG: getVideoLicense: DownloadedLicensesOnException error: $ex")
                    if (ex != null && ex is HttpException) {
                        BLog.d("$TAG: getVideoLicense: DownloadedLicensesOnException: ${ex.statusCode}, ${ex.localizedMessage}}")
                    }
                    // Any exception that is not an HttpException, or no exception at all, gives a
                    // null status code.
                    resultCallBack?.invoke(false, false, (ex as? HttpException)?.statusCode)
                }
            })

            task.execute(req)
        }

        /**
         * Marks a video expired by setting its stored expiry date to the current time. Success and
         * failure are only logged, so bulkLicenseSync's result never reflects whether this update
         * worked.
         */
        private fun expireDB(video: Video) {
            OfflineDBHelper.updateExpireDate(
                video.id,
                Date(),
                null,
                object :
                    OfflineDBHelper.OfflineDBListener {
                    override fun onSuccess() {
                        BLog.d("${TAG}: bulkLicenseSync: updateExpireDate success")
                    }

                    override fun onError(throwable: Throwable) { BLog.e("${TAG}: bulkLicenseSync: releaseRentalLicense error", throwable) }
                })
        }
    }
}
