/*
 * Drives a RecyclerView that loops a list of characters: it reports MAX_COUNT rows, maps each
 * position onto charlist by position % charCount, marks the row whose wrapped index equals
 * selectItem as selected, and gives every bound holder the shared listener.
 */
package com.evtato.sp.bchmembershipapp.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.evtato.sp.bchmembershipapp.R

class AlphaListAdapter : RecyclerView.Adapter<AlphaListAdapterHolder>() {

  var MAX_COUNT = 1000

  var charCount: Int = 0
  lateinit var charlist: List<String>

  var selectItem = 0

  lateinit var listener: AlphaListAdapterHolder.SelectListener

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AlphaListAdapterHolder {
    val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_alphalist, parent, false)
    return AlphaListAdapterHolder(view)
  }

  override fun getItemCount(): Int {
    return MAX_COUNT
  }

  override fun onBindViewHolder(holder: AlphaListAdapterHolder, position: Int) {
    // charCount must be above zero and no larger than charlist.size; with charCount 5, position 12
    // binds charlist[2].
    if (selectItem == position % charCount) {
      holder.setContent(charlist[position % charCount], true, position % charCount)
    } else {
      holder.setContent(charlist[position % charCount], false, position % charCount)
    }
    holder.listener = listener
  }

}
