/*
 * When the request executor reports a state issue, opens MainteActivity with the first result's
 * description as the "mente_messege" extra and finishes the hosting activity. Any exception, such
 * as an empty list or a detached fragment, is logged and swallowed.
 */
package com.evtato.sp.bchmembershipapp.fragment

import android.content.Intent
import com.evtato.common.util.BLog
import com.evtato.sp.bchmembershipapp.activity.MainteActivity
import com.evtato.sp.bchmembershipapp.content.common.BassRequestExecuter
import com.evtato.sp.bchmembershipapp.content.common.ControlCheckResult
import java.util.ArrayList

class BnidExecuteListener(private val fragment : BnidFragment) : BassRequestExecuter.ExecuteListener {
    override fun onStateIssue(retArray : ArrayList<ControlCheckResult>) {
        try {
            val intent = Intent(fragment.activity!!.application, MainteActivity::class.java)
            // Only the first result is passed on. An empty list throws here, and the catch below
            // handles it.
            intent.putExtra("mente_messege",retArray[0].description)
            fragment.startActivity(intent)
            // The current activity is finished after the new one starts, so Back does not return
            // to this screen.
            fragment.activity!!.finish()
        } catch (e: Exception) {
            e.printStackTrace()
            BLog.e(javaClass.name,e)
        }
    }
}
