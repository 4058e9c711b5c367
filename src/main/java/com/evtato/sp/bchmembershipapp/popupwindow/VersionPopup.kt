/*
 * Shows a centered version popup whose single button dismisses it. The content is inflated at
 * construction. setUp waits for the first global layout of the versionBase container, binds the
 * button to this object's onClick, and then removes its listener so the binding happens once. The
 * button does nothing until setUp has run and a layout pass has followed.
 */
package com.evtato.sp.bchmembershipapp.popupwindow

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.PopupWindow

import androidx.constraintlayout.widget.ConstraintLayout

import com.evtato.sp.bchmembershipapp.R

class VersionPopup(private val context: Context) : View.OnClickListener{

    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)

    lateinit var mPopupWindow: PopupWindow

    /**
     * The anonymous listener below needs this reference, because inside an object expression this
     * refers to the listener itself.
     */
    private val versionPopup = this

    init {
        mPopupWindow = PopupWindow(context)

        mPopupWindow.contentView = layoutInflater.inflate(R.layout.popup_version, null)
    }

    fun setUp(){
        val versionBase = mPopupWindow.contentView.findViewById<ConstraintLayout>(R.id.versionBase)
        versionBase.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val versionPopupButton = mPopupWindow.contentView.findViewById<Button>(R.id.versionButton)
                versionPopupButton.setOnClickListener(versionPopup)
                versionBase.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
    }

    fun show(view: View) {
        mPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0)
    }

    override fun onClick(view: View?) {
        mPopupWindow.dismiss()
    }
}
