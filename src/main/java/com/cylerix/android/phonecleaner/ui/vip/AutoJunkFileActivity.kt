/*
 * Hosts the auto-clean screen, made of two ViewPager2 pages bound to two tabs: an
 * AutoJunkFileFragment and a JunkSizeFragment. A bottom VIP button is shown only to users who are
 * not VIP. initParams builds the title and fragment lists and the adapter; initData adds
 * page-change tracking and the button listener. initView and onSubscribeSuccess refresh the button
 * through updateVipView. The activity keeps a reference to the first fragment so it can forward
 * granted permissions to it and refresh it after a subscription.
 */
package com.cylerix.android.phonecleaner.ui.vip

import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2

import common.lang.text.builder.KeyBuilder

import com.android.pelrivik.statistics.StatisticsAgent
import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.adapter.ArrayFragmentStateAdapter
import com.cylerix.android.phonecleaner.ui.home.HomeEntryTracker
import com.cylerix.android.phonecleaner.util.TodayUseFunctionUtils
import com.google.android.material.tabs.TabLayoutMediator
import com.pelrivik.android.base.common.UserCache
import com.pelrivik.android.base.utils.AppActionUtils
import com.pelrivik.android.base.utils.MemberStatus

import kotlinx.android.synthetic.main.activity_auto_junk.*

class AutoJunkFileActivity : BaseVipSubscribeActivity(), View.OnClickListener {

    // Tab titles, read by position in the mediator's callback and filled in initParams.
    private var titles: ArrayList<String>? = null
    private var fragments: ArrayList<Fragment>? = null
    private var autoJunkFragment: AutoJunkFileFragment? = null

    override fun getLayoutId2(): Int {
        return R.layout.activity_auto_junk
    }

    override fun setupWindow() {
    }

    override fun onPermissionsGranted(
            requestCode: Int,
            grantPermissions: MutableList<String>
    ) {
        super.onPermissionsGranted(requestCode, grantPermissions)
        // The click event name is looked up for the auto-clean home entry; if no name is
        // registered, the grant is not tracked.
        val strClick = HomeEntryTracker.getClickEventName(R.id.autoJunkLayout)
        if (strClick != null) {
            StatisticsAgent.trackEvent("StoragePermissionApplication_Get", strClick)
        }
        // Forwarded after the tracking so the first page can react to the grant; nothing happens
        // if initParams has not created the fragment yet.
        autoJunkFragment?.onPermissionsGranted(requestCode, grantPermissions)
    }

    override fun initView() {
        updateVipView()
    }

    override fun initData() {
        super.initData()
        viewPager?.registerOnPageChangeCallback(object :
                ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Position 1 is the second page, JunkSizeFragment, under the Settings title.
                if (1 == position) {
                    StatisticsAgent.trackEvent("AutoClean_Report_Show")
                }
            }
        })
        tv_vip?.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        if (AppActionUtils.isFastClick()) {
            return
        }
        when (v?.id) {
            R.id.tv_vip -> {
                StatisticsAgent.trackEvent("AutoClean_BottomVip_Click")
                showLoadingDialog(false)
            }
        }
    }

    private fun updateVipView() {
        var isVip = false
        // Uses the cached VIP state while a member exists and rechecks are throttled. Otherwise
        // VIP is derived from the cached user: memberlevel above 0 counts as VIP, and a null user
        // does not.
        if (MemberStatus.getCachedMember() != null && MemberStatus.isMemberCheckThrottled()) {
            isVip = KeyBuilder.isVip()
        } else {
            val user = UserCache.getUser()
            isVip = KeyBuilder.isVip(user != null && user.memberlevel > 0)
        }
        if (isVip) {
            // Visibility is written, and the show event tracked, only when the button changes
            // state, so repeated refreshes of an already visible button do not track again.
            if (tv_vip == null || tv_vip.visibility != View.GONE) {
                tv_vip?.visibility = View.GONE
            }
        } else {
            if (tv_vip == null || tv_vip.visibility != View.VISIBLE) {
                StatisticsAgent.trackEvent("AutoClean_BottomVip_Show")
                tv_vip?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * The auto-clean switch was turned on by a user without VIP (isOpen false): offer VIP, as the
     * bottom VIP button does.
     */
    fun updateAutoJunkState(isOpen: Boolean) {
        if (!isOpen && !isFinishing) {
            showLoadingDialog(false)
        }
    }

    override fun onSubscribeSuccess() {
        updateVipView()
        // Calls the fragment's onResume directly so the first page refreshes for the new VIP
        // state.
        autoJunkFragment?.onResume()
    }

    override fun initParams(savedInstanceState: Bundle?) {
        StatisticsAgent.trackEvent("Sum_AutoClean_Use")
        TodayUseFunctionUtils.instance.recordUse(duration = 0, useFunction = TodayUseFunctionUtils.UseFunction.AutoClean, isVip = false)
        StatisticsAgent.trackEvent("AutoClean_Setting_Show")
        applyDefaultBackground()
        statusBarView.setBackgroundColor(ContextCompat.getColor(this, R.color.c_1296db))
        titleBar.setBackgroundColorResource(ContextCompat.getColor(this, R.color.c_1296db))
        titleBar.setSubPageTitle(R.string.AutoClean_Storage)
        titles = ArrayList()
        titles?.add(getString(R.string.Storage_CleanJunk))
        titles?.add(getString(R.string.Settings))
        fragments = ArrayList()

        autoJunkFragment = AutoJunkFileFragment()
        autoJunkFragment?.let { fragments?.add(it) }
        fragments?.add(JunkSizeFragment())

        // attach below rebuilds the tabs from the adapter, so these two are replaced by the
        // mediator's tabs, which carry the same titles.
        tabLayout.addTab(tabLayout.newTab().apply { text = titles!![0] })
        tabLayout.addTab(tabLayout.newTab().apply { text = titles!![1] })

        val adapter = ArrayFragmentStateAdapter(
                supportFragmentManager,
                lifecycle
        )
        adapter.addFragments(fragments!!)
        viewPager.adapter = adapter
        // With only two pages, this limit keeps both fragments alive while either one is shown.
        viewPager.offscreenPageLimit = 2
        val mediator = TabLayoutMediator(tabLayout, viewPager,
                TabLayoutMediator.TabConfigurationStrategy { tab, position ->
                    tab.text = titles!![position]//不进行文字加粗
                })
        mediator.attach()
    }
}
