/*
 * Collects app-wide helpers on one singleton object: launching MainActivity, dp/px conversion,
 * turning download and control-check errors into text or screens, saving or withholding login
 * codes, a fire-and-forget view-details event POST, restoring a session from a stored mbc, and
 * building confirmation dialogs. The flags at the top are shared, process-wide mutable state, and
 * mbcAutoLogin writes two of them itself. Login state moves through Preference: setLoginStatus and
 * mbcAutoLogin write the session key, pomtc, mbc and person id, and reqPcdClickEvent and
 * mbcAutoLogin read them back, so those two only send anything once a session key or mbc has been
 * stored. The dialog builders all pack labels and a TYPE constant into a Bundle, set it as the
 * fragment's arguments before show, and attach the caller's listener.
 */
package com.evtato.sp.bchmembershipapp

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.autofill.AutofillManager
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.evtato.bma.bean.request.RestoreRequestBean
import com.evtato.bma.bean.response.LoginResponseBean
import com.evtato.bma.bean.response.RestoreResponseBean
import com.evtato.bma.core.Preference
import com.evtato.bma.core.Property
import com.evtato.bma.volley.listener.RestoreVolleyListener
import com.evtato.bma.volley.request.RestoreRequest
import com.evtato.common.util.BLog
import com.evtato.sp.bchmembershipapp.activity.MainActivity
import com.evtato.sp.bchmembershipapp.activity.MainteActivity
import com.evtato.sp.bchmembershipapp.content.common.BassRequestExecuter
import com.evtato.sp.bchmembershipapp.content.common.ControlCheckResult
import com.evtato.sp.bchmembershipapp.content.common.DownloadManager
import com.evtato.sp.bchmembershipapp.fragment.AgreeDialogFragment
import com.evtato.sp.bchmembershipapp.fragment.NonStopDialogFragment
import com.evtato.sp.bchmembershipapp.viewparts.ToastView
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Being an object, every var below is a single shared instance for the whole process, visible to
 * every caller.
 */
object Utility {

    /**
     * Set to true only by mbcAutoLogin when the restore answer is BAE1009, at the same time the
     * stored mbc is wiped.
     */
    var mLoginCheck: Boolean = false
    /**
     * Set to false by mbcAutoLogin on the BAE1009 answer; nothing in this object ever sets it to
     * true.
     */
    var purchaseMbc:Boolean = false
    var mbcCheck: Boolean = false


    /**
     * These five flags are neither read nor written inside this object; callers use them as shared
     * switches.
     */
    var mypageReviewFlag      : Boolean = false
    var mypageHistoryFlag     : Boolean = false
    var mypageFavoriteFlag    : Boolean = false
    var recommndHistoryFlag   : Boolean = false
    @JvmStatic var topTvodFlag           : Boolean = false

    var mCastManager : ChromeCastInterface? = null

    /**
     * As a const it is a compile-time constant, so callers that branch on it have that branch
     * decided at compile time.
     */
    const val DL_MASK: Boolean = false

    /**
     * The intent is built from the application context, but it is launched through srcActivity, so
     * MainActivity is started from the caller's activity.
     */
    fun startMainActivity(srcActivity: Activity) {
        srcActivity.startActivity(Intent(srcActivity.applicationContext, MainActivity::class.java))
    }

    /**
     * MainActivity must read bnid with the same key and as an Int, or it gets the default value.
     */
    fun startMainActivity(srcActivity: Activity, bnid: Int) {
        val intent = Intent(srcActivity.applicationContext, MainActivity::class.java)
        intent.putExtra("bnid", bnid)
        srcActivity.startActivity(intent)
    }

    /**
     * ttlmmmc and strymmmsq are the same pair of ids that reqPcdClickEvent joins into its itemId.
     */
    fun startMainActivity(srcActivity: Activity, ttlmmmc: Int, strymmmsq: Int, ttlname: String) {
        val intent = Intent(srcActivity.applicationContext, MainActivity::class.java)
        intent.putExtra("ttlmmmc", ttlmmmc)
        intent.putExtra("strymmmsq", strymmmsq)
        intent.putExtra("ttlname", ttlname)
        srcActivity.startActivity(intent)
    }

