/*
 * Supplies a ViewPager with five RootFragment pages, one per bottom-navigation button, and gives
 * each page its index through the "rootNum" argument. The list is built once in init. getItem
 * reads from the list by position, and getCount fixes the page count at 5, so the list must always
 * hold exactly five entries. setRootFragment swaps in a new page 0.
 */
package com.evtato.sp.bchmembershipapp.fragment.adapter

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.evtato.sp.bchmembershipapp.fragment.RootFragment

class ViewPagerAdapter(
    fm: FragmentManager,
    behavior: Int
) : FragmentPagerAdapter(fm, behavior) {
    /**
     * Entries are indexed by page position, and entry n carries rootNum n.
     */
    lateinit var fragments: MutableList<androidx.fragment.app.Fragment>

    init {
        fragments = mutableListOf()
        // 下部ボタンごとにRootFragmentを用意
        fragments.add(RootFragment().apply {
            arguments = Bundle().apply {
                putInt("rootNum", 0)
            }
        })
        fragments.add(RootFragment().apply {
            arguments = Bundle().apply {
                putInt("rootNum", 1)
            }
        })
        fragments.add(RootFragment().apply {
            arguments = Bundle().apply {
                putInt("rootNum", 2)
            }
        })
        fragments.add(RootFragment().apply {
            arguments = Bundle().apply {
                putInt("rootNum", 3)
            }
        })
        fragments.add(RootFragment().apply {
            arguments = Bundle().apply {
                putInt("rootNum", 4)
            }
        })
    }

    override fun getItem(position: Int): androidx.fragment.app.Fragment {
        // 下部ボタンのRootFragmentを返す
        return fragments[position]
    }

    /**
     * Replaces only slot 0 with a new RootFragment whose rootNum is 0; slots 1 to 4 keep their
     * existing instances.
     */
    fun setRootFragment() {
        RootFragment().apply {
            arguments = Bundle().apply {
                putInt("rootNum", 0)
            }
        }.also { fragments[0] = it }
    }

    override fun getCount(): Int {
        // This is hard-coded to match the five entries added in init. A position of 5 or more
        // passed to getItem would throw IndexOutOfBoundsException.
        return 5
    }

}
