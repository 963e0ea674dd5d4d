/*
 * Manages the automatic junk-cleaning setting through a switch and a time label that opens a
 * 24-hour picker. The switch state and the chosen hour and minute are kept in KvStore. Each change
 * is stored there first and then broadcast as an AutoJunkFileCommand on RxBus. The switch can only
 * be turned on by a member who already has storage permission; otherwise the box is unchecked
 * again, and a later grant completes the change in onPermissionsGranted. onResume reloads the
 * switch from storage, and initData shows the saved time plus a one-page guide over the demo time
 * view.
 */
package com.cylerix.android.phonecleaner.ui.vip

import android.Manifest
import android.app.TimePickerDialog
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import android.widget.TimePicker
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import com.android.pelrivik.baseui.BaseActivity
import com.android.pelrivik.baseui.BaseFragment
import com.android.pelrivik.statistics.StatisticsAgent
import com.app.hubert.guide.core.Builder
import com.app.hubert.guide.core.Controller
import com.app.hubert.guide.model.HighLight
import com.app.hubert.guide.model.GuidePage
import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.data.AutoJunkFileCommand
import com.cylerix.android.phonecleaner.ui.home.HomeEntryTracker
import com.cylerix.android.phonecleaner.util.PermissionHelper
import com.cylerix.android.phonecleaner.util.TimeUtils
import com.pelrivik.android.base.AppContext
import com.pelrivik.android.base.RxBus
import com.pelrivik.android.base.common.UserCache
import com.pelrivik.android.base.utils.AppActionUtils
import com.pelrivik.android.base.utils.KvStore
import com.pelrivik.android.base.utils.MemberStatus
import com.app.hubert.guide.listener.OnGuideChangedListener
import kotlinx.android.synthetic.main.fragment_auto_junk_file.*
import common.lang.text.builder.KeyBuilder

class AutoJunkFileFragment : BaseFragment(), CompoundButton.OnCheckedChangeListener {
    override fun getContentLayoutId(): Int {
        return R.layout.fragment_auto_junk_file
    }

    /**
     * This runs for user taps and for every programmatic isChecked change, so the setters inside
     * this class re-enter it.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        if (isChecked) {
            // If the stored value is already true, nothing is saved or posted again, so restoring
            // a checked box in onResume or onPermissionsGranted ends here.
            val isCleanKB = KvStore.getInstance().getBoolean("auto_junk_file", false)
            if (isCleanKB) {
                return
            }
            // Uses the cached VIP flag while a cached member exists and the member check is
            // throttled. Otherwise it passes whether the cached user's memberlevel is above zero
            // to KeyBuilder.isVip.
            val isVip = if (MemberStatus.getCachedMember() != null && MemberStatus.isMemberCheckThrottled()) {
                KeyBuilder.isCachedVip()
            } else {
                val userModel = UserCache.getUserModel()
                KeyBuilder.isVip(userModel != null && userModel.memberlevel > 0)
            }
            if (isVip) {
                if (PermissionHelper.hasStoragePermission()) {
                    saveAutoJunkSwitch(true)
                } else {
                    HomeEntryTracker.reportStoragePermission(R.id.storage)
                    PermissionHelper.requestStoragePermission(activity as BaseActivity, activity as BaseActivity, this)
                    // Unchecking re-enters this listener with false, which logs the close event,
                    // stores false and posts an off command while the permission request is
                    // pending.
                    cbAutoJunkFileSet?.isChecked = false
                }
            } else {
                // For non-members the box is reset, and the host activity is told the state is off
                // when it is an AutoJunkFileActivity.
                if (activity is AutoJunkFileActivity) {
                    (activity as AutoJunkFileActivity).updateAutoJunkState(false)
                }
                cbAutoJunkFileSet?.isChecked = false
            }
        } else {
            StatisticsAgent.logEvent("AutoClean_Setting_Close_Click")
            saveAutoJunkSwitch(false)
        }
    }

    /**
     * Logs the tip-shown event when the guide appears; removal needs no handling.
     */
    class TipListener : OnGuideChangedListener {
        override fun onShowed(controller: Controller?) {
            StatisticsAgent.onEvent("AutoScan_Tip_Show", "Clean")
        }

        override fun onRemoved(controller: Controller?) {
        }

    }

