/*
 * Shows a network image loaded through Volley's ImageLoader, with a gray placeholder background
 * while loading, an optional color filter, and a fallback that keeps the last bitmap when a null
 * one arrives. setImageUrl records the URL and loader, chooses the error image and starts the
 * load. The bitmap then comes back through setImageBitmap, which applies the filter and restores
 * the stored background color. reload depends on the URL and loader that setImageUrl saved, and
 * setImageResource uses the saved URL to load a resize URL instead of the resource.
 */
package com.evtato.sp.bchmembershipapp.viewparts

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Point
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import com.android.volley.toolbox.ImageLoader
import com.android.volley.toolbox.NetworkImageView
import com.evtato.sp.bchmembershipapp.R

class CustomAnimationNetworkImageView : NetworkImageView {// コンストラクタが複数定義される場合は，副コンストラクタを用いるのが好
    private var mHardwareWidth:Int   = 0
    private var scaledDensity:Float = 0f
    private var mExpectedWdith:Int   = 0
    private var backgroundColor:String = "#00000000"
    private var imageData: Bitmap? = null;
    private var mContext: Context? = null
    private var grayFlag: Boolean = false
    private var loader:ImageLoader? = null
    private var urlString: String? = null


    /**
     * Each constructor keeps the context and draws the view on a hardware layer.
     */
    constructor(context: Context) : super(context) {
        mContext = context
        setLayerType(View.LAYER_TYPE_HARDWARE, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        mContext = context
        setLayerType(View.LAYER_TYPE_HARDWARE, null)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        mContext = context
        setLayerType(View.LAYER_TYPE_HARDWARE, null)
    }

    fun setGrayFlag(flag: Boolean){
        grayFlag = flag
    }

    override fun setImageBitmap(bm: Bitmap?) {

        // The filter follows grayFlag at the moment a bitmap arrives, so setGrayFlag has to be
        // called before the image loads to affect it.
        if(grayFlag){
            setColorFilter(-0x30000000)
        }else{
            clearColorFilter()
        }
        // A null bitmap shows the last non-null one kept in imageData again, instead of clearing
        // the image.
        if(bm != null){
            super.setImageBitmap(bm)
            imageData = bm
        }else{
            super.setImageBitmap(imageData)
        }
        // Replaces the gray placeholder set in setImageUrl with the color string stored by the
        // String overload of setBackgroundColor.
        this.setBackgroundColor(Color.parseColor(backgroundColor))
    }
    override fun setImageUrl(url: String, imageLoader: ImageLoader) {
        // Only URLs starting with "http" get an error image, and any other URL gets id 0.
        if(url.startsWith("http")){
            setErrorImageResId(R.drawable.other_button_style)
        }else {
            setErrorImageResId(0)
        }
        this.urlString = url
        this.loader = imageLoader
        setBackgroundColor(Color.parseColor("#aaaaaa"))
        super.setImageUrl(url, imageLoader)
    }
    /**
     * setImageUrl must have run first, or the !! on the saved URL or loader throws. After the null
     * URL goes to super, the override runs again, so the error image and the placeholder are set
     * again too.
     */
    fun reload(){
        super.setImageUrl(null,loader)
        setImageUrl(urlString!!,loader!!)
    }
    override fun setImageResource(resId: Int) {
        val url = this.urlString
        if(url != null) {
            val list = url.split("/").toTypedArray()
            // For example, a last path segment of "ab12h3" splits at "h" into ["ab12", "3"], so
            // "ab12" goes into the resize URL. A segment with no "h" falls back to the resource.
            var itemCode = list[list.size - 1].split("h").toTypedArray()
            if (itemCode.size > 1) {
                //URL末尾のコードからリサイズ画像のURLを組み立てて読み込む
                super.setImageUrl("https://image2.assets.example/tool/resize.php?pp=ttl2/" + itemCode[0] + "/" + itemCode[0] + "001a.jpg&ww=480&hh=270", loader)
            } else {
                super.setImageResource(resId)
            }
        }else{
            super.setImageResource(resId)
        }
     }

    private fun saveWindowInfo(context: Context?) {
        val windowManager = context!!.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)
        this.scaledDensity = metrics.scaledDensity
        var size = Point()
        windowManager.defaultDisplay.getSize(size)
        mHardwareWidth = size.x
        this.mExpectedWdith = ((((mHardwareWidth - (2 * 10 * scaledDensity)) * 4 / 9) - (10 * scaledDensity))).toInt()
    }
    /**
     * This only stores the color string, which is applied at the next setImageBitmap, unlike the
     * platform Int overload called in setImageUrl.
     */
    fun setBackgroundColor(bc:String){
        this.backgroundColor = bc
    }

}
