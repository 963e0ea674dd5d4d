/*
 * Lets the user pick a battery threshold, a mode for at or below it, a mode for above it or while
 * charging, and whether charging restores that second mode. Settings are read from KvStore in
 * initParams, edited through the seek bar, two ModeSelectDialog pickers and a switch, and saved by
 * applySettings, which also applies one mode at once and finishes the activity. Saving needs
 * write-settings permission: without it a dialog sends the user to the system settings screen, and
 * LowPowerCheckTask polls on the shared handler until permission appears. Current percent and
 * charging state come from sticky BatteryModelEvent updates kept in fields.
 */
package com.cylerix.android.battery.ui.mode

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.widget.Button
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat

import com.alibaba.fastjson.parser.AppHelpers
import com.android.pelrivik.baseui.BaseActivity
import com.android.pelrivik.baseui.dialog.PermissionSingleDialog
import com.android.pelrivik.statistics.StatisticsAgent
import com.cylerix.android.battery.R
import com.cylerix.android.battery.event.BatteryModelEvent
import com.cylerix.android.battery.data.PhoneStatusManager
import com.cylerix.android.battery.status.BatteryModeHelper
import com.cylerix.android.battery.status.BatteryStatusReceiver
import com.cylerix.android.battery.ui.dialog.ModeSelectDialog
import com.pelrivik.android.base.AppContext
import com.pelrivik.android.base.RxBus
import com.pelrivik.android.base.utils.AppActionUtils
import com.pelrivik.android.base.utils.DeviceUtils
import com.pelrivik.android.base.utils.KvStore

