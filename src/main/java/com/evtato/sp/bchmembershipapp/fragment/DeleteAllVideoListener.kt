/*
 * Reacts to the end of a bulk deletion of downloads started from VideoInfoFragment. Both paths
 * first dismiss the progress dialog, and the fragment's dl flag then chooses between the download
 * list and the episode list. On success in dl mode the fragment is popped off the back stack;
 * otherwise the download button image and the episode adapter are refreshed. On error a toast is
 * shown on the activity's decor view, and then the matching adapter is refreshed.
 */
package com.evtato.sp.bchmembershipapp.fragment

import com.evtato.sp.bchmembershipapp.R
import com.evtato.sp.bchmembershipapp.content.common.DownloadManager
import com.evtato.sp.bchmembershipapp.dialog.ProgressDialog
import com.evtato.sp.bchmembershipapp.viewparts.ToastView

/**
 * 一括ダウンロード削除のコールバッククラス
 *
 * @property fragment VideoInfoFragment
 */
class DeleteAllVideoListener(
    private val fragment: VideoInfoFragment,
) : DownloadManager.DeleteVideoListener {

    override fun onSuccess() {
        ProgressDialog.dismiss()
        if(fragment.dl) {
            fragment.fragmentManager?.popBackStack()
        } else {
            fragment.setDownloadSetImage()
            fragment.updateEpisodeAdapter()
        }
    }

    override fun onError(throwable: Throwable?) {
        ProgressDialog.dismiss()
        val exStr = fragment.getString(R.string.downloadDeleteError)
        val applicationContext = fragment.activity!!.applicationContext
        // The toast is anchored on the window decor view and the activity is force-unwrapped, so
        // the fragment must still be attached when the deletion finishes.
        ToastView.startView(exStr, applicationContext, fragment.activity!!.window.decorView)
        if(fragment.dl){
            fragment.updateDlEpisodeAdapter()
        }else {
            // 設定ボタンの状態を戻す
            fragment.setDownloadSetImage()
            // アダプタを再描画する
            fragment.updateEpisodeAdapter()
        }
    }

}
