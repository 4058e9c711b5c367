/*
 * Callback for a Boolean result that always dismisses the progress dialog. Success does nothing
 * more. Failure shows the downloadDeleteError toast, but only when the SettingFragment still has a
 * view to anchor it.
 */
package com.evtato.sp.bchmembershipapp.fragment

import com.evtato.sp.bchmembershipapp.R
import com.evtato.sp.bchmembershipapp.dialog.ProgressDialog
import com.evtato.sp.bchmembershipapp.viewparts.ToastView

class SelectItemResultHandler(val _settingFragment: SettingFragment): (Boolean)->Unit{
    override fun invoke(restult: Boolean): Unit{
        ProgressDialog.dismiss()
        if(!restult){
            _settingFragment.view?.let {
                ToastView.startView(_settingFragment.getString(R.string.downloadDeleteError),
                    _settingFragment.activity!!.applicationContext,
                    it)
            }
        }
    }
}
