/*
 * Shows sections of tiles in a grid, where each non-empty section has a header row (one header
 * cell followed by spacer cells to fill the span), its item tiles, spacer cells that finish the
 * last row, and one blank row before the next section. positionToList turns an adapter position
 * into a ListData. getItemViewType, onCreateViewHolder and onBindViewHolder all use that result,
 * and maxCount repeats the same row arithmetic, so the two must change together. The caller fills
 * the public lists before the adapter binds. Tiles load their images through a Volley queue and an
 * ImageLoader.ImageCache backed by myCache.
 */
package com.evtato.sp.bchmembershipapp.adapter

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.collection.LruCache
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.toolbox.ImageLoader
import com.evtato.bma.content.common.ImageCacheUtil
import com.evtato.bma.content.common.VolleyRequestManager
import com.evtato.sp.bchmembershipapp.R

/**
 * 無料コンテンツ一覧Adapter
 *
 * @property context コンテキスト
 * @property gridLayoutManager GridLayoutManager
 * @property delEnable 削除有効フラグ
 */
class FreeAdapter(val context: Context,
                      val gridLayoutManager: GridLayoutManager,
                      val delEnable: Boolean) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The nested lists are indexed [section][item]. Sections with an empty title list are skipped,
     * and the size of each label list sets how many item tiles that section has.
     */
    var title : List<List<String>>? = null
    var subtext : List<List<String>>? = null
    var imageUrl : List<List<String>>? = null
    /**
     * This is read only after an isInitialized check, so leaving it unset just skips the gray
     * filter.
     */
    lateinit var grayFlag : List<List<Boolean>>
    var label : List<List<Int>>? = null
    /**
     * This is indexed by section number, because a header cell's ListData.count holds the section
     * index.
     */
    var header : List<String>? = null
    var subtextColor: Int = 0
    var noTap = false

    /**
     * This is the fallback width used when the parent has not been measured yet and reports width
     * 0.
     */
    var viewWidht : Int = 0

    // ダウンロード済みアイコン表示制御用
    var downloadInfoList: List<List<ListAdapter.DownloadInfo>>? = null
    var fragment : Fragment? = null

    var isDownloadComp = false

    // ダウンロード済みアイコン表示フラグ
    var isShowDownloadIcon = true

    // 画像キャッシュ
    private var myCache: LruCache<String, Bitmap> = object : LruCache<String, Bitmap>(10 * 1024 * 1024) {
        override fun sizeOf(key: String, value: Bitmap): Int = value.byteCount
    }

    fun getMyCache(): LruCache<String, Bitmap> {
        return myCache
    }

    /**
     * The imageCache object reads the myCache property on every call, so a replacement cache set
     * here is used by later image lookups.
     */
    fun setMyCache(myCache: LruCache<String, Bitmap>) {
        this.myCache = myCache
    }

    /** Listenerの設定 */
    lateinit var listener: ListAdapterHolder.SelectListener
    lateinit var dllistener: ListAdapterHolder.DlListener
    /** セッション有効性チェック **/
    lateinit var userStatusCheckListener: ListAdapterHolder.UserStatusCheckListener

    // 再生履歴対応
    lateinit var histTimeList: List<Int>
    lateinit var totalTimeList: List<Int>
    lateinit var thistDateList: List<String>

    var selectItem : Int = -1

    /**
     * All three history lists are assigned in one call, so they are never left partly initialized.
     */
    fun setHistoryData(histTime: List<Int>, total: List<Int>, histDate: List<String>){
        histTimeList    = histTime
        totalTimeList   = total
        thistDateList   = histDate
    }

    /**
     * ViewHolderの作成
     * @param parent ViewGroup
     * @param viewType Int
     * @return [viewType]によって2パターンのViewHolderを返す
     * (-1: 見出しの場合, -2: スペースの場合, その他: リストの場合)
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            -2 -> {
                val inflater = LayoutInflater.from(parent.context)
                val view = inflater.inflate(R.layout.adapter_search, parent, false)
                return SearchAdapterHolder(view)
            }
            -1 -> {
                val inflater = LayoutInflater.from(parent.context)
                val view = inflater.inflate(R.layout.adapter_search, parent, false)
                return SearchAdapterHolder(view)
            }
            else -> {
                val inflater = LayoutInflater.from(parent.context)
                val view = inflater.inflate(R.layout.adapter_list, parent, false)

                // Gridの表示タイプに合わせて画像サイズ変更
                val layoutParams = view.layoutParams
                // For example, a parent width of 1080 with spanCount 2 gives tiles 540 wide and
                // 162 high (30% of the width).
                if(parent.width != 0) {
                    layoutParams.width = parent.width / gridLayoutManager.spanCount
                }else {
                    layoutParams.width = viewWidht / gridLayoutManager.spanCount
                }
                layoutParams.height =(layoutParams.width*0.3).toInt()
                view.layoutParams = layoutParams
                return ListAdapterHolder(view, layoutParams)
            }
        }
    }

    /**
     * 一覧数の取得
     * 構造体のサイズで返す
     */
    override fun getItemCount(): Int = when {
        // A null title shows nothing. Otherwise the count comes from the same section arithmetic
        // that positionToList walks.
        title == null -> 0
        else -> maxCount()
    }

    /**
     * Viewへのデータ設定
     * @param viewHolder RecyclerView.ViewHolder
     * @param position Int
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder , position: Int) {
        val listData = positionToList(position)
        when {
            // The holder type is told apart by its class name. Headers and spacers both use
            // SearchAdapterHolder.
            viewHolder::class.java.name.endsWith("SearchAdapterHolder") -> {
                when(listData.ListNum) {
                    null -> {
                        (viewHolder as SearchAdapterHolder).setContent("", 0, 1) // スペース
                    }
                    -1 -> {
                        (viewHolder as SearchAdapterHolder).setContent(header!![listData.count!!], 0, 1) // Listタイトル
                    }
                    else -> {
                        (viewHolder as SearchAdapterHolder).setContent("", 0, 1) // スペース
                    }
                }
            }
            else -> {
                val holder = viewHolder as ListAdapterHolder
                val requestQueue = VolleyRequestManager.getInstance().getRequestQueue(context)

                // Nothing is bound unless all data lists and the image cache exist. The ListData
                // is computed again here for the item.
                if( title != null && subtext != null && imageUrl != null && label != null && imageCache != null ) {
                    val listData = positionToList(position)

                    // Download details and delEnable are passed only when this section has
                    // download info. Otherwise deleting is forced off and no fragment is passed.
                    if (downloadInfoList != null && downloadInfoList!![listData.ListNum!!].isNotEmpty()) {
                        holder.setContent(title!![listData.ListNum!!][listData.count!!],
                            subtext!![listData.ListNum!!][listData.count!!],
                            imageUrl!![listData.ListNum!!][listData.count!!],
                            label!![listData.ListNum!!][listData.count!!],
                            subtextColor,
                            noTap,
                            position,
                            delEnable,
                            gridLayoutManager.spanCount,
                            requestQueue,
                            imageCache !!,
                            downloadInfoList!![listData.ListNum!!][listData.count!!],
                            isDownloadComp,
                            isShowDownloadIcon,
                            fragment)
                    } else {
                        holder.setContent(title!![listData.ListNum!!][listData.count!!],
                            subtext!![listData.ListNum!!][listData.count!!],
                            imageUrl!![listData.ListNum!!][listData.count!!],
                            label!![listData.ListNum!!][listData.count!!],
                            subtextColor,
                            noTap,
                            position,
                            false,
                            gridLayoutManager.spanCount,
                            requestQueue,
                            imageCache !!,
                            fragment = null)
                    }

                    // The gray filter and the listener are applied only when the caller has set
                    // them.
                    if (this::grayFlag.isInitialized) {
                        holder.setGrayFilter(grayFlag [listData.ListNum!!][listData.count!!])
                    }

                    if (this::listener.isInitialized) {
                        holder.listener = listener
                    }
                }
            }
        }
    }

    /**
     * Adapterの高さ取得
     * @param width Int
     * @return 高さ
     */
    fun getAdatterTotalHeigth(width : Int) : Int {
        // The row height is 30% of one column's width. For example, width 900 and spanCount 3 give
        // 300 × 0.3 = 90.
        val heigth = (width / gridLayoutManager.spanCount *0.3).toInt()
        val cells = maxCount()
        val mod = when(cells % gridLayoutManager.spanCount) {
            0 -> 0
            else -> 1
        }

        // The row count is the number of shown cells (headers, items and spacers, as maxCount
        // counts them) divided by spanCount, rounded up. For example, 6 cells with spanCount 3
        // give 2 rows, so 180.
        return heigth*(cells / gridLayoutManager.spanCount + mod)
    }

    /**
     * 識別コードの取得
     * 構造体内の位置を考慮し対象のビューが何なのかどこのリスト内なのかを返す
     * 返り値が0以上の場合取得リスト構造体の場所
     * [-1]の場合見出し-2の場合スペース
     * @param position Int
     * @return [listData]のListのパターン
     */
    override fun getItemViewType(position : Int) : Int {
        // Headers and spacers return -1 and -2. Item tiles return their index within the section,
        // so every non-negative type creates a list tile.
        val listData = positionToList(position)

        return when {
            listData.ListNum!! < 0 -> listData.ListNum!!
            else -> listData.count!!
        }
    }

    /**
     * リスト位置と種別の変換
     * 構造体を走査し対象の位置を識別する
     * 見出しやスペースは負の値、それ以外はリスト番号となる
     * @param position Int
     * @return [listData]のListのパターン
     */
    fun positionToList(position : Int) : ListData {
        var listPosition = 0
        val listData = ListData()

        // listPosition is the adapter position where the current section starts. Each step adds
        // the width of one block: the header row, the items, the padding, then the blank row.
        for(index in title!!.indices) {
            if( title!![index].isEmpty() ) continue

            // The first cell of a section is the header, and count holds the section index for the
            // header lookup.
            val inPosition = position - listPosition
            when {
                inPosition == 0 -> {
                    listData.ListNum = -1
                    listData.count = index
                    return listData
                }
                // The rest of the header row is spacers. A negative inPosition falls in the
                // previous section's blank row, so it is also treated as a spacer.
                inPosition < gridLayoutManager.spanCount -> {
                    listData.ListNum = -2
                    return listData
                }
                else -> listPosition += gridLayoutManager.spanCount
            }
            // For example, with spanCount 2 and 3 labels, the header row takes 0–1 and the items
            // take 2–4, so position 4 gives count 4 − (5 − 3) = 2.
            listPosition += label!![index].size
            if(listPosition > position) {
                listData.ListNum = index
                listData.count = position - (listPosition - label!![index].size)
                return listData
            }
            // This pads the last item row to a full row. When the size is an exact multiple of
            // spanCount, it adds nothing.
            listPosition += (gridLayoutManager.spanCount - label!![index].size % gridLayoutManager.spanCount) % gridLayoutManager.spanCount

            if(listPosition > position) {
                listData.ListNum = -2
                listData.count = -3
                return listData
            }
            // This skips the blank row between sections. Positions inside it are caught in the
            // next pass as negative inPosition.
            listPosition += gridLayoutManager.spanCount
        }

        // A position past every section falls through to here, with ListNum set to label.size and
        // count set to -3.
        listData.ListNum = label!!.size
        listData.count = -3

        return listData
    }

    /**
     * 一覧数の算出
     * 見出し・項目・スペースを合計した表示上の要素数を算出する
     * @return [listData]のList数
     */
    fun maxCount() : Int {
        var listPosition = 0

        for(index in title!!.indices) {
            if( title!![index].isEmpty() ) continue

            // Each non-empty section adds its header row, items, padding and blank row. For
            // example, spanCount 2 and 3 labels give 2 + 3 + 1 + 2 = 8.
            listPosition += gridLayoutManager.spanCount
            listPosition += label!![index].size
            listPosition += (gridLayoutManager.spanCount - label!![index].size % gridLayoutManager.spanCount) % gridLayoutManager.spanCount
            listPosition += gridLayoutManager.spanCount
        }

        // The trailing blank row after the last section is dropped, so the single section above
        // yields 6 positions.
        return maxOf(listPosition - gridLayoutManager.spanCount, 0)
    }

    /**
     * ListAdapter用のデータクラス
     * 識別のためのデータ保持
     * ListNum リスト番号（負の場合は見出し・スペース）
     * count ListのPosition
     */
    data class ListData(var ListNum: Int? = null, var count: Int? = null)

    /**
     * ダウンロード情報保持用データクラス
     *
     * @property videoId 動画ID
     * @property titleCode タイトルコード
     * @property downloadStatus ダウンロードステータス
     * @property license ライセンス取得（true）しているかどうかのフラグ
     *
     */
    data class DownloadInfo(
        var videoId: String? = null,
        val titleCode: Int? = null,
        var downloadStatus: Int? = null,
        var license: Boolean? = null
    )

    // 画像キャッシュ
    private var imageCache: ImageLoader.ImageCache? = null

    /**
     * Both put and get pass the URL through the same ImageCacheUtil call first, so stored keys and
     * lookup keys match.
     */
    init {
        imageCache = object : ImageLoader.ImageCache {
            override fun putBitmap(url: String?, bitmap: Bitmap?) {
                val url = ImageCacheUtil.cutSizeCharsFromURL(url)
                myCache.put(url, bitmap!!)
            }

            override fun getBitmap(url: String?): Bitmap? {
                val url = ImageCacheUtil.cutSizeCharsFromURL(url)
                return myCache.get(url)
            }
        }
    }
}
