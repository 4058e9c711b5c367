package com.evtato.sp.bchmembershipapp.activity

import com.evtato.sp.bchmembershipapp.R
import com.evtato.sp.bchmembershipapp.content.helper.DownloadLicensesHelper
import com.evtato.sp.bchmembershipapp.viewparts.ToastView

/**
 * Callback for a single license sync. A failure shows an error toast with the result code
 * appended; a success starts a bulk license sync unless one is already running.
 */
class LicenseSyncCallback(private val activity: MainActivity) : (Boolean, Int) -> Unit {
    override fun invoke(result: Boolean, resultCode: Int) {
        if (!result) {
            val message = activity.getString(R.string.downloadLicensesForPostError) + " (" + resultCode + ")"
            ToastView.startView(message, activity.applicationContext, activity.window.decorView)
        }else if (!DownloadLicensesHelper.isBulkLicenseSyncRunning) {
            DownloadLicensesHelper.bulkLicenseSync(BulkLicenseSyncCallback(activity))
        }
    }
}
