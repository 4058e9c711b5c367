package com.evtato.sp.bchmembershipapp.activity

import com.evtato.sp.bchmembershipapp.R
import com.evtato.sp.bchmembershipapp.fragment.adapter.ViewPagerAdapter
import com.evtato.sp.bchmembershipapp.viewparts.NonSwipePager

/**
 * Opens the offline screen from whatever child fragment is on top of the page currently shown in
 * the main pager. That fragment is passed to the activity, presumably as the screen to return to.
 */
fun showOfflineFragment(activity: MainActivity) {
    val fragment: NonSwipePager = activity.findViewById(R.id.fragment)
    val pagerAdapter = fragment.adapter as ViewPagerAdapter
    val f = pagerAdapter.fragments[fragment.currentItem]
    val childFragmentManager = f.childFragmentManager
    val size = childFragmentManager.fragments.size
    // Throws if the page has no child fragments, since index size - 1 is then -1.
    val currentFragment = childFragmentManager.fragments[size - 1]
    activity.startOfflineFragment(currentFragment)
}
