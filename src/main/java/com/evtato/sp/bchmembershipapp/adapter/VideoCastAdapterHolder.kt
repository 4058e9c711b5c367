/*
 * Shows a title's main staff and cast as two text blocks that open and close together under one
 * toggle label. setContent writes the text, sets the starting state from openFlag and tags the
 * toggle with the row position. onClick flips the state by reading the toggle's current label and
 * then reports the tag through OpenCloselistener, so the caller can record its own open flag for
 * that row.
 */
package com.evtato.sp.bchmembershipapp.adapter

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.evtato.bma.bean.response.TitleResponseBean
import com.evtato.sp.bchmembershipapp.R
import com.evtato.sp.bchmembershipapp.util.OpenCloselistener

class VideoCastAdapterHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

    /**
     * May stay unassigned; onClick checks isInitialized before calling it.
     */
    lateinit var listener: OpenCloselistener

    fun setContent(staff: Array<TitleResponseBean.DataAttr.StaffAttr>, cast: Array<TitleResponseBean.DataAttr.CastAttr>,openFlag:Boolean,pos:Int) {

        var tv = itemView.findViewById(R.id.videoCastStaff) as TextView

        // Each entry becomes one "key：value" line under a heading line, using a full-width colon
        // and a trailing newline; an empty array leaves only the heading.
        var tmpStaff: String = "メインスタッフ\n"
        for (s in staff) {
            tmpStaff += s.key + "：" + s.value + "\n"
        }
        tv.text = tmpStaff

        tv = itemView.findViewById(R.id.videoCastBody) as TextView
        var tmpCast: String = "メインキャスト\n"
        for (s in cast) {
            tmpCast += s.key + "：" + s.value + "\n"
        }
        tv.text = tmpCast

        val staffTxtView = itemView.findViewById(R.id.videoCastStaff) as TextView
        val castTxtView = itemView.findViewById(R.id.videoCastBody) as TextView
        val openCloseView = itemView.findViewById(R.id.videoCastOpenClose) as TextView
        openCloseView.tag = pos
        openCloseView.setOnClickListener(this)

        if (openFlag == false) {
            staffTxtView.visibility = View.GONE
            castTxtView.visibility  = View.GONE
            openCloseView.text      = itemView.context.resources.getString(R.string.OpenButton)
        } else {
            staffTxtView.visibility = View.VISIBLE
            castTxtView.visibility  = View.VISIBLE
            openCloseView.text      = itemView.context.resources.getString(R.string.CloseButton)
        }
    }

    override fun onClick(v: View?) {

        val staffTxtView     = itemView.findViewById(R.id.videoCastStaff) as TextView
        val castTxtView      = itemView.findViewById(R.id.videoCastBody) as TextView
        val openCloseTxtView = itemView.findViewById(R.id.videoCastOpenClose) as TextView

        // The label text is the only state here: whichever string the toggle shows decides the
        // next state, so setContent must keep label and visibility in step.
        if (openCloseTxtView.text == itemView.context.resources.getString(R.string.CloseButton)) {
            staffTxtView.visibility = View.GONE
            castTxtView.visibility  = View.GONE
            openCloseTxtView.text       = itemView.context.resources.getString(R.string.OpenButton)
        } else {
            staffTxtView.visibility = View.VISIBLE
            castTxtView.visibility  = View.VISIBLE
            openCloseTxtView.text       = itemView.context.resources.getString(R.string.CloseButton)
        }
        if (this::listener.isInitialized) {
            listener.ClickOpenClose(v!!.tag as Int)
        }
    }
}
