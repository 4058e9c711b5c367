/*
 * Runs the launch screen: a 3-second logo fade plays while a chain of startup checks runs, and the
 * main screen opens only when both have finished and no update or maintenance screen has taken
 * over. The checks go in order: a version check, then deep-link handling (BNID account linking
 * through a "code" parameter, or an "openttl" link carrying a web session), then a wait for the
 * inherited billing setup, a receipt-to-member lookup, and finally a session check or auto-login.
 * The end of the checks is recorded in checkEnd, and the end of the animation by objectAnimator
 * becoming null. Whichever of the two happens second calls activityEndCheck. Dialog answers,
 * network callbacks and onResume re-enter the chain through starttingCheck or checkLogin. Any
 * maintenance response sets mainteFlag and opens MainteActivity instead.
 */
package com.evtato.sp.bchmembershipapp.activity

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.evtato.bma.bean.request.CheckRequestBean
import com.evtato.bma.bean.request.LinkbnidRequestBean
import com.evtato.bma.bean.request.MbcByReceiptRequestBean
import com.evtato.bma.bean.response.CheckResponseBean
import com.evtato.bma.bean.response.LinkbnidResponseBean
import com.evtato.bma.bean.response.MbcByReceiptResponseBean
import com.evtato.bma.core.PropertyKotlin
import com.evtato.bma.volley.listener.CheckVolleyListener
import com.evtato.bma.volley.listener.LinkbnidVolleyListener
import com.evtato.bma.volley.listener.MbcByReceiptVolleyListener
import com.evtato.bma.volley.request.BaseRequest
import com.evtato.bma.volley.request.CheckRequest
import com.evtato.bma.volley.request.LinkbnidRequest
import com.evtato.bma.volley.request.MbcByReceiptRequest
import com.evtato.common.core.Preference
import com.evtato.common.core.Property
import com.evtato.common.util.BLog
import com.evtato.sp.bchmembershipapp.Analytics
import com.evtato.sp.bchmembershipapp.AutoLoginListener
import com.evtato.sp.bchmembershipapp.R
import com.evtato.sp.bchmembershipapp.Utility
import com.evtato.sp.bchmembershipapp.content.common.BassRequestExecuter
import com.evtato.sp.bchmembershipapp.content.common.ControlCheckResult
import com.evtato.sp.bchmembershipapp.content.common.NetworkManager
import com.evtato.sp.bchmembershipapp.fragment.AgreeDialogFragment
import com.evtato.sp.bchmembershipapp.util.StaticData
import com.evtato.sp.bchmembershipapp.viewparts.ToastView

import java.util.ArrayList

import com.evtato.bma.core.Preference as BmaPreference
import com.evtato.bma.core.Property as BmaProperty

