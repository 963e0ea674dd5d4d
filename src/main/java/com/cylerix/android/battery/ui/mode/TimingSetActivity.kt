/*
 * Lets the user pick start and end times and two modes for timed switching, then stores them in
 * KvStore and passes the times to the app helper's setPadding. Saving needs
 * AppHelpers.canWriteSettings to be true. When it is not, a permission dialog sends the user to
 * the system write-settings screen. A Runnable then polls once a second on the AppContext handler
 * until the check passes, then saves. The waitingForPermission flag stops onStop2 from finishing
 * the activity while the user is away.
 */
package com.cylerix.android.battery.ui.mode

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import com.alibaba.fastjson.parser.AppHelpers
import com.android.pelrivik.baseui.BaseActivity
import com.android.pelrivik.baseui.dialog.PermissionSingleDialog
import com.android.pelrivik.component.ComponentManager
import com.android.pelrivik.statistics.StatisticsAgent
import com.cylerix.android.battery.R
import com.cylerix.android.battery.status.BatteryModeHelper
import com.cylerix.android.battery.ui.dialog.ModeSelectDialog
import com.pelrivik.android.base.AppContext
import com.pelrivik.android.base.utils.AppActionUtils
import com.pelrivik.android.base.utils.DeviceUtils
import com.pelrivik.android.base.utils.KvStore
import kotlinx.android.synthetic.main.fragment_timing_set.*

class TimingSetActivity : BaseActivity() {

    // Holds the mode dialog last opened; each confirm callback clears it through setModeDialog.
    private var modeDialog: ModeSelectDialog? = null

    // Kept so finishWithPermission can dismiss the dialog once the permission is granted.
    private var permissionDialog: PermissionSingleDialog? = null

    // Request code for the write-settings screen, reused by finishActivity to close that screen
    // after polling succeeds.
    private var writeSettingRequestCode = 100
    // A single shared instance, so removeCallbacks with it cancels any pending post of the poller.
    private val permissionPoller = PermissionPoller()

    // Runs on the AppContext handler once a second after the permission dialog is confirmed. It
    // stops when the activity is destroyed or AppHelpers.canWriteSettings returns true, and an exception from AppHelpers.canWriteSettings
    // counts as false so polling keeps going.
    private inner class PermissionPoller : Runnable {
        override fun run() {
            // Activity 已销毁时不再继续轮询
            if (this@TimingSetActivity.isActivityDestroyed()) {
                // The loop ends here because run does not post itself again on this path.
                AppContext.getHandler().removeCallbacks(this)
                return
            }
            var hasPermission = false
            try {
                hasPermission = AppHelpers.canWriteSettings(applicationContext)
            } catch (e: Exception) {
                hasPermission = false
            }
            if (!hasPermission) {
                // 1 秒后再次检查
                AppContext.getHandler().postDelayed(this, 1000)
            } else {
                // 已获得权限：停止轮询并完成设置
                AppContext.getHandler().removeCallbacks(this)
                // Captures the outer activity so the posted block can reach its dialog, pickers
                // and labels.
                val activity = this@TimingSetActivity
                AppContext.post {
                    finishWithPermission(activity)
                }
            }
        }
        private fun finishWithPermission(activity: TimingSetActivity) {
            AppContext.getHandler().removeCallbacks(this)
            // Checked again because the activity may be destroyed between the poll and this posted
            // call.
            if (activity.isActivityDestroyed()) return
            // 关闭权限弹窗
            val dlg = activity.permissionDialog
            // dismissAllowingStateLoss lets the dialog close even if state was saved while the
            // user was in system settings.
            if (dlg?.isVisible == true) dlg.dismissAllowingStateLoss()
            activity.permissionDialog = null
            try {
                // Closes the settings screen started with this request code; any failure is
                // ignored so saving still runs.
                activity.finishActivity(activity.writeSettingRequestCode)
            } catch (e: Exception) {
                // ignore
            }

            // Stores the current mode model under battery_mode_mine. This step runs only on the
            // permission path, not when onStartClicked saves directly.
            KvStore.getInstance()
                .putObject("battery_mode_mine",
                    BatteryModeHelper.getCurrentModeModel(activity.applicationContext))
            activity.saveSettingsAndFinish()
        }
    }

