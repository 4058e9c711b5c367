package com.evtato.sp.bchmembershipapp.fragment

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.ScrollView
import android.widget.TextView
import androidx.collection.LruCache
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.android.volley.toolbox.ImageLoader
import com.evtato.bma.bean.request.ExistsmailaddressRequestBean
import com.evtato.bma.bean.request.PomRegistRequestBean
import com.evtato.bma.bean.request.RegistmemberRequestBean
import com.evtato.bma.bean.response.ExistsmailaddressResponseBean
import com.evtato.bma.bean.response.PomRegistResponseBean
import com.evtato.bma.bean.response.RegistmemberResponseBean
import com.evtato.bma.content.common.ImageCacheUtil
import com.evtato.bma.core.Preference
import com.evtato.bma.core.PropertyKotlin
import com.evtato.bma.content.common.VolleyRequestManager
import com.evtato.bma.task.PomRegistTask
import com.evtato.bma.task.listener.PomRegistTaskListener
import com.evtato.bma.volley.listener.ExistsmailaddressVolleyListener
import com.evtato.bma.volley.listener.RegistmemberVolleyListener
import com.evtato.bma.volley.request.ExistsmailaddressRequest
import com.evtato.bma.volley.request.RegistmemberRequest
import com.evtato.common.core.PreferenneKotlin
import com.evtato.common.util.BLog
import com.evtato.sp.bchmembershipapp.R
import com.evtato.sp.bchmembershipapp.activity.MainActivity
import com.evtato.sp.bchmembershipapp.content.common.BassRequestExecuter
import com.evtato.sp.bchmembershipapp.content.common.ControlCheckResult
import com.evtato.sp.bchmembershipapp.util.PurchaseFragment
import com.evtato.sp.bchmembershipapp.viewparts.CustomAnimationNetworkImageView
import com.evtato.sp.bchmembershipapp.viewparts.ToastView
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import java.util.ArrayList

