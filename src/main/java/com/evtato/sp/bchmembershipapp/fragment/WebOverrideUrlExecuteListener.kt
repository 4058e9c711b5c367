package com.evtato.sp.bchmembershipapp.fragment

import android.util.Log
import com.evtato.sp.bchmembershipapp.activity.MainActivity
import com.evtato.sp.bchmembershipapp.content.common.BassRequestExecuter
import com.evtato.sp.bchmembershipapp.content.common.ControlCheckResult
import java.util.ArrayList

/**
 * Web画面におけるURL受付時の遷移処理
 */
class WebOverrideUrlExecuteListener(private val fragment: WebFragment) : BassRequestExecuter.ExecuteListener{
    /**
     * Request-executer callback for the web screen. When a state issue is reported, it clears the
     * fragment's waiting flag and passes the check results to MainActivity's maintenance screen.
     */
    override fun onStateIssue(retArray: ArrayList<ControlCheckResult>){
        // The flag is cleared before the attempt, so it is reset even if the launch below fails.
        fragment.waiting = false
        try {
            (fragment.activity as MainActivity).startMainteActivity(retArray)
            Log.d(fragment.TAG,"Maintenance")
        }catch(e: Exception){
            // A cast failure, for example when there is no activity or it is not a MainActivity,
            // is logged and does not propagate.
            e.printStackTrace()
            Log.d(fragment.TAG,javaClass.name+e)
        }
    }
}
