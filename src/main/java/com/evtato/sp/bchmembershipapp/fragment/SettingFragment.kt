/*
 * Settings screen, the root of the settings tab, over SettingAdapter. Switches and tabs are kept
 * at once in the Preference classes (continuous play, screen lock, orientation, fullscreen,
 * skipping the re-login confirmation, Wi-Fi-only download, download quality, push). Rows with a
 * chevron open help pages in the browser or the BNID screen; cache clear empties the response
 * cache; "ダウンロードデータをすべて削除" deletes every download. Log out asks first, deletes the
 * downloads, then sends the logout request (logoutRequest, through LogoutAlertResultHandler) and
 * forgets the session. A tap on the version row shows VersionPopup.
 */
package com.evtato.sp.bchmembershipapp.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evtato.bma.bean.request.LogoutRequestBean
import com.evtato.bma.bean.request.SetNotificationRequestBean
import com.evtato.bma.bean.response.LogoutResponseBean
import com.evtato.bma.bean.response.SetNotificationResponseBean
import com.evtato.bma.content.common.VolleyRequestManager
import com.evtato.bma.core.Preference
import com.evtato.bma.core.Property
import com.evtato.bma.core.PropertyKotlin
import com.evtato.bma.volley.listener.LogoutVolleyListener
import com.evtato.bma.volley.listener.SetNotificationVolleyListener
import com.evtato.bma.volley.request.BaseRequest
import com.evtato.bma.volley.request.LogoutRequest
import com.evtato.bma.volley.request.SetNotificationRequest
import com.evtato.sp.bchmembershipapp.R
import com.evtato.sp.bchmembershipapp.Utility
import com.evtato.sp.bchmembershipapp.adapter.SettingAdapter
import com.evtato.sp.bchmembershipapp.adapter.SettingAdapterHolder
import com.evtato.sp.bchmembershipapp.content.common.BassRequestExecuter
import com.evtato.sp.bchmembershipapp.content.common.ControlCheckResult
import com.evtato.sp.bchmembershipapp.content.common.DownloadManager
import com.evtato.sp.bchmembershipapp.dialog.ProgressDialog
import com.evtato.sp.bchmembershipapp.popupwindow.VersionPopup
import com.evtato.sp.bchmembershipapp.viewparts.ToastView
import java.util.ArrayList
import kotlin.jvm.internal.Ref

/**
 * Serves as the SettingAdapter row listener, the RecyclerView touch interceptor and the
 * AgreeDialogFragment listener at once, so row events, raw touches and dialog answers all land in
 * this one instance.
 */
