/*
 * Builds a non-cancelable alert dialog from fragment arguments: a message, OK and cancel labels,
 * and a type code. Either button forwards that type code to the listener given to
 * setDialogListener; a button pressed while it is not set only closes the dialog. The OK button
 * takes focus when the dialog appears.
 */
package com.evtato.sp.bchmembershipapp.fragment

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.evtato.sp.bchmembershipapp.R

class NonStopDialogFragment : DialogFragment() {

    var mListener: AgreeDialogFragment.AgreeDialogListener? = null
    private var alertDialog: Dialog? = null

    private var type = DIALOG_AUTO_LOGIN
    private var layout: View? = null
    var ad: AlertDialog? = null

    //警告ダイアログ用テキストタイトル
    companion object {
        val DIALOG_NON_STOP = 4

        val DIALOG_AUTO_LOGIN = 0
        val TITLE = "title"
        val MESSAGE = "message"
        val BTN_OK = "bun_ok"
        val BTN_CANCEL = "btn_cancel"
        val TYPE = "type"
        val DIALOG_AUTO_LOGIN_AGREE = 1
        val DIALOG_GUEST_AGREE = 2
        val DIALOG_BNID_NG = 3
    }

    /**
     * Returns a fresh fragment with no arguments; callers still have to supply them before the
     * dialog is created.
     */
    fun newInstance(): NonStopDialogFragment {
        return NonStopDialogFragment()
    }

    //リスナ設定
    fun setDialogListener(l: AgreeDialogFragment.AgreeDialogListener?) {
        mListener = l
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        alertDialog = super.onCreateDialog(savedInstanceState)
        val builder = AlertDialog.Builder(activity, R.style.LoginDialogStyle)
        val inflater = activity!!.layoutInflater

        layout =
            inflater.inflate(R.layout.non_stop_dailog, activity!!.findViewById(R.id.login_dialog_root))

            val txMes = layout!!.findViewById<TextView>(R.id.agree_messege)
            txMes.text = arguments!!.getString(MESSAGE)
            val strOk = arguments!!.getString(BTN_OK)
            val strCancel = arguments!!.getString(BTN_CANCEL)
            // getInt yields 0, equal to DIALOG_AUTO_LOGIN, when TYPE is absent.
            type = arguments!!.getInt(TYPE)

            //OK、Cancelの場合
            builder.setView(layout).setPositiveButton(strOk) { _, _ ->
                mListener?.onPositiveClick(type)
            }.setNegativeButton(strCancel) { _, _ ->
                mListener?.onNegativeClick(type)
            }

        this.ad = builder.create()

        this.ad!!.setOnShowListener {
            ad!!.getButton(AlertDialog.BUTTON_POSITIVE).requestFocus()
        }

        //ダイアログ外をクリックされても閉じない
        isCancelable = false

        // Because isCancelable is false, back presses and outside touches don't dismiss the
        // dialog; only the two buttons close it.
        return this.ad!!
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }
}