class BnidRegistFragment : PurchaseFragment(), View.OnClickListener,
                           Callback, ExistsmailaddressVolleyListener, RegistmemberVolleyListener {
    /**
     * Assigned in onViewCreated right after setUp(), and read later by the layout listeners, click
     * handlers and callbacks. Being lateinit, any read before onViewCreated has run throws.
     */
    lateinit var baseView: View
    // Volleyで画像を読み込む場合に画像をキャッシュさせるために必要
    var imageCache: ImageLoader.ImageCache? = null
    //通信中の進捗表示用ポップアップ
    private var mPopupWindow: PopupWindow? = null
    //画像キャッシュの実体（imageCacheで使用）
    var myCache: LruCache<String,Bitmap> = object : LruCache<String,Bitmap>(10 * 1024 * 1024) {
        override fun sizeOf(key: String, value: Bitmap): Int = value.byteCount
    }
    //リスナー等で使用するこのフラグメント自身
    var bnidRegistFragment = this

    /**
     * Only inflates the layout; sizing and listener wiring wait for onViewCreated and the layout
     * passes it schedules.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_bnid_regist, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUp()
        baseView = view

        //画像取得のために必要
        imageCache = object : ImageLoader.ImageCache {
            // Keys myCache by the URL after ImageCacheUtil.cutSizeCharsFromURL, so URLs that the
            // helper reduces to the same string map to one entry. getBitmap uses the same key,
            // which is what lets stored bitmaps be found again.
            override fun putBitmap(url: String?, bitmap: Bitmap?) {
                val pureurl = ImageCacheUtil.cutSizeCharsFromURL(url)
                myCache.put(pureurl, bitmap!!)
            }

            override fun getBitmap(url: String?): Bitmap? {
                val pureurl = ImageCacheUtil.cutSizeCharsFromURL(url)
                return myCache.get(pureurl)
            }
        }
        //画面要素のハンドルを取得
        val bnidRegistScroll = view.findViewById<ScrollView>(R.id.bnidRegistScroll)
        //画面表示が完了するとこの記述は1回のみ呼ばれる。
        bnidRegistScroll.viewTreeObserver.addOnGlobalLayoutListener( object :
            ViewTreeObserver.OnGlobalLayoutListener {
            // Runs on the scroll view's first global layout, when it has a measured size, and
            // removes itself at the end so later layouts do not repeat this work.
            override fun onGlobalLayout() {
                //ダミービュー高さを調整
                val dummyView = view.findViewById<View>(R.id.bnidRegistDummy)
                val orientationState = resources.configuration.orientation
                // In portrait the spacer takes the scroll view's full height; for example, a
                // 1800-pixel scroll view gives an 1800-pixel dummy view. Orientations other than
                // portrait and landscape leave the spacer unchanged.
                if (orientationState == Configuration.ORIENTATION_PORTRAIT) {
                    var dummyParam = dummyView.layoutParams
                    dummyParam.height = bnidRegistScroll.height
                    dummyView.layoutParams = dummyParam
                } else if (orientationState == Configuration.ORIENTATION_LANDSCAPE) {
                    var dummyParam = dummyView.layoutParams
                    // The cast requires the host to be MainActivity, which supplies the bar
                    // heights; any other host throws ClassCastException here.
                    val activity = getActivity() as MainActivity
                    val topBar = activity.toolBarHeight
                    val statusBar = activity.statusBarHeight
                    val navigation = activity.buttonNavigasionHeight
                    Log.d(TAG,"tooBarHi="+topBar+" naviHi="+navigation+" statusHi="+statusBar)
                    // In landscape the spacer height is the scroll view width minus the toolbar,
                    // button navigation and status bar heights. For example, a width of 1920 with
                    // bars of 150, 130 and 70 gives 1570.
                    dummyParam.height = bnidRegistScroll.width - topBar - navigation - statusBar
                    dummyView.layoutParams = dummyParam
                }

                // 方向によらずイメージ画像を設定
                val propertyKotlin = PropertyKotlin()
                val bnidRegistImage = baseView.findViewById<CustomAnimationNetworkImageView>(R.id.bnidRegistImage)
                // The image loads through a Volley ImageLoader that uses the shared request queue
                // and imageCache. The activity!! throws if the fragment has been detached by the
                // time this layout runs.
                val imageLoader = ImageLoader(VolleyRequestManager.getInstance()
                    .getRequestQueue(this@BnidRegistFragment.activity!!.applicationContext), imageCache)
                bnidRegistImage.setImageUrl(propertyKotlin.registration1lightUrl, imageLoader)

                // A nested one-shot listener that waits for the image's own layout, so its width
                // and height are real before the other views are sized from them.
                bnidRegistImage.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        var height  = bnidRegistImage.height
                        Log.d(TAG, "h "+bnidRegistImage.width)
                        // Caps the image height at 1.56 times its width. For example, width 400
                        // and height 800 give a new height of 624, and 624 becomes the base height
                        // below. If the image is instead wider than tall, its width is cut to its
                        // height and the base stays the measured height.
                        if(bnidRegistImage.width * 1.56 < bnidRegistImage.height){
                            var imaginaryParam = bnidRegistImage.layoutParams
                            imaginaryParam.height = (bnidRegistImage.width * 1.56).toInt();
                            bnidRegistImage.layoutParams = imaginaryParam
                            height = (bnidRegistImage.width * 1.56).toInt()
                        }else if (bnidRegistImage.width > bnidRegistImage.height){
                            var imaginaryParam = bnidRegistImage.layoutParams
                            imaginaryParam.width = (bnidRegistImage.height);
                            bnidRegistImage.layoutParams = imaginaryParam
                        }

                        // 画像の背景色を透明にする
                        bnidRegistImage.setBackgroundColor(Color.parseColor("#00000000"))
                        //ロゴイメージ画像の幅高さを設定
                        val bnidRegistText = baseView.findViewById<ImageView>(R.id.bnidRegistText)
                        var logoParam = bnidRegistText.layoutParams
                        // Every size below is a fraction of the base height. With a base of 624,
                        // the logo becomes 68 by 372, the email field 34 by 377, and the button 69
                        // tall and as wide as the field, since toInt truncates.
                        logoParam.height = (height * 0.1104).toInt()
                        logoParam.width = (height * 0.5966).toInt()
                        bnidRegistText.layoutParams = logoParam
                        // メールアドレス入力欄の幅高さを設定
                        var bnidEmailEdit = baseView.findViewById<EditText>(R.id.bnidEmailEdit)
                        var emailParam = bnidEmailEdit.layoutParams
                        emailParam.height = (height * 0.0550).toInt()
                        emailParam.width = (height * 0.6050).toInt()
                        bnidEmailEdit.layoutParams = emailParam
                        var bnidRegistButton = baseView.findViewById<Button>(R.id.bnidRegistButton)
                        var submitParam = bnidRegistButton.layoutParams
                        //submitButtonの幅高さを調整
                        submitParam.height = (height * 0.1110).toInt()
                        submitParam.width  = emailParam.width
                        bnidRegistButton.layoutParams = submitParam
                        //submitActionのロジック付加
                        bnidRegistButton.tag = 0
                        // onClick dispatches on the tag values set here: 0 is submit. They must
                        // stay in step with onClick's branches.
                        bnidRegistButton.setOnClickListener(bnidRegistFragment)


                        //外部リンクのロジック付加
                        var bnidTerms = baseView.findViewById<TextView>(R.id.bnidTerms)
                        // Tags 1 to 4 map the four link texts to the four URLs that onClick opens.
                        bnidTerms.tag = 1
                        bnidTerms.setOnClickListener(bnidRegistFragment)

                        var bnidPrivacy = baseView.findViewById<TextView>(R.id.bnidPrivacy)
                        bnidPrivacy.tag = 2
                        bnidPrivacy.setOnClickListener(bnidRegistFragment)

                        var bchTerms = baseView.findViewById<TextView>(R.id.bchTerms)
                        bchTerms.tag = 3
                        bchTerms.setOnClickListener(bnidRegistFragment)

                        var bchPrivacy = baseView.findViewById<TextView>(R.id.bchPrivacy)
                        bchPrivacy.tag = 4
                        bchPrivacy.setOnClickListener(bnidRegistFragment)

                        // リスナーを削除
                        bnidRegistImage.getViewTreeObserver().removeOnGlobalLayoutListener(this)
                    }

                })

                // リスナーを削除
                bnidRegistScroll.getViewTreeObserver().removeOnGlobalLayoutListener(this)
            }
        })

        //著作権表記をwebから取得
        var client : OkHttpClient = OkHttpClient()
        var request : Request = Request.Builder()
            .url(PropertyKotlin().registrationCopyRight!!)
            .build()
        client.newCall(request).enqueue(this)

    }

    override fun onPause() {
        super.onPause()
        // Hides the soft keyboard when the fragment pauses. context!! and view!! throw if either
        // is absent at this point.
        var imm = context!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm?.hideSoftInputFromWindow(view!!.getWindowToken(), 0)
    }

    /**
     * Applies the background and label colors again from resources, which resolve against the new
     * configuration, then repeats the image-size rule in a one-shot listener. This depends on
     * baseView, so onViewCreated must already have run.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        //画面要素のハンドルを取得(全部無いとおかしい状態になる）
        //背景色を設定
        val backScr = baseView.findViewById<ScrollView>(R.id.bnidRegistScroll)
        backScr.setBackgroundColor(ContextCompat.getColor(activity!!.getBaseContext(),R.color.colorBackground))
        val textOne = baseView.findViewById<TextView>(R.id.textView4)
        textOne.setTextColor(ContextCompat.getColor(activity!!.getBaseContext(),R.color.colorLabel))
        val textTwo = baseView.findViewById<TextView>(R.id.textView5)
        textTwo.setTextColor(ContextCompat.getColor(activity!!.getBaseContext(),R.color.colorLabel))
        val textThree = baseView.findViewById<TextView>(R.id.textView6)
        textThree.setTextColor(ContextCompat.getColor(activity!!.getBaseContext(),R.color.colorLabel))
        val textFour = baseView.findViewById<TextView>(R.id.textView7)
        textFour.setTextColor(ContextCompat.getColor(activity!!.getBaseContext(),R.color.colorLabel))
        val textFive = baseView.findViewById<TextView>(R.id.bnidCopyRight)
        textFive.setTextColor(ContextCompat.getColor(activity!!.getBaseContext(),R.color.colorLabel))
        val emailInput = baseView.findViewById<EditText>(R.id.bnidEmailEdit)
        emailInput.setTextColor(ContextCompat.getColor(activity!!.getBaseContext(),R.color.colorLabel))

        val imageView = baseView.findViewById<CustomAnimationNetworkImageView>(R.id.bnidRegistImage)
        imageView.viewTreeObserver.addOnGlobalLayoutListener( object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                var h  = imageView.height
                // Applies the same 1.56 cap as the first layout; for example, width 500 and height
                // 900 give height 780. The logo, field and button sizes are not recomputed here.
                if(imageView.width *1.56 < imageView.height){
                    var imageParam = imageView.layoutParams
                    imageParam.height = (imageView.width *1.56).toInt();
                    imageView.layoutParams = imageParam
                    h = imageView.width
                }else if (imageView.width > imageView.height){
                    var imageParam = imageView.layoutParams
                    imageParam.width = (imageView.height);
                    imageView.layoutParams = imageParam
                }

                // リスナーを削除
                imageView.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
    }

    /**
     * Dispatches on the tag set in the image layout listener. A null view throws at v!!, and any
     * tag other than 0 to 4 does nothing.
     */
    override fun onClick(v: View?){
        //ロジック区分で処理分け
        if(v!!.tag == 0){
            //サインアップがメンテ中ならメンテ画面へ
            if(PreferenneKotlin.getMenteSignup()) {
                (activity as MainActivity).startMainteActivity(PreferenneKotlin.getMenteSignupComment())
                // If sign-up is in maintenance, the maintenance screen opens with the stored
                // comment and no request is sent.
                return
            }
            //Email入力欄を取得
            val bnidEmailEdit  = baseView.findViewById<EditText>(R.id.bnidEmailEdit)
            //Emailを取り出す(Editのテキスト媒体として取り出す)
            val mailaddress = bnidEmailEdit.text.toString()
            //MailAddressチェック
            if(mailaddress.isEmpty()) {
                // An empty field stops here, before the overlay exists, so there is no popup to
                // dismiss. Only the empty string is rejected; whitespace goes on to the server
                // check.
                val view = getView()
                if (view != null) {
                    ToastView.startView("メールアドレスを入力してください。", this@BnidRegistFragment.activity!!.applicationContext, view)
                }
                return
            }
            // progress用Viewの生成
            mPopupWindow = PopupWindow(bnidRegistFragment.context)
            // The popup fills the window with a transparent background, which keeps taps from
            // reaching the form while the request runs. The result paths dismiss it through this
            // same field.
            val inflator = layoutInflater.inflate(R.layout.popup_progress, null)
            (inflator.findViewById<ConstraintLayout>(R.id.progressBase)).setBackgroundColor(Color.TRANSPARENT)
            mPopupWindow!!.contentView = inflator
            // 横幅設定
            mPopupWindow!!.width = WindowManager.LayoutParams.MATCH_PARENT
            // 縦幅設定
            mPopupWindow!!.height = WindowManager.LayoutParams.MATCH_PARENT
            //Viewの中央に表⽰
            mPopupWindow!!.showAtLocation(bnidRegistFragment.view, Gravity.CENTER, 0, 0)

            // Starts a two-request chain. The existence check answers in
            // onResponse(ExistsmailaddressResponseBean), which sends the registration request only
            // for an unregistered address.
            var bassRequestBean = ExistsmailaddressRequestBean()
            bassRequestBean.setU(mailaddress)
            //メールアドレスの登録有無を確認
            var bassRequest = ExistsmailaddressRequest(bassRequestBean,this)
            // onStateIssue receives the control-check results for the maintenance case and opens
            // the maintenance screen with them. If that throws, the exception is only logged.
            BassRequestExecuter(bassRequest!!)
                .executeRequest(bnidRegistFragment.activity,object : BassRequestExecuter.ExecuteListener{
                    //メンテ時の処理
                    override fun onStateIssue(retArray: ArrayList<ControlCheckResult>){
                        try {
                            (activity as MainActivity).startMainteActivity(retArray)
                            Log.d(TAG, "Maintenance")
                            return
                        } catch (e: Exception) {
                            e.printStackTrace()
                            BLog.e(javaClass.name, e);
                        }
                    }
                }
                )
        }else if(v.tag == 1){
            //全ての外部リンク(=Tag持ち）はアプリ外→アプリ外はIntentで処理
            var termsUrl = PropertyKotlin().getBnidTermsUrl()
            // Each of the four link branches parses a URL from PropertyKotlin and passes it to
            // another app with ACTION_VIEW. startActivity throws ActivityNotFoundException if no
            // app can handle the URI.
            var uri = Uri.parse(termsUrl)
            startActivity(Intent(Intent.ACTION_VIEW, uri))
        }else if(v.tag == 2){
            var privacyUrl = PropertyKotlin().getBnidPrivacyUrl()
            var uri = Uri.parse(privacyUrl)
            startActivity(Intent(Intent.ACTION_VIEW, uri))
        }else if(v.tag == 3){
            var bchTermsUrl = PropertyKotlin().getBchTermsUrl()
            var uri = Uri.parse(bchTermsUrl)
            startActivity(Intent(Intent.ACTION_VIEW, uri))
        }else if(v.tag == 4){
            var bchPrivacyUrl = PropertyKotlin().getBchPrivacyUrl()
            var uri = Uri.parse(bchPrivacyUrl)
            startActivity(Intent(Intent.ACTION_VIEW, uri))
        }
    }
    //著作権を取得
    override fun onResponse(call: Call, response: Response) {
        // Runs on an OkHttp worker thread. The whole body is read as a string, and the TextView
        // update is posted to the main dispatcher because views may only be changed on the main
        // thread.
        if (!response.isSuccessful) {
            response.close()
            return
        }
        var returnStr = response.body!!.string()
        //著作権文字列をテキスト設定
        var copyRight =   baseView.findViewById<TextView>(R.id.bnidCopyRight)
        GlobalScope.launch(Dispatchers.Main) {
            copyRight.text = returnStr
        }
    }

    //著作権取得失敗
    override fun onFailure(call: Call, e: IOException) {
        //Toastでエラーを表示
        GlobalScope.launch(Dispatchers.Main) {
            val view : View?= getView()
            // getView() is null once the view has been destroyed, and then no toast is shown. The
            // message appends the exception's text to the generic data error.
            if(view != null) {
                var message = getString(R.string.ErrDataMsg) + "(" + e + ")"
                ToastView.startView(message, this@BnidRegistFragment.activity!!.applicationContext, view)
            }
        }
    }

    override fun onResponse(responseBean : ExistsmailaddressResponseBean?) {
        val status: String = responseBean!!.getHead().getStatus_code()
        // A status code that starts with "BAE" counts as an error. Otherwise getExist() == 1 means
        // the address is already registered, and any other value moves on to registration.
        if (status.startsWith("BAE")) {
            //エラーの場合
            mPopupWindow?.dismiss()
            val view = getView()
            if (view != null) {
                // Dismissing the popup before the toast returns control of the form to the user.
                ToastView.startView(getString(R.string.ErrDataMsg),
                    this@BnidRegistFragment.activity!!.applicationContext, view)
            }
        } else if (responseBean.getData().getExist() == 1) {
            //mailAddressが登録済みの場合
            mPopupWindow?.dismiss()
            val view = getView()
            if (view != null) {
                ToastView.startView(getString(R.string.ExistsmailaddressMsg),
                    this@BnidRegistFragment.activity!!.applicationContext, view!!)
            }
        } else {
            //Email入力欄を取得
            val bnidEmailEdit = baseView.findViewById<EditText>(R.id.bnidEmailEdit)
            //Emailを取り出す(Editのテキスト媒体として取り出す)
            var mailaddress = bnidEmailEdit.text.toString()

            // The address is read again from the input field rather than carried over from the
            // check. Its result arrives in onResponse(RegistmemberResponseBean), and the popup
            // stays up across both requests.
            var registmemberBean = RegistmemberRequestBean()
            registmemberBean.setU(mailaddress)
            //会員登録リクエスト処理を実施
            var registmemberRequest = RegistmemberRequest(registmemberBean, this)
            BassRequestExecuter(registmemberRequest!!)
                .executeRequest(bnidRegistFragment.activity, object : BassRequestExecuter.ExecuteListener {
                    //メンテ時の処理
                    override fun onStateIssue(retArray: ArrayList<ControlCheckResult>) {
                        try {
                            //Bass共通のステータス制御なのでどの箇所でもコールさせる。

                            (activity as MainActivity).startMainteActivity(retArray)
                            Log.d(TAG, "Maintenance")
                            return
                        } catch (e: Exception) {
                            e.printStackTrace()
                            BLog.e(javaClass.name, e);
                        }
                    }
                }
                )
        }
    }

    override fun onResponse(responseBean : RegistmemberResponseBean?) {
        val status: String = responseBean!!.getHead().getStatus_code()
        // On a status that does not start with "BAE", the member key, pomtc and mbc are stored
        // before purchase(0) is called. onPurchaseSucceeded(sku, receipt) later reads that key
        // back from Preference.
        if (!status.startsWith("BAE")) {

            //Preferenceにデータを保存
            Preference.setMbssnKey(responseBean.getData().getMbssn_key())
            Preference.setPomtc(responseBean.getData().getPomtc())
            Preference.setMbc(responseBean.getData().getMbc())
            //購入処理へ
            purchase(0)
        } else {
            //エラーの場合
            mPopupWindow?.dismiss()
            // A registration error dismisses the overlay and shows the address message instead of
            // starting a purchase.
            val view = getView()
            if (view != null) {
                ToastView.startView(getString(R.string.MailaddressMsg),
                    this@BnidRegistFragment.activity!!.applicationContext, view)
            }
        }

    }

    /**
     * This is the failure path shared by both Volley requests: it dismisses the popup and shows
     * the generic data error with the exception text appended.
     */
    override fun onException(exception: Exception?) {
        mPopupWindow?.dismiss()
        val view : View?= getView()
        if(view != null) {
            var message = getString(R.string.ErrDataMsg) + "(" + exception + ")"
            ToastView.startView(message, this@BnidRegistFragment.activity!!.applicationContext, view)
        }
    }

    /**
     * Sets pomtc to "1" and opens the thanks screen. This overload gets no receipt and sends
     * nothing to the server.
     */
    override fun onPurchaseSucceeded() {
        //購入完了→完了画面へ
        mPopupWindow?.dismiss()
        Preference.setPomtc("1")
        (activity as MainActivity).startThxFragment(bnidRegistFragment, false )
    }
    /**
     * Sends the purchase to the server with site code 2, the SKU, the price, the receipt and the
     * member key stored at registration. The price comes from getPriceWithoutSymbol() through
     * toInt(), which throws NumberFormatException for text that is not an integer, such as
     * "980.0".
     */
    override fun onPurchaseSucceeded(sku: String?, receipt: String?) {
        var bassRequestBeanPomRegist = PomRegistRequestBean()
        bassRequestBeanPomRegist.setSite_c(2)
        bassRequestBeanPomRegist.setProductcode(sku)
        bassRequestBeanPomRegist.setPurchaseprice(getPriceWithoutSymbol().toInt())
        bassRequestBeanPomRegist.setReceipt(receipt)
        bassRequestBeanPomRegist.setMbssn_key(Preference.getMbssnKey())
        var pomRegistTask = PomRegistTask()
        pomRegistTask.setListener(object : PomRegistTaskListener{
            override fun pomRegistOnResponse(responseBean: PomRegistResponseBean) {
                try {
                    mPopupWindow?.dismiss()
                    val head = responseBean.getHead()
                    BLog.d("pomRegistOnResponse: status=%s", head.getStatus_code())
                    // Success means the status code equals the bass_ok string resource; only then
                    // is pomtc set to "1", purchaseEnd() called and the thanks screen opened. Any
                    // other status, or any exception in this block, goes through onPurchaseFailed.
                    if (head.getStatus_code() == resources.getString(R.string.bass_ok)) {
                        BLog.d("pomRegistOnResponse: ok")
                        Preference.setPomtc("1")
                        // 購入処理終了
                        purchaseEnd();
                        (activity as MainActivity).startThxFragment(bnidRegistFragment, false )
                    } else {
                        // Error
                        BLog.d("pomRegistOnResponse: Failed")
                        onPurchaseFailed()
                    }
                } catch (e: Exception) {
                    mPopupWindow?.dismiss()
                    BLog.d("pomRegistOnResponse: Exception " + e)
                    e.printStackTrace()
                    BLog.e(javaClass.name, e)
                    onPurchaseFailed()
                }
            }
            // A task-level exception dismisses the overlay and reports the same purchase failure.
            override fun pomRegistOnException(exception: Exception) {
                mPopupWindow?.dismiss()
                BLog.d("pomRegistOnException")
                onPurchaseFailed()
            }
        })
        // The type check chooses between running through the instrumentation helper for AsyncTask
        // subclasses and calling execute directly. Both branches pass the same request bean.
        if (pomRegistTask is AsyncTask<*, *, *>) {
            AsyncTaskInstrumentation.execute(pomRegistTask, bassRequestBeanPomRegist)
        } else {
            pomRegistTask.execute(bassRequestBeanPomRegist)
        }
    }
    override fun onReceiptByMbcSucceeded(receipt: String) {
    }
    override fun onReceiptByMbcFailed(errCode: Int) {
        super.onReceiptByMbcFailed(errCode)
    }
    /**
     * A restore failure dismisses the overlay and, if the view still exists, shows the restore
     * error.
     */
    override fun onIabRestoreFailed(errorCode: Int) {
        mPopupWindow?.dismiss()
        val view = getView()
        if (view != null) {
            ToastView.startView(getString(R.string.RestoreErrMsg), activity!!.applicationContext,view)
        }
    }
    /**
     * activity is checked first because the toast reaches applicationContext through activity!!.
     * The anchor is baseView, the view stored in onViewCreated, rather than getView().
     */
    override fun onPurchaseFailed() {
        mPopupWindow?.dismiss()
        // activity===null の場合、activity!!.applicationContextが使用できない為、そのまま返すようにする。
        if (activity == null) {
            return
        }
        var view = baseView
        if (view != null) {
            ToastView.startView(getString(R.string.PomRegistMsg), activity!!.applicationContext,view)
        }
    }
    /**
     * A pending purchase follows the same steps with the pending message; nothing is sent to the
     * server on this path.
     */
    override fun onPurchasePending() {
        mPopupWindow?.dismiss()
        // activity===null の場合、activity!!.applicationContextが使用できない為、そのまま返すようにする。
        if (activity == null) {
            return
        }
        var view = baseView
        if (view != null) {
            ToastView.startView(getString(R.string.PurchasePendingMsg), activity!!.applicationContext,view)
        }
    }
    /**
     * "Purchase not yet" on restore shows the same restore error as a restore failure, after the
     * same activity check.
     */
    override fun onIabRestorePurchaseNotYet() {
        mPopupWindow?.dismiss()
        // activity===null の場合、activity!!.applicationContextが使用できない為、そのまま返すようにする。
        if (activity == null) {
            return
        }
        val view = getView()
        if (view != null) {
            ToastView.startView(getString(R.string.RestoreErrMsg), activity!!.applicationContext,view)
        }
    }
    /**
     * A cancelled purchase dismisses the overlay and, while attached and with a view, shows the
     * cancel message.
     */
    override fun onPurchaseCanceled() {
        mPopupWindow?.dismiss()
        // activity===null の場合、activity!!.applicationContextが使用できない為、そのまま返すようにする。
        if (activity == null) {
            return
        }
        val view = getView()
        if (view != null) {
            ToastView.startView(getString(R.string.PurchaseCancelMsg), activity!!.applicationContext,view)
        }
    }
    /**
     * Shows the message text exactly as passed in, with the same dismiss and activity checks as
     * the other purchase results.
     */
    override fun errorMessage(message: String) {
        mPopupWindow?.dismiss()
        // activity===null の場合、activity!!.applicationContextが使用できない為、そのまま返すようにする。
        if (activity == null) {
            return
        }
        val view = getView()
        if (view != null) {
            ToastView.startView(message, activity!!.applicationContext,view)
        }
    }

}
