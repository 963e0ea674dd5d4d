/*
 * Backs a ViewPager with two fixed pages, created once when the adapter is built: a
 * PermissionListFragment at position 0 and a DangerousPermissionsAppFragment at position 1.
 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the visible page reach the resumed state.
 */
package com.cylerix.android.phonecleaner.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.cylerix.android.phonecleaner.ui.permission.DangerousPermissionsAppFragment
import com.cylerix.android.phonecleaner.ui.permission.PermissionListFragment

class PermissionPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private val fragments = mutableListOf<Fragment>()

    init {
        fragments.add(PermissionListFragment())
        fragments.add(DangerousPermissionsAppFragment())
    }
    override fun getItem(postion: Int): Fragment {
        return fragments[postion]
    }

    override fun getCount(): Int {
        return fragments.size
    }

}
