/*
 * Callback for a Boolean result that always dismisses the progress dialog first. On true it asks
 * the SettingFragment to send its logout request; on false it shows the downloadDeleteError toast.
 */
package com.evtato.sp.bchmembershipapp.fragment

import com.evtato.sp.bchmembershipapp.R
import com.evtato.sp.bchmembershipapp.dialog.ProgressDialog
import com.evtato.sp.bchmembershipapp.viewparts.ToastView

class LogoutAlertResultHandler(val _settingFragment: SettingFragment): (Boolean)->Unit{
    override fun invoke(restult: Boolean): Unit{
        ProgressDialog.dismiss()
        if(restult){
            _settingFragment.logoutRequest()
        }else{
            // The toast is skipped when the fragment no longer has a view to anchor it.
            _settingFragment.view?.let {
                ToastView.startView(_settingFragment.getString(R.string.downloadDeleteError),
                    _settingFragment.activity!!.applicationContext,
                    it)
            }

        }

    }
}
