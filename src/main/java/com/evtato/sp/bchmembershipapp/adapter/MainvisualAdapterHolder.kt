/*
 * Runs a horizontal image carousel inside one row of an outer list and advances it on its own.
 * setContent builds the inner LinearLayoutManager and ImageMainvisualAdapter, sizes the views and
 * starts a Timer that ticks every 5000 ms after a first 5000 ms delay. Each tick reads
 * scrollState, which onScrollListener keeps current, and skips while the user drags; otherwise it
 * moves to the main thread to scroll the carousel. setContent and start both cancel any existing
 * timer before scheduling a new one, and stop cancels it.
 */
package com.evtato.sp.bchmembershipapp.adapter

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evtato.sp.bchmembershipapp.R
import com.evtato.sp.bchmembershipapp.Utility
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class MainvisualAdapterHolder(itemView: View) : RecyclerView.ViewHolder(itemView),View.OnClickListener{

    /**
     * Row index handed to the inner adapter in setContent and reported by onClick, so set it
     * before setContent.
     */
    private var contentsPosition = 0

    var listener : ImageMainvisualAdapterHolder.ImageTopListener? = null
    var TopContentListener : SelectListener? = null
    var scrollState = 0

    /**
     * Assigned only by setContent or start, so every cancel checks isInitialized first because
     * stop may run before either.
     */
    lateinit  var timer : Timer

    fun setPosition(position : Int){
        this.contentsPosition = position
    }

    fun setContent(imageUrl : List<String>,heigth : Int){

         adapterHeigth = heigth

        val recyclerView = itemView.findViewById<RecyclerView>(R.id.top_contents_recycler)

        val adapter = ImageMainvisualAdapter(imageUrl,heigth,itemView.context)
        // Passes the listener value held right now, so setImageTopListener must run before
        // setContent for the new adapter to get it.
        adapter.setImageTopListener(listener)
        adapter.setPosition(contentsPosition)

        val layoutManager = LinearLayoutManager(itemView.context)

        layoutManager.orientation = LinearLayoutManager.HORIZONTAL

        recyclerView.layoutManager = layoutManager

        recyclerView.adapter = adapter


        val params = recyclerView.layoutParams
        params.height = adapterHeigth
        // The row is 11 px taller than the carousel: heigth 300 gives a 311 px row.
        itemView.layoutParams.height = params.height + 11

        // Cancelling first keeps a rebound holder from driving the same RecyclerView with two
        // timers.
        if (this::timer.isInitialized) {
            timer.cancel()
            timer.purge()
        }

        recyclerView.removeOnScrollListener(onScrollListener)
        recyclerView.addOnScrollListener(onScrollListener)

        timer = Timer()
        // Runs on the Timer's own background thread, not the main thread.
        timer.schedule(MainvisualTimerTask(layoutManager,recyclerView,itemView,this), 5000, 5000)

    }

    class MainvisualTimerTask(var manager : LinearLayoutManager, var recyclerView: RecyclerView,var itemView : View,var holder : MainvisualAdapterHolder) : TimerTask() {
        override fun run() {

            // A tick that falls during a drag is dropped, not queued.
            if(holder.scrollState == RecyclerView.SCROLL_STATE_DRAGGING){
                return
            }


            // Advance the carousel on the main thread; wrap back to the start after the last item.
            GlobalScope.launch(Dispatchers.Main) {
                val firstId = manager.findFirstVisibleItemPosition()
                val lastId = manager.findLastVisibleItemPosition()

                // With 6 items and positions 3..5 visible, lastId 5 equals 6 - 1, so it returns to
                // 0; with 1..3 visible the gap is 2, so it jumps to 3; with 1..2 visible it moves
                // to 2.
                if (manager.getItemCount() - 1 == lastId) {
                    recyclerView.smoothScrollToPosition(0)
                }
                else if((lastId - firstId) >= 2)
                {
                    // The target item is placed at an offset of 20 dp run through
                    // Utility.pxFromDp.
                    manager.scrollToPositionWithOffset(firstId+2, Utility.pxFromDp(20f,itemView.context) )
                }
                else{
                    manager.scrollToPositionWithOffset(firstId+1, Utility.pxFromDp(20f,itemView.context) )
                }


            }
        }
    }

    var onScrollListener  = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
        }

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            // This value is what the drag check in MainvisualTimerTask.run reads.
            scrollState = newState
            super.onScrollStateChanged(recyclerView, newState)
        }



    }

    fun setImageTopListener(l : ImageMainvisualAdapterHolder.ImageTopListener?){
        listener = l
        // Only null is pushed to the existing inner adapter; a non-null listener reaches an
        // adapter on the next setContent.
        if (l == null) {
            val recyclerView = itemView.findViewById<RecyclerView>(R.id.top_contents_recycler)
            // Returns early when the carousel has no adapter yet.
            val adapter = recyclerView?.adapter ?: return
            (adapter as ImageMainvisualAdapter).setImageTopListener(null)
        }
    }

    fun setImageTopListener(l: ImageMainvisualAdapterHolder.ImageTopListener?,listener: SelectListener?) {
        this.listener = l
        // This is the listener that onClick reports to.
        this.TopContentListener = listener
        if (l == null) {
            val recyclerView = itemView.findViewById<RecyclerView>(R.id.top_contents_recycler)
            val adapter = recyclerView?.adapter ?: return
            (adapter as ImageMainvisualAdapter).setImageTopListener(null)
        }
    }

    override fun onClick(v: View?) {
        // Reports the row index from setPosition, not which image was tapped.
        TopContentListener?.onClickButton(contentsPosition)
    }

    var adapterHeigth = 0

    interface SelectListener{
        fun onClickButton(tag : Int)
    }

    fun stop(){
        if (this::timer.isInitialized) {
            timer.cancel()
            timer.purge()
        }
    }

    fun start(){
        if (this::timer.isInitialized) {
            timer.cancel()
            timer.purge()
        }

        timer = Timer()
        // start requires setContent to have run, since it reuses the layout manager set there.
        val recyclerView = itemView.findViewById<RecyclerView>(R.id.top_contents_recycler)
        val manager = recyclerView.layoutManager as LinearLayoutManager
        timer.schedule(MainvisualTimerTask(manager,recyclerView,itemView,this), 5000, 5000)
    }
}
