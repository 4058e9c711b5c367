/*
 * A vertical RecyclerView that acts as a scrolling base and passes scroll distance on to an inner
 * RecyclerView held in baseRecyclerView. On each touch move, the delta is first offered to the
 * nested-scrolling parent through baseRecyclerView. RecyclerView then scrolls the base itself, and the
 * delta is routed through the overridden dispatchNestedScroll, which decides whether the inner
 * list or the base moves. Flings take a parallel route through the gesture detector, with velocity
 * turned into a distance. baseViewScrollState is shared by both paths, and baseRecyclerView must be
 * assigned before any touch, fling or nested-scroll call reaches this view.
 */
package com.evtato.sp.bchmembershipapp.viewparts

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent

import androidx.core.view.MotionEventCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

class GenreRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): RecyclerView(context,attrs,defStyleAttr) {

    //recyclerview,baseView
    lateinit var baseRecyclerView: RecyclerView
    /**
     * Scroll mode shared by touch and fling handling: 1 after the inner list was scrolled
     * directly, 2 once the base takes over; the initial 0 matches neither and becomes 2 on the
     * first scroll routed at or past itemPos.
     */
    var baseViewScrollState = 0
    /**
     * Last downward distance handled in mode 2; the shown code reads it only in log output.
     */
    var bkDyUnconsumed = 0
    /**
     * True after a move routed upward, false after a downward one; it lets a following 0 or 1
     * pixel delta still count as upward.
     */
    private var scrolldirection = false
    /**
     * Inner-list adapter position that splits the modes: while the first visible inner item is
     * above it, scroll distance goes straight to the inner list.
     */
    var itemPos = 0

