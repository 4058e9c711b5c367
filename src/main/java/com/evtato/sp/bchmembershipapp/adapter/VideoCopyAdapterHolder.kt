package com.evtato.sp.bchmembershipapp.adapter

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.evtato.sp.bchmembershipapp.R

class VideoCopyAdapterHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
    fun setContent(copyright:String){
        itemView.findViewById<TextView>(R.id.videoCopyright).text = copyright
    }
}
