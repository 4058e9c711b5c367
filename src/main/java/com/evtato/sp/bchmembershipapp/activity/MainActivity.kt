/*
 * The main screen: a non-swiping pager of five RootFragments (home, search, free, my page,
 * settings) driven by the bottom navigation, under a toolbar that holds the cast button. At its
 * first start it reads the extras of Utility.startMainActivity, sends the logs and download
 * notices kept while offline, runs the licence sync and sets up the Cast manager. While it lives it
 * tells the download manager when the network is lost and when it returns. Fragments reach
 * it for the maintenance and thank-you screens, the offline screen, the tab switch, the screen
 * orientation and the bar heights.
 */
package com.evtato.sp.bchmembershipapp.activity

import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import com.evtato.bma.core.Preference
import com.evtato.bma.core.PropertyKotlin
import com.evtato.sp.bchmembershipapp.ChromeCastInterface
import com.evtato.sp.bchmembershipapp.R
import com.evtato.sp.bchmembershipapp.Utility
import com.evtato.sp.bchmembershipapp.content.common.ControlCheckResult
import com.evtato.sp.bchmembershipapp.content.common.DownloadManager
import com.evtato.sp.bchmembershipapp.content.common.NetworkManager
import com.evtato.sp.bchmembershipapp.content.helper.DownloadLicensesHelper
import com.evtato.sp.bchmembershipapp.fragment.InfoFragment
import com.evtato.sp.bchmembershipapp.fragment.OfflineFragment
import com.evtato.sp.bchmembershipapp.fragment.RootFragment
import com.evtato.sp.bchmembershipapp.fragment.ThxFragment
import com.evtato.sp.bchmembershipapp.fragment.TvTopFragment
import com.evtato.sp.bchmembershipapp.fragment.VideoInfoFragment
import com.evtato.sp.bchmembershipapp.fragment.adapter.ViewPagerAdapter
import com.evtato.sp.bchmembershipapp.menu.ExtBottomNavigationView
import com.evtato.sp.bchmembershipapp.util.SaveViewModel
import com.evtato.sp.bchmembershipapp.viewparts.NonSwipePager
import java.util.ArrayList

class MainActivity : AppCompatActivity() {

    val TAG = "MainActivity"

    /**
     * 画面の状態(全画面表示中か、起動時に開く作品)。画面の作り直しを越えて残る。
     */
    val saveViewModel: SaveViewModel by lazy(SaveViewModelInitializer(this))

    /**
     * Both are assigned in onCreate before anything reads them; currentRoot, moveBottomNavigation
     * and the height getters would throw if called earlier.
     */
    private lateinit var pager: NonSwipePager
    private lateinit var bottomNavigation: ExtBottomNavigationView

    /**
     * 接続の喪失・回復をダウンロードに伝える(切断で進行中のライセンス取得を止め、回復で待っているダウンロードを再開する)
     */
    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        // Registered in onCreate and unregistered in onDestroy, so the download manager hears
        // about network changes only while this activity exists.
        override fun onAvailable(network: Network) {
            DownloadManager.getInstance().netWorkOnline()
        }

