/*
 * Hosts two pages in a ViewPager with matching tabs: a recent record page at index 0 and the
 * history page at index 1. initParams styles the status and title bars, builds the fragments,
 * attaches the pager adapter and tabs, and may jump straight to the history page when the
 * launching intent asks for it.
 */
package com.cylerix.android.battery.ui.loss

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.android.pelrivik.baseui.BaseActivity
import com.cylerix.android.battery.R
import kotlinx.android.synthetic.main.activity_loss.*

class LossActivity : BaseActivity(){
    private var pagerAdapter: LossPagerAdapter? = null
    // The index in this list is the page position; the tab titles below follow the same order.
    private val fragments: MutableList<Fragment> = ArrayList()

    override fun getLayoutId(): Int {
        return R.layout.activity_loss
    }

    override fun initParams(bundle: Bundle?) {
        setStatusBarColor2(R.color.gradient_blue_start)
        titleBar.setSubPageTitle(R.string.BatteryProtection_Consume)
        titleBar.setBackgroundColorResource(
            ContextCompat.getColor(
                this,
                R.color.gradient_blue_start
            )
        )
        fragments.add(NewRecordFragment())
        fragments.add(HistoryRecordFragment())
        pagerAdapter = LossPagerAdapter(supportFragmentManager)
        view_pager?.adapter = pagerAdapter
        val titles = arrayOf(
            getString(R.string.BatteryProtection_Consume_RecentRecord_Title),
            getString(R.string.BatteryProtection_Consume_HistoryRecord_Title)
        )
        // Tabs created by linking to the pager are cleared and replaced by two tabs titled from
        // string resources.
        tab_layout?.setupWithViewPager(view_pager)
        tab_layout?.removeAllTabs()

        if (tab_layout != null) {
            tab_layout.addTab(
                tab_layout.newTab().setText(titles[0])
            )
        }

        if (tab_layout != null) {
            tab_layout.addTab(
                tab_layout.newTab().setText(titles[1])
            )
        }

        view_pager.addOnPageChangeListener(LossPageChangeListener())
        val isLoss2History =
            intent.getBooleanExtra("is_loss_to_history", false)
        // With the extra set to true, the history page is selected at start instead of the recent
        // page.
        if (isLoss2History){
            view_pager.currentItem = 1
        }
    }

    override fun initView() {
    }

    override fun initData() {
    }

    override fun setupWindow() {
    }

    @SuppressLint()
    private inner class LossPagerAdapter(fm: FragmentManager?) :
        FragmentPagerAdapter(fm!!, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }

    }

}
