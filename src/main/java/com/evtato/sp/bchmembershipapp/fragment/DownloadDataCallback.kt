/*
 * Takes the download data fetched for one episode or a whole title, shows a confirmation popup and
 * starts the download once the user confirms. onSuccess fills in thumbnail URLs, picks the quality
 * wording, builds the title, message and notes, and sums the bytes needed. Free internal storage
 * is checked against that sum only when OK is pressed. With enough space, the rows are marked in
 * the episode adapter and the list goes to DownloadManager with the fragment's
 * requestDownloadListener. onError maps each error type to a dialog or toast.
 */
package com.evtato.sp.bchmembershipapp.fragment

import android.util.Log
import com.evtato.sp.bchmembershipapp.R
import com.evtato.sp.bchmembershipapp.Utility
import com.evtato.sp.bchmembershipapp.content.DownloadData
import com.evtato.sp.bchmembershipapp.content.common.DownloadManager
import com.evtato.sp.bchmembershipapp.dialog.ProgressDialog
import com.evtato.sp.bchmembershipapp.popupwindow.DownloadPopup
import com.evtato.sp.bchmembershipapp.viewparts.ToastView
import android.app.Activity
import com.evtato.bma.core.Property

/**
 * ダウンロードデータ取得のコールバッククラス
 *
 * @property isLowQuality true は低画質、false は高画質の設定
 * @property isAllDownload 一括ダウンロードの場合true、単体はfalse
 * @property fragment VideoInfoFragment
 */
