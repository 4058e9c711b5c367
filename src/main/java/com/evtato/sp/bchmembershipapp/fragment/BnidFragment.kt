/*
 * BNID link screen, opened from the settings row "他のデバイスで視聴する". Its card image and texts
 * come from the "bnid" object of the control JSON's data (image, start_info_message,
 * end_info_message, link_string, bnid_mail), which BnidResponseBinder puts on screen. A linked
 * member (stored person id) also gets the masked address of the linked account from the myinfo
 * API. A tap on the text opens the BNID site in the browser, whose link code comes back to the app
 * through the deep link that SplashActivity handles.
 */
package com.evtato.sp.bchmembershipapp.fragment

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.collection.LruCache
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.Fragment
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.ImageLoader
import com.evtato.bma.bean.request.MyInfoRequestBean
import com.evtato.bma.content.common.ImageCacheUtil
import com.evtato.bma.content.common.VolleyRequestManager
import com.evtato.bma.core.Preference
import com.evtato.bma.core.Property
import com.evtato.bma.volley.request.MyInfoRequest
import com.evtato.sp.bchmembershipapp.R
import com.evtato.sp.bchmembershipapp.content.common.BassRequestExecuter
import com.evtato.sp.bchmembershipapp.content.common.JsonObjectUTF8Request
import com.evtato.sp.bchmembershipapp.viewparts.CustomAnimationNetworkImageView
import com.evtato.sp.bchmembershipapp.viewparts.ToastView
import kotlin.jvm.internal.Ref
import org.json.JSONException

/**
 * Shows the BNID link screen. Its contents are loaded once in onViewCreated, and the layout
 * listener is attached only between onResume and onPause.
 */
class BnidFragment : Fragment(), View.OnClickListener {
    val TAG = "BnidFragment"

    lateinit var baseView: View

    private var layoutListener: BnidLayoutListener? = null

    //画像キャッシュの実体（imageCacheで使用）
    var myCache: LruCache<String, Bitmap> = object : LruCache<String, Bitmap>(10 * 1024 * 1024) {
        override fun sizeOf(key: String, value: Bitmap): Int = value.byteCount
    }

    // Volleyで画像を読み込む場合に画像をキャッシュさせるために必要
    val imageCache: ImageLoader.ImageCache = object : ImageLoader.ImageCache {
        override fun putBitmap(url: String?, bitmap: Bitmap?) {
            // put and get pass the URL through the same cutSizeCharsFromURL, so both use the same
            // cache key. A null bitmap throws here.
            myCache.put(ImageCacheUtil.cutSizeCharsFromURL(url), bitmap!!)
        }

        override fun getBitmap(url: String?): Bitmap? {
            return myCache.get(ImageCacheUtil.cutSizeCharsFromURL(url))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_bnid, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        baseView = view
        val imageView = view.findViewById<CustomAnimationNetworkImageView>(R.id.baseView)

        // 表示内容をコントロールJSONから取得
        val queue = VolleyRequestManager.getInstance().getRequestQueue(activity!!.applicationContext)
        val request = JsonObjectUTF8Request(Request.Method.GET, Property.getControlJsonUrl(), null,
            Response.Listener { response ->
                if (!isAdded) return@Listener
                try {
                    // A missing "data" or "bnid" object, or a missing "image" string, throws
                    // JSONException, and the catch below turns it into a toast.
                    val dataObj = response.getJSONObject("data").getJSONObject("bnid")
                    val constraint = baseView.findViewById<ConstraintLayout>(R.id.baseConstraint)
                    // The binder gets a copy of the layout's current constraints to edit, together
                    // with the layout to apply them to.
                    val constraintSet = ConstraintSet()
                    constraintSet.clone(constraint)
                    BnidResponseBinder(imageView, dataObj.getString("image"), queue, this,
                        baseView.findViewById<TextView>(R.id.bnidText), dataObj,
                        baseView.findViewById<TextView>(R.id.bnidMail), constraintSet, constraint,
                        imageView.layoutParams).bind()
                    // 連携済みなら連携中のメールアドレスを表示
                    if (Preference.getPersonid() != "") {
                        val bean = MyInfoRequestBean()
                        bean.mbssn_key = Preference.getMbssnKey()
                        // The listeners hold this fragment so that the myinfo result can be shown
                        // on its screen.
                        BassRequestExecuter(MyInfoRequest(bean, BnidMyInfoListener(this)))
                            .executeRequest(activity!!.applicationContext, BnidExecuteListener(this))
                    }
                } catch (e: JSONException) {
                    ToastView.startView(getString(R.string.ErrDataMsg) + "(" + e + ")", activity!!.applicationContext, baseView)
                }
            },
            Response.ErrorListener { error ->
                if (isAdded) {
                    ToastView.startView(getString(R.string.ErrDataMsg) + "(" + error + ")", activity!!.applicationContext, baseView)
                }
            })
        queue.add(request)
    }

    override fun onResume() {
        super.onResume()
        // 画像と文言の配置(表示中に登録し、onPauseで外す)
        val imageView = baseView.findViewById<CustomAnimationNetworkImageView>(R.id.baseView)
        // A fresh counter on each resume means each visible period starts counting from 0.
        layoutListener = BnidLayoutListener(Ref.IntRef(), imageView, this)
        imageView.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
    }

    override fun onPause() {
        baseView.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
        super.onPause()
    }

    fun getBnidFragment(): BnidFragment {
        return this
    }

    // BNIDのサイトで連携する
    override fun onClick(v: View?) {
        // Ignores which view was clicked and always opens the BNID home URL in an external
        // browser.
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(Property.getBnidHomeUrl())))
    }
}