    private var mLastY = 0
    /**
     * Total window shift reported by the nested parent since ACTION_DOWN, added to every event so
     * a still finger does not look like movement while the view itself moves.
     */
    private var mNestedOffsetY = 0
    /**
     * Filled by dispatchNestedPreScroll with how far the view moved in the window; index 1 is
     * cleared once that shift is applied, so the later steps of the same move do not add it again.
     */
    private val mScrollOffset = IntArray(2)
    private val mScrollConsumed = IntArray(2)
    /**
     * Turns a fling into a distance and routes it by the same rules as dispatchNestedScroll, using
     * smoothScrollBy instead of scrollBy; it always returns true.
     */
    var mGestureDetector: GestureDetector? = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onFling(e1: MotionEvent?, e2:MotionEvent, velocityX:Float, velocityY:Float): Boolean {

            // Velocity is negated and quartered, so an upward fling of -2000 px/s becomes a
            // downward scroll of 500 px, the same sign as touch deltas.
            val dyUnconsumed = -velocityY.toInt()/4

            //recyclerviewの先頭ポジション
            val mChildLayoutManager = baseRecyclerView.layoutManager as LinearLayoutManager
            val nowPos = mChildLayoutManager.findFirstVisibleItemPosition()

            //itemPositionまでスクロール中
            if(nowPos < itemPos){
                // Distance to itemPos assumes every row is as tall as the first visible one: with
                // 200 px rows, itemPos 5 and first visible 2, itemByPos is 1000, the inner nowPos
                // 400 and scrollDy 600.
                val itemByPos = (mChildLayoutManager.findViewByPosition(nowPos)?.height ?: 0)*itemPos
                val nowPos = (mChildLayoutManager.findViewByPosition(nowPos)?.height ?: 0)*nowPos
                val scrollDy =  itemByPos - nowPos
                Log.d("onFling","itemByPos=${itemByPos} nowPos=${nowPos} scrollDy=${scrollDy} dy=${dyUnconsumed}")

                //最後まで無理矢理スクロールを防ぐ
                if(dyUnconsumed > 0 && dyUnconsumed > scrollDy) {
                    mChildLayoutManager.scrollToPosition(itemPos)
                }else {
                    baseRecyclerView.smoothScrollBy(0,dyUnconsumed)
                }
                //リサイクラービューの移動を止める(嫌な予感…)
                baseViewScrollState = 1
            }else{
                Log.d("onFling", "dyUnconsumed=${dyUnconsumed} baseViewScrollState=${baseViewScrollState}")
                // baseViewにスクロールを
                val mScrollY = computeVerticalScrollOffset()
                val renge =computeVerticalScrollRange()
                val pos = mScrollY+computeVerticalScrollExtent()
                val test = pos + dyUnconsumed
                Log.d("onFling", "pos=${pos} renge=${renge} dyUnconsumed=${dyUnconsumed} test=${test} ${baseRecyclerView.computeVerticalScrollOffset()}")

                //ベースをスクロールしている時
                if(baseViewScrollState == 2){
                    //基準位置より上の時
                    if(dyUnconsumed <0) {
                        //行き過ぎチェック
                        if(test > 0) {
                            // Upward flings in mode 2 end here: a positive test snaps the inner
                            // list to itemPos, otherwise the whole distance goes to it.
                            mChildLayoutManager.scrollToPosition(itemPos)
                        }else{
                            baseRecyclerView.smoothScrollBy(0, dyUnconsumed)
                            //リサイクラービューが動いていた時は
                            if(0 < dyUnconsumed ) {
                                baseViewScrollState = 1
                            }
                        }
                        return true
                    }

                    Log.d("GenreRecyclerView", "pos=${pos} renge=${renge} dyUnconsumed=${dyUnconsumed} test=${dyUnconsumed - bkDyUnconsumed} ${baseRecyclerView.computeVerticalScrollOffset()}")
                    // With range 3000, extent 1000 and offset 1800, pos is 2800 and a 500 px fling
                    // gives 3300, so the inner list takes the distance and the base is scrolled by
                    // the remainder to offset 2000, its largest.
                    if(test >= renge ){
                        //リサイクラービューにソフトスクロールの様に使う
                        baseRecyclerView.smoothScrollBy(0,dyUnconsumed)
                        scrollBy(0,renge - computeVerticalScrollExtent() - mScrollY )
                        return true
                    }
                    bkDyUnconsumed = dyUnconsumed
                //リサイクラービュー時自動ストップをかけるため
                }else if(baseViewScrollState == 1){
                    // Coming from mode 1, the inner list is set to itemPos before the base takes
                    // over.
                    mChildLayoutManager.scrollToPosition(itemPos)
                }

                baseViewScrollState = 2
            }
            return  true
        }
    })

    /**
     * Works on a copy of each event shifted by mNestedOffsetY so deltas stay in one frame while
     * the parent moves this view; the gesture detector gets the unshifted original.
     */
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        //スクロールで本体リサイクラービュー線を無理矢理実装
        var eaten = false
        val vtev = MotionEvent.obtain(ev)

        val action: Int = MotionEventCompat.getActionMasked(vtev)

        if (action == MotionEvent.ACTION_DOWN) {
            mNestedOffsetY = 0
        }

        vtev.offsetLocation(0f, mNestedOffsetY.toFloat())

        val eventY = vtev.getY().toInt()

        when (action) {
            MotionEvent.ACTION_DOWN -> {
                eaten = super.onTouchEvent(vtev)
                mLastY = eventY
                // Because startNestedScroll is overridden, the nested scroll is started on
                // baseRecyclerView.
                startNestedScroll(SCROLL_AXIS_VERTICAL)
            }

            MotionEvent.ACTION_UP -> {
                eaten = super.onTouchEvent(vtev)
                stopNestedScroll()
            }

            MotionEvent.ACTION_MOVE -> {
                //y軸の移動、シーソーの左右みたいなイメージ
                var deltaY = mLastY - eventY
                Log.d("GenreRecyclerView", "*eventY=${eventY} deltaY=${deltaY} mScrollConsumed=${mScrollConsumed[1]} mScrollOffset=${mScrollOffset[1]}")

                // NestedPreScroll dispatch. Give the parent a chance to
                // scroll before the nested RecyclerView.
                if (dispatchNestedPreScroll(
                        0, deltaY, mScrollConsumed, mScrollOffset)) {
                    //オフセットとれなくなった問題
                    deltaY -= mScrollConsumed[1]
                    // After the parent pre-scrolls, its consumed part leaves deltaY and its window
                    // shift is folded into mLastY and the event, so the next move measures from
                    // the new place.
                    mLastY = eventY - mScrollOffset[1]
                    vtev.offsetLocation(0f, mScrollOffset[1].toFloat())
                    mNestedOffsetY += mScrollOffset[1]
                } else {
                    mLastY = eventY
                }
                mScrollOffset[1] = 0

                //スクロールしきれなかった問題
                eaten = super.onTouchEvent(vtev)

                // Right after an upward move, a delta of 0 or 1 is read as -1 so small jitter
                // keeps the upward branch.
                if(scrolldirection && deltaY <= 1 && deltaY >= 0 ){
                    deltaY = -1
                }

                //進行方向が下方向
                if (deltaY >= 0) {
                    Log.d("GenreRecyclerView", "+eventY=${eventY} deltaY=${deltaY} mLastY=${mLastY} baseViewScrollState=${baseViewScrollState}")
                    //ストップ中
                    if(baseViewScrollState == 2) {
                        // In mode 2 a downward delta is forwarded only when it would reach the end
                        // of the base's range; short of that, mLastY is reset and the move stays
                        // with the base's own scrolling.
                        val mScrollY = computeVerticalScrollOffset()
                        val renge =computeVerticalScrollRange()
                        val pos = mScrollY + computeVerticalScrollExtent()
                        Log.d(
                            "GenreRecyclerView",
                            "+pos+extent=${pos} deltaY=${deltaY} renge=${renge}"
                        )
                        if (pos + deltaY >= renge) {
                            // The override ignores the dyConsumed and offset arguments and always
                            // returns true, so this bookkeeping always runs, with the offset
                            // already cleared after the pre-scroll step.
                            if (dispatchNestedScroll(
                                    0,
                                    mScrollOffset[1],
                                    0, deltaY,
                                    intArrayOf(0, 0)
                                )
                            ) {
                                //オフセットとれなくなった問題
                                vtev.offsetLocation(0f, mScrollOffset[1].toFloat())
                                mNestedOffsetY += mScrollOffset[1]
                                mLastY -= mScrollOffset[1]
                            }
                        } else {
                            //スクロールしきれなかった問題
                            mLastY = eventY
                        }
                    //動いていない時
                    }else {
                        if (dispatchNestedScroll(
                                0,
                                mScrollOffset[1],
                                0,
                                deltaY,
                                intArrayOf(0, 0)
                            )
                        ) {
                            //オフセットとれなくなった問題
                            vtev.offsetLocation(0f, mScrollOffset[1].toFloat())
                            mNestedOffsetY += mScrollOffset[1]
                            mLastY -= mScrollOffset[1]
                        }
                    }
                    scrolldirection = false
                //進行方向が上方向
                } else if (deltaY < 0 && computeVerticalScrollOffset() < abs(deltaY) ) {
                    Log.d("GenreRecyclerView", "-eventY=${eventY} deltaY=${deltaY} mLastY=${mLastY}")

                    // When the upward move exceeds the base's remaining offset, only the overshoot
                    // is forwarded: offset 30 and deltaY -50 give ff -20.
                    val mScrollY = computeVerticalScrollOffset()
                    val ff = deltaY + mScrollY
                    if (dispatchNestedScroll(0, -mScrollY, 0, ff,intArrayOf(0, 0)) ){
                        //オフセットとれなくなった問題
                        vtev.offsetLocation(0f, mScrollOffset[1].toFloat())
                        mNestedOffsetY += mScrollOffset[1]
                        mLastY -= mScrollOffset[1]
                    }
                    scrolldirection = true
                }else {
                    Log.d("GenreRecyclerView", "/eventY=${eventY} deltaY=${deltaY} mScrollY=${computeVerticalScrollOffset()}")


                    // An upward move the base can absorb is forwarded only while the inner list
                    // shows an item past itemPos; otherwise mLastY is reset.
                    val mChildLayoutManager = baseRecyclerView.layoutManager as LinearLayoutManager
                    val lastPosition = mChildLayoutManager.findLastVisibleItemPosition()

                    Log.d("GenreRecyclerView", "/lastPosition=${lastPosition} itemPos=${itemPos}")
                    //リサイクラービューの最大表示位置がベース位置より大きいの場合
                    if(lastPosition > itemPos){
                        if (dispatchNestedScroll(
                                0,
                                mScrollOffset[1],
                                0,
                                deltaY,
                                intArrayOf(0, 0)
                            )
                        ) {
                            //オフセットとれなくなった問題
                            vtev.offsetLocation(0f, mScrollOffset[1].toFloat())
                            mNestedOffsetY += mScrollOffset[1]
                            mLastY -= mScrollOffset[1]
                        }
                    }else{
                        //スクロールしきれなかった問題
                        mLastY = eventY
                    }
                    scrolldirection = true
                }
            }


            MotionEvent.ACTION_CANCEL -> {
                eaten = super.onTouchEvent(vtev)
                // Cancel, like ACTION_UP, calls stopNestedScroll.
                stopNestedScroll()
            }

        }

        // The detector's result does not affect the returned value.
        mGestureDetector!!.onTouchEvent(ev)
        return eaten
    }

    override fun setNestedScrollingEnabled(enabled: Boolean) {
        // The guard lets this run before baseRecyclerView is assigned, as during construction; the
        // value is dropped then.
        if(::baseRecyclerView.isInitialized) {
            baseRecyclerView.setNestedScrollingEnabled(enabled)
        }
    }

    /**
     * Unlike the setter, the delegates below have no guard and need baseRecyclerView assigned.
     */
    override fun isNestedScrollingEnabled(): Boolean {
        return baseRecyclerView.isNestedScrollingEnabled
    }

    override fun startNestedScroll(axes: Int): Boolean {
        return baseRecyclerView.startNestedScroll(axes)
    }

    override fun stopNestedScroll() {
        baseRecyclerView.stopNestedScroll()
    }

    override fun hasNestedScrollingParent(): Boolean {
        return baseRecyclerView.hasNestedScrollingParent()
    }

    /**
     * Serves as the router for leftover distance: only dyUnconsumed is read, and the method moves
     * the inner list or hands over to the base, updating baseViewScrollState. It always returns
     * true and never forwards to a nested parent.
     */
    override fun dispatchNestedScroll(dxConsumed: Int, dyConsumed: Int,
        dxUnconsumed: Int, dyUnconsumed: Int, offsetInWindow: IntArray?): Boolean {
        //recyclerviewが少し表示されていない場合
        //1番上
        val mChildLayoutManager = baseRecyclerView.layoutManager as LinearLayoutManager
        val nowPos = mChildLayoutManager.findFirstVisibleItemPosition()

        // While the inner list's first visible item is above itemPos, the list moves by the whole
        // distance and the mode becomes 1.
        if(nowPos < itemPos){
            baseRecyclerView.scrollBy(0,dyUnconsumed)
            baseViewScrollState = 1
            return  true
        }else{
            Log.d("GenreRecyclerView", "dyUnconsumed=${dyUnconsumed} baseViewScrollState=${baseViewScrollState}")
            // baseViewにスクロールを
            if(baseViewScrollState == 2){
                // In mode 2, an upward distance always goes to the inner list.
                if(dyUnconsumed <0) {
                    baseRecyclerView.scrollBy(0, dyUnconsumed)
                    if(0 < dyUnconsumed ) {
                        baseViewScrollState = 1
                    }
                    return true
                }
                val mScrollY = computeVerticalScrollOffset()
                val renge =computeVerticalScrollRange()
                val pos = mScrollY+computeVerticalScrollExtent()
                Log.d("GenreRecyclerView", "pos=${pos} renge=${renge} dyUnconsumed=${dyUnconsumed} test=${dyUnconsumed - bkDyUnconsumed} ${baseRecyclerView.computeVerticalScrollOffset()}")
                // Distance that would carry the base's visible bottom past its range goes to the
                // inner list, and the base is asked for offset range minus extent.
                if(pos + dyUnconsumed >= renge ){
                    //リサイクラービューにソフトスクロールの様に使う
                    baseRecyclerView.scrollBy(0,dyUnconsumed)
                    scrollBy(0,renge - computeVerticalScrollExtent() - mScrollY )
                    return true
                }
                bkDyUnconsumed = dyUnconsumed
            }else if(baseViewScrollState == 1){
                // On leaving mode 1, the inner list is snapped to itemPos.
                mChildLayoutManager.scrollToPosition(itemPos)
            }
            baseViewScrollState = 2
        }

        return  true
    }

    /**
     * Pre-scroll and fling offers go to baseRecyclerView's nested-scrolling parent rather than this
     * view's.
     */
    override fun dispatchNestedPreScroll(dx: Int, dy: Int, consumed: IntArray?,
        offsetInWindow: IntArray?): Boolean {
        return baseRecyclerView.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow)
    }

    override fun dispatchNestedFling(velocityX: Float, velocityY: Float,
        consumed: Boolean): Boolean {
        return baseRecyclerView.dispatchNestedFling(velocityX, velocityY, consumed)
    }
    override fun  dispatchNestedPreFling(velocityX:Float, velocityY:Float):Boolean  {
        return baseRecyclerView.dispatchNestedPreFling(velocityX, velocityY)
    }
}