class SettingFragment : Fragment(), SettingAdapterHolder.SettingListener, RecyclerView.OnItemTouchListener,
    AgreeDialogFragment.AgreeDialogListener {

    val TAG = "SettingFragment"

    /**
     * DIALOG_LOGOUT travels in the dialog's arguments under AgreeDialogFragment.TYPE and is handed
     * back to onPositiveClick, which acts only on this value.
     */
    companion object {
        // ログアウト確認ダイアログの種別
        const val DIALOG_LOGOUT = 100
    }

    /**
     * Both are set in onViewCreated and read by onResume, onPause and every callback, so none of
     * those may run before the view is created.
     */
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: SettingAdapter

    // バージョン情報のタップ判定用
    private var mGestureDetector: GestureDetector? = null

    /**
     * A new listener is made on every onResume and removed in onPause; the field holds the latest
     * one so onPause removes the same instance that was added.
     */
    private var layoutListener: SettingConfigLayoutListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_setting, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView = view.findViewById(R.id.settingRecycler)
        val gridLayoutManager = GridLayoutManager(context, 1)
        recyclerView.layoutManager = gridLayoutManager
        // The adapter gets the same GridLayoutManager the RecyclerView uses, and with this
        // fragment as its listener every row change comes back through onSelectItem.
        adapter = SettingAdapter(gridLayoutManager)
        adapter.listener = this
        recyclerView.adapter = adapter
        // Only onSingleTapUp returns true, so the detector reports true on the release that ends a
        // single tap; onInterceptTouchEvent relies on this to ignore scrolls and presses.
        mGestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapUp(e: MotionEvent): Boolean {
                return true
            }
        })
        recyclerView.addOnItemTouchListener(this)
    }

    override fun onResume() {
        super.onResume()
        // 列数の調整(表示中に登録し、onPauseで外す)
        layoutListener = SettingConfigLayoutListener(Ref.IntRef(), recyclerView, view!!, this)
        recyclerView.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
        // ログイン状態で表示項目が変わるため作り直す
        adapter.notifyDataSetChanged()
    }

    override fun onPause() {
        recyclerView.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
        super.onPause()
    }

    /**
     * mode 0 switch (result 1 on / 0 off), 1 tab (result = tab index), 2 click; tag is the row
     * number SettingAdapter gives each title.
     */
    override fun onSelectItem(mode: Int, tag: Int, result: Int) {
        // For example, turning on the switch of row 15 arrives as (0, 15, 1) and ends in
        // onSwitch(15, true); a mode other than 0, 1 or 2 is ignored.
        when (mode) {
            0 -> onSwitch(tag, result == 1)
            1 -> onTab(tag, result)
            2 -> onItemClick(tag)
        }
    }

    private fun onSwitch(tag: Int, on: Boolean) {
        // Tags without a branch do nothing. The unqualified Preference is
        // com.evtato.bma.core.Preference, while continuous play and the Wi-Fi flag go to the fully
        // qualified com.evtato.common.core.Preference, a different class.
        when (tag) {
            1 -> com.evtato.common.core.Preference.setNonStopFlg(on)
            2 -> {
                // Stored through a new PropertyKotlin instance; the list refresh below is posted
                // so it runs after this switch callback has returned.
                PropertyKotlin().setFixOrientation(on)
                // 縦固定／横固定のタブの有効無効を更新
                recyclerView.post { adapter.notifyDataSetChanged() }
            }
            4 -> PropertyKotlin().setDefFullscreen(on)
            6 -> setPush(on)
            15 -> {
                com.evtato.common.core.Preference.setDlWifi(on)
                // The flag is stored and also handed to the running DownloadManager instance, so
                // the current session follows it too.
                DownloadManager.getInstance().setWifiDownloadOnly(on)
            }
            20 -> Preference.setLoginOmit(on)
        }
    }

    /**
     * A tab index becomes a boolean: index 1 gives true, and 0 or any other index gives false.
     * Tags other than 3 and 16 do nothing.
     */
    private fun onTab(tag: Int, tab: Int) {
        when (tag) {
            // 0:縦 1:横
            3 -> PropertyKotlin().setDefOrientation(tab == 1)
            // 0:高 1:標準
            16 -> com.evtato.common.core.Preference.setDlQuality(tab == 1)
        }
    }

    private fun onItemClick(tag: Int) {
        when (tag) {
            8 -> {
                // clearAllCustomCache returns whether the clear worked; true shows the cleared
                // text, false the generic data error.
                val message = if (VolleyRequestManager.clearAllCustomCache(activity!!.applicationContext))
                    getString(R.string.account_cache_cleared) else getString(R.string.ErrDataMsg)
                showMessage(message)
            }
            // This only asks for confirmation; the downloads are deleted and the logout sent from
            // onPositiveClick once the user agrees.
            9 -> {
                val data = Bundle()
                data.putString(AgreeDialogFragment.TITLE, getString(R.string.account_logout_title))
                data.putString(AgreeDialogFragment.MESSAGE, getString(R.string.account_logout_message))
                data.putString(AgreeDialogFragment.BTN_OK, getString(R.string.account_logout_ok))
                data.putString(AgreeDialogFragment.BTN_CANCEL, getString(R.string.account_logout_cancel))
                data.putInt(AgreeDialogFragment.TYPE, DIALOG_LOGOUT)
                val alertFragment = AgreeDialogFragment()
                alertFragment.arguments = data
                alertFragment.setDialogListener(this)
                alertFragment.show(childFragmentManager, "alertMessage")
            }
            11 -> {
                // An empty session key opens the fixed contact page; any other key is passed with
                // the page path to Property.getRedirectUrl.
                val mbssn = Preference.getMbssnKey()
                openUrl(if (mbssn != "") Property.getRedirectUrl(mbssn, "/contact.php") else "https://portal.example/contact.php")
            }
            12 -> openUrl(PropertyKotlin().fqaUrl)
            13 -> openUrl(PropertyKotlin().unsubscribeUrl)
            14 -> openUrl(PropertyKotlin().bchTermsUrl)
            17 -> {
                // The progress dialog is shown before deleteAll; here the result goes to
                // SelectItemResultHandler, a different handler from the one logout uses.
                ProgressDialog.show(activity)
                DownloadManager.getInstance().deleteAll(SelectItemResultHandler(this))
            }
            // The cast throws if the parent is not a RootFragment; BnidFragment is pushed onto
            // that parent's stack.
            19 -> (parentFragment as RootFragment).pushFragment(BnidFragment())
            // Opens the store's subscription page, with the subscription id and this app's package
            // name as query values.
            21 -> openUrl("https://play.google.com/store/account/subscriptions?sku=" +
                    com.evtato.iab.core.Property.getSubscriptionId() + "&package=" + activity!!.packageName)
        }
    }

    private fun openUrl(url: String) {
        // The URL goes to whichever app handles ACTION_VIEW for it, such as a browser.
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    private fun showMessage(message: String) {
        // Returns quietly when the view is gone, so network callbacks that arrive after the view
        // is destroyed show nothing.
        val vw = view ?: return
        ToastView.startView(message, activity!!.applicationContext, vw)
    }

    private fun execute(request: BaseRequest) {
        // Responses go to the listener inside each request; state issues found by
        // BassRequestExecuter close the progress dialog and go to Utility.ControllJsonError with
        // this fragment.
        BassRequestExecuter(request).executeRequest(activity!!.applicationContext, object : BassRequestExecuter.ExecuteListener {
            override fun onStateIssue(retArray: ArrayList<ControlCheckResult>) {
                ProgressDialog.dismiss()
                Utility.ControllJsonError(retArray, this@SettingFragment)
            }
        })
    }

    /**
     * Keeps the push switch and tells the server when this device has a push token.
     */
    private fun setPush(on: Boolean) {
        // Stored before any check, so the local switch changes even when no request is sent or the
        // request fails.
        PropertyKotlin().setPush(on)
        val token = Preference.getGcmPushRegistrationId()
        // An empty push token or an empty session key skips the server call.
        if (token == "" || Preference.getMbssnKey() == "") return
        val bean = SetNotificationRequestBean()
        bean.mbssn_key = Preference.getMbssnKey()
        bean.devicetoken = token
        bean.enable = if (on) 1 else 0
        execute(SetNotificationRequest(bean, object : SetNotificationVolleyListener {
            override fun onResponse(response: SetNotificationResponseBean?) {
                // isAdded keeps the callback from touching resources after the fragment has been
                // detached.
                if (!isAdded) return
                // Any status other than "0" counts as failure and is shown after the error text;
                // for example, status 5 gives the error text followed by (5).
                if (response!!.head.status_code != "0") {
                    showMessage(getString(R.string.ErrDataMsg) + "(" + response.head.status_code + ")")
                }
            }

            override fun onException(e: Exception?) {
                if (!isAdded) return
                showMessage(getString(R.string.ErrDataMsg) + "(" + e + ")")
            }
        }))
    }

    /**
     * Sends the logout request for the stored session (downloads are already deleted). Any answer
     * from the server ends the session here: the session key, member code, pomtc and person id
     * are cleared. A failed request keeps them.
     */
    fun logoutRequest() {
        val bean = LogoutRequestBean()
        bean.mbssn_key = Preference.getMbssnKey()
        execute(LogoutRequest(bean, object : LogoutVolleyListener {
            override fun onResponse(response: LogoutResponseBean?) {
                // Cleared before the isAdded check, so the stored session ends even when the
                // fragment has already left the screen.
                Preference.setMbssnKey("")
                Preference.setMbc("")
                Preference.setPomtc("")
                Preference.setPersonid("")
                if (!isAdded) return
                // Rebuilding the list lets rows that depend on the stored session change at once.
                adapter.notifyDataSetChanged()
                showMessage(getString(R.string.account_logout_done))
            }

            override fun onException(e: Exception?) {
                if (!isAdded) return
                showMessage(getString(R.string.ErrDataMsg) + "(" + e + ")")
            }
        }))
    }

    override fun onPositiveClick(type: Int) {
        // Other dialog types do nothing here.
        if (type == DIALOG_LOGOUT) {
            // ダウンロード動画を削除してからログアウト
            ProgressDialog.show(activity)
            DownloadManager.getInstance().deleteAll(LogoutAlertResultHandler(this))
        }
    }

    /**
     * Cancelling needs no work: nothing is deleted and the session stays.
     */
    override fun onNegativeClick(type: Int) {
    }

    /**
     * A single tap on the version row shows the version popup and keeps the tap from the row.
     */
    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        if (mGestureDetector?.onTouchEvent(e) == true) {
            val childView = rv.findChildViewUnder(e.x, e.y) ?: return false
            // The row is matched by its setteingName text, so changing that label in the adapter
            // stops the popup. getOrNull gives null for NO_POSITION (-1) or an index past the
            // list.
            if (adapter.setteingName.getOrNull(rv.getChildAdapterPosition(childView)) == "バージョン情報") {
                val popup = VersionPopup(activity!!)
                popup.setUp()
                popup.show(rv)
                return true
            }
        }
        // Every other touch, including taps on other rows, passes on to the RecyclerView and its
        // rows.
        return false
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
    }

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
    }
}
