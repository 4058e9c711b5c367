/*
 * Registration-complete ("thank you") screen, opened by MainActivity.startThxFragment after a
 * purchase or a restore; restoreFlag set makes it show the restore-complete text.
 * ThxRegistLayoutListener sizes it, loads the registration image and wires the OK button
 * (tag 0), which goes back to the root of the tab. The copyright line is fetched from the web.
 */
package com.evtato.sp.bchmembershipapp.fragment

import android.content.res.Configuration
import android.graphics.Bitmap
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import android.widget.TextView
import androidx.collection.LruCache
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.android.volley.toolbox.ImageLoader
import com.evtato.bma.content.common.ImageCacheUtil
import com.evtato.bma.core.PropertyKotlin
import com.evtato.sp.bchmembershipapp.R
import com.evtato.sp.bchmembershipapp.viewparts.CustomAnimationNetworkImageView
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class ThxFragment : Fragment(), View.OnClickListener, Callback {
    val TAG = "ThxFragment"

    // 復元完了の場合true
    var restoreFlag = false

    //リスナー等で使用するこのフラグメント自身
    val thxFragment = this

    //画像キャッシュの実体（imageCacheで使用）
    var myCache: LruCache<String, Bitmap> = object : LruCache<String, Bitmap>(10 * 1024 * 1024) {
        // Entries are weighed by byteCount, so the 10 * 1024 * 1024 limit means 10,485,760 bytes
        // of bitmaps, not a number of entries.
        override fun sizeOf(key: String, value: Bitmap): Int = value.byteCount
    }

    // Volleyで画像を読み込む場合に画像をキャッシュさせるために必要
    val imageCache: ImageLoader.ImageCache = object : ImageLoader.ImageCache {
        override fun putBitmap(url: String?, bitmap: Bitmap?) {
            // Keys pass through ImageCacheUtil.cutSizeCharsFromURL in both put and get, so URLs
            // that differ only in what it cuts share one entry.
            myCache.put(ImageCacheUtil.cutSizeCharsFromURL(url), bitmap!!)
        }

        override fun getBitmap(url: String?): Bitmap? {
            return myCache.get(ImageCacheUtil.cutSizeCharsFromURL(url))
        }
    }

    private lateinit var baseView: View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_thx, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Kept for onConfigurationChanged and onResponse, which look up their views from it.
        baseView = view
        val registScroll = view.findViewById<ScrollView>(R.id.thxRegistScroll)
        // The listener is added to the scroll view's tree and receives the root view, this
        // fragment and the scroll view.
        registScroll.viewTreeObserver.addOnGlobalLayoutListener(ThxRegistLayoutListener(view, this, registScroll))

        //著作権表記をwebから取得
        val request = Request.Builder().url(PropertyKotlin().registrationCopyRight).build()
        // enqueue sends the request off the main thread and reports back to this fragment's
        // onResponse or onFailure.
        OkHttpClient().newCall(request).enqueue(this)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val image = baseView.findViewById<CustomAnimationNetworkImageView>(R.id.thxRegistImage)
        // After a configuration change, a ThxImageLayoutListener is added to the image for the
        // next layout.
        image.viewTreeObserver.addOnGlobalLayoutListener(ThxImageLayoutListener(image))
    }

    // OKボタン(tag 0)：タブの最初の画面へ戻る
    override fun onClick(v: View) {
        // Compared with the Int 0, so the tag must be that boxed integer; a string tag never
        // matches.
        if (v.tag == 0) {
            // A null name with POP_BACK_STACK_INCLUSIVE pops every entry of the back stack of the
            // manager holding this fragment.
            parentFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
    }

    //著作権を取得
    override fun onResponse(call: Call, response: Response) {
        if (!response.isSuccessful) {
            Log.d(TAG, "copyright: ${response.code}")
            response.close()
            return
        }
        // string() reads the whole body and closes it.
        val text = response.body!!.string()
        val copyright = baseView.findViewById<TextView>(R.id.thxCopyRight)
        GlobalScope.launch(Dispatchers.Main, block = ThxCopyrightUpdate(copyright, text))
    }

    //著作権取得失敗（表記なしのまま）
    override fun onFailure(call: Call, e: IOException) {
        Log.d(TAG, "copyright: $e")
    }
}
