/*
 * Lays out works grouped by starting character as a grid that repeats every total positions.
 * getTotalCount records each group's first item position in charPoslist and sets total, and
 * getItemViewType walks the same layout to tell header, padding and item cells apart. Binding an
 * item whose group is absent from charDataList calls listener.onDataReq; once present, the item is
 * filled from that group's list, with images kept in myCache. getTotalCount must run before
 * layout, since total is used as a divisor.
 */
package com.evtato.sp.bchmembershipapp.adapter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.collection.LruCache
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.toolbox.ImageLoader
import com.evtato.bma.bean.response.CharListResponseBean
import com.evtato.bma.bean.response.CharResponseBean
import com.evtato.bma.content.common.ImageCacheUtil
import com.evtato.bma.content.common.VolleyRequestManager
import com.evtato.bma.core.Property
import com.evtato.sp.bchmembershipapp.R

class AlphabeticalAdapter(val context: Context, val gridLayoutManager: GridLayoutManager) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

  /**
   * Lets the owner fetch a group's data on demand; listPos is the group index under which binding
   * later looks the data up in charDataList.
   */
  interface DataReqListener {
    fun onDataReq(char1: Int, char2: Int, listPos: Int)
    fun loadHolder()
  }

  lateinit var charCountList: List<Int>
  lateinit var charListResponseBean: CharListResponseBean

  var total = 0

  /**
   * sizeOf is overridden, so this limit counts bitmap bytes rather than entries.
   */
  var myCache: LruCache<String, Bitmap> = object : LruCache<String, Bitmap>(1024 * 1024 * 10) {
    override fun sizeOf(key: String, value: Bitmap): Int = value.byteCount
  }

  var MAX_COUNT = 10000

  lateinit var charDataList: Array<CharResponseBean?>

  lateinit var charPoslist: List<charMember>
  lateinit var listener: DataReqListener

  lateinit var itemListener: ListAdapterHolder.SelectListener


  private var imageCache: ImageLoader.ImageCache =
    object : ImageLoader.ImageCache {

      override fun putBitmap(url: String?, bitmap: Bitmap?) {
        // put and get both pass the URL through the same cutSizeCharsFromURL call, so a lookup
        // matches the key a bitmap was stored under.
        val keyUrl = ImageCacheUtil.cutSizeCharsFromURL(url)
        myCache.put(keyUrl, bitmap!!)
      }

      override fun getBitmap(url: String?): Bitmap? {
        val keyUrl = ImageCacheUtil.cutSizeCharsFromURL(url)
        return myCache.get(keyUrl)
      }
    }

  // View types from 0x10000000 up are header cells; the rest is the index of the character group
  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    if (viewType >= 0x10000000) {
      val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_alphabatical_header, parent, false)
      return AlphabaticalHeaderHolder(view, viewType - 0x10000000)
    } else {
      val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_list, parent, false)
      val layoutParams = view.layoutParams
      // Each item cell takes one span's share of the parent width and 30% of that as height; a
      // 1080-pixel parent with 3 spans gives 360 by 108.
      layoutParams.width = parent.width / gridLayoutManager.spanCount
      layoutParams.height = (layoutParams.width * 0.30).toInt()
      view.layoutParams = layoutParams

      val layoutParams_onBindView = view.layoutParams
      val holder = ListAdapterHolder(view, layoutParams_onBindView)
      holder.holderTag = viewType
      return holder
    }

  }


  /**
   * Walks the groups in order, adding a header row, the items and padding to fill the last row;
   * with 3 spans and counts [4, 2], group 0's items start at 3, group 1's at 12, and total becomes
   * 15.
   */
  fun getTotalCount(): Int {
    var count = 0
    charCountList.forEachIndexed { index, s ->
      count += gridLayoutManager.spanCount
      // pos is the position of the group's first item, which binding subtracts to index into that
      // group's list.
      charPoslist[index].pos = count
      count += s
      if (charCountList[index] % gridLayoutManager.spanCount != 0) {
        count += (gridLayoutManager.spanCount - charCountList[index] % gridLayoutManager.spanCount)
      }
    }
    total = count

    return count

  }

  override fun getItemCount(): Int {
    return MAX_COUNT
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    // Header and item holders are told apart by class name.
    if (holder.javaClass.name == AlphabaticalHeaderHolder::class.java.name) {
      val headerHolder = holder as AlphabaticalHeaderHolder
      // Only the first cell of a header row shows the title
      if (headerHolder.holderTag < 0x10000000) {
        val chars = charPoslist[headerHolder.holderTag and 0xfffffff]
        headerHolder.setContent("『" + charListResponseBean.data.char1[chars.char1].char2[chars.char2].name + "』から始まる作品")
      } else {
        headerHolder.setContent("")
      }
    } else {
      // posInRoop is the position within one repeat of the layout; minus the group's pos it gives
      // the index into that group's list.
      val posInRoop = position % total


      val holder = holder as ListAdapterHolder
      val chars = charPoslist[holder.holderTag]

      // While the group's data is absent, the cell keeps whatever it showed before and the owner
      // is asked to load the group.
      if (charDataList[holder.holderTag] == null) {

        if (listener == null) {
          return
        }
        listener.onDataReq(chars.char1, chars.char2, holder.holderTag)
      } else {
        val queue = VolleyRequestManager.getInstance().getRequestQueue(context)
        // Closing works get mode 2 with the end date in orange, new works mode 1 with the start
        // date in red, others mode 0 with no date; closing is checked first.
        if (charDataList[holder.holderTag]!!.data.list[posInRoop - chars.pos].closing == 1) {
          holder.setContent(charDataList[holder.holderTag]!!.data.list[posInRoop - chars.pos].name,
            charDataList[holder.holderTag]!!.data.list[posInRoop - chars.pos].end_date,
            Property.getKeyVisualImageUrl() + charDataList[holder.holderTag]!!.data.list[posInRoop - chars.pos].ttlmmm_c + "h.png?impolicy=fitin&ww=368&hh=207",
            2,
            Color.parseColor("#FF8000"),
            false,
            posInRoop,
            false,
            gridLayoutManager.spanCount,
            queue,imageCache)

        } else if (charDataList[holder.holderTag]!!.data.list[posInRoop - chars.pos].new == 1) {
          holder.setContent(charDataList[holder.holderTag]!!.data.list[posInRoop - chars.pos].name,
            charDataList[holder.holderTag]!!.data.list[posInRoop - chars.pos].start_date,
            Property.getKeyVisualImageUrl() + charDataList[holder.holderTag]!!.data.list[posInRoop - chars.pos].ttlmmm_c + "h.png?impolicy=fitin&ww=368&hh=207",
            1,
            Color.RED,
            false,
            posInRoop,
            false,
            gridLayoutManager.spanCount,
            queue,imageCache)

        } else {

          holder.setContent(charDataList[holder.holderTag]!!.data.list[posInRoop - chars.pos].name,
            "",
            Property.getKeyVisualImageUrl() + charDataList[holder.holderTag]!!.data.list[posInRoop - chars.pos].ttlmmm_c + "h.png?impolicy=fitin&ww=368&hh=207",
            0,
            0,
            false,
            posInRoop,
            false,
            gridLayoutManager.spanCount,
            queue,imageCache)
        }
        holder.listener = itemListener
      }


    }
  }


  // Each group is a header row (first cell 0x10000000 + group, other cells 0x20000000 + group),
  // its items, then padding cells (0x20000000 + group) up to the end of the row
  override fun getItemViewType(position: Int): Int {

    var posInRow = position % total

    var index = 0
    // Same walk as getTotalCount; with 3 spans and counts [4, 2], position 10 is group 1's second
    // header cell and returns 0x20000001, while position 12 is its first item and returns 1.
    charCountList.forEachIndexed { charPosition, itemCount ->
      for (i in 0 until gridLayoutManager.spanCount) {
        if (index == posInRow) {
          if (i == 0) {
            return charPosition + 0x10000000
          } else {
            return (charPosition + 0x20000000)
          }
        }
        index++
      }
      index += itemCount
      // Any position before the end of this group's items is an item cell of this group.
      if(index > posInRow){
        return (charPosition)
      }
      if (charCountList[charPosition] % gridLayoutManager.spanCount != 0) {
        for (i in 0 until gridLayoutManager.spanCount  -charCountList[charPosition] % gridLayoutManager.spanCount) {
          if(index == posInRow){
            return (charPosition + 0x20000000)
          }
          index++
        }
      }
    }

    return 0x20000000
  }

}
