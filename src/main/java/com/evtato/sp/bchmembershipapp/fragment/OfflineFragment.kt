/*
 * The offline screen (downloads). Made without arguments it lists the titles the current member
 * has downloads of, each with the title image DownloadManager saved in Realm: a swipe deletes the
 * whole title (queued and paused episodes are cancelled first), "すべて削除" deletes every
 * download, and a tap opens this screen again for that title (newInstance). There it lists the
 * title's episodes from Realm with their saved images and their download state from
 * DownloadManager, which ListAdapterHolder draws as icons: in progress (progress popup with stop
 * and pause), paused (resume), done (delete) and licence expired (renew). A tap on a finished
 * episode plays it in a VideoPlayerFragment above the list; without a network the player plays
 * the saved video. MainActivity.startOfflineFragment opens the screen when the app starts without
 * a network, and the back button leaves it (RootFragment.popFragment).
 */
package com.evtato.sp.bchmembershipapp.fragment

import android.app.AlertDialog
import android.os.Bundle
import android.util.Log
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brightcove.player.model.Video
import com.brightcove.player.network.DownloadStatus
import com.evtato.bma.core.Preference
import com.evtato.sp.bchmembershipapp.R
import com.evtato.sp.bchmembershipapp.Utility
import com.evtato.sp.bchmembershipapp.adapter.ListAdapter
import com.evtato.sp.bchmembershipapp.adapter.ListAdapterHolder
import com.evtato.sp.bchmembershipapp.content.DownloadData
import com.evtato.sp.bchmembershipapp.content.common.DownloadManager
import com.evtato.sp.bchmembershipapp.content.common.NetworkManager
import com.evtato.sp.bchmembershipapp.content.common.OfflineCatalogManager
import com.evtato.sp.bchmembershipapp.content.entity.EpisodeInfoEntity
import com.evtato.sp.bchmembershipapp.content.entity.TitleInfoEntity
import com.evtato.sp.bchmembershipapp.content.helper.DownloadLicensesHelper
import com.evtato.sp.bchmembershipapp.content.helper.OfflineDBHelper
import com.evtato.sp.bchmembershipapp.dialog.ProgressDialog
import com.evtato.sp.bchmembershipapp.popupwindow.DownrodProgressPopup
import com.evtato.sp.bchmembershipapp.util.OfflineDownloadUtil
import com.evtato.sp.bchmembershipapp.viewparts.ToastView

/**
 * オフライン(ダウンロード一覧)画面
 */
