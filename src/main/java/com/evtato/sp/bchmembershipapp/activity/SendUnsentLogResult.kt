/*
 * Result callback for sending unsent logs. On success it deletes both kinds of unsent log records
 * from the offline database so they are not sent again; on failure it only logs.
 */
package com.evtato.sp.bchmembershipapp.activity

import com.evtato.common.util.BLog
import com.evtato.sp.bchmembershipapp.content.helper.OfflineDBHelper

class SendUnsentLogResult(private val activity: MainActivity) : (Boolean)->Unit {

    override fun invoke(result: Boolean) {
        if (result) {
            // remove Records
            BLog.d(activity.TAG + ": sendUnsentLog success")
            // Deletion happens only after a reported success, so failed sends keep their records
            // for a later attempt.
            OfflineDBHelper.deleteUnsentLogplyrInfoEntity()
            OfflineDBHelper.deleteUnsentVLogInfoEntity()
        } else {
            BLog.d(activity.TAG + ": sendUnsentLog error")
        }
    }
}
