/*
 * Backs a RecyclerView of product rows, optionally with one main-visual row, by caching
 * per-position content in parallel lists and pushing it into view holders. Callers fill the cache
 * through setContent and setHistoryData, before or after binding. onBindViewHolder reads the cache
 * and records each bound holder in adapterHolder, so later updates reach the visible row directly.
 * onCreateViewHolder sizes rows from the parent's dimensions and stores the resulting heights,
 * which bind and setContent then pass to the holders. Listeners, gray-out positions and gray flags
 * are shared state read on every bind, and the timer calls act only on the first registered
 * main-visual holder.
 */
package com.evtato.sp.bchmembershipapp.adapter

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.evtato.bma.core.Preference
import com.evtato.sp.bchmembershipapp.R
import com.evtato.sp.bchmembershipapp.Utility

/**
 * RecyclerView表示マスタアダプター
 */
class TopContentAdapter(
    /**
     * 商品数
     */
    val count: Int,
    /**
     * アダプポジション毎のタイトル名
     */
    val title: List<String>,
    /**
     * true:ホーム画面のメインビジュアル有
     */
    val mainFlag: Boolean
): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * デフォルト画像幅
     */
    val IMAGE_ADAPTER_WIDHT = 170
    /**
     * デフォルト画像高さ
     */
    val IMAGE_ADAPTER_HEIGTH = 150
    /**
     * ホーム画面のデフォルト画像幅
     */
    val IMAGE_MAIN_ADAPTER_WIDHT = 340
    /**
     * ホーム画面のデフォルト画像高さ
     */
    val IMAGE_MAIN_ADAPTER_HEIGTH = 190
    /**
     * アダプタホルダー
     */
    var adapterHolder = arrayOfNulls<RecyclerView.ViewHolder>(count)
    /**
     * 画像URLリスト
     */
    var imageUrlList = mutableListOf<List<String>>()
    /**
     * 商品名リスト
     */
    var titleNameList = mutableListOf<List<String>>()
    /**
     * サブテキストリスト
     */
    var subTextList = mutableListOf<List<String>>()
    /**
     * グレーアウトリスト
     */
    var allDisableList = mutableListOf<Boolean>()
    /**
     * スタンプ進捗リスト
     */
    var histTimeList = mutableListOf<List<Int>>()
    /**
     * スタンプ全数リスト
     */
    var totalTimeList = mutableListOf<List<Int>>()
    /**
     * スタンプ完了日リスト
     */
    var thistDateList = mutableListOf<List<String>>()

    /**
     * [クリック処理]イベントリスナ
     */
    var listener : ImageTopAdapterHolder.ImageTopListener? = null
    /**
     * Select listener for product rows. When it is non-null, bind passes it alongside listener
     * through the two-argument holder setter; otherwise only listener is passed.
     */
    var TopContentListener : TopContentAdapterHolder.SelectListener? = null
    /**
     * Click listener handed to the main-visual holder on every bind. Only the three-argument
     * setImageTopListener assigns it.
     */
    var MainvisualListener : ImageMainvisualAdapterHolder.ImageTopListener? = null
    /**
     * Only read and written through getTvFlag and setTvFlag; binding never consults it.
     */
    private var tvFlag: Boolean = false
    /**
     * 商品アダプタの高さ(dp)
     */
    private var adapterHeigth = 211
    /**
     * Stays at 211 until a main-visual holder is created. onCreateViewHolder then overwrites it
     * with a pixel height, unlike adapterHeigth, which is derived from dp values.
     */
    private var adapterMainHeigth = 211

    /**
     * グレーアウト処理中のアダプポジション
     */
    private var grayPosition: Int = -1
    /**
     * グレーアウト処理中のアダプポジション
     */
    private var gray2Position: Int = -1
    /**
     * 完(スタンプ)表示フラグ(null:表示しない)
     */
    lateinit var grayFlag: List<Boolean>
    /**
     * 完(スタンプ)表示フラグ(null:表示しない)
     */
    lateinit var gray2Flag: List<Boolean>

    /**
     * constructor
     */
    init{
        // 個数分の初期化
        for (i in 0 .. count){
            // The range 0..count is inclusive, so every cache list gets count + 1 entries, while
            // adapterHolder has exactly count slots. allDisableList starts as true, so rows are
            // grayed until setContent says otherwise.
            imageUrlList.add(mutableListOf())
            titleNameList.add(mutableListOf())
            subTextList.add(mutableListOf())
            allDisableList.add(true)
            histTimeList.add(mutableListOf())
            totalTimeList.add(mutableListOf())
            thistDateList.add(mutableListOf())
        }
    }

    /**
     * @return tvFlag:TV版の場合はtrue
     */
    fun getTvFlag(): Boolean{
        return tvFlag
    }
    /**
     * @param tv:TV版の場合はtrue
     */
    fun setTvFlag(tv: Boolean){
        tvFlag = tv
    }
    /**
     * @return adapterHeigth:商品アダプタの高さ(dp)
     */
    fun getAdapterHeigth(): Int{
        return adapterHeigth
    }
    /**
     * @param mAdapterHeigth:商品アダプタの高さ(dp)
     */
    fun setAdapterHeigth(mAdapterHeigth: Int){
        // Any value set here is replaced the next time a product holder is created, because
        // onCreateViewHolder writes adapterHeigth.
        adapterHeigth = mAdapterHeigth
    }
    /**
     * @return adapterMainHeigth:メインビジュアルアダプタの高さ
     */
    fun getAdapterMainHeigth(): Int{
        return adapterMainHeigth
    }
    /**
     * @param mAdapterHeigth:メインビジュアルアダプタの高さ
     */
    fun setAdapterMainHeigth(mAdapterHeigth: Int){
        // Replaced the next time a main-visual holder is created.
        adapterMainHeigth = mAdapterHeigth
    }
    /**
     * @return グレーアウト処理中のアダプポジション
     */
    fun getGrayPosition(): Int{
        return grayPosition
    }
    /**
     * @param position:グレーアウト処理中のアダプポジション
     */
    fun setGrayPosition(position: Int){
        grayPosition = position
    }
    /**
     * @return グレーアウト処理中のアダプポジション
     */
    fun getGray2Position(): Int{
        return gray2Position
    }
    /**
     * @param position:グレーアウト処理中のアダプポジション
     */
    fun setGray2Position(position: Int){
        gray2Position = position
    }

    /**
     * [RecyclerView] イベントリスナー。
     * アダプターの作成（コンテンツエリア、メインビジュアルエリア）
     *
     * @param parent ViewGroup
     * @param viewType ViewType
     * @return ViewHolder : RecyclerView
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder{
        if (viewType == 0){
            // Product row. The column count is the parent width in dp divided by 180 (image width
            // plus 10), truncated. The row count is the parent height in dp divided by 160,
            // truncated.
            var inflatedView: View = LayoutInflater.from(parent.context)
                .inflate(
                    R.layout.adapter_top_contents,
                    parent,
                    false)
            var wd: Float = parent.width.toFloat()
            wd = Utility.dpFromPx(wd,parent.context)
            var width: Float = ( wd /
                    ( IMAGE_ADAPTER_WIDHT + 10.0 )
                    ).toInt().toFloat()
            var heigth: Float = ( Utility.dpFromPx(parent.height.toFloat(),parent.context) /
                    ( IMAGE_ADAPTER_HEIGTH + 10.0 )
                    ).toInt().toFloat()
            // 縦に3個以上並ぶ場合は横の個数を1つ減らす(最大5個)
            if (heigth > 2.5f){
                // Row count is a truncated whole number, so the test means at least three rows.
                // Then columns drop by one, or are set to 5 if one fewer would still exceed 5.
                if (width-1 > 5f){
                    width = 5f
                } else {
                    width = width - 1f
                }
            }
            // Cell width in dp, treating fewer than two columns as two. Example: an 800dp by 600dp
            // parent gives 4 columns and 3 rows, so columns become 3 and wd1 = 800 / 3.25 = 246.
            var wd1: Int = ( wd / ((if (width < 2f) 2f else width) + 0.25f) ).toInt()
            var layoutParams = inflatedView.layoutParams
            // Continuing the example, imageHeigth = 246 × 0.88235 ≈ 217. baseSize = 150 − 217 =
            // −67, so subtracting its pixel value makes the inflated layout's height taller by
            // about 67dp.
            val imageHeigth: Float = wd1 * 0.88235f
            val baseSize: Float = IMAGE_ADAPTER_HEIGTH.toFloat() - imageHeigth
            layoutParams.height = layoutParams.height - Utility.pxFromDp(baseSize,parent.context)
            // Shared with every later bind and setContent, so all product rows use the height
            // computed by the most recent creation.
            adapterHeigth = imageHeigth.toInt()
            return  TopContentAdapterHolder(
                inflatedView
            )
        } else {
            // Main-visual row. Uses the same column/row rule with 350 and 200 as divisors, then
            // clamps to at least one column and removes one column when there are more than three.
            var inflatedView2: View = LayoutInflater.from(parent.context)
                .inflate(
                    R.layout.adapter_mainvisual,
                    parent,
                    false)
            var wd: Float = parent.width.toFloat()
            wd = Utility.dpFromPx(wd,parent.context)
            var width: Float = ( wd /
                    ( IMAGE_MAIN_ADAPTER_WIDHT + 10.0 )
                    ).toInt().toFloat()
            var heigth: Float = ( Utility.dpFromPx(parent.height.toFloat(),parent.context) /
                    ( IMAGE_MAIN_ADAPTER_HEIGTH + 10.0 )
                    ).toInt().toFloat()
            // 縦に3個以上並ぶ場合は横の個数を1つ減らす(最大5個)
            if (heigth > 2.5f){
                if (width-1 > 5f){
                    width = 5f
                } else {
                    width = width - 1f
                }
            }
            // A narrow parent can give zero columns, or −1 after the three-row reduction. Clamping
            // to 1 keeps the division below from being by zero or negative.
            if (width < 1f){
                width = 1f
            }
            if (width > 3.0) width = width -1f
            var height: Float = ( wd / width )
            // 縦横を 1920*1080 で表示した場合の縦の値
            val heigth2: Float = Utility.pxFromDp(height,parent.context) * 0.5625f
            val heigth3 = heigth2 * 0.88235f
            val heigth1: Int = heigth3.toInt()
            inflatedView2.layoutParams.height = heigth1
            // Stored in pixels for later binds and setContent calls on the main visual.
            adapterMainHeigth = heigth1
            return MainvisualAdapterHolder(
                inflatedView2
            )
        }
    }

    /**
     * [RecyclerView] イベントリスナー。
     * ViewTypeの設定
     *
     * @param position ポジション
     * @return ViewType
     */
    override fun getItemViewType(position: Int): Int {

        // With mainFlag set, exactly one position is the main visual (type 1). It is position 0
        // when Preference.getMbssnKey() is null or empty, otherwise position 1. Every other
        // position is a product row (type 0).
        if (mainFlag){
            return if (position == 0 && ( Preference.getMbssnKey() == null || Preference.getMbssnKey() == "" ) ) 1
            else if (position == 1 && ( Preference.getMbssnKey() != null && Preference.getMbssnKey() != "" ) ) 1
            else 0
        } else return 0
    }

    /**
     * [RecyclerView] イベントリスナー。
     * ViewHolderのバインド
     *
     * @param viewHolder ViewHolder : RecyclerView
     * @param position ポジション
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == 0) {
            // Records the holder so setContent, setHistoryData, listener resets and the timers can
            // reach it later. This happens before the title-size check, so even rows without a
            // title are recorded.
            for (i in adapterHolder.indices) {
                if (adapterHolder[i] === viewHolder) adapterHolder[i] = null
            }
            adapterHolder.set(position,viewHolder)
            val holder: TopContentAdapterHolder = viewHolder as TopContentAdapterHolder
            // Positions with no entry in title are left unfilled.
            if (title.size <= position) {
                return
            }
            holder.setTitle( title[position] )

            // ポジション保持
            holder.setPosition(position)

            // イメージクリックイベント
            if (TopContentListener != null) {
                // The cast only converts the nullable property; the null check above guarantees a
                // value.
                holder.setImageTopListener( listener, TopContentListener as TopContentAdapterHolder.SelectListener )
            }else {
                holder.setImageTopListener(listener)
            }

            // アダプターウィジェット(背景)にグレーアウトをセットする
            holder.setAllSee( allDisableList[position] )

            // Holders are recycled between positions, so the flag is cleared first and then set
            // only for matching positions. If both gray positions match, gray2Flag wins because it
            // is applied last.
            holder.grayFlag = null
            if (grayPosition == position){
                holder.grayFlag = grayFlag
            }
            if (gray2Position == position){
                holder.grayFlag = gray2Flag
            }
            Log.d("TopContentAdapter",
                 "gray2Position:"+gray2Position+" position:"+position+" holder.grayFlag:"+holder.grayFlag )

            // 画像セット
            if (imageUrlList[position].size > 0){
                // History is applied only when present; setContent has just dropped the old one.
                holder.setContent(
                    imageUrlList[position],
                    titleNameList[position],
                    subTextList[position],
                    adapterHeigth
                )
                if (histTimeList[position].size>0) {
                    holder.setHistoryData(
                        histTimeList[position],
                        totalTimeList[position],
                        thistDateList[position]
                    )
                }
            } else {
                // Still unfilled: the empty lists clear the cards of the position shown before.
                holder.setContent(imageUrlList[position], titleNameList[position], subTextList[position], adapterHeigth)
            }

        } else {
            // Main-visual binding uses only the image list and adapterMainHeigth; titles, gray
            // state and history are not applied.
            adapterHolder.set(position,viewHolder)
            val holder: MainvisualAdapterHolder = viewHolder as MainvisualAdapterHolder
            if (title.size <= position) {
                return
            }

            // ポジション保持
            holder.setPosition(position)

            // イメージクリックイベント
            holder.setImageTopListener(MainvisualListener)

            // 画像セット
            if (imageUrlList[position].size > 0) {
                holder.setContent(
                    imageUrlList[position],
                    adapterMainHeigth
                )
            }
        }
    }

    /**
     * [RecyclerView] イベントリスナー。
     * アイテム数
     *
     * @return アイテム数
     */
    override fun getItemCount(): Int = count

    /**
     * 商品アダプタの商品を設定する。
     *
     * @param position ポジション
     * @param imageUrl 商品画像URL
     * @param titleName 商品名
     * @param subText サブテキスト
     * @param allDisable true:グレーアウト、false:通常
     */
    fun setContent(
        position: Int,
        imageUrl: List<String>,
        titleName: List<String>,
        subText: List<String>,
        allDisable: Boolean
    ){
        // Returns for positions beyond the cache lists (count + 1 entries). Otherwise the data is
        // cached first, so a later bind shows it even if no holder exists yet.
        if (imageUrlList.size <= position) return
        imageUrlList[position] = imageUrl
        titleNameList[position] = titleName
        subTextList[position] = subText
        allDisableList[position] = allDisable
        // Pushes the data straight to the holder last bound at this position, if any. The position
        // test mirrors getItemViewType, so the cast matches the holder type created for it.
        if (adapterHolder.size <= position) return
        if (adapterHolder[position] != null) {
            if (mainFlag) {
                if (position == 0 && ( ( Preference.getMbssnKey() == null || Preference.getMbssnKey() == "" )) ){
                    val holder = adapterHolder[position] as MainvisualAdapterHolder
                    holder.setContent(
                        imageUrl,
                        adapterMainHeigth
                    )
                } else if (position == 1 && ( ( Preference.getMbssnKey() != null && Preference.getMbssnKey() != "" )) ){
                    val holder = adapterHolder[position] as MainvisualAdapterHolder
                    holder.setContent(
                        imageUrl,
                        adapterMainHeigth
                    )
                } else {
                    // Product row update. It repeats the gray-flag logic of onBindViewHolder, so
                    // both paths show the same state.
                    val holder = adapterHolder[position] as TopContentAdapterHolder
                    holder.grayFlag = null
                    if (position == grayPosition){
                        holder.grayFlag = grayFlag
                    }
                    if (gray2Position == position){
                        holder.grayFlag = gray2Flag
                    }
                    holder.setContent(imageUrl, titleName, subText,adapterHeigth)
                    holder.setAllSee(allDisable)
                }
            } else {
                val holder = adapterHolder[position] as TopContentAdapterHolder
                holder.grayFlag = null
                if (position == grayPosition){
                    holder.grayFlag = grayFlag
                }
                if (gray2Position == position){
                    holder.grayFlag = gray2Flag
                }
                holder.setContent(imageUrl, titleName, subText,adapterHeigth)
                holder.setAllSee(allDisable)
            }
        }
    }

    /**
     * 商品アダプタの履歴データを設定する。
     *
     * @param position ポジション
     * @param histTime スタンプ進捗
     * @param total スタンプ全数
     * @param histDate スタンプ完了日
     */
    fun setHistoryData(position: Int, histTime: List<Int>, total: List<Int>, histDate: List<String>){
        // position must be below count. The caches accept it, but adapterHolder, which has count
        // slots, is then indexed without a size check.
        histTimeList[position] = histTime
        totalTimeList[position] = total
        thistDateList[position]= histDate
        if (adapterHolder[position] == null) return
        // Only product holders show stamp history, so the data stays cached without being pushed
        // for a main-visual holder.
        if (adapterHolder[position]?.javaClass?.simpleName != "TopContentAdapterHolder") return
        val holder = adapterHolder[position] as TopContentAdapterHolder
        holder.setHistoryData(histTime, total, histDate)
    }

    /**
     * <商品アダプタ・メインビジュアルアダプタ>へ
     * [クリック処理]イベントリスナをセット・リセットする。
     *
     * @param l 商品アダプタ用クリックリスナ
     */
     fun setImageTopListener(l: ImageTopAdapterHolder.ImageTopListener?){
        // A non-null listener is only stored and reaches holders on their next bind. A null
        // listener is also cleared from every holder already recorded.
        this.listener = l
        if (l == null) {
            for (h in adapterHolder) {
                if (h == null) continue
                if (h.javaClass.simpleName == "TopContentAdapterHolder") {
                    val holder: TopContentAdapterHolder = h as TopContentAdapterHolder
                    holder.setImageTopListener(null)
                } else {
                    // Any recorded holder that is not a product holder is assumed to be the
                    // main-visual holder.
                    val holder: MainvisualAdapterHolder = h as MainvisualAdapterHolder
                    holder.setImageTopListener(null)
                }
            }
        }
    }
    /**
     * <商品アダプタ・メインビジュアルアダプタ>へ
     * [クリック処理]イベントリスナをセット・リセットする。
     *
     * @param l 商品アダプタ用クリックリスナ
     * @param l2 メインビジュアルアダプタ用クリックリスナ
     */
    fun setImageTopListener(
        l: ImageTopAdapterHolder.ImageTopListener?,
        l2: TopContentAdapterHolder.SelectListener?
    ){
        // Stores both listeners. Clearing of recorded holders happens only when l is null,
        // whatever l2 is.
        this.listener = l
        this.TopContentListener = l2
        if (l == null) {
            for (h in adapterHolder) {
                if (h == null) continue
                if (h.javaClass.simpleName == "TopContentAdapterHolder") {
                    val holder: TopContentAdapterHolder = h as TopContentAdapterHolder
                    holder.setImageTopListener(null,null)
                } else {
                    val holder: MainvisualAdapterHolder = h as MainvisualAdapterHolder
                    holder.setImageTopListener(null,null)
                }
            }
        }
    }
    /**
     * <商品アダプタ・メインビジュアルアダプタ>へ
     * [クリック処理]イベントリスナをセット・リセットする。
     *
     * @param l 商品アダプタ用クリックリスナ
     * @param l2 メインビジュアルアダプタ用クリックリスナ
     * @param l3 メインビジュアルアダプタ(戻るボタン)用クリックリスナ
     */
    fun setImageTopListener(
        l: ImageTopAdapterHolder.ImageTopListener?,
        l2: TopContentAdapterHolder.SelectListener?,
        l3: ImageMainvisualAdapterHolder.ImageTopListener?
    ){
        // Stores all three listeners. The clearing loop runs only when l is null and passes two
        // nulls to both holder types; MainvisualListener reaches a holder only on its next bind.
        this.listener = l
        this.TopContentListener = l2
        this.MainvisualListener = l3
        if (l == null) {
            for (h in adapterHolder) {
                if (h == null) continue
                if (h.javaClass.simpleName == "TopContentAdapterHolder") {
                    val holder: TopContentAdapterHolder = h as TopContentAdapterHolder
                    holder.setImageTopListener(null,null)
                } else {
                    val holder: MainvisualAdapterHolder = h as MainvisualAdapterHolder
                    holder.setImageTopListener(null,null)
                }
            }
        }
    }

    /**
     * メインビジュアルアダプタ の Timerを停止する。
     */
    fun stopTimer(){
        for (h in adapterHolder){
            try {
                // An empty slot throws NullPointerException at the non-null assertion; it is
                // caught and logged, and the loop moves on. Only the first main-visual holder
                // found is stopped, because the method returns right after.
                if (h!!.javaClass.simpleName != "MainvisualAdapterHolder") continue
                (h as MainvisualAdapterHolder).stop()
                return
            } catch (e: NullPointerException){
                Log.d("TopContentAdapter",
                    "stopTimer:"+e )
            }
        }
    }

    /**
     * メインビジュアルアダプタ の Timerを起動する。
     */
    fun startTimer(){
        for (h in adapterHolder){
            try {
                // Same scan as stopTimer. The first recorded main-visual holder is started and the
                // rest are ignored, and unbound slots are logged and skipped.
                if (h!!.javaClass.simpleName != "MainvisualAdapterHolder") continue
                (h as MainvisualAdapterHolder).start()
                return
            } catch (e: NullPointerException){
                Log.d("TopContentAdapter",
                    "startTimer:"+e )
            }
        }
    }

}