    fun pxFromDp(dp: Float, context: Context): Int {
        // Adding 0.5 before toInt rounds to the nearest pixel: 10dp at density 2.75 gives 27.5 +
        // 0.5 = 28.0, so 28 px.
        return (dp * context.resources.displayMetrics.density + 0.5f).toInt()
    }

    fun dpFromPx(px: Float, context: Context): Float
    {
        // The result stays a float, so no rounding offset is added: 28 px at density 2.75 gives
        // 10.18, and feeding this result back into pxFromDp returns the original 28.
        return px / context.getResources().getDisplayMetrics().density
    }

    // BASSの共通レスポンスチェック後、メンテナンスステータスが立っていた場合にメンテナンス画面へ遷移する
    fun ControllJsonError(retArray : ArrayList<ControlCheckResult>? , fragment: Fragment)
    {
        // A null retArray, an empty list, a fragment with no activity or an activity that is not a
        // MainActivity all throw inside this try and are only logged, so the caller carries on.
        try {
            // Only the first result is checked: CONTROL_STATE_CANT_LOAD_JSON shows a toast, and
            // any other state opens the maintenance screen with the whole list.
            if( retArray!![0].state == BassRequestExecuter.CONTROL_STATE_CANT_LOAD_JSON) {
                var vw = fragment.view
                // The toast needs the fragment's root view, so a fragment whose view is already
                // destroyed shows nothing.
                if (vw != null) {
                    ToastView.startView(
                        fragment.getString(R.string.ErrDataMsg) + "(CONTROL_STATE_CANT_LOAD_JSON)",
                        fragment.activity!!.applicationContext,
                        vw
                    )
                }
            }else {
                (fragment.activity as MainActivity).startMainteActivity(retArray)
                Log.d("ControllJsonError", "Maintenance")
            }
        }catch (e: Exception) {
            e.printStackTrace()
            Log.d("ControllJsonError", "${fragment.javaClass.name}$e")
        }
    }

    fun dlErrorMessege(activity: Activity, downloadErrorCode: DownloadManager.DownloadErrorCode): String {
        // The result is assigned and the when has no else branch, so it must cover every
        // DownloadErrorCode; a new enum value will not compile until it is mapped here.
        var message = when (downloadErrorCode) {
            DownloadManager.DownloadErrorCode.OTHER -> activity.getString(R.string.downloadRequestRetryAlert)
            DownloadManager.DownloadErrorCode.FIND_VIDEO_ERROR -> activity.getString(R.string.downloadRequestNotVideo)
            DownloadManager.DownloadErrorCode.FIND_PLAY_LIST_ERROR -> activity.getString(R.string.downloadRequestNotVideo)
            DownloadManager.DownloadErrorCode.PLAY_BACK_INFO_API_ERROR-> activity.getString(R.string.TimeErrMsg)
            DownloadManager.DownloadErrorCode.PLAY_LIST_API_ERROR-> activity.getString(R.string.TimeErrMsg)
            DownloadManager.DownloadErrorCode.ALL_DOWNLOAD_NOT_FIND_VIDEO -> activity.getString(R.string.downloadRequestListZero)
            DownloadManager.DownloadErrorCode.INSERT_DB_QUEUE_ERROR -> activity.getString(R.string.downloadRequestDataError)
            DownloadManager.DownloadErrorCode.RESET_DB_QUEUE_ERROR -> activity.getString(R.string.downloadRequestDataError)
            DownloadManager.DownloadErrorCode.LICENSE_ERROR -> activity.getString(R.string.downloadRequestLisenseError)
            DownloadManager.DownloadErrorCode.DOWNLOAD_REQUEST_ERROR -> activity.getString(R.string.downloadRequestNotVideo)
            DownloadManager.DownloadErrorCode.DOWNLOAD_FAILED -> activity.getString(R.string.downloadRequestRetryAlert)
            DownloadManager.DownloadErrorCode.GET_EPISODE_INFO -> activity.getString(R.string.downloadRequestNotVideo)
            DownloadManager.DownloadErrorCode.PLAY_BACK_INFO_API_ERROR_403 -> activity.getString(R.string.downloadRequest403)
            DownloadManager.DownloadErrorCode.PLAY_BACK_INFO_API_ERROR_404 -> activity.getString(R.string.downloadRequest404)
        }
        // Several codes share one message, so the raw value in parentheses is the only thing that
        // tells them apart; FIND_VIDEO_ERROR and FIND_PLAY_LIST_ERROR show the same text with
        // different numbers.
        return "$message(${downloadErrorCode.rawValue})"
    }