    // Set once polling starts, so leaving for the system settings screen keeps this activity.
    private var waitingForPermission = false

    private fun schedulePermissionCheck() {
        // The flag is set before posting, so onStop2 keeps the activity while the user is in
        // system settings.
        waitingForPermission = true
        AppContext.getHandler().postDelayed(permissionPoller, 1000)
    }

    private fun saveSettingsAndFinish() {
        // Values come from the pickers at save time, so what is stored is what the user left on
        // screen.
        KvStore.getInstance().putInt("battery_timing_start_hour", start_time.getCurrentHour())
        KvStore.getInstance().putInt("battery_timing_start_minute", start_time.getCurrentMinute())
        KvStore.getInstance().putInt("battery_timing_end_hour", end_time.getCurrentHour())
        KvStore.getInstance().putInt("battery_timing_end_minute", end_time.getCurrentMinute())

        // Modes are stored as numbers converted back from the displayed names, the reverse of
        // getModeName in initParams.
        KvStore.getInstance().putInt("battery_timing_mode",
            BatteryModeHelper.getModeByName(switch_time_inner.getText().toString()))
        KvStore.getInstance().putInt("battery_timing_recovery_mode",
            BatteryModeHelper.getModeByName(switch_time_out.getText().toString()))
        DeviceUtils.showLongToast(R.string.BatteryProtection_Setting_Successful)
        // The same four time values read from the pickers are handed to the component's app
        // helper.
        ComponentManager.getInstance().getAppHelper().setPadding(applicationContext,
            start_time.getCurrentHour(), start_time.getCurrentMinute(),
            end_time.getCurrentHour(), end_time.getCurrentMinute())
        StatisticsAgent.onEvent("BatteryDoctor_Mode_TimedSwitching_Used")
        finish()
    }

    override fun onStop2() {
        // With no pending permission wait, leaving the screen closes it. Once polling has started,
        // the activity stays so the poller can save and finish.
        if (!waitingForPermission) finish()
    }

    override fun setupWindow() {}

    override fun getLayoutId2(): Int {
        return R.layout.fragment_timing_set
    }

    /**
     * 进行初始化操作
     */
    override fun initData() {
        // Views come from synthetic properties of fragment_timing_set.
        ll_time_in?.setOnClickListener { onTimeInClicked(it) }
        ll_time_out?.setOnClickListener { onTimeOutClicked(it) }
        start_btn?.setOnClickListener { onStartClicked(it) }
    }

    /**
     * Activity 已销毁时移除权限轮询。
     */
    override fun onStop() {
        super.onStop()
        // The poller is removed here only when the activity is already destroyed; otherwise the
        // poller's own destroyed check stops it.
        if (isActivityDestroyed()) {
            try {
                AppContext.getHandler().removeCallbacks(permissionPoller)
            } catch (e: Throwable) {
            }
        }
    }

    private fun onTimeInClicked(view: View) {
        if (AppActionUtils.isFastClick()) return
        // Each tap builds a new dialog preset to the current label and stores it in modeDialog,
        // replacing any earlier reference.
        val dialog = ModeSelectDialog().apply {
            setInitialMode(this@TimingSetActivity.switch_time_inner.text.toString())
        }.also {
            this@TimingSetActivity.modeDialog = it
        }

        // Confirming writes the chosen mode name to the label, which saveSettingsAndFinish later
        // converts to a number.
        dialog.confirmClick = { mode ->
            switch_time_inner?.text = mode
            this.setModeDialog(null)
        }

        supportFragmentManager?.let { fm ->
            modeDialog?.show(fm, "")
        }
    }

