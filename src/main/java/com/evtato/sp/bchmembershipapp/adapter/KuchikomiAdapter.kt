/*
 * Shows one review row per entry of kuchikomiArray, each inflated to the parent's width.
 * onBindViewHolder unpacks the entry's name, date, point, comment and spoiler flag. It hands them
 * to a KuchikomiAdapterHolder along with the row position, its openFlag entry and the shared
 * listener, which must be assigned before the first bind.
 */
package com.evtato.sp.bchmembershipapp.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.evtato.bma.bean.response.TitleCommentResponseBean
import com.evtato.sp.bchmembershipapp.R

class KuchikomiAdapter :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    lateinit var kuchikomiArray: Array<TitleCommentResponseBean.DataAttr.ListAttr>
    /**
     * Per-row open state, indexed like kuchikomiArray. It must be assigned with at least as many
     * entries before the first bind, and its entries may be null.
     */
    var openFlag: Array<Boolean?>? = null
    lateinit var listener: KuchikomiAdapterHolder.ButtonClickListener
    var writeEnable:Boolean=false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // 新しいビューを作成する

        val v: View
        v = LayoutInflater.from(parent.context).inflate(R.layout.adapter_kuchikomi, parent, false)
        // リサイクラービューのレイアウト幅をセット
        val layoutParams = v.layoutParams
                layoutParams.width = parent.width
            v.layoutParams=layoutParams
        return KuchikomiAdapterHolder(v)
    }

    override fun getItemCount(): Int {
        var dataSize = 0
        if (this::kuchikomiArray.isInitialized) {
            dataSize += kuchikomiArray.size
        }

        return dataSize
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // positionのデータを表示
        val holder = holder as KuchikomiAdapterHolder
        // Only a spoiler value of exactly 1 marks the row as a spoiler, and any other value is
        // treated as not a spoiler.
        val isSpoiler = kuchikomiArray[position].spoiler==1
        val rowName = kuchikomiArray[position].comment_name
        val rowDate = kuchikomiArray[position].date
        val rowPoint = kuchikomiArray[position].point
        val rowComment = kuchikomiArray[position].comment_body
        holder.setContent(rowName,rowDate,rowPoint,rowComment,isSpoiler,position,openFlag!![position] == true)
        holder.listener = listener
    }

    override fun getItemViewType(position: Int):Int {
        return 0
    }
}
