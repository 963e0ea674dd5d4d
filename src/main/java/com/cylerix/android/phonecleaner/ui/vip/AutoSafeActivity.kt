/*
 * Hosts the scheduled safety-check settings: a switch stored under auto_safe in KvStore, a time
 * stored as separate hour and minute values (18:00 by default), and a bottom VIP button for users
 * who are not VIP. Each change to the switch or the time is saved first and then announced as an
 * AutoSafeCommand on RxBus. Turning the switch on needs VIP; without it, the VIP offer is shown
 * and the switch is reset. initView also shows a one-page guide overlay that highlights the demo
 * time view.
 */
package com.cylerix.android.phonecleaner.ui.vip

import android.app.TimePickerDialog
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton

import androidx.core.content.ContextCompat

import common.lang.text.builder.KeyBuilder

import com.android.pelrivik.statistics.StatisticsAgent
import com.app.hubert.guide.model.GuidePage
import com.app.hubert.guide.model.HighLight
import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.data.AutoSafeCommand
import com.cylerix.android.phonecleaner.util.TimeUtils
import com.cylerix.android.phonecleaner.util.TodayUseFunctionUtils
import com.pelrivik.android.base.AppContext
import com.pelrivik.android.base.RxBus
import com.pelrivik.android.base.common.UserCache
import com.pelrivik.android.base.utils.AppActionUtils
import com.pelrivik.android.base.utils.KvStore
import com.pelrivik.android.base.utils.MemberStatus

import kotlinx.android.synthetic.main.activity_auto_safe_set.*

class AutoSafeActivity : BaseVipSubscribeActivity(), View.OnClickListener, CompoundButton.OnCheckedChangeListener {


    override fun getLayoutId2(): Int {
        return R.layout.activity_auto_safe_set
    }

    override fun setupWindow() {
    }

    private fun updateTimeText(hour: Int, minute: Int) {
        val timeStr = TimeUtils.formatTime(hour, minute)
        tvTime?.text = timeStr
    }

    override fun initView() {
        cbAutoJunkFileSet?.isChecked =
            KvStore.getInstance().getBoolean("auto_safe", false)
        // Falls back to 18 and 0 when nothing has been saved; the time picker in initData uses the
        // same keys and defaults.
        updateTimeText(KvStore.getInstance().getInt("auto_safe_set_time_by_hour", 18),
            KvStore.getInstance().getInt("auto_safe_set_time_by_minute", 0)
        )
        // Guide overlay that highlights the demo time view
        try {
            val viewRec1 = tvTimeDemo
            var builder: GuidePage? = null
            val shape = HighLight.Shape.CIRCLE
            // A failure while building the page leaves builder null, which skips showing the
            // guide. The outer try catches failures from the guide builder or from show.
            try {
                val page = GuidePage()
                page.setBackgroundColor(
                    ContextCompat.getColor(
                        AppContext.getInstance().getContext(),
                        R.color.c0_85
                    )
                )
                // A tap anywhere dismisses the overlay.
                page.setEverywhereCancelable(true)
                page.addHighLight(viewRec1, shape, 0)

                page.setLayoutRes(R.layout.tip_auto_safe_set_time)
                builder = page

            } catch (e: Exception) {
                e.printStackTrace()
            }
            if (builder != null) {
                val guide =
                    com.app.hubert.guide.core.Builder(
                        this
                    )
                guide.setLabel("view_auto_Safe_set_time")
                guide.addGuidePage(builder)
                guide.setOnGuideChangedListener(AutoSafeTipListener())
                guide.show()
            }

        } catch (exception: Exception) {
            exception.printStackTrace()
        }



    }


    // Only tracks when the guide is shown; removal needs no action.
    class AutoSafeTipListener : com.app.hubert.guide.listener.OnGuideChangedListener {
        override fun onRemoved(controller: com.app.hubert.guide.core.Controller?) {
        }

        override fun onShowed(controller: com.app.hubert.guide.core.Controller?) {
            StatisticsAgent.trackEvent(
                "AutoScan_Tip_Show", "Safe"
            )
        }
    }