        override fun onLost(network: Network) {
            DownloadManager.getInstance().netWorkOffline()
        }
    }

    /**
     * ツールバーの高さ(px)。Kotlinの呼び出し側は toolBarHeight と getToolBarHeight() の両方を使う。
     */
    val toolBarHeight: Int
        /**
         * The property getter would compile to getToolBarHeight() and clash with the function
         * below, so JvmName gives it another JVM name; the height is 0 until the toolbar has been
         * laid out.
         */
        @JvmName("toolBarHeightValue") get() = findViewById<Toolbar>(R.id.toolbar).height
    fun getToolBarHeight(): Int = toolBarHeight

    /**
     * ステータスバーの高さ(px)
     */
    val statusBarHeight: Int
        @JvmName("statusBarHeightValue") get() {
            // getIdentifier returns 0 when the platform has no such dimen, and the height then
            // falls back to 0.
            val id = resources.getIdentifier("status_bar_height", "dimen", "android")
            return if (id > 0) resources.getDimensionPixelSize(id) else 0
        }
    fun getStatusBarHeight(): Int = statusBarHeight

    /**
     * 下部ナビゲーションの高さ(px)
     */
    val buttonNavigasionHeight: Int
        /**
         * Reads 0 before the first layout pass.
         */
        @JvmName("buttonNavigasionHeightValue") get() = bottomNavigation.height
    fun getButtonNavigasionHeight(): Int = buttonNavigasionHeight

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        setSupportActionBar(findViewById(R.id.toolbar))

        pager = findViewById(R.id.fragment)
        // With this behaviour only the visible page reaches RESUMED, and the other pages stop at
        // STARTED.
        val adapter = ViewPagerAdapter(supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT)
        // 復元時はFragmentManagerが持つページを使う(FragmentPagerAdapterのタグ)
        for (i in 0 until adapter.count) {
            // Pages that the FragmentManager recreated replace the adapter's own entries, so
            // currentRoot reaches the instances actually on screen; a missing tag leaves the
            // adapter's entry as it is.
            supportFragmentManager.findFragmentByTag("android:switcher:" + R.id.fragment + ":" + i)?.let { adapter.fragments[i] = it }
        }
        // Swiping is off, so only the bottom navigation changes the page.
        pager.setPagingEnabled(false)
        pager.adapter = adapter

        bottomNavigation = findViewById(R.id.bottom_navigation)
        bottomNavigation.setOnNavigationItemSelectedListener { item ->
            for (i in 0 until bottomNavigation.menu.size()) {
                // The page index equals the menu position, e.g. the item at position 3 shows page
                // 3; false switches pages without a scroll animation.
                if (bottomNavigation.menu.getItem(i) == item) pager.setCurrentItem(i, false)
            }
            // Returning true lets the navigation mark the tapped item as selected.
            true
        }

        // Reapplies full screen from the view model, which survives recreation, before the
        // first-start branch may change it.
        setFullscreen(saveViewModel.fullscreen)
        // Each creation replaces any earlier Cast manager with a new one bound to this activity.
        Utility.mCastManager = ChromeCastInterface(this)
        NetworkManager.getInstance().registerNetworkCallback(
            NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build(), networkCallback)

        // This runs only at the first start; after recreation the state already kept in
        // saveViewModel and the FragmentManager is reused.
        if (savedInstanceState == null) {
            // 設定の画面ロック(縦固定／横固定)を反映
            val property = PropertyKotlin()
            // When the lock is off the mode is 3, which follows rotation. With the lock on,
            // defOrientation true gives 2 (landscape) and false gives 1 (portrait). Mode 0 is
            // never passed here, so this also leaves full screen off.
            setOrientation(if (property.fixOrientation) (if (property.defOrientation) 2 else 1) else 3)

            // Webから作品を指定された場合はホームタブにその作品ページを開く(RootFragmentが開く)
            val ttlmmmc = intent.getIntExtra("ttlmmmc", 0)
            // 0 is the default when the extra is absent, so a title code of 0 means no title was
            // asked for.
            if (ttlmmmc != 0) {
                saveViewModel.fragmentName = VideoInfoFragment::class.java.simpleName
                saveViewModel.ttlmmmc = ttlmmmc
                saveViewModel.strymmmsq = intent.getIntExtra("strymmmsq", 0)
                // A missing title name becomes an empty string rather than null.
                saveViewModel.titleName = intent.getStringExtra("ttlname") ?: ""
            } else if (!NetworkManager.getInstance().isOnline) {
                // 未接続で起動した場合はオフライン画面を開く(RootFragmentが開く)
                saveViewModel.fragmentName = OfflineFragment::class.java.simpleName
            }
            // BNID連携済みで起動した場合はマイページタブを表示
            if (intent.getIntExtra("bnid", 0) == 1) moveBottomNavigation(3)

            // ログイン中かつ接続時のみ、未送信ログ・未送信のダウンロード完了通知を送り、ライセンスを同期する
            if (Preference.getMbssnKey() != "" && NetworkManager.getInstance().isOnline) {
                DownloadLicensesHelper.sendUnsentLog(SendUnsentLogResult(this))
                DownloadLicensesHelper.sendUnsentVideoDownloadCompNotification(LicenseSyncCallback(this))
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Skipped when no Cast manager is set.
        Utility.mCastManager?.registOnResumeListener()
    }

    override fun onDestroy() {
        // Pairs with the registration in onCreate; leaving it registered would keep calling
        // DownloadManager after this activity is gone.
        NetworkManager.getInstance().unregisterNetworkCallback(networkCallback)
        super.onDestroy()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // キャストボタン
        val castItem = menu.add(Menu.NONE, R.id.main_cast_item, Menu.NONE, R.string.main_cast)
        castItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        // The cast item is hidden when there is no Cast manager or setMenuItem returns null.
        if (Utility.mCastManager?.setMenuItem(menu, R.id.main_cast_item) == null) castItem.isVisible = false
        // お知らせ・テレビ放送
        menu.add(Menu.NONE, R.id.main_info_item, Menu.NONE, R.string.browse_info_title)
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
        menu.add(Menu.NONE, R.id.main_tvtop_item, Menu.NONE, R.string.browse_tvtop_title)
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
        return true
    }

    /**
     * お知らせ・テレビ放送は表示中のタブの画面の上に開く(戻ると表示中の画面へ)。
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Other items return at once with the superclass result, so no fragment is created for
        // them.
        val screen = when (item.itemId) {
            R.id.main_info_item -> InfoFragment()
            R.id.main_tvtop_item -> TvTopFragment()
            else -> return super.onOptionsItemSelected(item)
        }
        currentRoot().pushFragment(screen)
        return true
    }

    /**
     * 戻るボタン：表示中のタブの画面を1つ戻す。タブの先頭画面ではアプリの既定動作。
     */
    override fun onBackPressed() {
        val root = currentRoot()
        // isAdded guards the case where the current page is not attached yet. popFragment
        // returning false means the tab is at its first screen, so the activity's default back
        // handling runs.
        if (root.isAdded && root.popFragment()) return
        super.onBackPressed()
    }

    /**
     * Assumes every page is a RootFragment; otherwise the cast throws ClassCastException.
     */
    private fun currentRoot() = (pager.adapter as ViewPagerAdapter).fragments[pager.currentItem] as RootFragment

    /**
     * メンテナンス画面を表示し、この画面を終了する。
     */
    fun startMainteActivity(retArray: ArrayList<ControlCheckResult>?) {
        val intent = Intent(application, MainteActivity::class.java)
        // The list must be non-null with at least one entry; only the first entry's description is
        // shown.
        intent.putExtra("mente_messege", retArray!![0].description)
        startActivity(intent)
        // Finishing here means back from the maintenance screen does not return to this one.
        finish()
    }

    /**
     * 会員登録のメンテナンス文面を表示する。登録以外は使えるので、この画面は残す。
     */
    fun startMainteActivity(comment: String) {
        val intent = Intent(application, MainteActivity::class.java)
        intent.putExtra("mente_messege", comment)
        startActivity(intent)
    }

    /**
     * 登録(復元)画面を閉じて完了画面を開く。
     */
    fun startThxFragment(fragment: Fragment, restore: Boolean) {
        // The fragment must be a direct child of a RootFragment, or the cast throws.
        val root = fragment.parentFragment as RootFragment
        // The registration screen is popped before the thanks screen is pushed, so back from the
        // thanks screen skips it.
        root.popFragment()
        root.pushFragment(ThxFragment().apply { restoreFlag = restore })
    }

    /**
     * 表示中の画面の上にオフライン画面を開く(戻ると表示中の画面へ)。
     */
    fun startOfflineFragment(fragment: Fragment) {
        (fragment.parentFragment as RootFragment).pushFragment(OfflineFragment())
    }

    /**
     * 下部ナビゲーションのタブを切り替える。
     */
    fun moveBottomNavigation(index: Int) {
        // index must be a valid menu position; setting the selected item runs the navigation
        // listener, which switches the pager page.
        bottomNavigation.selectedItemId = bottomNavigation.menu.getItem(index).itemId
    }

    /**
     * 画面の向き 0:全画面(横) 1:縦固定 2:横固定 3:回転に従う
     */
    fun setOrientation(mode: Int) {
        requestedOrientation = when (mode) {
            0, 2 -> ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            1 -> ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
            else -> ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        }
        // Stored so that the onCreate after a recreation reapplies the same full-screen state.
        saveViewModel.fullscreen = (mode == 0)
        setFullscreen(mode == 0)
    }

    /**
     * 全画面ではツールバー・下部ナビゲーション・ステータスバーを隠す。
     */
    private fun setFullscreen(fullscreen: Boolean) {
        // GONE, unlike INVISIBLE, also frees the space the bars took.
        val visibility = if (fullscreen) View.GONE else View.VISIBLE
        findViewById<Toolbar>(R.id.toolbar).visibility = visibility
        bottomNavigation.visibility = visibility
        if (fullscreen) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
    }
}
