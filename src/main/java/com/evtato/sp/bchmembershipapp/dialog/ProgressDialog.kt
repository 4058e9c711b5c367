/*
 * Shows a transparent progress overlay that cannot be cancelled, through one fragment instance
 * kept in the companion. Callers use show and dismiss instead of creating instances. A flag
 * records the last call, so isShow reports whether show was called more recently than dismiss.
 */
package com.evtato.sp.bchmembershipapp.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.evtato.sp.bchmembershipapp.R

class ProgressDialog : DialogFragment() {
    companion object {

        private const val TAG = "ProgressDialog"


        /**
         * Created on the first show and reused afterwards, so every call shows or dismisses the
         * same fragment.
         */
        private var progressDialog: ProgressDialog? = null
        private var shown: Boolean = false

        fun show(activity: FragmentActivity?) {
            if (activity!!.isDestroyed) {
                return
            }
            if (activity.supportFragmentManager == null) {
                return
            }

            if (progressDialog == null) {
                progressDialog = ProgressDialog()
            }
            // Set before showing. It reflects the calls made, not whether the dialog is actually
            // visible.
            shown = true
            progressDialog?.show(activity.supportFragmentManager, TAG)
        }

        fun dismiss() {
            shown = false
            progressDialog?.dismiss()
        }

        fun isShow(): Boolean {
            return shown
        }
    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(activity!!, R.style.TransparentDialogTheme)
        builder.setView(R.layout.progress_dialog)
        // 画面外をタップによるダイアログの終了を防ぐ
        this.isCancelable = false
        // Create the AlertDialog object and return it
        return builder.create()
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }
}
