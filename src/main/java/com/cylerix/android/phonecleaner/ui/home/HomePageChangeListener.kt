/*
 * Reacts to the home ViewPager settling on a page. It records the time and the tab source, then
 * prepares the fragment for the new page and resets the tab state of the others. It logs a show
 * event for pages 1 and 2 and stores a page tag for pages 0 and 2. It then moves the
 * CommonTabLayout to the page and clears the light status bar flag, plus a vendor flag when
 * AdHelper.isMiui() is true. MainActivity then restyles the tabs and refreshes the update tip.
 * Scroll callbacks do nothing.
 */
package com.cylerix.android.phonecleaner.ui.home

import android.view.View
import androidx.viewpager.widget.ViewPager
import com.android.pelrivik.statistics.StatisticsAgent
import com.cylerix.android.phonecleaner.CleanApplication
import com.cylerix.android.phonecleaner.R
import com.flyco.tablayout.CommonTabLayout
import com.jalvator.ads.optAdApi.AdHelper

class HomePageChangeListener(private val activity:MainActivity): ViewPager.OnPageChangeListener {

    override fun onPageScrolled(position: Int, p1: Float, p2: Int) {}

    override fun onPageSelected(position: Int) {
        CleanApplication.launchTime = System.currentTimeMillis()
        // The tag is read before the when block sets a new one, so it belongs to the page being
        // left. Example: going from page 0 to page 2 passes "Home_Home_Native" and then stores
        // "Home_More_Native". Page 1 stores no tag, so leaving it passes the older tag again.
        MainActivity.setTabSource(activity, MainActivity.getHomePageTag(activity))
        when (position) {
            0 -> {
                val fragment: MainFragment? = MainActivity.getMainFragment(activity)
                fragment?.showPendingView()
                val functionFragment = MainActivity.getFunctionFragment(activity)
                functionFragment?.updateTabState(0)
                MainActivity.setHomePageTag(activity, "Home_Home_Native")
            }

            1 -> {
                val functionFragment = MainActivity.getFunctionFragment(activity)
                functionFragment?.showPendingView()
                val fragment: MainFragment? = MainActivity.getMainFragment(activity)
                fragment?.updateTabState(0)
                MainActivity.getFunctionFragment(activity)
                StatisticsAgent.onEvent("Home_Tab_Function_Show")
            }

            2 -> {
                val more = MainActivity.getThirdFragment(activity)
                more?.scheduleDeferredSetup()
                val functionFragment = MainActivity.getFunctionFragment(activity)
                functionFragment?.updateTabState(0)
                val fragment: MainFragment? = MainActivity.getMainFragment(activity)
                fragment?.updateTabState(0)
                MainActivity.setHomePageTag(activity, "Home_More_Native")
                StatisticsAgent.onEvent("Home_Tab_More_Show")
            }
        }
        // The catch-all means a missing or differently typed tab view leaves the tab bar as it is,
        // and the rest of the page change still runs.
        try {
            val mTabLayout = activity.getCachedView(R.id.tab_layout) as CommonTabLayout?
            mTabLayout?.setCurrentTab(position)
        } catch (e: Throwable) {
        }
        // Only SYSTEM_UI_FLAG_LIGHT_STATUS_BAR is cleared and the other visibility bits are kept,
        // so status bar icons draw light on every page.
        var flags: Int = activity.window.decorView.systemUiVisibility
        flags = flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        activity.window.decorView.systemUiVisibility = flags
        if (AdHelper.isMiui()) {
            // MIUI keeps its own status bar dark mode flag; clear it via reflection
            val windowClass: Class<*> = activity.window.javaClass
            // If the class, field or method is not found, the error is printed and skipped, and
            // the standard flag cleared above still applies.
            try {
                val layoutParamsClass = Class.forName("android.view.MiuiWindowManager\$LayoutParams")
                val field = layoutParamsClass.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE")
                val darkModeFlag: Int = field.getInt(layoutParamsClass)
                val setExtraFlags = windowClass.getMethod("setExtraFlags", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                setExtraFlags.invoke(activity.window, 0, darkModeFlag)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        MainActivity.applyTabStyleFor(activity, position)
        MainActivity.refreshUpdateTipStatic(activity)
    }

    override fun onPageScrollStateChanged(state: Int) { }

}
