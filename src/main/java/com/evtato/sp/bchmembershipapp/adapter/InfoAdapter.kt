/*
 * Lists the notices inside an InformationResponseBean and binds each notice's name and date into
 * an InfoAdapterHolder row.
 */
package com.evtato.sp.bchmembershipapp.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.evtato.bma.bean.response.InformationResponseBean
import com.evtato.sp.bchmembershipapp.R

// リサイクラービューにバインドさせるデータを保持
class InfoAdapter(
        val context: Context
) : RecyclerView.Adapter<InfoAdapterHolder>() {
    lateinit var informationResponseBean: InformationResponseBean


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InfoAdapterHolder {
        return InfoAdapterHolder(LayoutInflater.from(parent.context).inflate(R.layout.adapter_info, parent, false))
    }

    /**
     * Reports zero until the bean is assigned, so onBindViewHolder never reads the uninitialized
     * property.
     */
    override fun getItemCount(): Int {
        if (this::informationResponseBean.isInitialized) {
            return informationResponseBean.data.notice.size
        }
        return 0
    }
    /**
     * The position indexes data.notice directly, because this list has no spacer rows.
     */
    override fun onBindViewHolder(holder: InfoAdapterHolder, position: Int) {
        val rowName = informationResponseBean.data.notice[position].name
        val rowDate = informationResponseBean.data.notice[position].date
        holder.setContent(rowName,rowDate)
    }


}
