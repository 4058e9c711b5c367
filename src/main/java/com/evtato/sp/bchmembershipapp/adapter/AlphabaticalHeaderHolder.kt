/*
 * Holds a header cell and writes its title; holderTag keeps the view type minus 0x10000000, as
 * AlphabeticalAdapter creates it.
 */
package com.evtato.sp.bchmembershipapp.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evtato.sp.bchmembershipapp.R

class AlphabaticalHeaderHolder(itemView: View, val holderTag: Int):RecyclerView.ViewHolder(itemView){
  fun setContent(name:String){
    val text = itemView.findViewById<TextView>(R.id.alphabetical_heder)
    text.text = name

  }
}