    override fun initData() {
        super.initData()
        tv_vip?.setOnClickListener(this)
        cbAutoJunkFileSet?.setOnCheckedChangeListener(this)
        tvTime?.setOnClickListener {
            // Tracked before the fast-click check, so a rapid second tap is counted even though it
            // opens no dialog.
            StatisticsAgent.trackEvent(
                "AutoScan_ModifyTime_Click", "Safe"
            )
            if (AppActionUtils.isFastClick()) {
                return@setOnClickListener
            }
            // Opens on the saved time, or 18:00 when none is stored, in 24-hour mode (the last
            // argument).
            val dialog = TimePickerDialog(
                this, R.style.TimepickerDialogTheme,
                TimePickerDialog.OnTimeSetListener { _, hourOfDay, minute ->
                    updateTimeText(hourOfDay, minute)
//                        保存设定时间
                    KvStore.getInstance()
                        .putInt("auto_safe_set_time_by_hour", hourOfDay)
                    KvStore.getInstance()
                        .putInt("auto_safe_set_time_by_minute", minute)
                    StatisticsAgent.trackEvent(
                        "AutoScan_ModifyTime_Done", "Safe"
                    )
                    // Posted only after both values are saved. It carries the current switch state
                    // and true as the second argument, unlike setAutoSafeEnabled, which passes
                    // only the state.
                    RxBus.getInstance().post(
                        AutoSafeCommand(
                            KvStore.getInstance().getBoolean("auto_safe", false),
                            true
                        )
                    )
                },
                KvStore.getInstance().getInt("auto_safe_set_time_by_hour", 18),
                KvStore.getInstance().getInt("auto_safe_set_time_by_minute", 0),
                true
            )
            // Showing a dialog on a destroyed activity would fail to attach its window.
            if (!isActivityDestroyed) {
                dialog.show()
            }
        }
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // Same VIP check as onResume: the cached state while rechecks are throttled, otherwise
        // memberlevel above 0.
        if (isChecked) {
            val isVip: Boolean
            if (MemberStatus.getCachedMember() != null && MemberStatus.isMemberCheckThrottled()) {
                isVip = KeyBuilder.isVip()
            } else {
                val user = UserCache.getUser()
                isVip = KeyBuilder.isVip(user != null && user.memberlevel > 0)
            }
            if (isVip) {
                setAutoSafeEnabled(true)
            } else {
                showLoadingDialog(true)
                // Resetting the switch calls this listener again with false. That call tracks the
                // off event and saves and posts the disabled state, so a non-VIP attempt leaves
                // auto_safe false.
                cbAutoJunkFileSet?.isChecked = false
            }
        } else {
            StatisticsAgent.trackEvent(
                "AutoCheck_AutoCheck_Click"
            )
            setAutoSafeEnabled(false)
        }
    }

    private fun setAutoSafeEnabled(enabled: Boolean) {
        // Saved before posting so listeners that read auto_safe see the new value.
        KvStore.getInstance().putBoolean("auto_safe", enabled)
        RxBus.getInstance().post(AutoSafeCommand(enabled))
    }

    override fun onClick(v: View?) {
        if (AppActionUtils.isFastClick()) {
            return
        }
        when (v?.id) {
            R.id.tv_vip -> {
                StatisticsAgent.trackEvent(
                    "AutoCheck_BottomVip_Click"
                )
                showLoadingDialog(true)
            }
        }
    }


    override fun onResume() {
        super.onResume()
        var isVip = false
        if (MemberStatus.getCachedMember() != null && MemberStatus.isMemberCheckThrottled()) {
            isVip = KeyBuilder.isVip()
        } else {
            val user = UserCache.getUser()
            isVip = KeyBuilder.isVip(user != null && user.memberlevel > 0)
        }
        // Visibility and the show event change only when the button's current state differs from
        // the wanted one.
        if (isVip) {
            if (tv_vip == null || tv_vip.visibility != View.GONE) {
                tv_vip?.visibility = View.GONE
            }
        } else {
            if (tv_vip == null || tv_vip.visibility != View.VISIBLE) {
                StatisticsAgent.trackEvent(
                    "AutoCheck_BottomVip_Show"
                )
                tv_vip?.visibility = View.VISIBLE
            }
        }
    }

    override fun onSubscribeSuccess() {
        // Reuses onResume to rerun the VIP check and hide the button after a purchase.
        onResume()
    }

    override fun initParams(savedInstanceState: Bundle?) {
        StatisticsAgent.trackEvent(
            "Sum_AutoCheck_Use"
        )
        TodayUseFunctionUtils.instance.recordUse(
            duration = 0,
            useFunction = TodayUseFunctionUtils.UseFunction.AutoCheck,
            isVip = false
        )
        StatisticsAgent.trackEvent(
            "AutoCheck_AutoCheck_Show"
        )
        applyDefaultBackground()
        statusBarView.setBackgroundColor(ContextCompat.getColor(this, R.color.c_f55353))
        titleBar.setBackgroundColorResource(ContextCompat.getColor(this, R.color.c_f55353))
        titleBar.setSubPageTitle(R.string.AutoClean_Security)
    }
}
