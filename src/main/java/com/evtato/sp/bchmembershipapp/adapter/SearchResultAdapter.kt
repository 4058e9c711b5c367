/*
 * Feeds the names in a SuggestResponseBean's data.list into rows inflated from
 * adapter_search_result. Both lateinit fields are read on every count and bind, so setContents
 * must run and listener be assigned before the RecyclerView asks for a count. Each bind hands the
 * holder the shared listener with the row's name, ttlmmm_c and position.
 */
package com.evtato.sp.bchmembershipapp.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.evtato.bma.bean.response.SuggestResponseBean
import com.evtato.sp.bchmembershipapp.R

class SearchResultAdapter : RecyclerView.Adapter<SearchResultAdapterHolder>() {

    lateinit var searchResponseBean: SuggestResponseBean
    lateinit var listener: SearchResultAdapterHolder.SearchResultListener


    /**
     * A null argument throws NullPointerException at the !! instead of being stored.
     */
    fun setContents(responseBean: SuggestResponseBean?) {
        searchResponseBean = responseBean!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchResultAdapterHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.adapter_search_result, parent, false)
        return SearchResultAdapterHolder(view)
    }

    override fun getItemCount(): Int {
        return searchResponseBean.data.list.size
    }

    override fun onBindViewHolder(holder: SearchResultAdapterHolder, position: Int) {
        holder.listener = listener

        val name = searchResponseBean.data.list[position].name
        holder.setContent(name, searchResponseBean.data.list[position].ttlmmm_c, position)

    }

}