class OfflineFragment : Fragment(), ListAdapterHolder.SelectListener, ListAdapterHolder.DlListener,
    ListAdapterHolder.UserStatusCheckListener, RecyclerView.OnItemTouchListener {

    /**
     * Used as the log tag when deleteVideoListener reports a failed deletion.
     */
    val TAG = "OfflineFragment"

    companion object {
        /**
         * Keys written by newInstance and read back in onViewCreated. An instance made without
         * arguments reads ttlmmmc as 0, so it shows the title list.
         */
        private const val ARG_TTLMMMC = "ttlmmmc"
        private const val ARG_TTLNAME = "ttlname"

        /**
         * 1作品のエピソード一覧
         */
        fun newInstance(ttlmmmc: Int, ttlname: String): OfflineFragment {
            // selectItem pushes this with a row's titleCode. A nonzero code is what switches
            // onViewCreated, load, onDelClick and the adapter flags to episode mode.
            val fragment = OfflineFragment()
            val args = Bundle()
            args.putInt(ARG_TTLMMMC, ttlmmmc)
            args.putString(ARG_TTLNAME, ttlname)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * 作品コード(0は作品一覧)
     */
    private var ttlmmmc = 0
    /**
     * Shown as the header in episode mode and passed to VideoInfoFragment when a download has to
     * be started again from the title's detail screen.
     */
    private var ttlname = ""

    private lateinit var baseView: View
    private lateinit var recyclerView: RecyclerView
    private lateinit var gridLayoutManager: GridLayoutManager
    private lateinit var adapter: ListAdapter
    /**
     * Built in onViewCreated and fed every intercepted touch. Only events for which its
     * onTouchEvent returns true become selections.
     */
    private var gestureDetector: GestureDetector? = null
    /**
     * Kept so downloadListener can push progress into the open popup. It is cleared after any
     * popup button is handled, so later progress goes nowhere.
     */
    private var progressPopup: DownrodProgressPopup? = null

    /**
     * 一覧の行(作品一覧ではtitles、エピソード一覧ではepisodes)
     */
    private var titles: List<TitleInfoEntity> = listOf()
    private var episodes: List<EpisodeInfoEntity> = listOf()
    /**
     * Runs parallel to titles or episodes, index for index, and bindList hands it to the adapter.
     * updateStatus and the licence renewal change its entries in place and redraw a single row.
     */
    private var downloadInfoList: MutableList<ListAdapter.DownloadInfo> = mutableListOf()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_offline, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        baseView = view
        // Missing arguments give 0, which means title-list mode; the header then keeps the text
        // from the layout.
        ttlmmmc = arguments?.getInt(ARG_TTLMMMC) ?: 0
        ttlname = arguments?.getString(ARG_TTLNAME) ?: ""
        if (ttlmmmc != 0) view.findViewById<TextView>(R.id.offlineTitle).text = ttlname
        view.findViewById<Button>(R.id.offlineDeleteAll).setOnClickListener { deleteAll() }

        recyclerView = view.findViewById(R.id.offlineList)
        // A span count of 1 gives a single column.
        gridLayoutManager = GridLayoutManager(requireContext(), 1)
        recyclerView.layoutManager = gridLayoutManager
        // 作品の行はスワイプで作品ごと削除(ボタンは「一括削除」)。エピソードはアイコンで操作する
        adapter = ListAdapter(requireContext(), gridLayoutManager, ttlmmmc == 0)
        // The adapter reports row taps, delete taps, icon taps and the user check back to this
        // fragment through these four references.
        adapter.fragment = this
        adapter.listener = this
        adapter.dllistener = this
        adapter.userStatusCheckListener = this
        adapter.subtextColor = ContextCompat.getColor(requireContext(), R.color.colorSecondaryLabel)
        // 画像はダウンロード時に保存したもの
        adapter.isDownloadComp = true
        // Download icons appear only in episode mode; title rows are deleted by swipe.
        adapter.isShowDownloadIcon = ttlmmmc != 0
        recyclerView.adapter = adapter
        gestureDetector = GestureDetector(requireContext(), GestureListener())
        // The fragment also watches touches on the list itself; see onInterceptTouchEvent.
        recyclerView.addOnItemTouchListener(this)
    }

    override fun onResume() {
        super.onResume()
        // Registered only while resumed and removed in onPause, so progress and results reach the
        // list only while the screen is visible. load runs on every resume so that changes made
        // elsewhere show up.
        DownloadManager.getInstance().registerDownloadListener(downloadListener)
        // The offline notice is checked once per resume, not when connectivity changes.
        baseView.findViewById<TextView>(R.id.offlineNotice).visibility =
            if (NetworkManager.getInstance().isOnline) View.GONE else View.VISIBLE
        load()
    }

    override fun onPause() {
        super.onPause()
        DownloadManager.getInstance().unregisterDownloadListener(downloadListener)
    }

    /**
     * 会員コード。ダウンロード時に各エピソードへ保存した値と比べる(未ログインは-1)
     */
    private fun mbc(): Int = Preference.getMbc().toIntOrNull() ?: -1

    private fun load() {
        // A zero title code means the title list; any other code means that title's episodes.
        if (ttlmmmc == 0) loadTitles() else loadEpisodes()
    }

    //region 作品一覧
    private fun loadTitles() {
        val mbc = mbc()
        // Keeps only titles with at least one episode saved for the current member. For example, a
        // title whose episodes belong to members 5, 5 and 7 is listed for member 5 with a count of
        // 2, and not at all for member 9.
        titles = OfflineDBHelper.getAllTitleInfoEntity().filter { title -> title.episodeList.any { it.mb_c == mbc } }
        adapter.title = titles.map { it.dispInfo?.name ?: "" }.toMutableList()
        adapter.subtext = titles.map { title ->
            getString(R.string.offline_episode_count, title.episodeList.count { it.mb_c == mbc })
        }.toMutableList()
        // Empty URLs and label 0 keep every list the adapter reads the same length as titles.
        adapter.imageUrl = titles.map { "" }.toMutableList()
        adapter.label = titles.map { 0 }.toMutableList()
        // In title mode each DownloadInfo carries only the titleCode.
        downloadInfoList = titles.map { ListAdapter.DownloadInfo(titleCode = it.titleCode) }.toMutableList()
        bindList(titles.isEmpty())
        // With nothing to delete, the delete-all button is hidden.
        baseView.findViewById<Button>(R.id.offlineDeleteAll).visibility = if (titles.isEmpty()) View.GONE else View.VISIBLE
    }

    /**
     * 作品のダウンロードをすべて削除する(ダウンロード中のものは止める)
     */
    private fun deleteTitle(position: Int) {
        // A swipe on a row that a reload has since removed can give a position past the end, so
        // the method returns early.
        val title = titles.getOrNull(position) ?: return
        val act = activity ?: return
        // Captured before the dialog so the OK callback deletes the title named in the dialog,
        // even if load replaces titles in the meantime.
        val titleCode = title.titleCode
        AlertDialog.Builder(act, R.style.LoginDialogStyle)
            .setMessage(getString(R.string.offline_delete_title_confirm, title.dispInfo?.name ?: ""))
            .setPositiveButton(R.string.offline_ok) { _, _ ->
                showProgress()
                // The progress dialog stays up until deleteVideoListener dismisses it.
                deleteTitleVideos(titleCode)
            }
            // 開いた削除ボタンを閉じる
            .setNegativeButton(R.string.offline_cancel) { _, _ -> load() }
            .show()
    }

    /**
     * 作品のダウンロード待ち・ダウンロード中・一時停止を1つずつ取り消してから、ダウンロード済みを削除する
     */
    private fun deleteTitleVideos(titleCode: Int) {
        // Works recursively: it takes the first queue entry still left for the title, cancels it,
        // and calls itself again on success. With two queued episodes, for example, there are two
        // cancels and then deleteVideo for the whole title. A failed cancel ends the loop through
        // deleteVideoListener.onError with no throwable.
        val queue = OfflineDBHelper.getAllDownloadQueue(titleCode).firstOrNull()
        if (queue == null) {
            // This deleteVideo call is given a title code, while onDlTrach passes a single
            // videoId.
            DownloadManager.getInstance().deleteVideo(titleCode, deleteVideoListener)
            return
        }
        DownloadManager.getInstance().downloadCancel(titleCode, queue.videoId) { isCancel ->
            if (isCancel) deleteTitleVideos(titleCode) else deleteVideoListener.onError(null)
        }
    }

    private fun deleteAll() {
        val act = activity ?: return
        AlertDialog.Builder(act, R.style.LoginDialogStyle)
            .setMessage(R.string.offline_delete_all_confirm)
            .setPositiveButton(R.string.offline_ok) { _, _ ->
                showProgress()
                // The callback dismisses the shared dialog whether or not deletion worked, and
                // reloads only while the view still exists, because it may arrive after the view
                // is destroyed.
                DownloadManager.getInstance().deleteAll { isDelete ->
                    ProgressDialog.dismiss()
                    if (!isDelete) showToast(R.string.downloadDeleteError)
                    if (view != null) load()
                }
            }
            .setNegativeButton(R.string.offline_cancel, null)
            .show()
    }
    //endregion

    //region エピソード一覧
    private fun loadEpisodes() {
        val mbc = mbc()
        // Only episodes saved under the current member's code are shown.
        episodes = OfflineDBHelper.getEpisodeInfoEntityList(ttlmmmc).filter { it.mb_c == mbc }
        // 残っていなければ作品一覧へ戻る
        if (episodes.isEmpty()) {
            (parentFragment as RootFragment).popFragment()
            // Returning right after the pop keeps the adapter from being rebound to an empty
            // episode list.
            return
        }
        adapter.title = episodes.map { it.dispInfo?.name ?: "" }.toMutableList()
        // In episode mode the subtext is the episode's duration.
        adapter.subtext = episodes.map { it.dispInfo?.duration ?: "" }.toMutableList()
        adapter.imageUrl = episodes.map { "" }.toMutableList()
        // 3:無料
        adapter.label = episodes.map { if (it.dispInfo?.isFree == true) 3 else 0 }.toMutableList()
        // Each entry is keyed by the episode's videoId, which onDlProg and onDlTrach read back by
        // row position.
        downloadInfoList = episodes.map { ListAdapter.DownloadInfo(it.videoId) }.toMutableList()
        // The empty case has already popped the screen, so the empty label is never shown here.
        bindList(false)
    }

    /**
     * ダウンロードが終わったエピソードを再生する
     */
    private fun playEpisode(position: Int) {
        val episode = episodes.getOrNull(position) ?: return
        val strysq = episode.storySequence
        // The status arrives in a callback, so it is dropped if the view has been destroyed by
        // then. Any status other than STATUS_COMPLETE only shows a toast.
        DownloadManager.getInstance().getDownloadStatus(episode.videoId) { status ->
            if (view == null) return@getDownloadStatus
            // 8:ダウンロード完了
            if (status == DownloadStatus.STATUS_COMPLETE) startPlayer(strysq, position) else showToast(R.string.offline_not_complete)
        }
    }

    /**
     * プレイヤーを一覧の上に置く。閉じたとき・最後まで見たときはプレイヤーが自分で外れ、この欄を隠す
     */
    private fun startPlayer(strysq: Int, position: Int) {
        val playerView = baseView.findViewById<FrameLayout>(R.id.offlinePlayerView)
        val width = baseView.width
        val params = playerView.layoutParams
        // 16:9 of the screen width with integer division: a width of 1080 gives 9720 / 16 = 607.
        params.height = width * 9 / 16
        playerView.layoutParams = params
        playerView.visibility = View.VISIBLE
        // オフライン再生ではplayer_paramはない
        val player = VideoPlayerFragment.newInstance(ttlmmmc, strysq, 0, position, null)
        player.setPlayerSize(width)
        // replace swaps out a player that is already running instead of stacking a second one.
        // commitAllowingStateLoss lets the transaction go through even after state has been saved.
        childFragmentManager.beginTransaction().replace(R.id.offlinePlayerView, player).commitAllowingStateLoss()
    }

    private fun updateStatus(position: Int, status: Int) {
        // Positions outside the list are ignored; otherwise only that entry changes and only its
        // row is redrawn.
        val info = downloadInfoList.getOrNull(position) ?: return
        info.downloadStatus = status
        adapter.notifyItemChanged(position)
    }
    //endregion

    private fun bindList(empty: Boolean) {
        adapter.downloadInfoList = downloadInfoList
        // The width is read at each bind.
        adapter.viewWidht = recyclerView.width
        adapter.notifyDataSetChanged()
        baseView.findViewById<TextView>(R.id.offlineEmpty).visibility = if (empty) View.VISIBLE else View.GONE
    }

    override fun onSelectItem(tag: Int) {
        selectItem(tag)
    }

    override fun onDelClick(tag: Int) {
        // A title row's delete, revealed by swipe, removes the whole title; an episode's delete
        // removes one video.
        if (ttlmmmc == 0) deleteTitle(tag) else onDlTrach(tag)
    }

    private fun selectItem(position: Int) {
        if (ttlmmmc != 0) {
            playEpisode(position)
            return
        }
        // In title mode a tap pushes a new OfflineFragment for that title onto the tab's stack.
        val title = titles.getOrNull(position) ?: return
        (parentFragment as RootFragment).pushFragment(newInstance(title.titleCode, title.dispInfo?.name ?: ""))
    }

    /**
     * 行のタップを選択にする。削除ボタンを出している行、ダウンロードのアイコンは除く
     */
    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        // Always returns false, so the RecyclerView and the row's own views still receive the
        // event; selection happens as a side effect.
        if (gestureDetector?.onTouchEvent(e) == true) {
            val child = rv.findChildViewUnder(e.x, e.y) ?: return false
            val holder = rv.getChildViewHolder(child)
            // A row with its delete button revealed ignores taps, so the tap only acts on the
            // button.
            if (holder is ListAdapterHolder && holder.delScrolledFlag) return false
            if (isOnDownloadIcon(child, e)) return false
            val position = rv.getChildAdapterPosition(child)
            // NO_POSITION appears while the list is being laid out again, and such a tap is
            // dropped.
            if (position != RecyclerView.NO_POSITION) selectItem(position)
        }
        return false
    }

    /**
     * Because interception never returns true, RecyclerView never routes events here.
     */
    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}
    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}

    //region ダウンロードのアイコン
    /**
     * 端末内のダウンロードを扱うだけなので、セッションは確かめない(オフラインでも操作できる)
     */
    override fun chkUserStatus(strysq: Int, isLogout: Boolean, callback: (Boolean) -> Unit) {
        // Answers immediately, without a network call.
        callback(true)
    }

    override fun onClickDownload() {
    }

    /**
     * 未ダウンロード(失敗・中止後):ダウンロードは作品詳細から行う
     */
    override fun onDlDownload(tag: Int) {
        // Without a network the user only gets a toast; otherwise the title's detail screen opens
        // in this tab.
        if (!NetworkManager.getInstance().isOnline) {
            showToast(R.string.offline_message)
            return
        }
        (parentFragment as RootFragment).pushFragment(VideoInfoFragment.newInstance(ttlmmmc, 0, ttlname))
    }

    /**
     * ダウンロード中:進捗を出し、中止・一時停止を受け付ける
     */
    override fun onDlProg(tag: Int) {
        // Rows without a videoId, or positions out of range, open no popup.
        val videoId = downloadInfoList.getOrNull(tag)?.videoId ?: return
        val popup = DownrodProgressPopup(requireContext(), videoId, false) { type, id ->
            val target = id ?: videoId
            when (type) {
                DownrodProgressPopup.ClickButtonType.STOP -> {
                    showProgress()
                    DownloadManager.getInstance().downloadCancel(ttlmmmc, target) {
                        // After a stop the list is reloaded from the stored data, not patched row
                        // by row.
                        ProgressDialog.dismiss()
                        if (view != null) load()
                    }
                }
                DownrodProgressPopup.ClickButtonType.PAUSE -> {
                    // On a successful pause the row gets the same status value (-4) that a failed
                    // resume sets.
                    DownloadManager.getInstance().downloadPause(ttlmmmc, target) { isPause ->
                        if (isPause) updateStatus(tag, -4)
                    }
                }
                DownrodProgressPopup.ClickButtonType.CLOSE -> {
                }
            }
            progressPopup = null
        }
        // The name comes from episodes at the same index as downloadInfoList.
        popup.setText(episodes.getOrNull(tag)?.dispInfo?.name ?: "")
        popup.show(baseView)
        progressPopup = popup
    }

    override fun onDlResume(tag: Int) {
        val episode = episodes.getOrNull(tag) ?: return
        // Resume is requested by storySequence, not videoId. Success sets the row to -1 and
        // failure to -4.
        DownloadManager.getInstance().downloadResume(ttlmmmc, episode.storySequence) { isSuccess ->
            updateStatus(tag, if (isSuccess) -1 else -4)
        }
    }

    override fun onDlTrach(tag: Int) {
        val videoId = downloadInfoList.getOrNull(tag)?.videoId ?: return
        showProgress()
        // Deletes a single episode by videoId; the result reaches deleteVideoListener.
        DownloadManager.getInstance().deleteVideo(videoId, deleteVideoListener)
    }

    /**
     * 期限切れライセンスを取り直し、サーバに更新を知らせる(登録がなければ完了通知を送り直す)
     */
    override fun onDlLicense(tag: Int) {
        val episode = episodes.getOrNull(tag) ?: return
        // Renewal needs the network, so offline it only shows a toast.
        if (!NetworkManager.getInstance().isOnline) {
            showToast(R.string.offline_message)
            return
        }
        val videoId = episode.videoId
        val strysq = episode.storySequence
        // Without a catalogue entry for the video the method returns silently, before any dialog
        // is shown.
        val video: Video = OfflineCatalogManager.getInstance().getVideo(videoId) ?: return
        showProgress()
        DownloadManager.getInstance().updateLicense(videoId, ttlmmmc, strysq, episode.offlineVideoToken ?: "") { isSuccess, expire ->
            ProgressDialog.dismiss()
            if (!isSuccess || expire == null) {
                showToast(R.string.downloadRequestLisenseError)
                return@updateLicense
            }
            // On success the new expiry is checked with checkExpireDate and stored for the row,
            // and only that row is redrawn.
            downloadInfoList.getOrNull(tag)?.license = OfflineDownloadUtil.checkExpireDate(expire)
            adapter.notifyItemChanged(tag)
            // The server calls are keyed by the catalogue video's downloadId as a string.
            val dlid = video.downloadId.toString()
            DownloadLicensesHelper.notifyLicenseUpdate(dlid, ttlmmmc, strysq, expire) { res, code ->
                if (res) return@notifyLicenseUpdate
                // A 404 leads to sending the completion notice instead. Any other failure shows a
                // toast with the code appended, for example " (500)".
                if (code == 404) {
                    DownloadLicensesHelper.notifyDownloadCompletion(dlid, ttlmmmc, strysq, expire) { posted, postCode ->
                        if (!posted) showToast(R.string.downloadLicensesForPostError, " ($postCode)")
                    }
                } else {
                    showToast(R.string.downloadLicensesForPostError, " ($code)")
                }
            }
        }
    }

    /**
     * 1エピソード・1作品の削除結果
     */
    private val deleteVideoListener = object : DownloadManager.DeleteVideoListener {
        // Both paths dismiss the dialog and reload while the view exists, so the list matches what
        // the database holds after either outcome.
        override fun onSuccess() {
            ProgressDialog.dismiss()
            if (view != null) load()
        }

        override fun onError(throwable: Throwable?) {
            ProgressDialog.dismiss()
            Log.e(TAG, "deleteVideo onError", throwable)
            showToast(R.string.downloadDeleteError)
            if (view != null) load()
        }
    }

    /**
     * ダウンロードの進捗と結果を一覧に反映する
     */
    private val downloadListener = object : DownloadManager.DownloadListener {
        override fun onDownloadCompleted(video: Video, status: DownloadStatus) {
            // A finished download can change the row icons or the episode count, so the whole list
            // is reloaded.
            if (view != null) load()
        }

        override fun onDownloadProgress(video: Video, status: DownloadStatus) {
            // Progress is forwarded only while a popup is open.
            progressPopup?.setProgress(video.id, status.progress)
        }

        override fun onDownloadFailed(
            downloadQueue: DownloadData.DownloadQueue, status: Int, reasonCode: Int,
            downloadErrorCode: DownloadManager.DownloadErrorCode
        ) {
            // Failures take the same path as errors.
            onError(downloadQueue, downloadErrorCode)
        }

        override fun onError(downloadQueue: DownloadData.DownloadQueue, downloadErrorCode: DownloadManager.DownloadErrorCode) {
            val act = activity ?: return
            // In episode mode, errors from other titles' downloads are ignored; the title list
            // reports all of them.
            if (ttlmmmc != 0 && downloadQueue.titleCode != ttlmmmc) return
            showToast(Utility.dlErrorMessege(act, downloadErrorCode))
            if (view != null) load()
        }

        override fun onDownloadCompNotificationError(responseCode: Int) {
            // The toast ends with the response code, for example " (404)".
            showToast(R.string.downloadLicensesForPostError, " ($responseCode)")
        }
    }
    //endregion

    //region 共通
    /**
     * 続けて要求するとき二重に出さない(ProgressDialogは同じものを使い回す)
     */
    private fun showProgress() {
        val act = activity ?: return
        // Only shows the dialog if it is not already up.
        if (!ProgressDialog.isShow()) ProgressDialog.show(act)
    }

    private fun showToast(resId: Int, suffix: String = "") {
        // getString needs the fragment to be attached, so a detached fragment shows nothing.
        if (!isAdded) return
        showToast(getString(resId) + suffix)
    }

    private fun showToast(message: String) {
        // With no view or context the message is dropped.
        val v = view ?: return
        val context = context?.applicationContext ?: return
        ToastView.startView(message, context, v)
    }
    //endregion
}