    fun setLoginStatus(data: LoginResponseBean.DataAttr, u: String?, p: String?, context: Context){
        Preference.setMbssnKey   (data.mbssn_key)
        Preference.setPomtc      (data.pomtc)
        Preference.setMbc        (data.mbc)
        // A null personid is stored as an empty string, so this path always leaves a non-null
        // person id.
        if(data.personid != null) {
            Preference.setPersonid   (data.personid)
        }
        else {
            Preference.setPersonid   ("")
        }

        // オートフィルが有効な端末では入力されたコードを保存しない
        if((ViewPropertyLoader.corp == "AKAMAI_F" || ViewPropertyLoader.corp == "BC_F") ||
            !(Build.VERSION.SDK_INT > 25 && Build.VERSION.SDK_INT >= 26) ||
            context.getSystemService(AutofillManager::class.java)?.isEnabled == false){
            // The codes are kept when corp is AKAMAI_F or BC_F, when SDK_INT is 25 or lower, or
            // when AutofillManager reports that autofill is off. If getSystemService returns null,
            // null == false is false, so the codes are cleared.
            com.evtato.common.core.Preference.setUCode(u)
            com.evtato.common.core.Preference.setPCode(p)
        }
        else{
            // Empty strings are written instead of skipping the write, so a code saved by an
            // earlier login does not stay behind once autofill is on.
            com.evtato.common.core.Preference.setUCode("")
            com.evtato.common.core.Preference.setPCode("")
        }
    }

    /**
     * Uses the same conditions as setLoginStatus, so a stored code is returned exactly when it
     * could have been saved. On SDK 26 and up with autofill enabled it returns an empty string
     * even if a value exists, and a null AutofillManager throws at !!.
     */
    fun getUCode(context: Context): String? {
        return when {
            (ViewPropertyLoader.corp == "AKAMAI_F" || ViewPropertyLoader.corp == "BC_F") || Build.VERSION.SDK_INT <= 25 ->
                com.evtato.common.core.Preference.getUCode()
            Build.VERSION.SDK_INT < 26 -> com.evtato.common.core.Preference.getUCode()
            // オートフィルが有効な場合は保存したコードを返さない
            context.getSystemService(AutofillManager::class.java)!!.isEnabled ->
                ""
            else ->
                com.evtato.common.core.Preference.getUCode()
        }
    }

    /**
     * Same branch order as getUCode, but reads the other stored code.
     */
    fun getPCode(context: Context): String? {
        return when {
            (ViewPropertyLoader.corp == "AKAMAI_F" || ViewPropertyLoader.corp == "BC_F") || Build.VERSION.SDK_INT <= 25 ->
                com.evtato.common.core.Preference.getPCode()
            Build.VERSION.SDK_INT < 26 -> com.evtato.common.core.Preference.getPCode()
            // オートフィルが有効な場合は保存したコードを返さない
            context.getSystemService(AutofillManager::class.java)!!.isEnabled ->
                ""
            else ->
                com.evtato.common.core.Preference.getPCode()
        }
    }

