/*
 * Turns taps on the home tab bar into page switches, logging a click event for tabs 1 and 2 first.
 */
package com.cylerix.android.phonecleaner.ui.home

import com.android.pelrivik.statistics.StatisticsAgent
import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.util.AppUtils
import com.flyco.tablayout.CommonTabLayout
import com.flyco.tablayout.listener.OnTabSelectListener

/**
 * onTabSelect logs tabs 1 and 2, then always switches MainActivity to the page. onTabReselect does nothing.
 */
class HomeTabSelectListener(private val activity:MainActivity): OnTabSelectListener {

    override fun onTabSelect(position: Int) {
        if (1 == position) {
            AppUtils.reportFirstClick("Tab_Function")
            StatisticsAgent.onEvent("Home_Tab_Function_Click")
        } else if (2 == position) {
            StatisticsAgent.onEvent("Home_Tab_More_Click")
            // Tab 2 alone also passes the click to the cached CommonTabLayout before the page
            // changes.
            val tabLayout = activity.getCachedView(R.id.tab_layout) as CommonTabLayout
            tabLayout.onTabClicked(position)
        }
        // This runs for every position, including 0, which logs nothing.
        activity.selectPage(position)
    }

    override fun onTabReselect(position: Int) { }

}
