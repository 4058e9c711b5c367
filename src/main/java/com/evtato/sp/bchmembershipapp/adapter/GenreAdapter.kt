/*
 * Lists genres, one row per entry of genreListResponseBean.data.list, titled with the name and
 * work count in full-width brackets, and hands each holder its open flag, its GenreResponseBean
 * and the shared listener, height and base RecyclerView.
 */
package com.evtato.sp.bchmembershipapp.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.evtato.bma.bean.response.GenreListResponseBean
import com.evtato.bma.bean.response.GenreResponseBean
import com.evtato.sp.bchmembershipapp.R

class GenreAdapter(val context: Context) : RecyclerView.Adapter<GenreAdapterHolder>() {

  lateinit var genreListResponseBean: GenreListResponseBean
  /**
   * openCloseFlag and genreResponseArray are indexed by row position, so each needs at least as
   * many entries as data.list.
   */
  lateinit var openCloseFlag: Array<Boolean>
  lateinit var genreResponseArray:Array<GenreResponseBean>
  var viewHeight = 400
  lateinit var listener: GenreAdapterHolder.ClickListener
  lateinit var baseRecyclerView:RecyclerView
  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GenreAdapterHolder {
    val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_genre, parent, false)
    // The holder receives the parent's width when it is created.
    return GenreAdapterHolder(view,context,parent.width)
  }

  override fun getItemCount(): Int {

    return genreListResponseBean.data.list.size

  }

  override fun onBindViewHolder(holder: GenreAdapterHolder, position: Int) {
    holder.baseRecyclerView = baseRecyclerView
    holder.viewHeight = viewHeight
    holder.setContent(genreListResponseBean.data.list[position].name + "（" + genreListResponseBean.data.list[position].total + "作品）",
      position, openCloseFlag[position],genreResponseArray[position])
    holder.listener = listener

  }

}
