/*
 * Binds one collapsible genre row: a title, an open/close toggle, and a nested grid of that
 * genre's items. setContent fills the row from the open flag and a GenreResponseBean, and builds
 * the grid's adapter when the row opens with no adapter yet or with another GenreResponseBean. The holder listens to three things: toggle
 * clicks, raw touches on the grid, and item touches on the grid. Each is reported through a
 * ClickListener that the caller must assign, together with baseRecyclerView, before any binding or
 * tap happens.
 */
package com.evtato.sp.bchmembershipapp.adapter

import android.content.Context
import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evtato.bma.bean.response.GenreResponseBean
import com.evtato.bma.core.Property
import com.evtato.sp.bchmembershipapp.R
import com.evtato.sp.bchmembershipapp.Utility
import com.evtato.sp.bchmembershipapp.viewparts.GenreRecyclerView

class GenreAdapterHolder(itemView: View, val context: Context,val viewWidth:Int) : RecyclerView.ViewHolder(itemView),View.OnClickListener, View.OnTouchListener, ListAdapterHolder.SelectListener,
    RecyclerView.OnItemTouchListener {
    /**
     * Upper bound in pixels for the grid's height. The first adapter build lowers it to the
     * content height, and that lower value stays for every later bind of this holder.
     */
    var viewHeight = 400
    lateinit var baseRecyclerView: RecyclerView
    var genreResponseBean:GenreResponseBean? = null
    fun setContent(title: String, pos: Int, openFlag: Boolean, genreResponse: GenreResponseBean?) {
        val genreTitle = itemView.findViewById<TextView>(R.id.genreTitle)
        genreTitle.text = title
        val genreVisible = itemView.findViewById<TextView>(R.id.genreOpenClose)
        val genreRecyclerView = itemView.findViewById<GenreRecyclerView>(R.id.genreRecyclerView)
        // baseRecyclerView is lateinit, so it must be assigned before setContent is called or this
        // line throws.
        genreRecyclerView.baseRecyclerView = baseRecyclerView
        genreRecyclerView.itemPos = pos
        genreRecyclerView.setNestedScrollingEnabled(true)
        // The row position is stored on the toggle so that onClick can report which row was
        // pressed.
        genreVisible.tag = pos
        genreVisible.setOnClickListener(this)
        if (openFlag) {
            genreVisible.text = "閉じる"
            // With an open flag but no data, the method returns here. The grid's visibility and
            // touch listeners stay as they were.
            if(genreResponse ==  null){
                return
            }
            // The grid is set up while no adapter is attached or the response differs from the
            // stored one. Later binds of an open row with the same response reuse that adapter and
            // the stored genreResponseBean.
            if (genreRecyclerView.adapter == null || genreResponse !== genreResponseBean) {
                genreResponseBean = genreResponse
                // Column count is the result of Utility.dpFromPx for viewWidth, divided by 280.
                // For example, 600 gives 2 columns, and 200 gives 0, which the next line raises to
                // 1.
                val maxcol = Utility.dpFromPx(viewWidth.toFloat(),context).toInt() / 280
                val col = if(maxcol == 0) 1 else maxcol
                val layoutManager = GridLayoutManager(context, col )
                layoutManager.orientation =  GridLayoutManager.VERTICAL
                val adapter = ListAdapter(context, layoutManager,false)
                val titles = mutableListOf<String>()
                val subtexts = mutableListOf<String>()
                val imageUrs = mutableListOf<String>()
                val labels = mutableListOf<Int>()
                // The four lists are built in step, so index i in each one describes the same
                // genre item.
                genreResponse!!.data.list.forEach(){
                    titles.add(it.name)
                    subtexts.add("")
                    // The image URL is the key-visual base, then the item's ttlmmm_c, then a fixed
                    // suffix.
                    imageUrs.add(Property.getKeyVisualImageUrl()+it.ttlmmm_c+"h.png?impolicy=fitin&ww=368&hh=207")
                    // new takes precedence over closing: an item with both flags set gets label 1,
                    // not 2.
                    if(it.new == 1){
                        labels.add(1)
                    }else if (it.closing == 1){
                        labels.add(2)
                    }else{
                        labels.add(0)
                    }
                }
                adapter.title = titles
                adapter.subtext = subtexts
                adapter.imageUrl = imageUrs
                adapter.label = labels
                adapter.listener = this
                genreRecyclerView.setLayoutManager(layoutManager)
                genreRecyclerView.setAdapter(adapter)
                val layoutParams = genreRecyclerView.getLayoutParams()
                val totalAdapterHeight = adapter.getAdatterTotalHeigth(viewWidth)
                Log.d("GenreAdapterHolder","totalAdapterHeight "+totalAdapterHeight)
                // The height is the smaller of viewHeight and the adapter's total. For example,
                // with 400 and 250 the grid gets 250, and with 400 and 900 it gets 400.
                if(viewHeight>totalAdapterHeight){
                    viewHeight = totalAdapterHeight
                }
                layoutParams.height = viewHeight
                genreRecyclerView.setLayoutParams(layoutParams)
            }
            genreRecyclerView.visibility = RecyclerView.VISIBLE
            genreRecyclerView.setOnTouchListener(this)
            genreRecyclerView.tag = pos
            // A single tap makes the detector's onTouchEvent return true. onInterceptTouchEvent
            // relies on that to tell taps apart from scrolls.
            mGestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
                override fun onSingleTapUp(e: MotionEvent): Boolean {
                    return true
                }
            })
            // Each bind of an open row registers the holder once, however often the row was opened.
            genreRecyclerView.removeOnItemTouchListener(this)
            genreRecyclerView.addOnItemTouchListener(this)
        } else {
            genreVisible.text = "表示する"
            genreRecyclerView.visibility = RecyclerView.GONE
        }
    }

    override fun onClick(v: View?) {
        // 開く閉じる押下時の処理
        listener.onOpenClose(v!!.tag as Int)
    }

    /**
     * Stops the parent from intercepting this gesture so the nested grid keeps it. Returning false
     * still lets the grid handle the event itself.
     */
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        v!!.parent.requestDisallowInterceptTouchEvent(true)
        return false
    }

    /**
     * On a tap, finds the child under the touch point and maps it to its adapter position. It then
     * reports the row tag set in setContent along with that item's ttlmmm_c and name. It always
     * returns false, so the grid still receives the event.
     */
    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        Log.d("GenreAdapterHolder","e "+e.action)
        if(mGestureDetector!!.onTouchEvent(e)){
            val childView = try {
                rv.findChildViewUnder(e.x, e.y)
            } catch (ex: Exception) {
                return false
            }
            if (childView == null) {
                return false
            }
            val nPos = rv.getChildAdapterPosition(childView)
            if (genreResponseBean != null) {
                listener.onTitleClick(rv.tag as Int,genreResponseBean!!.data.list.get(nPos).ttlmmm_c,genreResponseBean!!.data.list.get(nPos).name)
            }
        }
        return false
    }
    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
    }
    var mGestureDetector:GestureDetector? = null
    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
    }
    override fun onSelectItem(tag:Int){

    }
    override fun onDelClick(tag:Int){

    }
    /**
     * Must be assigned before any toggle click or item tap, because it is lateinit.
     */
    lateinit var listener: ClickListener
    interface ClickListener {
        fun onOpenClose(pos: Int)
        fun scrollChange(diff:Float)
        fun scrollEventCheck(diff:Float,pos:Int):Boolean
        fun onTitleClick(pos:Int,ttlmmmc:Int,name:String)
    }
    var rawY: Float = 0F
}
