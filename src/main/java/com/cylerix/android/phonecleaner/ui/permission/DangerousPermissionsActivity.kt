/*
 * Hosts the sensitive-permission screen: a two-tab ViewPager over PermissionPagerAdapter, with a
 * scan view laid over it until the scan completes. While scanStatus is 0, initParams records first
 * use and statistics, and initListener waits through PermissionHelper2 for a BooleanCommand. A
 * true value plays the scan view's finish, sets scanStatus to 1 and queues an interstitial.
 * scanStatus is saved in onSaveInstanceState and read back in initParams, so a restored screen
 * hides the scan view and skips both the bookkeeping and the wait.
 */
package com.cylerix.android.phonecleaner.ui.permission

import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.android.skyunion.ad.InnovaAdUtil
import com.android.pelrivik.baseui.BaseActivity
import com.android.pelrivik.statistics.StatisticsAgent
import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.adapter.PermissionPagerAdapter
import com.cylerix.android.phonecleaner.command.BooleanCommand
import com.cylerix.android.phonecleaner.util.PermissionHelper2
import com.cylerix.android.phonecleaner.util.ResultCallback3
import com.cylerix.android.phonecleaner.util.TodayUseFunctionUtils
import com.google.android.material.tabs.TabLayout
import com.pelrivik.android.base.utils.KvStore

class DangerousPermissionsActivity : BaseActivity(), ViewPager.OnPageChangeListener {
    /**
     * 0 while the scan has not finished, 1 once the scan view's finishScan callback has run.
     */
    private var scanStatus = 0

    companion object {
        fun showInsertAd(activity: DangerousPermissionsActivity) {
            InnovaAdUtil.showInsertAd(activity, "SensePri_List_Insert", false)
        }
    }

    override fun getLayoutId2(): Int = 2131558464

    override fun setupWindow() {

    }

    override fun initParams(savedInstanceState: Bundle?) {
        applyDefaultBackground()
        statusBarView?.setBackgroundColor(ContextCompat.getColor(this, 2131099939))
        titleBar?.setBackgroundColorResource(ContextCompat.getColor(this, 2131099939))
        titleBar?.setSubPageTitle(2131756989)
        val titles = arrayOf(getString(2131758303), getString(2131758302))
        val pagerAdapter = PermissionPagerAdapter(supportFragmentManager)
        findViewById<ViewPager>(R.id.viewPager).adapter = pagerAdapter
        // A limit of 2 keeps both pages alive, so neither fragment is rebuilt when the user
        // switches tabs.
        findViewById<ViewPager>(R.id.viewPager).offscreenPageLimit = 2
        findViewById<TabLayout>(R.id.tab_layout)?.setupWithViewPager(findViewById(R.id.viewPager))
        // The tabs that setupWithViewPager built are dropped and replaced by two tabs titled from
        // titles, in page order, so onPageSelected position 0 matches titles[0].
        findViewById<TabLayout>(R.id.tab_layout)?.removeAllTabs()
        findViewById<TabLayout>(R.id.tab_layout)?.addTab(findViewById<TabLayout>(R.id.tab_layout).newTab().apply { setText(titles[0]) })
        findViewById<TabLayout>(R.id.tab_layout)?.addTab(findViewById<TabLayout>(R.id.tab_layout).newTab().apply { setText(titles[1]) })
        if (savedInstanceState != null) {
            scanStatus = savedInstanceState.getInt("dangerouspermissions_status", 0)
            // A nonzero saved status means the scan already finished, so the overlay is hidden and
            // the return skips the first-use records below.
            if (scanStatus != 0) {
                findViewById<ConstraintLayout>(R.id.rl_scan_permission)?.visibility = View.GONE
                return
            }
        }
        KvStore.getInstance().putBoolean("already_open_permission", true)
        KvStore.getInstance().putBoolean("is_first_to_sensitive_permission", false)
        StatisticsAgent.onEvent("Sum_SensitivePermissions_Use")
        StatisticsAgent.onEvent("SensitivePermissions_Scanning")
        TodayUseFunctionUtils
            .recordUse(0, TodayUseFunctionUtils.UseFunction.SensitivePermissions, false)
    }

    override fun initView() {

    }

    override fun initListener() {
        findViewById<ViewPager>(R.id.viewPager)?.addOnPageChangeListener(this)
        if (scanStatus != 0) {
            return
        }
        // The scan view only finishes when the result is a non-null BooleanCommand whose value is
        // true; false, null or an error leaves the scan running.
        PermissionHelper2.fetchWithCallback(this, BooleanCommand::class.java, object : ResultCallback3<Any> {
            override fun onSuccess(result: Any?) {
                val command = result as BooleanCommand?
                if (command != null && command.getValue()) {
                    findViewById<DangerousPermissionsScanView>(R.id.scan_view)?.finishScan {
                        scanStatus = 1
                        // The interstitial is handed to runOnResume rather than shown directly
                        // from the animation callback.
                        runOnResume { showInsertAd(this@DangerousPermissionsActivity) }
                    }
                }
            }

            override fun onError(e: Throwable?) {

            }
        })
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Read back in initParams under the same key.
        outState.putInt("dangerouspermissions_status", scanStatus)
        super.onSaveInstanceState(outState)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
    override fun onPageScrollStateChanged(state: Int) {}
    override fun onPageSelected(position: Int) {
        StatisticsAgent.onEvent(if (position == 0) "Sensitive_Permission_ByPerm_Show" else "Sensitive_Permission_ByAPP_Show")
    }

    override fun finish() {
        super.finish()
        // Empties the app list cache the fragment fills in its onSaveInstanceState, so it does not
        // outlive this screen.
        PermissionAppsCache.clearPermissionApps()
    }

    override fun onStop() {
        super.onStop()
        // Bitmaps are released only when the activity is being destroyed, not on every stop.
        if (isActivityDestroyed()) {
            findViewById<DangerousPermissionsScanView>(R.id.scan_view)?.releaseBitmaps()
        }
    }
}
