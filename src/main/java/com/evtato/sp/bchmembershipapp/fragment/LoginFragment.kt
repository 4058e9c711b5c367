/*
 * Login screen, the root of the My Page tab while no session key is stored. The login button
 * (tag 0) sends the member ID (mail address) and password to the login API; an empty field is
 * refused before any request, and an answer other than status 0 (a wrong ID or password) is shown
 * with its code. On success Utility.setLoginStatus stores the session and the screen hands its
 * place to MyPageFragment. The sign-up button (tag 3) opens the e-mail registration screen and the
 * reset link (tag 4) opens the password reset page in the browser. LoginResumeLayoutListener sizes
 * and wires the views once the background image has been laid out.
 */
package com.evtato.sp.bchmembershipapp.fragment

import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.collection.LruCache
import androidx.fragment.app.Fragment
import com.android.volley.toolbox.ImageLoader
import com.evtato.bma.bean.request.LoginRequestBean
import com.evtato.bma.bean.response.LoginResponseBean
import com.evtato.bma.content.common.ImageCacheUtil
import com.evtato.bma.content.common.VolleyRequestManager
import com.evtato.bma.core.PropertyKotlin
import com.evtato.bma.volley.listener.LoginVolleyListener
import com.evtato.bma.volley.request.LoginRequest
import com.evtato.sp.bchmembershipapp.Analytics
import com.evtato.sp.bchmembershipapp.R
import com.evtato.sp.bchmembershipapp.Utility
import com.evtato.sp.bchmembershipapp.content.common.BassRequestExecuter
import com.evtato.sp.bchmembershipapp.content.common.ControlCheckResult
import com.evtato.sp.bchmembershipapp.dialog.ProgressDialog
import com.evtato.sp.bchmembershipapp.viewparts.CustomAnimationNetworkImageView
import com.evtato.sp.bchmembershipapp.viewparts.ToastView
import java.io.IOException
import java.util.ArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class LoginFragment : Fragment(), View.OnClickListener, Callback {
    val TAG = "LoginFragment"

    lateinit var baseView: View

    //リスナー等で使用するこのフラグメント自身
    val loginFragment = this

    //画像キャッシュの実体（imageCacheで使用）
    var myCache: LruCache<String, Bitmap> = object : LruCache<String, Bitmap>(10 * 1024 * 1024) {
        // Sizing entries by byteCount makes the 10 MB limit count bitmap bytes, not entries. For
        // example, a 1000×500 ARGB_8888 bitmap takes 2,000,000 bytes, so about five of them fit.
        override fun sizeOf(key: String, value: Bitmap): Int = value.byteCount
    }

    // Volleyで画像を読み込む場合に画像をキャッシュさせるために必要
    val imageCache: ImageLoader.ImageCache = object : ImageLoader.ImageCache {
        override fun putBitmap(url: String?, bitmap: Bitmap?) {
            // The key has its size characters cut, so the same image fetched at another size
            // reuses this entry. The bitmap!! throws if Volley ever passes null.
            myCache.put(ImageCacheUtil.cutSizeCharsFromURL(url), bitmap!!)
        }

        override fun getBitmap(url: String?): Bitmap? {
            // Lookups cut the URL the same way as putBitmap, otherwise no stored entry would ever
            // match.
            return myCache.get(ImageCacheUtil.cutSizeCharsFromURL(url))
        }
    }

    // 画面の初期化を一度だけ行うためのフラグ
    private var startFlag = false

    // ログイン通信中は再度のログインを受け付けない
    private var workingFlag = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_login, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        baseView = view
    }

    override fun onResume() {
        super.onResume()
        if (!startFlag) {
            startFlag = true
            val imageView = baseView.findViewById<CustomAnimationNetworkImageView>(R.id.loginImage)
            val queue = VolleyRequestManager.getInstance().getRequestQueue(activity!!.applicationContext)
            imageView.setImageUrl(PropertyKotlin().registration1lightUrl, ImageLoader(queue, imageCache))
            // The views can only be sized once the image has its laid-out size, so the work waits
            // for a global layout pass.
            imageView.viewTreeObserver.addOnGlobalLayoutListener(LoginResumeLayoutListener(this, imageView))

            //著作権表記をwebから取得
            val request = Request.Builder().url(PropertyKotlin().registrationCopyRight).build()
            // enqueue runs the request off the main thread, and the answer comes back on OkHttp's
            // thread in onResponse or onFailure.
            OkHttpClient().newCall(request).enqueue(this)
        }
    }

    override fun onStop() {
        startFlag = false
        super.onStop()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val imageView = baseView.findViewById<CustomAnimationNetworkImageView>(R.id.loginImage)
        // After a rotation the image is sized again once the new layout is done. This listener
        // gets only the image view, not the fragment.
        imageView.viewTreeObserver.addOnGlobalLayoutListener(LoginImageLayoutListener(imageView))
    }

    /**
     * Tags set by LoginResumeLayoutListener: 0 login, 3 sign-up, 4 password reset.
     */
    override fun onClick(v: View) {
        // The tag is compared with boxed Ints, so a view with no tag or any other tag does
        // nothing.
        when (v.tag) {
            0 -> login()
            // The cast assumes this screen sits inside a RootFragment; any other parent throws
            // ClassCastException.
            3 -> (parentFragment as RootFragment).pushFragment(BnidRegistFragment())
            // Any app that handles ACTION_VIEW for the URL opens it, usually the browser.
            4 -> startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(PropertyKotlin().passwordResetUrl)))
        }
    }

    private fun login() {
        if (workingFlag) return
        // The text is used as typed, without trimming, so a single space passes the empty check.
        val u = baseView.findViewById<EditText>(R.id.mailEdit).text.toString()
        val p = baseView.findViewById<EditText>(R.id.passEdit).text.toString()
        // 未入力の場合は送信しない
        if (u.isEmpty() || p.isEmpty()) {
            ToastView.startView(getString(R.string.account_login_empty), activity!!.applicationContext, baseView)
            return
        }
        // Set before the request is sent. The response, exception and state-issue callbacks each
        // clear it, so the next login can go out.
        workingFlag = true
        ProgressDialog.show(activity)

        val requestBean = LoginRequestBean()
        requestBean.u = u
        requestBean.p = p
        val request = LoginRequest(requestBean, object : LoginVolleyListener {
            override fun onResponse(response: LoginResponseBean?) {
                // The flag is cleared before the isAdded check, so a late answer never leaves
                // logins blocked.
                workingFlag = false
                ProgressDialog.dismiss()
                // An answer that arrives after the screen has been detached is dropped whole, so
                // no session is stored for it.
                if (!isAdded) return
                // A null response throws here.
                val status = response!!.head.status_code
                if (status == "0") {
                    val data = response.data
                    // The ID and password are stored with the returned session data.
                    Utility.setLoginStatus(data, u, p, context!!)
                    Analytics.loginCk(data.mbc)
                    Analytics.login("", data.mbc, data.pomtc)
                    // 停止中ならRootFragmentが戻った時に切り替える
                    if (isResumed) showMyPage()
                } else {
                    // IDまたはパスワードの誤り
                    ToastView.startView(getString(R.string.account_login_failed) + "(" + status + ")",
                        activity!!.applicationContext, baseView)
                }
            }

            override fun onException(e: Exception?) {
                workingFlag = false
                ProgressDialog.dismiss()
                if (!isAdded) return
                ToastView.startView(getString(R.string.ErrDataMsg) + "(" + e + ")", activity!!.applicationContext, baseView)
            }
        })
        // The state-issue path reports control-check results through Utility.ControllJsonError.
        // Here loginFragment stands for the fragment, because this inside the object is the
        // listener.
        BassRequestExecuter(request).executeRequest(activity!!.applicationContext, object : BassRequestExecuter.ExecuteListener {
            override fun onStateIssue(retArray: ArrayList<ControlCheckResult>) {
                workingFlag = false
                ProgressDialog.dismiss()
                Utility.ControllJsonError(retArray, loginFragment)
            }
        })
    }

    /**
     * Puts My Page in this screen's place in the same container, without a back stack entry.
     */
    private fun showMyPage() {
        // id is this fragment's container, so My Page takes exactly its slot. The only caller runs
        // while the screen is resumed, before state is saved.
        parentFragmentManager.beginTransaction().replace(id, MyPageFragment()).commit()
    }

    //著作権を取得
    override fun onResponse(call: Call, response: Response) {
        if (!response.isSuccessful) {
            response.close()
            return
        }
        // string() reads the whole body and closes it, still on OkHttp's thread.
        val text = response.body!!.string()
        val copyright = baseView.findViewById<TextView>(R.id.loginCopyRight)
        // Views may only be changed on the main thread, so the text is set there.
        GlobalScope.launch(Dispatchers.Main) {
            setCopyrightText(copyright, text)
        }
    }

    //著作権取得失敗（表記なしのまま）
    override fun onFailure(call: Call, e: IOException) {
        // A failure is only logged.
        Log.d(TAG, "copyright: $e")
    }
}