    private fun onTimeOutClicked(view: View) {
        if (AppActionUtils.isFastClick()) return
        // Same flow as onTimeInClicked, but it edits the recovery mode label switch_time_out.
        val dialog = ModeSelectDialog().apply {
            setInitialMode(this@TimingSetActivity.switch_time_out.text.toString())
        }.also {
            this@TimingSetActivity.modeDialog = it
        }

        dialog.confirmClick = { mode ->
            switch_time_out?.text = mode
            this.setModeDialog(null)
        }

        supportFragmentManager?.let { fm ->
            modeDialog?.show(fm, "")
        }
    }

    // If AppHelpers.canWriteSettings is false, the method shows the dialog and returns, and saving then happens from the
    // poller. Otherwise it saves at once.
    private fun onStartClicked(view: View) {
        if (AppActionUtils.isFastClick()) return
        // Copied into a local so the confirm lambda uses the value read at click time.
        val requestCode = this.writeSettingRequestCode
        if (!AppHelpers.canWriteSettings(this)) {
            permissionDialog = PermissionSingleDialog().apply {
                permission = this@TimingSetActivity.getString(R.string.BatteryProtection_Mode_detail_Apply_Permissions_text2)
                descResId = R.string.BatteryProtection_Mode_detail_Apply_Permissions_text1
                // Polling starts only after the user confirms. Closing the dialog any other way
                // schedules nothing and saves nothing.
                confirmClick = {
                    val intent = Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS).apply {
                        // The package URI opens this app's own entry on the write-settings screen.
                        data = Uri.parse("package:${this@TimingSetActivity.packageName}")
                    }
                    this@TimingSetActivity.startActivityForResult(intent, requestCode)
                    schedulePermissionCheck()
                }
            }

            supportFragmentManager?.let { fm ->
                permissionDialog?.show(fm, "")
            }
            return
        }

        // With the permission already granted, saving skips the poller and the battery_mode_mine
        // write.
        saveSettingsAndFinish()
    }

    fun setModeDialog(value: ModeSelectDialog?) {
        modeDialog = value
    }

    override fun initView() {
    }

    override fun initParams(savedInstanceState: Bundle?) {
        applyDefaultBackground()
        // titleBar may be null, and then the subtitle is skipped.
        titleBar?.setSubPageTitle(R.string.BatteryProtection_Mode_TimingSwitch)

        start_time.setTitle(R.string.BatteryProtection_TimingSwitch_OpenTime)
        end_time.setTitle(R.string.BatteryProtection_TimingSwitch_CloseTime)

        // -1 means no saved timing, so fixed defaults appear: 23:00 to 07:30, Long Standby inside
        // the window and Smart outside.
        var hour = KvStore.getInstance().getInt("battery_timing_start_hour", -1)
        if(hour == -1){
            start_time.setCurrentHour(23, false)
            start_time.setCurrentMinute(0, false)
            end_time.setCurrentHour(7, false)
            end_time.setCurrentMinute(30, false)
            switch_time_inner.setText(R.string.BatteryProtection_Mode_Long_Standby)
            switch_time_out.setText(R.string.BatteryProtection_Mode_Smart)
        }else{
            start_time.setCurrentHour(hour, false)
            // The remaining keys default to 0 here, so a missing minute shows as 00.
            start_time.setCurrentMinute(KvStore.getInstance().getInt("battery_timing_start_minute", 0), false)
            end_time.setCurrentHour(KvStore.getInstance().getInt("battery_timing_end_hour", 0), false)
            end_time.setCurrentMinute(KvStore.getInstance().getInt("battery_timing_end_minute", 0), false)
            switch_time_inner.setText(BatteryModeHelper.getModeName(KvStore.getInstance().getInt("battery_timing_mode",0)))
            switch_time_out.setText(BatteryModeHelper.getModeName(KvStore.getInstance().getInt("battery_timing_recovery_mode",0)))
        }
    }

}