    @RequiresApi
    override fun initListener() {
        cbAutoJunkFileSet?.setOnCheckedChangeListener(this)
        tvTime?.setOnClickListener {
            onTimeClick(it)
        }
    }

    /**
     * The fast-click guard drops repeated taps. The picker opens on the saved time in 24-hour
     * mode, falling back to 18:00.
     */
    private fun onTimeClick(view: View) {
        if (AppActionUtils.isFastClick()) {
            return
        }
        StatisticsAgent.onEvent("AutoScan_ModifyTime_Click", "Clean")
        val timeDialog = android.app.TimePickerDialog(
                context,
                R.style.TimeAlertDialogTheme,
                TimePickerDialog.OnTimeSetListener { view, hourOfDay, minute -> onTimeSet(view, hourOfDay, minute) },
                // Default select is 18 hour
                KvStore.getInstance().getInt("auto_junk_set_time_by_hour", 18),
                KvStore.getInstance().getInt("auto_junk_set_time_by_minute", 0),
                true
        )
        // The dialog is built but shown only while the host activity exists and is not finishing.
        if (activity == null || activity!!.isFinishing) {
            return
        }
        timeDialog.show()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // CompoundButton calls the listener only when the state actually changes, so restoring an
        // unchanged value does nothing.
        cbAutoJunkFileSet?.isChecked = KvStore.getInstance().getBoolean("auto_junk_file", false)
    }

    override fun initData() {
        // The saved time is shown with the same 18:00 fallback the picker uses.
        showTime(KvStore.getInstance().getInt("auto_junk_set_time_by_hour", 18),
                KvStore.getInstance().getInt("auto_junk_set_time_by_minute", 0))
        try {
            val view = tvTimeDemo
            var projectGuide: GuidePage? = null
            try {
                val guidePage = GuidePage()
                guidePage.setBackgroundColor(ContextCompat.getColor(AppContext.getInstance().getContext(), R.color.transparent))
                guidePage.setEverywhereCancelable(true)
                // Circles the demo time view. Any failure while building the page leaves
                // projectGuide null, and then no guide is shown.
                guidePage.addHighLight(view, HighLight.Shape.CIRCLE, 0)
                guidePage.setLayoutRes(R.layout.layout_auto_junk_file_set_time_tip, *intArrayOf())
                projectGuide = guidePage
            } catch (e: Exception) {
                e.printStackTrace()
            }
            if (projectGuide != null) {
                val guideBuilder = Builder(activity)
                guideBuilder.setLabel("view_auto_junk_set_time")
                guideBuilder.addGuidePage(projectGuide)
                guideBuilder.setOnGuideChangedListener(TipListener())
                guideBuilder.show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onPermissionsGranted(requestCode: Int, grantPermissions: MutableList<String>) {
        // Only the first granted permission is examined.
        val perm = grantPermissions[0]
        if (perm == Manifest.permission.READ_EXTERNAL_STORAGE
                || perm == Manifest.permission.WRITE_EXTERNAL_STORAGE) {
            // Checking the box runs onCheckedChanged first, and with permission now held it
            // already saves true there.
            cbAutoJunkFileSet?.isChecked = true
            saveAutoJunkSwitch(true)
        }
    }

    /**
     * Persists the switch, then broadcasts the same value.
     */
    private fun saveAutoJunkSwitch(isOpen: Boolean) {
        KvStore.getInstance().putBoolean("auto_junk_file", isOpen)
        RxBus.getInstance().post(AutoJunkFileCommand(isOpen))
    }

    private fun onTimeSet(view: TimePicker?, hourOfDay: Int, minute: Int) {
        showTime(hourOfDay, minute)
        KvStore.getInstance().putInt("auto_junk_set_time_by_hour", hourOfDay)
        KvStore.getInstance().putInt("auto_junk_set_time_by_minute", minute)
        // The command carries the stored switch state unchanged, plus a second argument set to
        // true; the switch itself is not touched.
        RxBus.getInstance().post(AutoJunkFileCommand(KvStore.getInstance().getBoolean("auto_junk_file", false),true))
        StatisticsAgent.onEvent("AutoScan_ModifyTime_Done", "Clean")
    }

    private fun showTime(hourOf24: Int, minute: Int) {
        tvTime?.text = TimeUtils.formatTime(hourOf24, minute)
    }
}
