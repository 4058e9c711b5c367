package com.evtato.sp.bchmembershipapp.fragment

import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.ScrollView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.collection.LruCache
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.android.volley.toolbox.ImageLoader
import com.evtato.bma.bean.request.MbcByReceiptRequestBean
import com.evtato.bma.bean.request.PurchaseRequestBean
import com.evtato.bma.bean.request.RestoreRequestBean
import com.evtato.bma.bean.response.MbcByReceiptResponseBean
import com.evtato.bma.bean.response.PurchaseResponseBean
import com.evtato.bma.bean.response.RestoreResponseBean
import com.evtato.bma.content.common.ImageCacheUtil
import com.evtato.bma.content.common.VolleyRequestManager
import com.evtato.bma.core.Preference
import com.evtato.bma.core.Property
import com.evtato.bma.core.PropertyKotlin
import com.evtato.bma.task.PurchaseTask
import com.evtato.bma.task.listener.PurchaseTaskListener
import com.evtato.bma.volley.listener.MbcByReceiptVolleyListener
import com.evtato.bma.volley.listener.RestoreVolleyListener
import com.evtato.bma.volley.request.MbcByReceiptRequest
import com.evtato.bma.volley.request.RestoreRequest
import com.evtato.common.core.PreferenneKotlin
import com.evtato.common.util.BLog
import com.evtato.iab.lib.util.Purchase
import com.evtato.sp.bchmembershipapp.Analytics
import com.evtato.sp.bchmembershipapp.AutoLoginListener
import com.evtato.sp.bchmembershipapp.R
import com.evtato.sp.bchmembershipapp.Utility
import com.evtato.sp.bchmembershipapp.activity.MainActivity
import com.evtato.sp.bchmembershipapp.activity.MainteActivity
import com.evtato.sp.bchmembershipapp.content.common.BassRequestExecuter
import com.evtato.sp.bchmembershipapp.content.common.ControlCheckResult
import com.evtato.sp.bchmembershipapp.util.PurchaseFragment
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

