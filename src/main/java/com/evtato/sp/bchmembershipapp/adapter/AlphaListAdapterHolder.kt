/*
 * Binds one character row and reports taps: setContent writes the text, shows or hides the
 * selection icon and stores the wrapped index as the text view's tag, which onClick reads back and
 * passes to SelectListener.
 */
package com.evtato.sp.bchmembershipapp.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evtato.sp.bchmembershipapp.R

class AlphaListAdapterHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
  lateinit var listener: SelectListener
  interface SelectListener {
    fun onSelectChar(tag: Int)
  }

  fun setContent(s: String, select: Boolean, pos: Int) {
    val text = itemView.findViewById<TextView>(R.id.alphaListText)
    text.text = s
    val icon = itemView.findViewById<ImageView>(R.id.alphaListSelect)

    if (select) {
      icon.visibility = View.VISIBLE
    } else {
      icon.visibility = View.GONE
    }
    text.tag = (pos)
    text.setOnClickListener(this)
  }


  override fun onClick(v: View?) {
    // Taps that arrive before a listener is assigned are dropped.
    if (this::listener.isInitialized) {
      listener.onSelectChar(v!!.getTag() as Int)
    }
  }


}
