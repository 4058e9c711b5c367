/*
 * Builds a two-button confirmation dialog whose title, message, button labels and type code come
 * from the fragment arguments. Either button passes the stored type code to the listener, so one
 * listener can tell which of the companion's dialog kinds was answered. Arguments must be set
 * before the dialog is created. Tapping outside the dialog does not close it.
 */
package com.evtato.sp.bchmembershipapp.fragment

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.evtato.sp.bchmembershipapp.R

class AgreeDialogFragment : DialogFragment() {

    interface AgreeDialogListener {
        fun onPositiveClick(type: Int)
        fun onNegativeClick(type: Int)
    }

    /**
     * Receives the button results. It is set through setDialogListener; a button pressed while it
     * is not set only closes the dialog.
     */
    var mListener: AgreeDialogListener? = null
    fun newInstance(): AgreeDialogFragment {
        return AgreeDialogFragment()
    }

    fun setDialogListener(l: AgreeDialogListener?) {
        mListener = l
    }

    var ad: AlertDialog? = null
    private var layout: View? = null
    private var alertDialog: Dialog? = null
    private var type: Int = 0

    /**
     * Argument keys and the type codes stored under TYPE.
     */
    companion object {
        val TITLE = "title"
        val MESSAGE = "message"
        val BTN_OK = "bun_ok"
        val BTN_CANCEL = "btn_cancel"
        val TYPE = "type"

        val DIALOG_AUTO_LOGIN = 0
        val DIALOG_AUTO_LOGIN_AGREE = 1
        val DIALOG_GUEST_AGREE = 2
        val DIALOG_BNID_NG = 3
        val DIALOG_NON_STOP = 4
        val DIALOG_USER_CHENGE = 5

    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        alertDialog = super.onCreateDialog(savedInstanceState)
        val builder = AlertDialog.Builder(activity as Context, R.style.LoginDialogStyle)
        // Get the layout inflater
        val inflater = activity!!.layoutInflater
        // Inflate and set the layout for the dialog
        layout =
            inflater.inflate(R.layout.agree_dailog, activity!!.findViewById(R.id.login_dialog_root))

        val agreeTitle = layout!!.findViewById<TextView>(R.id.agree_title)
        agreeTitle.setText(requireArguments()!!.getString(TITLE))

        val agreeContent = layout!!.findViewById<TextView>(R.id.agree_messege)
        agreeContent.setText(getArguments()!!.getString(MESSAGE))

        val btnok = getArguments()!!.getString(BTN_OK)
        val btncancel = getArguments()!!.getString(BTN_CANCEL)

        // Read once at creation and captured by both button handlers. For example, a TYPE of 2
        // makes either button call back with 2.
        type = getArguments()!!.getInt(TYPE)

        builder.setView(layout)
            .setPositiveButton(btnok) { dialog, id ->
                mListener?.onPositiveClick(type)
            }
            .setNegativeButton(btncancel) { dialog, _ ->
                mListener?.onNegativeClick(type)
            }
        // Create the AlertDialog object and return it
        ad = builder.create()

        // Once the dialog is shown, focus moves to the positive button so that it is the default
        // target.
        ad!!.setOnShowListener {
            ad!!.getButton(AlertDialog.BUTTON_POSITIVE).requestFocus()
        }

        // 画面外をタップによるダイアログの終了を防ぐ
        this.isCancelable = false

        // Returns the built AlertDialog, which DialogFragment then shows and manages.
        return ad!!
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }


}
