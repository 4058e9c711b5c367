/*
 * Shows one search result title, keeps its ttlmmm_c in the TextView's tag, and turns a tap on that
 * title into a SearchResultListener callback.
 */
package com.evtato.sp.bchmembershipapp.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.evtato.sp.bchmembershipapp.R

class SearchResultAdapterHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

    lateinit var listener: SearchResultListener

    interface SearchResultListener {
        fun onSelectTitle(ttlmmmc: Int, name: String)
    }

    fun setContent(name: String, ttlmmmc: Int, pos: Int) {
        //番組名
        itemView.findViewById<TextView>(R.id.searchResultTitle).apply {
            this.text = name
            this.tag  = ttlmmmc
            this.setOnClickListener(this@SearchResultAdapterHolder)
        }
        if (pos == 0){
            itemView.findViewById<ImageView>(R.id.searchResultSeparator).visibility = View.GONE
        } else {
            itemView.findViewById<ImageView>(R.id.searchResultSeparator).visibility = View.VISIBLE
        }
    }

    override fun onClick(v: View?) {
        //検索結果タイトルクリック処理
        if (::listener.isInitialized) {
            v as TextView
            listener.onSelectTitle(v.tag as Int, v.text.toString() )
        }
    }

}
