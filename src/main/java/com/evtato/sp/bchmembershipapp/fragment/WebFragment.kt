/*
 * In-app web page. The page given to newInstance loads in a WebView. A link that carries openttl=1
 * (the web site's "open this title in the app" link, mvc=…_{ttlmmm_c}_{strymmm_sq}) is not loaded:
 * the title is asked of the BASS server through BassRequestExecuter, which first checks the control
 * JSON, and the title page opens on the same tab when the server knows the title. A maintenance
 * state goes to WebOverrideUrlExecuteListener. waiting stays true while that request runs, so a
 * second tap on a link is ignored. Links with a scheme other than http(s) go to the system.
 */
package com.evtato.sp.bchmembershipapp.fragment

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import com.evtato.bma.bean.request.TitleRequestBean
import com.evtato.bma.bean.response.TitleResponseBean
import com.evtato.bma.core.Preference
import com.evtato.bma.volley.listener.TitleVolleyListener
import com.evtato.bma.volley.request.BaseRequest
import com.evtato.bma.volley.request.TitleRequest
import com.evtato.sp.bchmembershipapp.R
import com.evtato.sp.bchmembershipapp.content.common.BassRequestExecuter
import com.evtato.sp.bchmembershipapp.viewparts.ToastView

/**
 * Web画面
 */
class WebFragment : Fragment() {

    val TAG = "WebFragment"

    /**
     * Assigned in onViewCreated. onSaveInstanceState checks isInitialized because state can be
     * saved before any view exists, and the toasts in openTitle use this view as their anchor.
     */
    lateinit var baseView: View

    /**
     * 作品リンクの確認中はtrue(二重タップ防止)
     */
    var waiting = false

    companion object {
        private const val ARG_URL = "url"

        /**
         * The URL is kept in the arguments bundle so that it survives fragment recreation.
         * onViewCreated reads it only when no saved WebView state is present.
         */
        fun newInstance(url: String): WebFragment {
            val fragment = WebFragment()
            val args = Bundle()
            args.putString(ARG_URL, url)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_web, container, false)
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        baseView = view
        val progress = view.findViewById<ProgressBar>(R.id.webProgress)
        val webView = view.findViewById<WebView>(R.id.webView)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        // Every navigation the page starts passes through overrideUrl, and returning true there
        // cancels the WebView's own load. The progress bar shows from page start to page finish.
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                return overrideUrl(request.url)
            }

            override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
                progress.visibility = View.VISIBLE
            }

            override fun onPageFinished(view: WebView, url: String?) {
                progress.visibility = View.GONE
            }
        }
        // On recreation the WebView restores its history from the bundle instead of reloading the
        // start page. A missing URL argument loads an empty string.
        if (savedInstanceState != null) {
            webView.restoreState(savedInstanceState)
        } else {
            webView.loadUrl(requireArguments().getString(ARG_URL) ?: "")
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (this::baseView.isInitialized) {
            baseView.findViewById<WebView>(R.id.webView).saveState(outState)
        }
    }

    /**
     * リンク受付時の遷移処理。trueを返したURLはWebViewで読み込まない
     */
    fun overrideUrl(uri: Uri): Boolean {
        // 作品を開くリンク
        if (uri.isHierarchical && "1" == uri.getQueryParameter("openttl")) {
            openTitle(uri)
            return true
        }
        // Ordinary web links return false so that the WebView loads them itself.
        if ("http" == uri.scheme || "https" == uri.scheme) {
            return false
        }
        // mailto: tel: などは端末のアプリに渡す
        try {
            // If no installed app handles the scheme, the failure is only logged, and the link is
            // still consumed by returning true.
            startActivity(Intent(Intent.ACTION_VIEW, uri))
        } catch (e: ActivityNotFoundException) {
            Log.d(TAG, "no activity for $uri")
        }
        return true
    }

    /**
     * mvcの5番目が作品コード、6番目がストーリー番号(SplashActivityと同じ形式)
     */
    private fun openTitle(uri: Uri) {
        if (waiting) return
        // For example, mvc=a_b_c_d_123_7 splits into index 4 "123" and index 5 "7", giving title
        // 123 and story 7. A missing or non-numeric title code returns before any request is made,
        // while a missing story defaults to 0.
        val mvc = uri.getQueryParameter("mvc")?.split("_") ?: return
        val ttlmmmc = mvc.getOrNull(4)?.toIntOrNull() ?: return
        val strymmmsq = mvc.getOrNull(5)?.toIntOrNull() ?: 0
        // When this query value is present, it takes precedence over the name in the server
        // response.
        val ttlname = uri.getQueryParameter("ttlname")
        // The flag is set only after parsing succeeds, so a malformed link never blocks later
        // taps.
        waiting = true

        val bean = TitleRequestBean()
        bean.ttlmmm_c = ttlmmmc.toString()
        bean.mbssn_key = Preference.getMbssnKey()
        val request = TitleRequest(bean, object : TitleVolleyListener {
            override fun onResponse(response: TitleResponseBean?) {
                // Both callbacks clear the flag before the isAdded check, so the next tap works
                // again. The check itself avoids getString and requireContext on a detached
                // fragment, which would throw. The push below assumes this fragment is hosted
                // inside a RootFragment.
                waiting = false
                if (!isAdded) return
                // Only status_code "0" counts as success. A null response or head falls through to
                // the error toast.
                if (response?.head?.status_code == "0") {
                    (parentFragment as RootFragment).pushFragment(
                        VideoInfoFragment.newInstance(ttlmmmc, strymmmsq, ttlname ?: response.data?.key?.name)
                    )
                } else {
                    ToastView.startView(getString(R.string.web_title_error), requireContext().applicationContext, baseView)
                }
            }

            override fun onException(e: Exception?) {
                waiting = false
                if (!isAdded) return
                // The exception's text is appended in parentheses after the generic data error
                // message.
                ToastView.startView("${getString(R.string.ErrDataMsg)}($e)", requireContext().applicationContext, baseView)
            }
        })
        BassRequestExecuter<BaseRequest>(request).executeRequest(requireContext().applicationContext, WebOverrideUrlExecuteListener(this))
    }
}
