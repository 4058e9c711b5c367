/*
 * One page of the main pager: holds one tab's stack of screens in its child fragment manager.
 * The argument rootNum picks the tab's first screen (0 home, 1 search, 2 free, 3 my page, 4
 * settings). Screens open the next one with pushFragment and MainActivity's back button calls
 * popFragment. The my-page tab shows the login screen while logged out and my page while logged
 * in, and swaps them when it is shown or back at its first screen after the login state changed.
 */
package com.evtato.sp.bchmembershipapp.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.evtato.bma.core.Preference
import com.evtato.sp.bchmembershipapp.R
import com.evtato.sp.bchmembershipapp.activity.MainActivity
import com.evtato.sp.bchmembershipapp.activity.showOfflineFragment

class RootFragment : Fragment() {

    /**
     * 下部ボタンの番号(0〜4)
     */
    private val rootNum: Int
        get() = arguments?.getInt("rootNum") ?: 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        childFragmentManager.addOnBackStackChangedListener { checkMyPage() }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_root, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 画面の作り直しでは子画面がFragmentManagerから戻るので、初回だけ先頭画面を置く
        if (childFragmentManager.findFragmentById(R.id.root_container) != null) return
        setRootScreen()
        if (rootNum != 0) return
        // 起動時に開く画面(MainActivityが起動時に決めたもの)
        val mainActivity = activity as MainActivity
        val model = mainActivity.saveViewModel
        when (model.fragmentName) {
            VideoInfoFragment::class.java.simpleName ->
                pushFragment(VideoInfoFragment.newInstance(model.ttlmmmc, model.strymmmsq, model.titleName))
            OfflineFragment::class.java.simpleName -> showOfflineFragment(mainActivity)
        }
        model.fragmentName = ""
    }

    override fun onResume() {
        super.onResume()
        checkMyPage()
    }

    /**
     * マイページタブ：先頭画面に戻った時にログイン状態が変わっていたら、ログイン画面とマイページを入れ替える
     */
    private fun checkMyPage() {
        if (rootNum == 3 && isResumed && childFragmentManager.backStackEntryCount == 0 &&
            (childFragmentManager.findFragmentById(R.id.root_container) is MyPageFragment) != isLogin()) {
            childFragmentManager.beginTransaction().replace(R.id.root_container, rootScreen()).commit()
        }
    }

    /**
     * このタブに画面を開く(戻るボタンで戻れる)。
     */
    fun pushFragment(fragment: Fragment) {
        childFragmentManager.beginTransaction()
            .replace(R.id.root_container, fragment)
            .addToBackStack(null)
            .commit()
    }

    /**
     * このタブの画面を1つ戻す。
     * @return タブの先頭画面で戻れない場合はfalse
     */
    fun popFragment(): Boolean {
        if (childFragmentManager.backStackEntryCount == 0) return false
        childFragmentManager.popBackStack()
        return true
    }

    private fun isLogin(): Boolean = Preference.getMbssnKey() != ""

    /**
     * タブの先頭画面
     */
    private fun rootScreen(): Fragment = when (rootNum) {
        0 -> FreeSeeFragment()
        1 -> SreachFragment()
        2 -> FreeFragment()
        3 -> if (isLogin()) MyPageFragment() else LoginFragment()
        else -> SettingFragment()
    }

    private fun setRootScreen() {
        // 続けて開く画面が先頭画面の上に載るよう、すぐに反映する
        childFragmentManager.beginTransaction().replace(R.id.root_container, rootScreen()).commitNow()
    }
}
