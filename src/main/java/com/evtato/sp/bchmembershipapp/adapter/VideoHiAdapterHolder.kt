/*
 * Binds an expandable text row: setContent shows or hides the body from openFlag and labels the
 * toggle to match, and onClick flips that state and reports the row position to the listener.
 */
package com.evtato.sp.bchmembershipapp.adapter

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.evtato.sp.bchmembershipapp.R
import com.evtato.sp.bchmembershipapp.util.OpenCloselistener

class VideoHiAdapterHolder(itemView: View): RecyclerView.ViewHolder(itemView), View.OnClickListener {
    /**
     * Optional; onClick checks isInitialized and skips the callback while this is unset.
     */
    lateinit var listener: OpenCloselistener

    fun setContent(body: String, openFlag: Boolean, pos :Int){
        itemView.findViewById<TextView>(R.id.videoHiBody).text = body

        val textview :TextView = itemView.findViewById(R.id.videoHiBody)
        val openClose: TextView = itemView.findViewById(R.id.videoHiOpenClose)
        // The position is stored in the tag so onClick can read it back from the clicked view.
        openClose.tag=pos
        openClose.setOnClickListener(this)
        if(!openFlag){
            textview.visibility=View.GONE
            openClose.text = itemView.context.resources.getString(R.string.OpenButton)
        }else{
            textview.visibility=View.VISIBLE
            openClose.text = itemView.context.resources.getString(R.string.CloseButton)
        }
    }

    override fun onClick(v: View?) {

        val textview :TextView = itemView.findViewById(R.id.videoHiBody)
        val openClose: TextView = itemView.findViewById(R.id.videoHiOpenClose)
        openClose.setOnClickListener(this)
        // State is read from the label text, so the label must stay in step with visibility; for
        // example, the label Close means the body is shown, so the click hides it.
        if(openClose.text==itemView.context.resources.getString(R.string.CloseButton)){
            textview.visibility=View.GONE
            openClose.text = itemView.context.resources.getString(R.string.OpenButton)
        }else{
            textview.visibility=View.VISIBLE
            openClose.text = itemView.context.resources.getString(R.string.CloseButton)
        }
        if(::listener.isInitialized){
            // This holder registers itself only on the toggle, so v is that view and its tag holds
            // the Int set in setContent.
            listener.ClickOpenClose(v!!.tag as Int)
        }
    }
}
