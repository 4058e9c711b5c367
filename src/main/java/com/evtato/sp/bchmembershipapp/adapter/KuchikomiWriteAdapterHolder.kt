/*
 * Wraps a row view for RecyclerView without binding any content.
 */
package com.evtato.sp.bchmembershipapp.adapter

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class KuchikomiWriteAdapterHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

}
