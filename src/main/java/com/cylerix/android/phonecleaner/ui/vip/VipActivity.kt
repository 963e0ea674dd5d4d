/*
 * Hosts the membership purchase screen, built by a NewVipView3 from the intent extras that start
 * writes. A per-day open counter in KvStore, raised in initParams, decides on back press whether a
 * retain dialog appears. Members close at once, and so does every visit after the first of the
 * day; the first visit shows VipPrivilegeDialog a single time. onResume asks the view to refresh
 * and reloads the user level when it reports true. onStop, on finish, dismisses the dialog and
 * empties the scroll view.
 */
package com.cylerix.android.phonecleaner.ui.vip

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.core.widget.NestedScrollView
import com.alibaba.fastjson.parser.AppHelpers
import com.android.pelrivik.baseui.BaseActivity
import com.android.pelrivik.baseui.BaseDialog
import com.android.pelrivik.statistics.StatisticsAgent
import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.ui.dialog.VipPrivilegeDialog
import com.cylerix.android.phonecleaner.util.TimeUtils
import com.cylerix.android.phonecleaner.util.requestUserLevel as refreshUserLevel
import com.pelrivik.android.base.common.UserCache
import com.pelrivik.android.base.utils.KvStore
import com.pelrivik.android.base.utils.MemberStatus
import common.lang.text.builder.KeyBuilder

class VipActivity : BaseActivity(), BaseVipView.OnVipCallBack {

    private var retainDialog: VipPrivilegeDialog? = null

    fun checkExitOrShowRetain() {
        // Uses the same member check as elsewhere: the cached VIP flag while a throttled cached
        // member exists, otherwise memberlevel above zero passed to KeyBuilder.isVip.
        val isPro = if (MemberStatus.getCachedMember() != null && MemberStatus.isMemberCheckThrottled()) {
            KeyBuilder.isCachedVip()
        } else {
            val userModel = UserCache.getUserModel()
            KeyBuilder.isVip(userModel != null && userModel.memberlevel > 0)
        }
        if (isPro) {
            finish()
        } else {
            val count = KvStore.getInstance().getInt("open_vipactivity_count_today", 0)
            // Example: the first open of the day stores 1 in initParams. The first back press then
            // shows the dialog and stores 2, so the next back press finishes. A second open on the
            // same day raises the count to 2, and back finishes at once.
            if (1 == count) {
                // The dialog instance is created lazily and reused for later back presses.
                if (retainDialog == null) {
                    retainDialog = VipPrivilegeDialog()
                }
                if (isFinishing) {
                    return
                }
                retainDialog?.setListener(object : VipPrivilegeDialog.OnVipDialogListener {
                    // Choosing the offer keeps the activity open and switches the view out of
                    // experience mode.
                    override fun onVipClick() {
                        StatisticsAgent.onEvent("Vip_Leave_Retain_Pop_Go_Click", "VIP_Perks_Stay")
                        findViewById<NewVipView3>(R.id.new_vipview3)?.apply {
                            setIsExperience(false)
                        }
                    }

                    override fun onCloseClick() {
                        finish()
                    }

                })
                if (supportFragmentManager == null) {
                    return
                }
                StatisticsAgent.onEvent("Vip_Leave_Retain_Pop_Show", "VIP_Perks_Stay")
                retainDialog?.show(supportFragmentManager, "")
                // Raising the count past 1 keeps the dialog from appearing again that day.
                KvStore.getInstance().putInt("open_vipactivity_count_today", count + 1)
            } else {
                finish()
            }
        }
    }

    /**
     * Back never finishes directly; checkExitOrShowRetain decides.
     */
    override fun onBackPressed() {
        checkExitOrShowRetain()
    }

    override fun onVipClosed() {
        finish()
    }

    override fun onResume() {
        super.onResume()
        // The user level is requested again only when the view reports true.
        if (findViewById<NewVipView3>(R.id.new_vipview3)?.refreshVipState(true) == true) {
            refreshUserLevel(true)
        }
    }

    override fun onStop() {
        super.onStop()
        // Cleanup runs only when the activity is finishing, not on a plain stop, and every failure
        // is swallowed.
        if (isFinishing) {
            try {
                AppHelpers.dismissDialogs(arrayOf<BaseDialog?>(retainDialog))
                findViewById<NewVipView3>(R.id.new_vipview3)?.apply {
                    try {
                        findViewById<NestedScrollView>(R.id.nsv_vip)?.removeAllViews()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            } catch (e: Throwable) {
            }
        }
    }

    override fun getLayoutId2(): Int = R.layout.activity_vip

    override fun setupWindow() {
    }

    override fun initParams(bundle: Bundle?) {
        // On the same day as the last open, the counter is incremented; otherwise it restarts at
        // 1. The open time is stored afterwards for the next comparison.
        if (TimeUtils.isSameDay(KvStore.getInstance().getLong("open_vipactivity_time", 0))) {
            KvStore.getInstance().getInt("open_vipactivity_count_today", 0).apply {
                KvStore.getInstance().putInt("open_vipactivity_count_today", this + 1)
            }
        } else {
            KvStore.getInstance().putInt("open_vipactivity_count_today", 1)
        }
        KvStore.getInstance().putLong("open_vipactivity_time", System.currentTimeMillis())
        setStatusBarColor2(2131100470)
        findViewById<FrameLayout>(R.id.new_vip_root3)?.setBackgroundResource(2131100470)
        hideTitleBar()
    }

    override fun initView() {
        // Missing extras fall back to type 0, no property id, and both flags false.
        val type = intent?.getIntExtra("type", 0) ?: 0
        val propertyId = intent?.getStringExtra("property_id")
        val isGoSVip = intent?.getBooleanExtra("is_go_svip", false) ?: false
        val isOnlyShowSVip = intent?.getBooleanExtra("isOnlyShowSVip", false) ?: false
        // The popup event is logged only when a property id was passed.
        if (propertyId != null) {
            StatisticsAgent.onEvent("Inapp_PopUps_Show", propertyId)
        }
        findViewById<NewVipView3>(R.id.new_vipview3)?.init(
                this,
                null,
                type,
                propertyId,
                this,
                isGoSVip,
                isOnlyShowSVip)
    }

    override fun initData() {
    }

    companion object {

        /**
         * The extra keys written here must match the ones read in initView.
         */
        fun start(activity: Activity, type: Int = 0, propertyId: String? = null,
                  isGoSvip: Boolean = false, isOnlyShowSVip: Boolean = false) {
            val intent = Intent()
            intent.setClass(activity, VipActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("is_go_svip", isGoSvip)
            intent.putExtra("property_id", propertyId)
            intent.putExtra("isOnlyShowSVip", isOnlyShowSVip)
            activity.startActivity(intent)
            // The screen slides up from the bottom while the caller's screen holds in place.
            activity.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.translate_interpolate_hold)
        }
    }
}
