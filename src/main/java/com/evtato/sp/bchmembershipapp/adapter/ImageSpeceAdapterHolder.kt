/*
 * Plain view holder that adds nothing to RecyclerView.ViewHolder.
 */
package com.evtato.sp.bchmembershipapp.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class ImageSpeceAdapterHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
}
