/*
 * Singleton callback for a boolean result: on true it sends unsent download-completion
 * notifications when online, ignoring their result; on false it only logs.
 */
package com.evtato.sp.bchmembershipapp.content.common

import com.evtato.common.util.BLog
import com.evtato.sp.bchmembershipapp.content.helper.DownloadLicensesHelper

 object DownloadManagerDownloadCompletedNotification: ((Boolean) -> Unit) {

    override fun invoke(result: Boolean) {
        if (result) {
            if (NetworkManager.instance.isOnline) {
                DownloadLicensesHelper.sendUnsentVideoDownloadCompNotification { _, _ -> }
            }
        } else {
            BLog.d("DownloadManager: download2 - error")
        }

    }
}