    // 作品詳細の表示イベントをPCDへ送信する
    fun reqPcdClickEvent(queryId: String?, ttlmmmc:Int, strymmmsq: Int)
    {
        if(Preference.getMbssnKey() == "" )
        {
            // ログインしていないときは、送信しない
            return
        }
        // The event object is wrapped in a one-element JSON array before it is sent, so the body
        // is an array, not a bare object.
        val jsonObject = JSONObject()
        val jsonArray = JSONArray()
        try {
            // On Android's JSONObject, putting a null value removes the key, so a null queryId
            // sends the event without that field rather than failing.
            jsonObject.put("queryId", queryId)
            jsonObject.put("type", "VIEW_DETAILS")
            // The ids are joined with dots: ttlmmmc 123 and strymmmsq 4 give bnrm.episode.123.4.
            jsonObject.put("itemId", "bnrm.episode." + ttlmmmc + "." + strymmmsq)
            var mbc = Preference.getMbc()
            // With no stored mbc the user id is bnrm.user.x. Otherwise the mbc plus the suffix pcd
            // goes through Property.md5, so the raw mbc is not put in the payload.
            var mbmd5 = "x"
            if (mbc != "")
            {
                mbmd5 = Property.md5(mbc + "pcd")
            }
            jsonObject.put("userId", "bnrm.user." + mbmd5)
            // Only BC_A and AKAMAI_A report ANDROID; every other corp value, unknown ones
            // included, gets the other device type.
            if(ViewPropertyLoader.corp == "BC_A" || ViewPropertyLoader.corp == "AKAMAI_A") {
                jsonObject.put("deviceType", "ANDROID")
            }
            else{
                jsonObject.put("deviceType", "FIRE_TABLET")
            }
            // The timestamp is epoch milliseconds; utcOffset and country are fixed values, not
            // read from the device.
            jsonObject.put("timestamp", System.currentTimeMillis())
            jsonObject.put("utcOffset", "+0900")
            jsonObject.put("country", "JPN")
            jsonArray.put(jsonObject)

            val url = Property.getPcdSendUrl()

            // Each call builds its own OkHttpClient, so separate events share no client.
            val client = OkHttpClient()
            val JSON = "application/json; charset=utf-8".toMediaTypeOrNull()
            val body = jsonArray.toString().toRequestBody(JSON)
            val request = Request.Builder()
                .url(url)
                .post(body)
                .build()
            // enqueue returns at once and runs the call on OkHttp's dispatcher thread. Failures
            // and replies are only logged, so the caller never learns the outcome.
            client.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    Log.d("reqPcdClickEvent", "Exception:$e")
                }

                override fun onResponse(call: Call, response: Response) {
                    // string() reads the entire reply body into memory just for the log line.
                    val responseBody = response.body!!
                    Log.d("reqPcdClickEvent", "ok:" + responseBody.string())
                }
            })
        }
        catch (exception: JSONException)
        {
            // Only JSON building errors land here; network errors arrive in onFailure instead.
            exception.printStackTrace()
        }


    }
    fun mbcAutoLogin(activity: Activity, listener: AutoLoginListener){
        var mbc = 0
        // An empty stored mbc counts as 0. A non-numeric value makes toInt throw
        // NumberFormatException, which this method does not catch.
        mbc =
            if(Preference.getMbc() == "")
                0
            else
                Preference.getMbc().toInt()
        // Any non-zero value, negative ones included, sends a restore request.
        if(mbc != 0)
        {
            val requestBaen = RestoreRequestBean()
            requestBaen.mbc = mbc

            val request = RestoreRequest(requestBaen, object : RestoreVolleyListener {
                override fun onResponse(resbean: RestoreResponseBean?) {
                    // On status 0 the session key, pomtc and person id are stored before
                    // onLoginOk, so the listener already sees the updated Preference values.
                    if (resbean!!.head.status_code == "0") {
                        val info = resbean.data
                        Analytics.loginCk("${info!!.mbc}")
                        Preference.setMbssnKey(info.mbssn_key)
                        Preference.setPomtc("${info.pomtc}")
                        Analytics.login("", "${info.mbc}", "${info.pomtc}")
                        Preference.setPersonid(info.personid)
                        listener.onLoginOk()
                    }else if (resbean.head.status_code == "BAE1009"){
                        Preference.setMbc("")
                        Preference.setMbssnKey("")
                        purchaseMbc = false
                        mLoginCheck = true
                        listener.onLoginNg(resbean.head.status_code)
                    }
                    else {
                        // Any other status keeps the stored mbc, so a later call can try the
                        // restore again.
                        Preference.setMbssnKey("")
                        listener.onLoginNg(resbean.head.status_code)
                    }
                }
                // Network failures also clear the session key, but report a fixed Japanese text
                // instead of a status code, so listeners must handle both forms.
                override fun onException(e: Exception?) {
                    Preference.setMbssnKey("")
                    Log.d("TopActivity", "Exception:$e")
                    listener.onLoginNg("ネットワークエラー")
                }
            })

             // When the executor reports a control-state issue, the maintenance screen opens with
             // the first result's description and the calling activity is finished.
             BassRequestExecuter(request).executeRequest(activity.applicationContext, object : BassRequestExecuter.ExecuteListener
             {
                 override fun onStateIssue(retArray: java.util.ArrayList<ControlCheckResult> )
                 {
                     try {
                         val intent = Intent(activity.application, MainteActivity::class.java)
                         intent.putExtra("mente_messege", retArray[0].description)
                         activity.startActivity(intent)
                         activity.finish()
                     }catch (e: Exception) {
                         e.printStackTrace()
                         BLog.e(this.javaClass.name, e)
                     }
                 }
             })
        }
        else{
            // With no stored mbc, no request is sent and the listener gets BAE9999 synchronously,
            // before this method returns.
            listener.onLoginNg("BAE9999")
        }
    }
    fun sessionConnectDialog(activity: AppCompatActivity, listener: AgreeDialogFragment.AgreeDialogListener?, omit:Boolean): AgreeDialogFragment? {
        // With omit true, the listener is called at once with DIALOG_AUTO_LOGIN as if the user
        // accepted, and null is returned; the listener must not be null here, or !! throws.
        if(omit)
        {
            // オミットの設定が有効の場合、ダイアログを表示させない
            listener!!.onPositiveClick(AgreeDialogFragment.DIALOG_AUTO_LOGIN)
            return null
        }
        // Every builder below follows this order: arguments and listener are set before show, so
        // the fragment has both when it is displayed. All of them use the tag alertMessage.
        val data = Bundle()
        val alertFragment = AgreeDialogFragment()
        data.putString(AgreeDialogFragment.TITLE, "ログインセッション再接続")
        data.putString(AgreeDialogFragment.MESSAGE,"ログインセッションが切れました。\n再接続しますか。")
        data.putString(AgreeDialogFragment.BTN_OK, "接続する")
        data.putString(AgreeDialogFragment.BTN_CANCEL, "接続しない")
        data.putInt(AgreeDialogFragment.TYPE, AgreeDialogFragment.DIALOG_AUTO_LOGIN)
        alertFragment.arguments = data
        alertFragment.setDialogListener(listener)
        alertFragment.show(activity.supportFragmentManager, "alertMessage")
        return alertFragment
    }

    /**
     * Unlike sessionConnectDialog, this one has no omit path; it always shows the dialog and
     * returns a non-null fragment.
     */
    fun autoLoginAgreeDialog(activity: AppCompatActivity, listener: AgreeDialogFragment.AgreeDialogListener?): AgreeDialogFragment {
        val data = Bundle()
        val alertFragment = AgreeDialogFragment()
        data.putString(AgreeDialogFragment.TITLE, "注意事項")
        data.putString(AgreeDialogFragment.MESSAGE, activity.getString(R.string.autoLoginAgree))
        data.putString(AgreeDialogFragment.BTN_OK, "同意する")
        data.putString(AgreeDialogFragment.BTN_CANCEL, "同意しない")
        data.putInt(AgreeDialogFragment.TYPE, AgreeDialogFragment.DIALOG_AUTO_LOGIN_AGREE)
        alertFragment.arguments = data
        alertFragment.setDialogListener(listener)
        alertFragment.show(activity.supportFragmentManager, "alertMessage")
        return alertFragment
    }

    fun guestRegisterDialog(activity: AppCompatActivity, listener: AgreeDialogFragment.AgreeDialogListener?): AgreeDialogFragment {
        val data = Bundle()
        val alertFragment = AgreeDialogFragment()
        data.putString(AgreeDialogFragment.TITLE, "注意事項")
        data.putString(AgreeDialogFragment.MESSAGE, "バンダイナムコIDをお持ちでない方はこのままお進みください。\nお持ちの方は閉じてログインをしてください。\n後から既存のIDとの統合はできません。")
        data.putString(AgreeDialogFragment.BTN_OK, "同意する")
        data.putString(AgreeDialogFragment.BTN_CANCEL, "同意しない")
        // The listener tells this dialog apart from the other agree dialogs only by
        // DIALOG_GUEST_AGREE, since the labels match autoLoginAgreeDialog.
        data.putInt(AgreeDialogFragment.TYPE, AgreeDialogFragment.DIALOG_GUEST_AGREE)
        alertFragment.arguments = data
        alertFragment.setDialogListener(listener)
        alertFragment.show(activity.supportFragmentManager, "alertMessage")
        return alertFragment
    }

    fun nonStopAgreeDialog(activity: AppCompatActivity, listener: AgreeDialogFragment.AgreeDialogListener?, nextStory: String): NonStopDialogFragment {
        val data = Bundle()
        // A NonStopDialogFragment is built but filled with AgreeDialogFragment's keys. No TITLE is
        // set, and nextStory is placed inside 『』 in the message.
        val alertFragment = NonStopDialogFragment()
        data.putString(AgreeDialogFragment.MESSAGE, "『" + nextStory + "』は\nまだ、視聴を開始していません。\n視聴を開始しますか。")
        data.putString(AgreeDialogFragment.BTN_OK, "開始する")
        data.putString(AgreeDialogFragment.BTN_CANCEL, "開始しない")
        data.putInt(AgreeDialogFragment.TYPE, AgreeDialogFragment.DIALOG_NON_STOP)
        alertFragment.arguments = data
        alertFragment.setDialogListener(listener)
        alertFragment.show(activity.supportFragmentManager, "alertMessage")
        return alertFragment
    }

    // 連携NGダイアログ表示
    fun bindNGDialog(activity: AppCompatActivity, listener: AgreeDialogFragment.AgreeDialogListener?): AgreeDialogFragment {
        val data = Bundle()
        val alertFragment = AgreeDialogFragment()
        data.putString(AgreeDialogFragment.TITLE, "注意事項")
        data.putString(AgreeDialogFragment.MESSAGE, "連携に失敗しました。\n登録画面が出ずにこの画面へ移動した場合はバンダイナムコIDのホームページからログアウトを行って再度、連携をお願いします。")
        data.putString(AgreeDialogFragment.BTN_OK, "ホームページへ")
        data.putString(AgreeDialogFragment.BTN_CANCEL, "キャンセル")
        // The TYPE DIALOG_BNID_NG is what lets a shared listener tell this dialog's clicks apart
        // from the others.
        data.putInt(AgreeDialogFragment.TYPE, AgreeDialogFragment.DIALOG_BNID_NG)
        alertFragment.arguments = data
        alertFragment.setDialogListener(listener)
        alertFragment.show(activity.supportFragmentManager, "alertMessage")
        return alertFragment
    }

    fun userChengeDialog(activity: AppCompatActivity, listener: AgreeDialogFragment.AgreeDialogListener?): AgreeDialogFragment?
    {
        val loginOmit = Preference.getLoginOmit()
        // When login omit is set, the listener gets onNegativeClick, the opposite of
        // sessionConnectDialog's positive click, so omitting here counts as declining; listener
        // must not be null, and null is returned.
        if(loginOmit)
        {
            listener!!.onNegativeClick(AgreeDialogFragment.DIALOG_USER_CHENGE)
            return null
        }
        val data = Bundle()
        val alertFragment = AgreeDialogFragment()
        data.putString(AgreeDialogFragment.TITLE, "アカウント切り替え")
        data.putString(AgreeDialogFragment.MESSAGE,activity.getString(R.string.userChenge))
        data.putString(AgreeDialogFragment.BTN_OK, "切り替える")
        data.putString(AgreeDialogFragment.BTN_CANCEL, "切り替えない")
        data.putInt(AgreeDialogFragment.TYPE, AgreeDialogFragment.DIALOG_USER_CHENGE)
        alertFragment.arguments = data
        alertFragment.setDialogListener(listener)
        alertFragment.show(activity.supportFragmentManager, "alertMessage")
        return alertFragment
    }
}
