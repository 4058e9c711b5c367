/*
 * Writes a notice's title and date into the infoTitle and infoDate text views of one row.
 */
package com.evtato.sp.bchmembershipapp.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evtato.sp.bchmembershipapp.R

class InfoAdapterHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * The views are looked up by id on each call instead of being cached in fields.
     */
    fun setContent(
            title: String,
            date: String
    ) {
        itemView.findViewById<TextView>(R.id.infoTitle).apply {
            text = title
        }
        itemView.findViewById<TextView>(R.id.infoDate).apply {
            text = date
        }
    }

}