class SplashActivity : PurchaseActivity(), Animator.AnimatorListener, CheckVolleyListener, AutoLoginListener, AgreeDialogFragment.AgreeDialogListener {
    /**
     * Both fields alias this, so code inside anonymous listener objects, where this means the
     * listener, can still reach the activity.
     */
    private val mSplashActivity: SplashActivity = this
    private val splashActivity: SplashActivity = this
    private var objectAnimator: ObjectAnimator? = null
    /**
     * Must be set before the animator is cancelled, because cancelling leads into onAnimationEnd
     * and activityEndCheck, and only this flag stops that path from opening the main screen.
     */
    private var mainteFlag = false // メンテフラグ（立っている場合はメイン画面へ遷移しない）
    /**
     * Half of the two-part gate checked in activityEndCheck; every path that starts a check chain
     * resets it to false first.
     */
    private var checkEnd = false // APIチェックが終わったか
    private var alertMessage: AgreeDialogFragment? = null
    private var mb_c: String? = null
    private var mvcFromWeb: String? = null // Webから渡されたMVC
    private var ttlnameFromWeb: String? = null // Webから渡されたTTLNAME
    private var ttlmmmcFromWeb = 0 // MVCから取得したTTLMMMC
    private var ttlmmmsqFromWeb = 0 // MVCから取得したTTLMMMSQ
    private var webSsn: String? = null // Webから渡されたMBSSNKEY
    private var openttl_f = false
    private var code: String? = null
    private var nickname_upd_token: String? = null
    private var login_f: String? = null
    private var bnid_f = false // BNID利用状態フラグ
    private var bnidNG_f = false // BNID連携NG
    /**
     * Member number from the receipt lookup, kept while the account-switch dialog waits so
     * onPositiveClick can store it.
     */
    private var mbcByReceipt = 0
    /**
     * Poll counter for waitBllingLibrarySetiing; reset to 0 on each starttingCheck.
     */
    var bllingInitCount = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set back to false in activityEndCheck just before the splash finishes.
        StaticData.splashStart = true
        // Analytics初期化
        Analytics.setUpAnalytics(this)
        // 本番環境設定
        Property.setEnvironment(Property.Environment.valueOf("PRODUCTION"))
        super.onCreate(savedInstanceState)
        // Splash画面
        setContentView(R.layout.activity_splash)
        // All four stores are initialized before any of their getters or setters are used below.
        Property.initialize(applicationContext)
        Preference.initialize(applicationContext)
        BmaProperty.initialize(applicationContext)
        BmaPreference.initialize(applicationContext)
        // バージョン文面消去
        findViewById<TextView>(R.id.splach_32bit)
            .visibility = View.GONE
        // インターネット接続時のみ、バージョンチェックを行う
        if (NetworkManager.getInstance()
                .isOnline) {
            // The runnable runs on the main thread after onCreate returns, so animateTranslation
            // has already created objectAnimator by the time an update result cancels it.
            val handler = Handler(Looper.getMainLooper())
            handler.post( {
                val requestExecuter = BassRequestExecuter<BaseRequest>(null)
                // バージョンチェック的なやつを同期でやる
                val result = requestExecuter.executeVersionCheck(applicationContext)
                // バージョンアップが必要な場合
                if (result.state == BassRequestExecuter.CONTROL_STATE_EXIST_UPDATE || result.state == BassRequestExecuter.CONTROL_STATE_NEED_UPDATE) {
                    // メンテナンスフラグを立てる
                    mainteFlag = true
                    // splash中断
                    objectAnimator!!.cancel()
                    // UpdateActivity起動
                    startUpdateActivity(result.description, result.url)
                    // スプラッシュ画面を終了する
                    splashActivity.finish()
                } else if (result.state == BassRequestExecuter.CONTROL_STATE_NOTICE) {
                    // お知らせが入っている場合、スプラッシュのビルドバージョン表記部分にお知らせ文章を表示する
                    val view = findViewById<TextView>(R.id.splach_32bit)
                    // A notice reuses the version label that was hidden above, making it visible
                    // again with the notice text.
                    view.text = result.description
                    view.visibility = View.VISIBLE
                }
            }
            )
        }
        // スプラッシュ画面アニメーション設定
        val img = findViewById<ImageView>(R.id.splashLogo)
        animateTranslation(img)
    }

    override fun onAnimationStart(animation: Animator) {}
    override fun onAnimationEnd(animation: Animator) {
        // 2つの条件が満たされたか確認
        activityEndCheck()
        // スプラッシュ終了
        objectAnimator = null
    }

    override fun onAnimationCancel(animation: Animator) {}
    override fun onAnimationRepeat(animation: Animator) {}
    override fun onResponse(responseBean: CheckResponseBean?) {
        // Status codes starting with "BAE" are error results; every other status is handled as a
        // successful login.
        val status = responseBean!!.head.status_code
        if (status.startsWith("BAE")) {
            // BAE1008：ポイント数を0に設定
            if ("BAE1008" == responseBean.head.status_code) {
                // BAE1008 keeps the session but zeroes the points, then falls through to mark the
                // check as done.
                BmaPreference.setPomtc("0")
            } else {
                // セッション無効メッセージ
                if (BmaPreference.getMbc() != "") {
                    // The session key is cleared before the reconnect dialog is shown.
                    PropertyKotlin().mbssnKey = ""
                    // The return leaves checkEnd false, so the splash waits until the dialog
                    // answer reaches onPositiveClick or onNegativeClick.
                    alertMessage = Utility.sessionConnectDialog(mSplashActivity, mSplashActivity, BmaPreference.getLoginOmit())
                    return
                } else {
                    PropertyKotlin().mbssnKey = ""
                    val msgComment = getString(R.string.sessionOutMsg)
                    // With no saved member number there is nothing to reconnect, so only a toast
                    // is shown and startup continues.
                    ToastView.Companion.startView(msgComment, applicationContext, window.decorView)
                }
            }
        } else {
            // ログイン成功
            BmaPreference.setMbc(responseBean.data.mb_c)
            BmaPreference.setPomtc(responseBean.data.pomtc.toString())
            // A null person id is stored as an empty string.
            if (responseBean.data.person_id == null) {
                BmaPreference.setPersonid("")
            } else {
                BmaPreference.setPersonid(responseBean.data.person_id)
            }
            Analytics.loginCk(BmaPreference.getMbc())
        }
        // アニメーション終了時に、MainActivity表示可能か判定する
        checkEnd = true
        // A null animator means the fade already ended, so this check is the second of the two
        // conditions and must trigger the move itself.
        if (objectAnimator == null) {
            activityEndCheck()
        }
    }

    override fun onException(exception: Exception?) { // エラーメッセージに例外内容を付加
        // The exception text is appended in parentheses; a failed check still ends the wait so the
        // splash cannot hang.
        val msgComment = getString(R.string.ErrMbMsg) + "(" + exception + ")"
        ToastView.Companion.startView(msgComment, applicationContext, window.decorView)
        checkEnd = true
        if (objectAnimator == null) {
            activityEndCheck()
        }
    }

    override fun onResume() {
        super.onResume()
        // The flag is set when the BNID failure dialog sends the user to the browser, and it is
        // never cleared here. Every later resume therefore restarts the whole check chain.
        if (bnidNG_f) {
            checkEnd = false
            starttingCheck()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    fun startUpdateActivity(comment: String, url: String) {
        // The message and URL travel as extras named "update_messege" and "update_url".
        val intent = Intent(application, UpdateActivity::class.java)
        intent.putExtra("update_messege", comment)
        intent.putExtra("update_url", url)
        startActivity(intent)
        // finishActivity(0) only closes an activity started for a result with request code 0; the
        // caller finishes the splash itself.
        finishActivity(0)
    }

    /**
     * スプラッシュ画像を透明化させる
     */
    private fun animateTranslation(img: ImageView) {
        // 透過値呼び出し
        objectAnimator = ObjectAnimator.ofFloat(img, "alpha", 1.0f, 0.0f)
        // Fades alpha from 1 to 0 over 3000 ms with no repeats. With this activity as listener,
        // onAnimationEnd closes the animation half of the gate.
        objectAnimator!!.duration = 3000
        objectAnimator!!.repeatCount = 0
        objectAnimator!!.addListener(this)
        objectAnimator!!.start()
        // Deep links arrive as ACTION_VIEW intents whose data URI selects one of three flows: BNID
        // linking, an openttl web hand-off, or the login host.
        if (Intent.ACTION_VIEW == intent.action) {
            val uri = intent.data
            if (uri != null) {
                if (uri.getQueryParameter("code") != null) {
                    bnid_f = true
                    val code = uri.getQueryParameter("code")
                    val property = PropertyKotlin()
                    val requestBean = LinkbnidRequestBean()
                    requestBean.setCode(code)
                    // The link request pairs the one-time code with the session key currently
                    // held.
                    requestBean.setMbssn_key(property.mbssnKey)
                    val linkbnidRequest = LinkbnidRequest(requestBean, object : LinkbnidVolleyListener {
                        override fun onResponse(responseBean: LinkbnidResponseBean?) {
                            // "0" is the success status. The returned member number, session key,
                            // person id and points replace the stored ones before the normal
                            // startup check begins.
                            if ("0" == responseBean!!.getHead()
                                    .getStatus_code()) {
                                BmaPreference.setMbc(responseBean.getData()
                                    .getMbc()
                                    .toString())
                                BmaPreference.setMbssnKey(responseBean.getData()
                                    .getMbssn_key())
                                BmaPreference.setPersonid(responseBean.getData()
                                    .getPersonid())
                                BmaPreference.setPomtc(responseBean.getData()
                                    .getPomtc()
                                    .toString())
                                ToastView.Companion.startView("連携が完了しました。", mSplashActivity.applicationContext, mSplashActivity.window
                                    .decorView)
                                // These lines repeat the default start at the end of
                                // animateTranslation, delayed until the link has finished.
                                mb_c = intent.getStringExtra(BmaProperty.getMb_c())
                                nickname_upd_token = intent.getStringExtra(BmaProperty.getNicknameUpdToken())
                                checkEnd = false
                                starttingCheck()
                            } else {
                                // The failure dialog's positive button opens the BNID home page
                                // and its negative button restarts the check without linking.
                                Utility.bindNGDialog(mSplashActivity,
                                    mSplashActivity)
                            }
                        }

                        // A failed link request is not fatal; startup continues with the normal
                        // check.
                        override fun onException(exception: Exception?) {
                            mb_c = intent.getStringExtra(BmaProperty.getMb_c())
                            nickname_upd_token = intent.getStringExtra(BmaProperty.getNicknameUpdToken())
                            checkEnd = false
                            starttingCheck()
                        }
                    }
                    )
                    val requestExecuter = BassRequestExecuter(linkbnidRequest)
                    requestExecuter.executeRequest(applicationContext, object : BassRequestExecuter.ExecuteListener {
                        override fun onStateIssue(retArray: ArrayList<ControlCheckResult>) {
                            try {
                                // mainteFlag goes up before cancel(), so the onAnimationEnd
                                // triggered by the cancel cannot open the main screen. The first
                                // result's description becomes the maintenance message.
                                mainteFlag = true
                                // スプラッシュ中断
                                objectAnimator?.cancel()
                                // MainteActivity起動
                                val intent = Intent(application, MainteActivity::class.java)
                                intent.putExtra("mente_messege", retArray[0].description)
                                startActivity(intent)
                                this@SplashActivity.finish()
                            } catch (e: Exception) {
                                e.printStackTrace()
                                BLog.e(this.javaClass.name, e)
                            }
                        }
                    })
                    // Returning skips the default starttingCheck below; for this flow, the link
                    // callbacks start it instead.
                    return
                } else if ("1" == uri.getQueryParameter("openttl")) {
                    openttl_f = true
                    mvcFromWeb = uri.getQueryParameter("mvc")
                    ttlnameFromWeb = uri.getQueryParameter("ttlname")
                    webSsn = uri.getQueryParameter("webssn")
                    // mvc is split on "_" with trailing empty pieces dropped, and pieces 4 and 5
                    // are parsed as ints. For example, "a_b_c_d_12_34" gives ttlmmmc 12 and
                    // ttlmmmsq 34.
                    ttlmmmcFromWeb = mvcFromWeb!!.split("_".toRegex())
                        .dropLastWhile { it.isEmpty() }
                        .toTypedArray()[4].toInt()
                    ttlmmmsqFromWeb = mvcFromWeb!!.split("_".toRegex())
                        .dropLastWhile { it.isEmpty() }
                        .toTypedArray()[5].toInt()
                }
                if ("login" == uri.host) {
                    login_f = "1"
                    code = uri.getQueryParameter("code")
                }
            }
        }
        // This is the default path when no link flow returned early: read the launch extras, then
        // start the check chain.
        mb_c = intent.getStringExtra(BmaProperty.getMb_c())
        nickname_upd_token = intent.getStringExtra(BmaProperty.getNicknameUpdToken())
        checkEnd = false
        starttingCheck()
    }

    private fun starttingCheck() {
        // purchaseControl初期化
        setUp()
        // スプラッシュ表示時に１回だけ「mbc」チェックさせる
        bllingInitCount = 0
        // Utility.mbcCheck outlives this activity, so the billing wait and receipt lookup run
        // once; later splashes go straight to the login check.
        if (!Utility.mbcCheck) {
            // BillingClientセットアップ待ち
            waitBllingLibrarySetiing()
        } else {
            // mbcCheck完了している場合は、スマートログインorログインチェック
            checkLogin()
        }
    }

    /*
     * BillingManagerにてgoogleとの接続完了を待つ（30秒間待つ）
     */
    private fun waitBllingLibrarySetiing() {
        // Polls every 100 ms. At most 300 polls while the code stays 1000 gives a timeout of about
        // 300 × 100 ms = 30 s.
        Handler(Looper.getMainLooper()).postDelayed( {
            Log.d("SplashActivity", "bllingInitCount:$bllingInitCount setupResponseCode:$setupResponseCode")
            // 1000の間はセットアップ完了を待つ
            if (setupResponseCode == 1000) {
                if (++bllingInitCount >= 300) {
                    // タイムアウト
                    ToastView.Companion.startView("通信エラーが発生しました。（BllingLibrary）", applicationContext, window
                        .decorView)
                    // On timeout no login check runs; the check half of the gate is simply marked
                    // done.
                    checkEnd = true
                    if (objectAnimator == null) {
                        activityEndCheck()
                    }
                } else {
                    Log.d("SplashActivity", "waitBllingLibrarySetiing")
                    waitBllingLibrarySetiing()
                }
            } else {
                Log.d("SplashActivity", "receiptByMbc")
                // Any other non-zero code skips the receipt and goes to the login check. Code 0
                // asks the inherited receiptByMbc for a receipt, and the answer returns through
                // onReceiptByMbcSucceeded or onReceiptByMbcFailed.
                if (setupResponseCode != 0) {
                    ToastView.Companion.startView("端末のGoogleアカウント設定をご確認ください。", applicationContext, window
                        .decorView)
                    checkLogin()
                } else {
                    receiptByMbc()
                }
            }
        },
            100
        )
    }

    override fun onReceiptByMbcSucceeded(receipt: String) {
        mbcByReceipt(receipt)
    }

    override fun onReceiptByMbcFailed(errCode: Int) {
        // With no receipt, the member is treated as not linked to a purchase.
        Utility.purchaseMbc = false
        checkLogin()
    }

    /**
     * googleから取得したreceiptをもとにmbcを取得する
     *
     * @param receipt googleから取得したreceipt
     */
    fun mbcByReceipt(receipt: String) {
        val requestBean = MbcByReceiptRequestBean()
        requestBean.setReceipt(receipt)
        val request = MbcByReceiptRequest(requestBean, object : MbcByReceiptVolleyListener {
            override fun onResponse(responseBean: MbcByReceiptResponseBean?) {
                // The member number from the receipt is compared with the stored one, where an
                // empty stored value counts as 0. For example, stored "123" and returned 456
                // differ, so the switch dialog is shown.
                val mbc = responseBean!!.getData()
                    .getMbc()
                var mbcPf = 0
                if (BmaPreference.getMbc() != "") {
                    mbcPf = BmaPreference.getMbc().toInt()
                }
                // A returned 0 means no member is tied to the receipt.
                if (mbc == 0) { // MBC取得なし
                    Utility.purchaseMbc = false
                } else if (mbcPf == 0) { // 新しく取得したMBCをSetする
                    BmaPreference.setMbc(mbc.toString())
                    ToastView.Companion.startView("Googleアカウントに紐付けられているアカウントに切り替えます。", applicationContext, window
                        .decorView)
                    // This activity is passed in and implements AutoLoginListener, whose onLoginOk
                    // and onLoginNg continue the chain. The return skips setting mbcCheck on this
                    // path.
                    Utility.mbcAutoLogin(mSplashActivity, mSplashActivity)
                    return
                } else { // 新規取得したMBCと以前保存していたものと違う場合は、切替確認ダイアログを表示する
                    if (mbcPf != mbc) {
                        // The candidate is kept for onPositiveClick; the return leaves the chain
                        // paused until the dialog is answered.
                        mbcByReceipt = mbc
                        alertMessage = Utility.userChengeDialog(mSplashActivity,
                            mSplashActivity)
                        return
                    } else {
                        Utility.purchaseMbc = true // 既定のGoogleアカウントを取得したmbcと保存値を一致した時点で真。
                    }
                }
                // Marks the receipt step as done, so later starttingCheck calls go straight to
                // checkLogin.
                Utility.mbcCheck = true
                checkLogin()
            }

            override fun onException(exception: Exception?) { // 取得失敗はMBC取得なしと同じ扱い
                // A failed lookup sets the same flags as an empty result, so startup continues.
                Utility.purchaseMbc = false
                Utility.mbcCheck = true
                checkLogin()
            }
        }
        )
        val requestExecuter = BassRequestExecuter(request)
        requestExecuter.executeRequest(applicationContext, object : BassRequestExecuter.ExecuteListener {
            override fun onStateIssue(retArray: ArrayList<ControlCheckResult>) {
                try {
                    // The same maintenance handling as in the link flow: the flag goes up before
                    // the cancel so the animation end cannot open the main screen.
                    mainteFlag = true
                    // splash中断
                    objectAnimator?.cancel()
                    // MainteActivity起動
                    val intent = Intent(application, MainteActivity::class.java)
                    intent.putExtra("mente_messege", retArray[0].description)
                    startActivity(intent)
                    this@SplashActivity.finish()
                } catch (e: Exception) {
                    e.printStackTrace()
                    BLog.e(this.javaClass.name, e)
                }
            }
        })
    }

    override fun onLoginOk() {
        // A successful auto-login completes the check half of the gate.
        checkEnd = true
        if (objectAnimator == null) {
            activityEndCheck()
        }
    }

    override fun onLoginNg(code: String) { // ログインNG時のメッセージ表示
        var code = code
        var msgComment = ""
        if ("BAE1009" == code) {
            // For BAE1009 the code variable is overwritten with the full withdrawn-member message;
            // all other codes get the generic failure text with the code embedded.
            code = "現在ログインしている会員IDは退会済みです。（$code)"
            msgComment = code
        } else {
            msgComment = "ログインに失敗しました。（$code)\nお問い合わせをお願いします。"
        }
        ToastView.Companion.startView(msgComment, applicationContext, window.decorView)
        val handler = Handler(Looper.getMainLooper())
        // The gate is marked done only after 3000 ms, so the splash stays up at least that long
        // after the error toast.
        handler.postDelayed( {
            checkEnd = true
            if (objectAnimator == null) {
                activityEndCheck()
            }
        },
            3000
        )
    }

    /**
     * ダイアログのポジティブボタン押下時
     */
    override fun onPositiveClick(type: Int) {
        // The dialog type is the value passed when Utility opened the dialog.
        if (type == AgreeDialogFragment.DIALOG_BNID_NG) {
            bnidNG_f = true
            // bnidNG_f makes onResume restart the check chain when the user comes back from the
            // browser.
            val uri = Uri.parse(BmaProperty.getBnidHomeUrl())
            startActivity(Intent(Intent.ACTION_VIEW, uri))
        } else if (type == AgreeDialogFragment.DIALOG_USER_CHENGE) {
            Utility.purchaseMbc = true
            // Adopts the receipt's member number and clears the stored session key.
            BmaPreference.setMbc(mbcByReceipt.toString())
            BmaPreference.setMbssnKey("")
            // Auto-login runs at once unless this is the first launch, in which case the check
            // goes through checkLogin.
            if (!Preference.getInitial2Start()) {
                Utility.mbcAutoLogin(mSplashActivity, mSplashActivity)
                return
            }
            Utility.mbcCheck = true
            checkLogin()
        } else {
            // Any other dialog type answered positively starts auto-login.
            Utility.mbcAutoLogin(mSplashActivity, mSplashActivity)
        }
    }

    /**
     * ダイアログのネガティブボタン押下時
     */
    override fun onNegativeClick(type: Int) {
        if (type == AgreeDialogFragment.DIALOG_BNID_NG) {
            // Declining the BNID retry continues startup without linking.
            checkEnd = false
            starttingCheck()
        } else if (type == AgreeDialogFragment.DIALOG_USER_CHENGE) {
            Utility.purchaseMbc = false
            // The user kept the current account, so the purchase link is off but the receipt step
            // still counts as done.
            Utility.mbcCheck = true // mbc取得失敗の場合でも戻るボタンでmbcCheckは実行されたとする
            checkLogin()
        } else {
            // Any other dialog declined simply ends the check half of the gate.
            checkEnd = true
            if (objectAnimator == null) {
                activityEndCheck()
            }
        }
    }

    /**
     * ログインチェック
     */
    fun checkLogin() {
        // Three cases follow: no session key, a session key without a web session, and a session
        // key plus a web session.
        val property = PropertyKotlin()
        if (property.mbssnKey == "") { // MBSSNKEY未保持の場合
            // On first launch with a purchase-linked member, login is handed to auto-login and the
            // first-launch flag is cleared.
            if (Preference.getInitial2Start() && Utility.purchaseMbc) {
                var mbc = ""
                if (BmaPreference.getMbc() != "") {
                    mbc = BmaPreference.getMbc()
                }
                BmaPreference.setMbc(mbc)
                Utility.mbcAutoLogin(mSplashActivity, mSplashActivity)
                Preference.setInitial2Start(false)
                return
            }
            // 判定：在バック会員ID保持
            if (BmaPreference.getMbc() != "") {
                // A member number is stored but there is no session; the reconnect dialog's answer
                // continues the chain.
                alertMessage = Utility.sessionConnectDialog(mSplashActivity, mSplashActivity,
                    BmaPreference.getLoginOmit())
            } else { // ログインチェック済みとする
                // With no member at all, the login check counts as done and startup proceeds.
                Utility.mLoginCheck = true
                if (Preference.getInitial2Start()) {
                    Preference.setInitial2Start(false) // 初画面起動できたので初回起動フラグOFF
                }
                checkEnd = true
                if (objectAnimator == null) {
                    activityEndCheck()
                }
                return
            }
        } else if (property.mbssnKey != ""
            && webSsn == null) { // MBSSNKEYが存在し、Webから渡されたMBSSNKEYが無い場合に実行する
            if (!NetworkManager.getInstance()
                    .isOnline
            ) { // 未接続の場合は以後の処理が行えないので、終了チェックだけ行う
                // Offline, the check cannot run, so only the gate is completed.
                checkEnd = true
                if (objectAnimator == null) {
                    activityEndCheck()
                }
                return
            }
            val requestBean = CheckRequestBean()
            requestBean.setMbssn_key(property.mbssnKey) // 保持しているMBSSNKEY
            // This activity is the listener, so the result lands in the onResponse and onException
            // methods above.
            val checkRequest = CheckRequest(requestBean, this)
            val requestExecuter = BassRequestExecuter(checkRequest)
            requestExecuter.executeRequest(applicationContext, object : BassRequestExecuter.ExecuteListener {
                override fun onStateIssue(retArray: ArrayList<ControlCheckResult>) {
                    try {
                        // Same maintenance hand-off as the other requests.
                        mainteFlag = true
                        objectAnimator?.cancel() // スプラッシュ中断
                        val intent = Intent(application, MainteActivity::class.java) // MainteActivity起動
                        intent.putExtra("mente_messege", retArray[0].description)
                        startActivity(intent)
                        this@SplashActivity.finish()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        BLog.e(this.javaClass.name, e)
                    }
                }
            })
        } else {
            // Reached when both a session key and a web session are present.
            checkEnd = true
            if (objectAnimator == null) {
                activityEndCheck()
            }
        }
    }

    /**
     * 2つの条件（アニメーション終了・APIチェック完了）が満たされたか確認しMainActivityへ遷移する
     * mainteFlagが立っている場合は遷移しない
     */
    fun activityEndCheck() {
        // Runs only once both halves are done: checkEnd is true and the animation has ended.
        // mainteFlag blocks the move when an update or maintenance screen has taken over.
        if (!mainteFlag && checkEnd) { // 両方の条件を満たしたら表示する
            if (openttl_f) {
                val property = PropertyKotlin()
                val requestBean = CheckRequestBean()
                // Checks the session passed in from the web, not the stored one.
                requestBean.setMbssn_key(webSsn)
                val checkRequest = CheckRequest(requestBean, object : CheckVolleyListener {
                    override fun onResponse(responseBean: CheckResponseBean?) {
                        // Error statuses other than BAE1008 fall back through onException(null),
                        // which opens the plain main screen.
                        if (responseBean!!.head.status_code.startsWith("BAE")
                            && responseBean.head.status_code != "BAE1008"
                        ) {
                            // Unqualified, this resolves to the listener object's own onException,
                            // not the activity's.
                            onException(null)
                            return
                        }
                        // The web session becomes the stored session key, along with the member
                        // data it returned.
                        property.mbssnKey = webSsn
                        BmaPreference.setMbc(responseBean!!.getData()
                            .getMb_c())
                        BmaPreference.setPomtc(responseBean.getData()
                            .getPomtc()
                            .toString())
                        BmaPreference.setPersonid(responseBean.getData()
                            .getPerson_id())
                        // Both flags are reset, so the next splash repeats the billing wait and
                        // receipt lookup.
                        Utility.mbcCheck = false
                        Utility.purchaseMbc = false
                        // The main screen opens on the title chosen by the link, using the two
                        // numbers parsed from mvc and the title name.
                        Utility.startMainActivity(splashActivity, ttlmmmcFromWeb, ttlmmmsqFromWeb, ttlnameFromWeb!!)
                    }

                    override fun onException(exception: Exception?) { // BNID連携結果よりCheckAPIがエラーとなった場合でも、BNID連携済かどうかはbnid_fがtrueか判別可能
                        if (bnid_f) {
                            // The extra argument 1 is passed when the BNID link flow ran during
                            // this splash.
                            Utility.startMainActivity(splashActivity, 1)
                        } else {
                            Utility.startMainActivity(splashActivity)
                        }
                    }
                }
                )
                val requestExecuter = BassRequestExecuter(checkRequest)
                requestExecuter.executeRequest(applicationContext, object : BassRequestExecuter.ExecuteListener {
                    // Same maintenance hand-off as the other requests.
                    override fun onStateIssue(retArray: ArrayList<ControlCheckResult>) {
                        try {
                            mainteFlag = true
                            // splash中断
                            objectAnimator?.cancel()
                            // MainteActivity起動
                            val intent = Intent(application, MainteActivity::class.java)
                            intent.putExtra("mente_messege", retArray[0].description)
                            startActivity(intent)
                            this@SplashActivity.finish()
                        } catch (e: Exception) {
                            e.printStackTrace()
                            BLog.e(this.javaClass.name, e)
                        }
                    }
                })
            } else {
                if (bnid_f) { // BNID連携済みの場合
                    // The BNID-linked start passes 1; otherwise the main screen opens with no
                    // extra argument.
                    Utility.startMainActivity(this, 1)
                } else {
                    Utility.startMainActivity(this)
                }
            }
            // Runs right after the openttl request is handed off too, so in that case its
            // callbacks open the next screen after this activity has already finished.
            StaticData.splashStart = false
            finish()
        }
    }
}