class LowPowerSetActivity : BaseActivity(), SeekBar.OnSeekBarChangeListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Threshold percent from the seek bar; a stored -1 means none was saved yet, in which case 20
     * is used.
     */
    private var batteryLevel = 0
    private var recoveryWhenCharged = true
    /**
     * Charging state from the latest battery event; applySettings combines it with the switch to
     * decide whether the recovery mode applies.
     */
    private var chargedRecovery = false
    /**
     * Holds the manager's percent from construction until the first battery event replaces it.
     */
    private var currentPercent = PhoneStatusManager.getPercent()
    /**
     * Used both to start the write-settings screen and to close it with finishActivity once
     * permission is seen.
     */
    private val requestCode = 100
    private var permissionDialog: PermissionSingleDialog? = null

    private val powerCheckTask = LowPowerCheckTask() // 轮询检测写系统设置权限的任务

    override fun getLayoutId2(): Int {
        return R.layout.fragment_low_power_set
    }

    override fun initParams(params: Bundle?) {
        applyDefaultBackground()
        titleBar?.setSubPageTitle(R.string.BatteryProtection_Mode_Detail_Apply_On_LowBattry)
        // -1 marks a first visit: defaults are 20 percent, the long-standby mode below and the
        // smart mode above, with charge recovery on.
        batteryLevel = KvStore.getInstance().getInt("low_battery_value", -1)
        if (batteryLevel == -1) {
            findViewById<SeekBar>(R.id.seek_bar)?.progress = 20
            batteryLevel = findViewById<SeekBar>(R.id.seek_bar)?.progress ?: 0
            findViewById<TextView>(R.id.switch_low_power)?.setText(R.string.BatteryProtection_Mode_Long_Standby)
            findViewById<TextView>(R.id.switch_power_back)?.setText(R.string.BatteryProtection_Mode_Smart)
            findViewById<SwitchCompat>(R.id.switch_recovery)?.isChecked = recoveryWhenCharged
        } else {
            findViewById<SeekBar>(R.id.seek_bar)?.progress = batteryLevel
            // Stored mode ids are turned into names; the text views then carry these names until
            // applySettings turns them back into ids.
            findViewById<TextView>(R.id.switch_low_power)?.text = BatteryModeHelper.getModeName(KvStore.getInstance().getInt("low_battery_mode", 0))
            findViewById<TextView>(R.id.switch_power_back)?.text = BatteryModeHelper.getModeName(KvStore.getInstance().getInt("low_battery_recovery_mode", 0))
            recoveryWhenCharged = KvStore.getInstance().getBoolean("low_battery_charged", true)
            findViewById<SwitchCompat>(R.id.switch_recovery)?.isChecked = recoveryWhenCharged
        }
        // 初始化进度显示
        findViewById<TextView>(R.id.seekBar_value)?.text = getString(R.string.Percent, findViewById<SeekBar>(R.id.seek_bar).progress.toString())
    }

    override fun initView() {

    }

    override fun setupWindow() {

    }

    override fun initData() {
        findViewById<SeekBar>(R.id.seek_bar)?.setOnSeekBarChangeListener(this)
        // Sticky observation delivers the last posted event at subscribe time as well as later
        // ones, and bindToLifecycle ends it with the activity; errors only build a message string.
        RxBus.getInstance().observeSticky(BatteryModelEvent::class.java)
            .compose(bindToLifecycle())
            .subscribe({ event ->
                currentPercent = event.batteryInfo.percent
                chargedRecovery = event.batteryInfo.isCharging
            }) { e ->
                val msg = "battery error : $e"
            }

        findViewById<LinearLayout>(R.id.ll_low_level)?.setOnClickListener {
            if (AppActionUtils.isFastClick()) {
                return@setOnClickListener
            }
            // A new dialog per tap, seeded with the mode name now shown; confirming writes the
            // chosen name into the text view, which is what applySettings reads.
            modeDialog = ModeSelectDialog()
            val mode = findViewById<TextView>(R.id.switch_low_power)?.text?.toString()
            modeDialog?.setInitialMode(mode)
            modeDialog?.confirmClick = {
                findViewById<TextView>(R.id.switch_low_power).text = it
                modeDialog = null
            }
            if (!isFinishing) {
                val fragmentManager = supportFragmentManager
                if (fragmentManager != null) {
                    modeDialog?.show(fragmentManager, "")
                }
            }
        }

        findViewById<LinearLayout>(R.id.ll_timing)?.setOnClickListener {
            if (AppActionUtils.isFastClick()) {
                return@setOnClickListener
            }
            // Same picker flow for the mode used above the threshold or on charge recovery.
            modeDialog = ModeSelectDialog()
            val mode = findViewById<TextView>(R.id.switch_power_back)?.text?.toString()
            modeDialog?.setInitialMode(mode)
            modeDialog?.confirmClick = {
                findViewById<TextView>(R.id.switch_power_back).text = it
                modeDialog = null
            }
            if (!isFinishing) {
                val fragmentManager = supportFragmentManager
                if (fragmentManager != null) {
                    modeDialog?.show(fragmentManager, "")
                }
            }
        }

        findViewById<Button>(R.id.start_btn)?.setOnClickListener {
            if (AppActionUtils.isFastClick()) {
                return@setOnClickListener
            }
            val requestCode = requestCode
            // If AppHelpers.canWriteSettings returns true, settings are applied at once. If it returns false, only the
            // dialog is shown, and applySettings runs later from LowPowerCheckTask.
            val result = AppHelpers.canWriteSettings(this)
            if (!result) {
                permissionDialog = PermissionSingleDialog()
                permissionDialog?.permission = getString(R.string.BatteryProtection_Mode_detail_Apply_Permissions_text2)
                permissionDialog?.descResId = R.string.BatteryProtection_Mode_detail_Apply_Permissions_text1
                // Opening the system screen can throw, so the exception is only printed; polling
                // starts one second later either way.
                permissionDialog?.confirmClick = {
                    try {
                        val intent = Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS)
                        intent.data = Uri.parse("package:$packageName")
                        startActivityForResult(intent, requestCode)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // 开始轮询授权状态
                    AppContext.getHandler().postDelayed(powerCheckTask, 1000)
                }
                if (!isFinishing) {
                    val fragmentManager = supportFragmentManager
                    if (fragmentManager != null) {
                        permissionDialog?.show(fragmentManager, "")
                    }
                }
            }

            if (result) {
                applySettings()
            }
        }

        findViewById<SwitchCompat>(R.id.switch_recovery)?.setOnCheckedChangeListener(this)
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // Tracks the switch, though applySettings reads isChecked from the switch itself.
        recoveryWhenCharged = isChecked
    }

    /**
     * Shared by both pickers; each confirm clears it.
     */
    var modeDialog: ModeSelectDialog? = null

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        // Keeps batteryLevel equal to the slider on every change, so applySettings saves the last
        // shown value.
        findViewById<TextView>(R.id.seekBar_value)?.text = progress.toString()
        batteryLevel = progress
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {

    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {

    }

    override fun onStop() {
        super.onStop()
        // The poller is removed here only once the activity is destroyed; while merely stopped it
        // keeps running, so it can notice a grant made in the system settings screen.
        if (isActivityDestroyed()) {
            try {
                AppContext.getHandler().removeCallbacks(powerCheckTask) // 不再检测
            } catch (throwable: Throwable) {
            }
        }
    }

    override fun onStop2() {
        finish()
    }

    /**
     * Saves the four settings, clears both receiver flags and then applies exactly one mode,
     * setting the matching flag before finishing.
     */
    private fun applySettings() {
        KvStore.getInstance().putInt("low_battery_value", batteryLevel)
        KvStore.getInstance().putInt("low_battery_mode", BatteryModeHelper.getModeByName(findViewById<TextView>(R.id.switch_low_power).text.toString()))
        KvStore.getInstance().putInt("low_battery_recovery_mode", BatteryModeHelper.getModeByName(findViewById<TextView>(R.id.switch_power_back).text.toString()))
        KvStore.getInstance().putBoolean("low_battery_charged", findViewById<SwitchCompat>(R.id.switch_recovery).isChecked)
        DeviceUtils.showLongToast(R.string.BatteryProtection_Setting_Successful)
        BatteryStatusReceiver.lowBatteryProtectionActive = false
        BatteryStatusReceiver.lowBatteryRecoveryActive = false
        // With threshold 20: 15 percent while not charging applies the low mode; 15 percent while
        // charging with the switch on skips this and applies the recovery mode below; 30 percent
        // applies the recovery mode whatever the switch says.
        if ((!findViewById<SwitchCompat>(R.id.switch_recovery).isChecked || !chargedRecovery) && currentPercent <= batteryLevel) {
            BatteryStatusReceiver.lowBatteryProtectionActive = true
            BatteryModeHelper.applyMode(BatteryModeHelper.getModeByName(findViewById<TextView>(R.id.switch_low_power).text.toString()), applicationContext)
        }
        if (currentPercent > batteryLevel) {
            BatteryStatusReceiver.lowBatteryRecoveryActive = true
            BatteryModeHelper.applyMode(BatteryModeHelper.getModeByName(findViewById<TextView>(R.id.switch_power_back).text.toString()), applicationContext)
        } else if (findViewById<SwitchCompat>(R.id.switch_recovery).isChecked && chargedRecovery) {
            BatteryStatusReceiver.lowBatteryRecoveryActive = true
            BatteryModeHelper.applyMode(BatteryModeHelper.getModeByName(findViewById<TextView>(R.id.switch_power_back).text.toString()), applicationContext)
        }
        // 数据统计
        StatisticsAgent.onEvent("BatteryDoctor_Mode_Lowbattery_Used")
        finish()
    }

    inner class LowPowerCheckTask : Runnable {
        override fun run() {
            // Stops polling once the activity is gone, so applySettings is never reached for a
            // destroyed activity.
            if (isActivityDestroyed()) { // 页面已销毁
                AppContext.getHandler().removeCallbacks(this) // 不再检测
                return
            }

            var canWrite: Boolean
            try {
                canWrite = AppHelpers.canWriteSettings(this@LowPowerSetActivity.applicationContext)
            } catch (ignored: Exception) {
                canWrite = false
            }
            // Checks again every second until AppHelpers.canWriteSettings returns true. An exception counts as false.
            if (!canWrite) { // 延迟执行
                AppContext.getHandler().postDelayed(this, 1000)
                return
            }

            // 检测到授权了
            AppContext.getHandler().removeCallbacks(this) // 不再检测
            // The settings work runs on the main thread, and the destroyed check is repeated there
            // since the activity can end between the post and the run.
            AppContext.runOnMainThread {
                AppContext.getHandler().removeCallbacks(this@LowPowerCheckTask) // 不再检测
                if (isActivityDestroyed()) {
                    return@runOnMainThread
                }
                // 关闭提示框
                AppHelpers.dismissDialogs(permissionDialog)
                permissionDialog = null
                try {
                    // Closes the write-settings screen started with requestCode if it is still
                    // open; failures are ignored.
                    finishActivity(requestCode)
                } catch (ignored: Exception) {
                }

                // The device's current mode model is stored under "battery_mode_mine" before
                // applySettings switches modes.
                KvStore.getInstance().putObject("battery_mode_mine", BatteryModeHelper.getCurrentModeModel(applicationContext))
                applySettings()
            }
        }
    }
}
