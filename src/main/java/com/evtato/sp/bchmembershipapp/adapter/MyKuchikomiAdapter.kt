/*
 * Binds each entry of myCommentResponseBean.data.list to a MyKuchikomiAdapterHolder, passing its
 * title, name, body, date and point plus the grid's span count and the parent's width. The bean,
 * openFlag and listener are assigned from outside; openFlag needs at least as many entries as the
 * list before any row binds.
 */
package com.evtato.sp.bchmembershipapp.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evtato.bma.bean.response.MyCommentResponseBean
import com.evtato.sp.bchmembershipapp.R

class MyKuchikomiAdapter(val context:Context, val gridLayoutManager: GridLayoutManager): RecyclerView.Adapter<MyKuchikomiAdapterHolder>() {

    /**
     * Captured when a view is created so binding can pass the parent's width at that point.
     */
    lateinit var parentView : ViewGroup
    lateinit var myCommentResponseBean: MyCommentResponseBean

    var openFlag : Array<Boolean>? = null

    lateinit var listener: MyKuchikomiAdapterHolder.ButtonClickListener

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyKuchikomiAdapterHolder {

        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.adapter_mykuchikomi, parent, false)

        parentView = parent

        return MyKuchikomiAdapterHolder(view)
    }

    override fun getItemCount(): Int {
        // Reports no rows until a bean is assigned, so the adapter can be attached before data
        // arrives.
        if(!this::myCommentResponseBean.isInitialized){
            return 0
        }
        return myCommentResponseBean.data.list.size
    }

    override fun onBindViewHolder(holder: MyKuchikomiAdapterHolder, position: Int) {

        val contents = myCommentResponseBean.data.list[position]

        val title = contents.title_name
        val contributor = contents.comment_name
        val comment = contents.comment_body
        val date = contents.date
        val num = contents.point

        // point goes through toInt, and openFlag is read at the same position as the list entry.
        holder.setContent(title,contributor,comment,date,num.toInt(),position,openFlag!![position],gridLayoutManager.spanCount,
            parentView.width)

        holder.listener = listener
    }
}