class RegistMemberFragment: PurchaseFragment(), View.OnClickListener, Callback,
    AutoLoginListener, AgreeDialogFragment.AgreeDialogListener {
    /**
     * Assigned in onViewCreated, and every other method reads views through it, so none of them
     * may run before onViewCreated.
     */
    lateinit var baseView: View

    /**
     * Backing store for imageCache. Keys are URLs passed through
     * ImageCacheUtil.cutSizeCharsFromURL, so URLs that cut to the same key share one bitmap entry.
     */
    var myCache: LruCache<String, Bitmap> = object : LruCache<String, Bitmap>(10 * 1024 * 1024) { //10M
        override fun sizeOf(key: String, value: Bitmap): Int = value.byteCount
    }

    /**
     * Adapter that hands myCache to Volley's ImageLoader. It is null until onViewCreated, and the
     * ImageLoader is only built later, in onResume.
     */
    var imageCache: ImageLoader.ImageCache? = null

    /**
     * Full-screen progress overlay shown while a purchase or restore runs. Every end path
     * dismisses it if it exists.
     */
    private var mPopupWindow: PopupWindow? = null

    /**
     * Set when the restore server answers BAE2004, so the purchase request that follows calls
     * restoreEnd instead of purchaseEnd. It is cleared by onPurchaseSucceeded(purchase).
     */
    var restoreFlag = false

    /**
     * True when the flow began from the restore link. A restore response other than 0 or BAE2004
     * then shows an error toast; when false, the flow is handed to purchasingService. Every path
     * into purchase() sets it false first.
     */
    var sdkRestoreFlag = false

    var startFlag = false

    /**
     * Busy flag that makes onClick ignore repeated purchase or restore taps until a flow ends. It
     * is cleared on resume and by every outcome callback.
     */
    var workingFrag = false

    /**
     * Alias for the fragment, used inside anonymous listener objects where this refers to the
     * listener instead.
     */
    var registMemberFragment = this

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_registmember, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        baseView = view

        // Volley calls getBitmap before fetching and putBitmap after a download. Both derive the
        // same cut key, so a later lookup finds the stored bitmap.
        imageCache = object : ImageLoader.ImageCache {
            override fun putBitmap(url: String?, bitmap: Bitmap?) {
                val tmpURL = ImageCacheUtil.cutSizeCharsFromURL(url)

                myCache.put(tmpURL, bitmap!!)
            }

            override fun getBitmap(url: String?): Bitmap? {
                val tmpURL = ImageCacheUtil.cutSizeCharsFromURL(url)

                return myCache.get(tmpURL)
            }
        }
    }

    override fun onResume() {
        // Cleared on every resume so a flow interrupted while the screen was away cannot leave the
        // buttons blocked.
        workingFrag = false
        if (!startFlag) {
            startFlag = true
            setUp()

            val registScroll = baseView.findViewById<ScrollView>(R.id.registmemberScroll)

            var count = 0

            // The scroll view has no real size until layout. The listener skips the first layout
            // pass, acts on the second, then removes itself so its body runs only once.
            view!!.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // A layout pass can arrive after the fragment is detached, so nothing is
                    // touched unless it is still added and has a view.
                    if (isAdded() && getView() != null) {
                        // skip the first layout pass
                        if (count < 1) {
                            count++
                            // ask for the pass this listener waits for; nothing else may lay the screen out again
                            getView()!!.requestLayout()
                            return
                        } else {
                            getView()!!.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        }

                        val dummy = baseView.findViewById<View>(R.id.registmemberDummy)

                        val o: Int = getResources().getConfiguration().orientation

                        when (o) {
                            Configuration.ORIENTATION_PORTRAIT -> {
                                // Portrait: the spacer view becomes exactly as tall as the scroll
                                // view.
                                var layout_details = dummy.getLayoutParams()
                                layout_details.height = registScroll!!.getHeight()
                                dummy.setLayoutParams(layout_details)
                            }
                            Configuration.ORIENTATION_LANDSCAPE -> {
                                var layout_details = dummy.getLayoutParams()

                                val toolBarHi = ((activity!!) as MainActivity).getToolBarHeight()
                                val statusHi = ((activity!!) as MainActivity).getStatusBarHeight()
                                val naviHi = ((activity!!) as MainActivity).getButtonNavigasionHeight()

                                Log.d(TAG, "tooBarHi=" + toolBarHi + " naviHi=" + naviHi + " statusHi=" + statusHi)

                                // Landscape: the spacer height is the scroll width minus the
                                // toolbar, button navigation and status bar heights. For example,
                                // width 1080 with 168, 126 and 63 gives 723.
                                layout_details.height = (registScroll!!.getWidth() - toolBarHi - naviHi - statusHi)

                                dummy.setLayoutParams(layout_details)
                            }
                        }

                        val imageView =
                            baseView.findViewById<CustomAnimationNetworkImageView>(R.id.registmemberImage)

                        // Uses the shared Volley queue from the application context together with
                        // imageCache, so reloading the same image is served from myCache.
                        val imageLoader = ImageLoader(
                            VolleyRequestManager.getInstance().getRequestQueue(activity!!.applicationContext),
                            imageCache
                        )

                        imageView.setImageUrl(PropertyKotlin().registration1lightUrl, imageLoader)

                        // A second listener waits for the image view's own layout, because every
                        // size set below derives from its height.
                        imageView.viewTreeObserver.addOnGlobalLayoutListener(object :
                            ViewTreeObserver.OnGlobalLayoutListener {
                            override fun onGlobalLayout() {
                                Log.d(TAG, "hhhh " + imageView.getHeight())

                                var imageViewHeight = imageView.getHeight()

                                // The image height is capped at 1.56 times its width: width 400
                                // and height 700 become height 624. If the view is instead wider
                                // than tall, its width is set to its height, so 500×400 becomes
                                // width 400. Any other shape is left unchanged.
                                if (imageView.width * 1.56 < imageView.height) {
                                    var layout_details = imageView.getLayoutParams()

                                    layout_details.height = (imageView.width * 1.56).toInt()

                                    imageView.layoutParams = layout_details

                                    // The new value is kept in imageViewHeight because getHeight
                                    // still reports the old height until the next layout pass.
                                    imageViewHeight = (imageView.width * 1.56).toInt()
                                } else if (imageView.width > imageView.height) {
                                    var layout_details = imageView.getLayoutParams()

                                    layout_details.width = imageView.height

                                    imageView.layoutParams = layout_details
                                }

                                imageView.setBackgroundColor(Color.parseColor("#00000000"))

                                val text =
                                    baseView.findViewById<ImageView>(R.id.registmemberText)

                                val textLayout = text.getLayoutParams()
                                // Sizes scale from the image height. For 624, the text image
                                // becomes 92 tall and 377 wide (0.1475 and 0.605, truncated), and
                                // the button becomes 69 tall and 377 wide. The restore label gets
                                // the same 377 width.
                                textLayout.height = (imageViewHeight * 0.1475).toInt()
                                textLayout.width = (imageViewHeight * 0.605).toInt()
                                text.setLayoutParams(textLayout)

                                val button = baseView.findViewById<Button>(R.id.registmemberButton)

                                var button_details = button.getLayoutParams()
                                button_details.height = (imageViewHeight * 0.111).toInt()
                                button_details.width = (imageViewHeight * 0.605).toInt()
                                button.layoutParams = button_details

                                // Tags 0 to 4 are the keys onClick switches on. The clicks are
                                // only wired once this layout callback has run.
                                button.tag = 0
                                button.setOnClickListener(registMemberFragment)

                                val restoreText = baseView.findViewById<TextView>(R.id.registmemberRestoreText)

                                var restore_text_details = restoreText.getLayoutParams()
                                restore_text_details.width = (imageViewHeight * 0.605).toInt()
                                restoreText.setLayoutParams(restore_text_details)

                                val terms = baseView.findViewById<TextView>(R.id.registmemberTerms)
                                terms.tag = 1
                                terms.setOnClickListener(registMemberFragment)

                                val privacy = baseView.findViewById<TextView>(R.id.registmemberPrivacy)
                                privacy.tag = 2
                                privacy.setOnClickListener(registMemberFragment)

                                val restore = baseView.findViewById<TextView>(R.id.registmemberRestore)
                                restore.tag = 3
                                restore.setOnClickListener(registMemberFragment)

                                val contact = baseView.findViewById<TextView>(R.id.registmemberContact)
                                contact.tag = 4
                                contact.setOnClickListener(registMemberFragment)

                                // Removed because changing layoutParams triggers another layout
                                // pass, which would otherwise repeat the sizing.
                                imageView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                            }
                        })
                    }
                }
            })

            val request = Request.Builder()
                .url(PropertyKotlin().registrationCopyRight)
                .build()

            val client = OkHttpClient()
            client.newCall(request).enqueue(this@RegistMemberFragment)
        }
        super.onResume()
    }

    override fun onConfigurationChanged(config: Configuration) {
        super.onConfigurationChanged(config)

        // Colors are re-read through ContextCompat so they resolve against the resources of the
        // new configuration.
        val scrollView = baseView.findViewById<ScrollView>(R.id.registmemberScroll)
        scrollView.setBackgroundColor(ContextCompat.getColor(getActivity()!!.baseContext, R.color.colorBackground))

        val restoreText = baseView.findViewById<TextView>(R.id.registmemberRestoreText)
        restoreText.setTextColor(ContextCompat.getColor(getActivity()!!.baseContext, R.color.colorLabel))

        val copyRightText = baseView.findViewById<TextView>(R.id.memberCopyRight)
        copyRightText.setTextColor(ContextCompat.getColor(getActivity()!!.baseContext, R.color.colorLabel))

        val imageView = baseView.findViewById<CustomAnimationNetworkImageView>(R.id.registmemberImage)

        // Re-applies the same 1.56 clamp once after the new layout. The text and button sizes set
        // in onResume are not recomputed here.
        imageView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val height = imageView.height

                if (imageView.width * 1.56 < imageView.height) {
                    var layout_details = imageView.getLayoutParams()

                    layout_details.height = (imageView.width * 1.56).toInt()

                    imageView.layoutParams = layout_details

                    val width = imageView.width
                } else if (imageView.width > imageView.height) {
                    var layout_details = imageView.getLayoutParams()

                    layout_details.width = imageView.height

                    imageView.layoutParams = layout_details
                }

                imageView.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
    }

    override fun onStop() {
        startFlag = false
        super.onStop()
    }

    /**
     * Dispatches on the tag set in the onResume layout callback: 0 purchase, 1 terms, 2 privacy, 3
     * restore, 4 contact.
     */
    override fun onClick(v: View) {
        when (v.tag) {
            0 -> {     //purchase
                // When the mente signup switch is on, both purchase and restore open the
                // maintenance screen with its comment instead of starting a flow.
                if (PreferenneKotlin.getMenteSignup()) {
                    (activity!! as MainActivity).startMainteActivity(PreferenneKotlin.getMenteSignupComment())
                } else {
                    if (workingFrag) return

                    val mbssn = Preference.getMbssnKey()
                    val pomtc = Preference.getPomtc()

                    // A stored mbssn key with pomtc "0" leads to the auto-login agreement dialog;
                    // otherwise the guest registration dialog opens. Both report back to
                    // onPositiveClick or onNegativeClick.
                    if (mbssn != null && mbssn != "" && pomtc == "0") {        //autologin
                        Utility.autoLoginAgreeDialog(activity!! as AppCompatActivity, this@RegistMemberFragment)
                    } else {      // normal guest user
                        Utility.guestRegisterDialog(activity!! as AppCompatActivity, this@RegistMemberFragment)
                    }
                    // Set after the dialog is shown. onNegativeClick clears it, while
                    // onPositiveClick keeps it set through the purchase flow.
                    workingFrag = true
                }
            }
            1 -> {     //terms
                val url = Uri.parse(PropertyKotlin().bchTermsUrl)
                startActivity(Intent(Intent.ACTION_VIEW, url))
            }
            2 -> {     //privacy
                val url = Uri.parse(PropertyKotlin().bchPrivacyUrl)
                startActivity(Intent(Intent.ACTION_VIEW, url))
            }
            3 -> {   //restore
                if (PreferenneKotlin.getMenteSignup()) {
                    (activity!! as MainActivity).startMainteActivity(PreferenneKotlin.getMenteSignupComment())
                } else {
                    if (workingFrag) return
                    workingFrag = true

                    // Restore shows a transparent full-screen progress popup over the fragment's
                    // view. It marks the flow as a restore, then calls restore(), whose results
                    // arrive in the onIabRestore callbacks.
                    mPopupWindow = PopupWindow(registMemberFragment.getContext())
                    val progressView = getLayoutInflater().inflate(R.layout.popup_progress, null)
                    progressView.findViewById<ConstraintLayout>(R.id.progressBase).setBackgroundColor(Color.TRANSPARENT)
                    mPopupWindow!!.setContentView(progressView)

                    mPopupWindow!!.setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                    mPopupWindow!!.setHeight(ViewGroup.LayoutParams.MATCH_PARENT)

                    mPopupWindow!!.showAtLocation(registMemberFragment!!.getView(), Gravity.CENTER, 0, 0)

                    sdkRestoreFlag = true
                    restore()
                }
            }
            4 -> {   //contact
                // With a stored mbssn key, the contact page opens through Property.getRedirectUrl
                // for the contact path; otherwise a fixed contact address opens.
                val mbssn = Preference.getMbssnKey()

                var url: String

                if (mbssn != null && mbssn != "") {
                    url = Property.getRedirectUrl(mbssn, "/contact.php")
                } else {
                    url = "https://portal.example/contact.php"
                }

                val contactUrl = Uri.parse(url)
                startActivity(Intent(Intent.ACTION_VIEW, contactUrl))
            }
        }
    }

    override fun onResponse(call: Call, response: Response) {
        // This runs on an OkHttp worker thread. The body is read there, and only the text
        // assignment is posted to the main dispatcher, because views may only be changed on the
        // main thread.
        if (!response.isSuccessful) {
            response.close()
            return
        }

        val responseUS = response.body!!.string()

        val copyrightText = baseView.findViewById<TextView>(R.id.memberCopyRight)

        GlobalScope.launch (Dispatchers.Main){
            copyrightText.text = responseUS
        }
    }

    override fun onFailure(call: Call, e: IOException) {
        // The toast is shown only if a view still exists, since the fragment may be gone when the
        // failure arrives.
        GlobalScope.launch(Dispatchers.Main) {
            getView()?.also {
                ToastView.startView(
                    getString(R.string.ErrDataMsg) + "(" + e + ")",
                    activity!!.getApplicationContext(),
                    it
                )
            }
        }
    }

    override fun onPurchaseSucceeded() {
        workingFrag = false

        if (mPopupWindow != null) mPopupWindow!!.dismiss()

        // Marks the account as purchased locally (pomtc "1") before the thanks screen opens.
        Preference.setPomtc("1")

        (activity!! as MainActivity).startThxFragment(registMemberFragment!!, false)
    }

    override fun onPurchaseSucceeded(purchase: Purchase) {
        workingFrag = false

        // Cleared so the server success path for this receipt ends with purchaseEnd rather than
        // restoreEnd.
        restoreFlag = false

        if ("BC_A" == "BC_F") {
            purchaseRequest(purchase.receiptids, purchase.userid)
        } else {
            purchaseRequest(purchase.getOriginalJson())
        }
    }

    /**
     * Registers a receipt string with the server through PurchaseTask as purchasetype 2. It also
     * sends the stored mbc, where an empty value is sent as 0 and "57" is sent as 57, along with
     * the device model and brand.
     */
    fun purchaseRequest(receipt: String?) {
        val purchaseBean = PurchaseRequestBean().apply {
            this.setReceipt(receipt)
            this.setMbc(if (Preference.getMbc() == "") 0 else Preference.getMbc().toInt())
            this.setPurchasetype(2)
            this.setModel(Build.MODEL)
            this.setBrand(Build.BRAND)
        }

        PurchaseTask().apply {
            setListener(object : PurchaseTaskListener {

                override fun purchaseOnResponse(responseBean: PurchaseResponseBean) {
                    try {
                        // Status "0": the returned mbc, mbssn_key, pomtc and personid are stored
                        // and logged to analytics. Then restoreEnd or purchaseEnd runs, chosen by
                        // restoreFlag, before the thanks screen opens.
                        if (responseBean.head.status_code == "0") {

                            workingFrag = false

                            if (mPopupWindow != null) mPopupWindow!!.dismiss()

                            val data: PurchaseResponseBean.DataAttr = responseBean.data

                            val mbc: String = data.mbc.toString()
                            Preference.setMbc(mbc)
                            Analytics.loginCk(mbc)

                            val pomtc: String = data.pomtc.toString()
                            Preference.setMbssnKey(data.mbssn_key)
                            Preference.setPomtc(pomtc)
                            Analytics.login("", mbc, pomtc)

                            Preference.setPersonid(data.personid)

                            if (restoreFlag) {
                                restoreEnd()
                            } else {
                                purchaseEnd()
                            }

                            (activity!! as MainActivity).startThxFragment(registMemberFragment!!, false)

                        } else {
                            // On BAE1009 the stored mbc is cleared and the same receipt is resent,
                            // so the retry carries mbc 0. The popup and workingFrag stay as they
                            // are through the retry.
                            if (responseBean.head.status_code == "BAE1009") {
                                Preference.setMbc("")
                                purchaseRequest(receipt)
                            } else {
                                // Any other status code ends the flow and shows a fixed failure
                                // message with that code.
                                workingFrag = false

                                if (mPopupWindow != null) mPopupWindow!!.dismiss()

                                registMemberFragment!!.getView()?.also {
                                    ToastView.startView(
                                        "見放題会員登録に失敗しました。(" + responseBean.head.status_code + ")\nお問い合わせをお願いします。",
                                        activity!!.getApplicationContext(),
                                        it
                                    )
                                }
                            }
                        }
                    } catch (ex: Exception) {
                        // An exception while reading the response, such as missing data, ends the
                        // flow and puts the exception text into the failure toast.
                        workingFrag = false

                        if (mPopupWindow != null) mPopupWindow!!.dismiss()

                        registMemberFragment!!.getView()?.also {
                            ToastView.startView(
                                "見放題会員登録に失敗しました。(" + ex + ")\nお問い合わせをお願いします。",
                                activity!!.getApplicationContext(),
                                it
                            )
                        }

                    }
                }

                override fun purchaseOnException(exception: Exception) {
                    // The task itself failed, for example on the network. The flow ends and a
                    // network failure toast appears.
                    workingFrag = false

                    if (mPopupWindow != null) mPopupWindow!!.dismiss()

                    registMemberFragment!!.getView()?.also {
                        ToastView.startView(
                            "通信に失敗しました。\n通信環境の確認をお願いします。",
                            activity!!.getApplicationContext(),
                            it
                        )
                    }
                }
            })
        }.execute(purchaseBean)
    }

    /**
     * Same server flow as the other overload, but it sends a list of receipt ids and a user id as
     * purchasetype 4. The BAE1009 retry resends these same values.
     */
    fun purchaseRequest(receiptids: Array<String>, userid: String) {
        val purchaseBean = PurchaseRequestBean().apply {
            this.setUserid(userid)
            this.setReceiptids(receiptids)
            this.setMbc(if (Preference.getMbc() == "") 0 else Preference.getMbc().toInt())
            this.setPurchasetype(4)
            this.setModel(Build.MODEL)
            this.setBrand(Build.BRAND)
        }

        PurchaseTask().apply {
            setListener(object : PurchaseTaskListener {

                override fun purchaseOnResponse(responseBean: PurchaseResponseBean) {
                    try {
                        if (responseBean.head.status_code == "0") {

                            workingFrag = false

                            if (mPopupWindow != null) mPopupWindow!!.dismiss()

                            val data: PurchaseResponseBean.DataAttr = responseBean.data

                            val mbc: String = data.mbc.toString()
                            Preference.setMbc(mbc)
                            Analytics.loginCk(mbc)

                            val pomtc: String = data.pomtc.toString()
                            Preference.setMbssnKey(data.mbssn_key)
                            Preference.setPomtc(pomtc)
                            Analytics.login("", mbc, pomtc)

                            Preference.setPersonid(data.personid)

                            if (restoreFlag) {
                                restoreEnd()
                            } else {
                                purchaseEnd()
                            }

                            (activity!! as MainActivity).startThxFragment(registMemberFragment!!, false)

                        } else {
                            if (responseBean.head.status_code == "BAE1009") {
                                Preference.setMbc("")
                                purchaseRequest(receiptids, userid)
                            } else {
                                workingFrag = false

                                if (mPopupWindow != null) mPopupWindow!!.dismiss()

                                registMemberFragment!!.getView()?.also {
                                    ToastView.startView(
                                        "見放題会員登録に失敗しました。(" + responseBean.head.status_code + ")\nお問い合わせをお願いします。",
                                        activity!!.getApplicationContext(),
                                        it
                                    )
                                }
                            }
                        }
                    } catch (ex: Exception) {
                        workingFrag = false

                        if (mPopupWindow != null) mPopupWindow!!.dismiss()

                        registMemberFragment!!.getView()?.also {
                            ToastView.startView(
                                "見放題会員登録に失敗しました。(" + ex + ")\nお問い合わせをお願いします。",
                                activity!!.getApplicationContext(),
                                it
                            )
                        }

                    }
                }

                override fun purchaseOnException(exception: Exception) {
                    workingFrag = false

                    if (mPopupWindow != null) mPopupWindow!!.dismiss()

                    registMemberFragment!!.getView()?.also {
                        ToastView.startView(
                            "通信に失敗しました。\n通信環境の確認をお願いします。",
                            activity!!.getApplicationContext(),
                            it
                        )
                    }
                }
            })
        }.execute(purchaseBean)
    }

    override fun onIabRestoreSucceeded(purchase: Purchase){
        val restoreBean = RestoreRequestBean()

        if ("BC_A" == "BC_F") {
            restoreBean.setUserid(purchase.userid)
            restoreBean.setReceiptids(purchase.receiptids)
        } else {
            restoreBean.setReceipt(purchase.getOriginalJson())
        }

        // The stored mbc as an integer; an empty string becomes 0.
        val tmpMbc = if (Preference.getMbc() == "") 0 else Preference.getMbc().toInt()

        // The mbc sent depends on the Utility purchase-mbc flag, which mbcByReceipt sets true when
        // the server reports an mbc for the receipt. When the flag is true, the stored value is
        // sent. Otherwise the stored value is sent only if an mbssn key is stored, and 0 if not.
        // For example, stored "57", no key and flag false sends 0.
        if(Utility.purchaseMbc){
            restoreBean.setMbc(tmpMbc)
        }else{
            if(Preference.getMbssnKey() != ""){
                restoreBean.setMbc(tmpMbc)
            }else{
                restoreBean.setMbc(0)
            }
        }

        val request = RestoreRequest(restoreBean, object : RestoreVolleyListener {

            override fun onResponse(responseBean: RestoreResponseBean) {
                // BAE2004 leads to a purchase registration. restoreFlag is set first so the
                // success path there calls restoreEnd.
                if (responseBean.head.status_code == "BAE2004") {

                    restoreFlag = true

                    if ("BC_A" == "BC_F") {
                        purchaseRequest(purchase.receiptids, purchase.userid)
                    } else {
                        purchaseRequest(purchase.getOriginalJson())
                    }
                } else if (responseBean.head.status_code == "0") {
                    // Status 0 means the account was restored directly. The returned values are
                    // stored, restoreEnd runs, the flow ends and the thanks screen opens.
                    val data = responseBean.data

                    val mbc: String = data.mbc.toString()
                    Preference.setMbc(mbc)
                    Analytics.loginCk(mbc)

                    val pomtc: String = data.pomtc.toString()
                    Preference.setMbssnKey(data.mbssn_key)
                    Preference.setPomtc(pomtc)
                    Analytics.login("", mbc, pomtc)

                    Preference.setPersonid(data.personid)

                    restoreEnd()

                    workingFrag = false

                    if (mPopupWindow != null) mPopupWindow!!.dismiss()

                    (activity!! as MainActivity).startThxFragment(registMemberFragment!!, false)

                } else {
                    // Other codes: a restore started from the restore link reports the failure
                    // with its code.
                    if (sdkRestoreFlag) {
                        workingFrag = false

                        if (mPopupWindow != null) mPopupWindow!!.dismiss()

                        registMemberFragment!!.getView()?.also {
                            ToastView.startView(
                                "復元に失敗しました。(" + responseBean.head.status_code + ")\n" + getString(
                                    R.string.restoreError
                                ),
                                activity!!.getApplicationContext(),
                                it
                            )
                        }
                    } else {
                        // In the purchase flow, the failure is handed to purchasingService instead
                        // of being shown.
                        purchasingService()
                    }
                }
            }

            override fun onException(exception: java.lang.Exception?) {
                // Network or request failure ends the flow with a network failure toast.
                workingFrag = false

                if (mPopupWindow != null) mPopupWindow!!.dismiss()

                registMemberFragment!!.getView()?.also {
                    ToastView.startView(
                        "通信に失敗しました。\n通信環境の確認をお願いします。",
                        activity!!.getApplicationContext(),
                        it
                    )
                }
            }
        })

        // The executer sends the request. onStateIssue means a control check blocked it, so
        // MainteActivity opens with the first result's description and the host activity finishes.
        // Any exception there, including an empty result list, is only logged.
        val executer = BassRequestExecuter(request)
        executer.executeRequest(
            activity!!.getApplicationContext(),
            object : BassRequestExecuter.ExecuteListener {

                override fun onStateIssue(retArray: ArrayList<ControlCheckResult>) {

                    try {
                        val intent = Intent(activity!!.getApplication(), MainteActivity::class.java)
                        intent.putExtra("mente_messege", retArray.get(0).description)
                        startActivity(intent)

                        activity!!.finish()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        BLog.e(javaClass.name, e)
                    }
                }
            }
        )
    }

    override fun onIabRestorePurchaseNotYet() {
        // Billing found nothing to restore. The flow ends, and the toast appears only while the
        // fragment is attached.
        workingFrag = false

        if (mPopupWindow != null) mPopupWindow!!.dismiss()

        if (activity == null) return

        ToastView.startView(
            getString(R.string.RestoreErrMsg),
            activity!!.getApplicationContext(),
            baseView
        )
    }

    override fun onPurchaseFailed() {
        // A failed billing purchase ends the flow, then shows a toast if the fragment is attached
        // and has a view.
        workingFrag = false

        if (mPopupWindow != null) mPopupWindow!!.dismiss()

        if (activity == null) return

        getView()?.also {
            ToastView.startView(
                getString(R.string.PurchaseErrMsg),
                activity!!.getApplicationContext(),
                it
            )
        }
    }

    override fun onPurchasePending() {
        // A pending purchase ends the flow and only informs the user; nothing is sent to the
        // server here.
        workingFrag = false

        if (mPopupWindow != null) mPopupWindow!!.dismiss()

        if (activity == null) return

        ToastView.startView(
            getString(R.string.PurchasePendingMsg),
            activity!!.getApplicationContext(),
            baseView
        )
    }

    override fun onIabRestoreFailed(errorCode: Int) {
        // A failed billing restore ends the flow and shows the restore error message. The error
        // code is not used.
        workingFrag = false

        if (mPopupWindow != null) mPopupWindow!!.dismiss()

        if (activity == null) return

        ToastView.startView(
            getString(R.string.RestoreErrMsg),
            activity!!.getApplicationContext(),
            baseView
        )
    }

    override fun onPurchaseCanceled() {
        // The user cancelled billing, so the flow ends with a cancel message.
        workingFrag = false

        if (mPopupWindow != null) mPopupWindow!!.dismiss()

        if (activity == null) return

        ToastView.startView(
            getString(R.string.PurchaseCancelMsg),
            activity!!.getApplicationContext(),
            baseView
        )
    }

    override fun errorMessage(errMsg: String) {
        // Errors from the billing layer end the flow and show the given message as it is.
        workingFrag = false

        if (mPopupWindow != null) mPopupWindow!!.dismiss()

        if (activity == null) return

        ToastView.startView(
            errMsg,
            activity!!.getApplicationContext(),
            baseView
        )
    }

    /**
     * The agreement was accepted, so the busy flag stays set and the progress popup is shown.
     * receiptByMbc starts, and its answer comes to onReceiptByMbcSucceeded or
     * onReceiptByMbcFailed.
     */
    override fun onPositiveClick(type: Int) {
        workingFrag = true

        mPopupWindow = PopupWindow(registMemberFragment!!.getContext())
        val progressView = layoutInflater.inflate(R.layout.popup_progress, null)
        progressView.findViewById<ConstraintLayout>(R.id.progressBase).setBackgroundColor(Color.TRANSPARENT)
        mPopupWindow!!.setContentView(progressView)

        mPopupWindow!!.setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
        mPopupWindow!!.setHeight(ViewGroup.LayoutParams.MATCH_PARENT)

        mPopupWindow!!.showAtLocation(registMemberFragment!!.view, Gravity.CENTER, 0, 0)

        receiptByMbc()
    }

    override fun onNegativeClick(type: Int) {
        // The dialog was declined, so purchase and restore taps work again.
        workingFrag = false
    }

    override fun onReceiptByMbcSucceeded(receipt: String) {
        mbcByReceipt(receipt)
    }

    /**
     * No receipt was found, so a new purchase starts with mbc 0 in purchase mode (sdkRestoreFlag
     * false).
     */
    override fun onReceiptByMbcFailed(errCode: Int) {
        sdkRestoreFlag = false

        purchase(0)
    }

    /**
     * Asks the server which mbc the receipt belongs to, then chooses the mbc for purchase() or
     * switches the account to that mbc.
     */
    fun mbcByReceipt(receipt: String) {
        val mbcByReceiptBean = MbcByReceiptRequestBean().apply {
            if ("BC_A" == "BC_F") {
                this.setUserid(receipt)
            } else {
                this.setReceipt(receipt)
            }
        }

        val request =
            MbcByReceiptRequest(mbcByReceiptBean, object : MbcByReceiptVolleyListener {

                override fun onResponse(responseBean: MbcByReceiptResponseBean) {
                    val mbc = responseBean.data.mbc

                    val tmpMbc = if (Preference.getMbc() == "") 0 else Preference.getMbc().toInt()

                    // The server returned 0, meaning no member is tied to the receipt. The
                    // purchase-mbc flag is set false, and the stored mbc is used only when both an
                    // mbssn key and a personid are stored; otherwise 0 is used.
                    if(mbc == 0){
                        Utility.purchaseMbc = false

                        sdkRestoreFlag = false
                        if(Preference.getMbssnKey() != "" && Preference.getPersonid() != ""){
                            purchase(tmpMbc)
                        }else{
                            purchase(mbc)
                        }
                    }else{
                        // The receipt belongs to a different mbc. That mbc is stored and the mbssn
                        // key is cleared, then a toast is shown. Unless getInitial2Start is true,
                        // auto-login follows, and its result arrives in onLoginOk or onLoginNg.
                        // For example, stored "" (0) and server 57 stores "57".
                        if (tmpMbc != mbc) {
                            Utility.purchaseMbc = true

                            Preference.setMbc(mbc.toString())

                            Preference.setMbssnKey("")

                            ToastView.startView(
                                getString(R.string.mbcChenge),
                                activity!!.getApplicationContext(),
                                baseView
                            )

                            if (!com.evtato.common.core.Preference.getInitial2Start()) {
                                Utility.mbcAutoLogin(activity!! as AppCompatActivity, registMemberFragment!!)
                            } else {
                                workingFrag = false

                                if (mPopupWindow != null) mPopupWindow!!.dismiss()
                            }
                        } else {
                            // The receipt's mbc matches the stored one, so the purchase goes ahead
                            // with it directly.
                            Utility.purchaseMbc = true

                            sdkRestoreFlag = false

                            purchase(mbc)
                        }
                    }
                }

                override fun onException(exception: java.lang.Exception) {
                    // The flow ends: the busy flag is cleared, the popup is dismissed and a toast
                    // is shown.
                    workingFrag = false

                    if (mPopupWindow != null) mPopupWindow!!.dismiss()

                    ToastView.startView(
                        "通信に失敗しました。\n通信環境の確認をお願いします。",
                        activity!!.getApplicationContext(),
                        baseView
                    )
                }
            })

        val executer = BassRequestExecuter(request)
        executer.executeRequest(
            activity!!.getApplicationContext(),
            object : BassRequestExecuter.ExecuteListener {

                // Same control-check handling as in the restore request: the maintenance screen
                // opens and the host finishes.
                override fun onStateIssue(retArray: ArrayList<ControlCheckResult>) {

                    try {
                        val intent = Intent(activity!!.getApplication(), MainteActivity::class.java)
                        intent.putExtra("mente_messege", retArray.get(0).description)
                        startActivity(intent)

                        activity!!.finish()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        BLog.e(javaClass.name, e)
                    }
                }
            }
        )
    }

    override fun onLoginOk() {
        // After auto-login, pomtc "1" means the account is already registered, so the popup is
        // dismissed and the user is told. Otherwise a purchase starts with the stored mbc.
        if (Preference.getPomtc() == "1") {  // 購入済み

            workingFrag = false

            if (mPopupWindow != null) mPopupWindow!!.dismiss()

            ToastView.startView(
                "このアカウントは見放題会員の購入、登録済みです。",
                activity!!.getApplicationContext(),
                baseView
            )
        } else {

            val mbc = Preference.getMbc().toInt()

            sdkRestoreFlag = false

            purchase(mbc)
        }
    }

    override fun onLoginNg(errCode: String) {
        // On BAE1009 a new purchase starts with mbc 0. Any other code closes the popup and shows a
        // login failure message.
        if (errCode == "BAE1009") {

            sdkRestoreFlag = false

            purchase(0)
        } else {

            workingFrag = false

            if (mPopupWindow != null) mPopupWindow!!.dismiss()

            ToastView.startView(
                "ログインに失敗しました。\n再度お試しいただいて繰り返し失敗する様でしたらお問い合わせ下さい。",
                activity!!.getApplicationContext(),
                baseView
            )
        }
    }
}
