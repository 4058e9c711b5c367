/*
 * Adapter listing characters: each row takes the image, key and value of one CharaAttr and hands
 * them, with the shared Volley queue and image cache, to VideoCharaListAdapterHolder.setContent.
 */
package com.evtato.sp.bchmembershipapp.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.android.volley.RequestQueue
import com.android.volley.toolbox.ImageLoader
import com.evtato.bma.bean.response.TitleResponseBean
import com.evtato.sp.bchmembershipapp.R

class VideoCharaListAdapter : RecyclerView.Adapter<VideoCharaListAdapterHolder>() {

    /**
     * All three must be assigned before the adapter is attached, because getItemCount and
     * onBindViewHolder read them and lateinit throws if they are unset.
     */
    lateinit var charaDataArray: Array<TitleResponseBean.DataAttr.CharaAttr>
    lateinit var queue: RequestQueue
    lateinit var imageCache: ImageLoader.ImageCache

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoCharaListAdapterHolder {
        val inflater = LayoutInflater.from(parent!!.context)
        val itemView = inflater.inflate(R.layout.adapter_video_charalist, parent, false)
        return VideoCharaListAdapterHolder(itemView)
    }

    override fun getItemCount(): Int {
        return charaDataArray.size
    }

    override fun onBindViewHolder(holder: VideoCharaListAdapterHolder, position: Int) {
        val img = charaDataArray[position].image
        val nam = charaDataArray[position].key
        val txt = charaDataArray[position].value

        holder.setContent(img,nam,txt,queue,imageCache)
    }

}