class DownloadDataCallback(
    private val isLowQuality: Boolean,
    private val isAllDownload: Boolean,
    private val fragment: VideoInfoFragment,
) : DownloadManager.GetDownloadDataListener {

    /**
     * The progress dialog from the data request is closed before the popup opens. A new one is
     * shown only after the user presses OK.
     */
    override fun onSuccess(downloadDataList: List<DownloadData>) {
        ProgressDialog.dismiss()
        downloadDataList.forEach {
            // Each thumbnail URL is the key visual base URL plus the item's title code plus a
            // fixed h.png suffix with size query parameters. Any earlier value on the item is
            // overwritten.
            it.titleThumbnailUrl =
                Property.getKeyVisualImageUrl() + it.downloadQueue.titleCode + "h.png?impolicy=fitin&ww=368&hh=207"
        }
        // 画質選択ダイアログ文言セット
        val qualityTextType: DownloadPopup.DlQualityTextType =
            if (1 == downloadDataList.firstOrNull()?.renditionList?.size) {
                // DEFAULT is chosen when the first item offers exactly one rendition. Otherwise
                // isLowQuality true gives LOW and false gives HIGH. An empty list yields a null size,
                // which is not 1, so it falls through to LOW or HIGH.
                DownloadPopup.DlQualityTextType.DEFAULT
            } else if (isLowQuality) {
                DownloadPopup.DlQualityTextType.LOW
            } else {
                DownloadPopup.DlQualityTextType.HIGH
            }
        var titleName: String
        var downloadText: String
        // notes stays empty for a single download. For a bulk download it gets the 100-item note
        // when the title has 100 or more stories: 120 stories adds the note, 99 does not.
        var notes = ""
        if (isAllDownload) {
            // A bulk download is labelled with the first item's title name and a single download
            // with its episode name. An empty list gives an empty label.
            titleName = downloadDataList.firstOrNull()?.titleName ?: ""
            downloadText = fragment.getString(R.string.allVideoDownloadPopupWindowText)
            if (100 <= fragment.titleResponseBean.data.story.size) {
                if (notes != "") {
                    notes += "\n"
                }
                notes += fragment.getString(R.string.download100Notes)
            }
        } else {
            titleName = downloadDataList.firstOrNull()?.episodeData?.name ?: ""
            downloadText = fragment.getString(R.string.videoDownloadPopupWindowText)
        }
        // 内部ストレージの空きデータ量
        val freeSpaceByte = fragment.activity?.filesDir?.freeSpace ?: 0L
        // 動画ストレージ必要データ量
        var videoSize: Long = 0
        // The required size is the plain sum of videoSizeByte over all items; for example, 300 MB
        // plus 450 MB gives 750 MB. With 700 MB free, pressing OK shows the size error instead of
        // downloading. Free space falls back to 0 when the activity is detached, so any non-zero
        // size then fails.
        for (downloadData in downloadDataList) {
            videoSize += downloadData.videoSizeByte
        }
        Log.d(fragment.TAG, "videoSize : " + videoSize)

        // The lambda runs when a popup button is tapped. freeSpaceByte and videoSize were captured
        // when the popup was built, so storage is not measured again at the click.
        fragment.showDownloadPopup(titleName, downloadText, notes, videoSize, freeSpaceByte, qualityTextType) { clickButtonType ->
            // OKボタン以外ならば何もしない
            if (DownloadPopup.ClickButtonType.OK == clickButtonType) {
                // ダウンロード容量の空きがなかったとき、ダウンロード不可にする
                if (freeSpaceByte < videoSize) {
                    fragment.videoInfoFragment.view?.let {
                        val exStr = fragment.getString(R.string.downloadSizeError)
                        val applicationContext = fragment.activity!!.applicationContext
                        ToastView.startView(exStr, applicationContext, it)
                    }
                } else {
                    // ダウンロードコンテンツ情報を取得成功したら、ダウンロード開始させる
                    ProgressDialog.show(fragment.activity)
                    // The queue entries are pushed into the episode adapter before requestDownload
                    // is called, so the list shows them before the request result arrives.
                    fragment.updateDownloadStatusEpisodeAdapter(
                        downloadDataList.map { it.downloadQueue },
                        -1
                    )
                    // The progress dialog shown above stays open here. This class does not dismiss
                    // it again after the request is handed over.
                    DownloadManager.getInstance().requestDownload(
                        downloadDataList,
                        isAllDownload,
                        fragment.requestDownloadListener
                    )
                }
            }
        }
    }

    override fun onError(
        downloadErrorType: DownloadManager.GetDownloadDataErrorType,
        throwable: Throwable?,
        downloadErrorCode: DownloadManager.DownloadErrorCode
    ) {
        // WIFI shows a dialog, NETWORK shows the offline message, and REQUEST shows a message
        // derived from downloadErrorCode. REQUESTED shows a fixed string, and REQUEST_OVER and
        // REQUEST_OVER_UNTIL share the limit message. Toasts are skipped when videoInfoFragment
        // has no view. Unlisted types show nothing but still reach the dismiss at the end.
        when (downloadErrorType) {
            DownloadManager.GetDownloadDataErrorType.WIFI -> {
                // WiFi未設定状態のアラートダイアログを表示
                fragment.showWifiAlertDialog()
            }
            DownloadManager.GetDownloadDataErrorType.REQUEST -> {
                fragment.videoInfoFragment.view?.let {
                    val exStr = Utility.dlErrorMessege(fragment.activity as Activity, downloadErrorCode)
                    val applicationContext = fragment.activity!!.applicationContext
                    ToastView.startView(exStr, applicationContext, it)
                }
            }
            DownloadManager.GetDownloadDataErrorType.REQUESTED -> {
                fragment.videoInfoFragment.view?.let {
                    val exStr = fragment.getString(R.string.downloadRequestedError)
                    val applicationContext = fragment.activity!!.applicationContext
                    ToastView.startView(exStr, applicationContext, it)
                }
            }
            DownloadManager.GetDownloadDataErrorType.REQUEST_OVER
            -> {
                fragment.videoInfoFragment.view?.let {
                    val exStr = fragment.getString(R.string.downloadLimitError)
                    val applicationContext = fragment.activity!!.applicationContext
                    ToastView.startView(exStr, applicationContext, it)
                }
            }
            DownloadManager.GetDownloadDataErrorType.REQUEST_OVER_UNTIL
            -> {
                fragment.videoInfoFragment.view?.let {
                    val exStr = fragment.getString(R.string.downloadLimitError)
                    val applicationContext = fragment.activity!!.applicationContext
                    ToastView.startView(exStr, applicationContext, it)
                }
                // This branch closes the progress dialog itself before returning, because the
                // return skips the ProgressDialog.dismiss at the end of the method.
                ProgressDialog.dismiss()
                return
            }
            DownloadManager.GetDownloadDataErrorType.NETWORK -> {
                fragment.videoInfoFragment.view?.let {
                    val exStr = fragment.getString(R.string.offline_message)
                    val applicationContext = fragment.activity!!.applicationContext
                    ToastView.startView(exStr, applicationContext, it)
                }
            }
            else -> {
            }
        }
        // プログレス表示を終了させる
        ProgressDialog.dismiss()
    }
}
