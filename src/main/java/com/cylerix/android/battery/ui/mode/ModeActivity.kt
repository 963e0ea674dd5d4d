/*
 * Sets up a two-page screen: a ViewPager that shows ModeFragment and then ModeChangeFragment, with
 * a TabLayout above it. initParams fills the fragment list before creating the adapter, which
 * reads that list for its pages. The TabLayout is linked to the pager and then given tabs with
 * string titles, whose order matches the page order.
 */
package com.cylerix.android.battery.ui.mode

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.android.pelrivik.baseui.BaseActivity
import com.google.android.material.tabs.TabLayout

class ModeActivity : BaseActivity() {

    private var pagerAdapter: ModePagerAdapter? = null

    /**
     * Shared with ModePagerAdapter, where a page's position is its index in this list.
     */
    private val fragments: MutableList<Fragment> = ArrayList()


    override fun setupWindow() {}

    override fun initParams(bundle: Bundle?) {
        applyDefaultBackground()
        titleBar
            .setSubPageTitle(com.cylerix.android.battery.R.string.BatteryProtection_Mode_PageTitle)
        // The order of these two adds sets page order: ModeFragment is page 0 and
        // ModeChangeFragment is page 1.
        fragments.add(ModeFragment())
        fragments.add(ModeChangeFragment())
        pagerAdapter = ModePagerAdapter(supportFragmentManager)
        findViewById<ViewPager>(com.cylerix.android.battery.R.id.view_pager)?.adapter = pagerAdapter
        val tabTitles = arrayOf(
            getString(com.cylerix.android.battery.R.string.BatteryProtection_Mode_PageTitle),
            getString(com.cylerix.android.battery.R.string.BatteryProtection_Mode_Switch)
        )
        findViewById<TabLayout>(com.cylerix.android.battery.R.id.tab_layout)
            ?.setupWithViewPager(findViewById<ViewPager>(com.cylerix.android.battery.R.id.view_pager))
        // Replace the tabs created from the adapter with titled ones
        findViewById<TabLayout>(com.cylerix.android.battery.R.id.tab_layout)
            ?.removeAllTabs()
        // tabTitles[0] labels page 0 and tabTitles[1] labels page 1, so the titles must stay in
        // the same order as the fragments.
        findViewById<TabLayout>(com.cylerix.android.battery.R.id.tab_layout)?.addTab(findViewById<TabLayout>(com.cylerix.android.battery.R.id.tab_layout).newTab().setText(tabTitles[0]))
        findViewById<TabLayout>(com.cylerix.android.battery.R.id.tab_layout)?.addTab(findViewById<TabLayout>(com.cylerix.android.battery.R.id.tab_layout).newTab().setText(tabTitles[1]))

    }

    override fun getLayoutId2() = com.cylerix.android.battery.R.layout.activity_mode

    override fun initView() {
    }

    override fun initData() {
    }

    /**
     * With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page reaches RESUMED and the
     * other stays STARTED, so a page's onResume runs when it becomes current. The !! throws if no
     * FragmentManager is passed.
     */
    @SuppressLint("WrongConstant")
    private inner class ModePagerAdapter(fragmentManager: FragmentManager?) :
        FragmentPagerAdapter(
            fragmentManager!!,
            FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
        ) {
        override fun getItem(i: Int): Fragment {
            return fragments[i]
        }

        override fun getCount(): Int {
            return fragments.size
        }
    }

}
