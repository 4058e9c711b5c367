/*
 * Callback run when a bulk license sync ends. A failed sync shows an error toast. A completed sync
 * that asks for video resume finds the page currently shown in the main pager, takes the topmost
 * child fragment of that page and calls its onResume so the video info screen refreshes with the
 * new licenses. Any failure along that lookup is caught and only logged.
 */
package com.evtato.sp.bchmembershipapp.activity

import com.evtato.common.util.BLog
import com.evtato.sp.bchmembershipapp.R
import com.evtato.sp.bchmembershipapp.fragment.VideoInfoFragment
import com.evtato.sp.bchmembershipapp.fragment.adapter.ViewPagerAdapter
import com.evtato.sp.bchmembershipapp.viewparts.NonSwipePager
import com.evtato.sp.bchmembershipapp.viewparts.ToastView

class BulkLicenseSyncCallback(private val activity: MainActivity) : (Boolean, Boolean) -> Unit {
    override fun invoke(isCompleted: Boolean, doVideoResume: Boolean) {
        // A failure shows the toast whatever doVideoResume says; a success without resume does
        // nothing.
        if (!isCompleted) {
            ToastView.startView(activity.getString(R.string.downloadLicensesForGetError), activity.applicationContext, activity.window.decorView);
        }else if (doVideoResume) {
            try {
                BLog.d(activity.TAG + ": bulkLicenseSync: videoInfo.onResume() will call")
                val fragment: NonSwipePager = activity.findViewById(R.id.fragment)
                val pagerAdapter = fragment.adapter as ViewPagerAdapter
                // The pager's adapter is expected to be a ViewPagerAdapter whose fragments list is
                // indexed by the current page.
                val f = pagerAdapter.fragments[fragment.currentItem]
                // A page not attached to the activity has no usable child fragment manager, so it
                // is skipped.
                if (f.isAdded) {
                    val childFragmentManager = f.childFragmentManager
                    val size = childFragmentManager.fragments.size
                    // Assumes the last child fragment is the video info screen; an empty list or
                    // another fragment type throws and lands in the catch below.
                    val videoInfo = childFragmentManager.fragments[size - 1] as VideoInfoFragment
                    videoInfo.onResume()
                }
            } catch (e: Exception) {
                BLog.d(activity.TAG + ": bulkLicenseSync: videoInfo.onResume() called failed")
            }
        }
    }
}
