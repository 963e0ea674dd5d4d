/*
 * Lets the user pick a custom battery threshold and turn the battery notification on or off,
 * keeping both in KvStore. The slider runs from 0 to 100 in nine steps that map to thresholds from
 * 10% to 50% in 5% steps. initView converts the stored threshold to a slider position, and
 * applyBatteryThreshold converts positions back. Clicking the row flips the checkbox and saves its
 * new state.
 */
package com.cylerix.android.phonecleaner.ui.battery

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import com.android.pelrivik.baseui.BaseActivity
import com.android.pelrivik.statistics.StatisticsAgent
import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.widget.AEasyProgress
import com.pelrivik.android.base.utils.KvStore

class BatterySettingActivity : BaseActivity() {

    override fun getLayoutId2(): Int {
        return R.layout.activity_battery_detail_setting
    }

    @SuppressLint
    override fun initView() {
        applyDefaultBackground()
        titleBar?.setSubPageTitle(R.string.CPUcooler_AppCooler_AppCoolList_Custom)
        // 获取自定义充电阈值
        batteryThreshold = KvStore.getInstance().getInt("custom_battery_threshold", 30)
        findViewById<TextView>(R.id.tv_battery_threshold).text = getString(R.string.set_clappfloatwindow_exceed,batteryThreshold.toString() + '%')
        // init seek bar
        findViewById<AEasyProgress>(R.id.easyProgress).apply {
            setShowEvaluatesText(false)
            setEvaluates(arrayOf("10%", "20%", "30%", "40%", "50%","10%","20%","30%","40%"))
        }
        findViewById<AEasyProgress>(R.id.easyProgress).setOnProgressListener {
            applyBatteryThreshold(it)
        }
        // Example: a stored 35 places the thumb at 62. A value outside the table moves the thumb
        // to 50, the 30% spot, but the label still shows the stored value.
        findViewById<AEasyProgress>(R.id.easyProgress).setProgress(when(batteryThreshold) {
            10->0
            15->12
            20->25
            25->37
            30->50
            35->62
            40->75
            45->87
            50->100
            else->50
        })

        // init function
        findViewById<AppCompatCheckBox>(R.id.cb_battery).isChecked = KvStore.getInstance()
                .getBoolean("show_battery_notification", true)
        findViewById<AppCompatCheckBox>(R.id.cb_battery).isChecked
    }

    /**
     * An empty event name skips logging, and the checkbox's new state is written under prefKey.
     */
    private fun onNotificationToggleClick(onClickEvent: String, activity: BatterySettingActivity, checkBox: CheckBox, prefKey: String, v: View) {
        if (!TextUtils.isEmpty(onClickEvent)) {
            StatisticsAgent.logClickEvent(onClickEvent)
        }
        checkBox.isChecked = !checkBox.isChecked
        KvStore.getInstance().putBoolean(prefKey, checkBox.isChecked)
    }

    override fun initData() {
        // The whole row acts as the toggle, and the click is passed on without logging an event.
        findViewById<LinearLayout>(R.id.layout_battery).setOnClickListener { v: View ->
            onNotificationToggleClick("", this,
                    findViewById<AppCompatCheckBox>(R.id.cb_battery), "show_battery_notification",
                    v)
        }
    }

    override fun initParams(savedInstanceState: Bundle?) {
    }

    override fun setupWindow() {
    }

    /**
     * Only exact table positions count: 62 saves 35, while any other position maps to 0, is
     * rejected by the check below, and leaves the threshold unchanged.
     */
    private fun applyBatteryThreshold(thumbX: Int) {
        val threshold = when(thumbX) {
            100 -> 50
            87 -> 45
            75 -> 40
            62 -> 35
            50 -> 30
            37 -> 25
            25 -> 20
            12 -> 15
            0 -> 10
            else -> 0
        }
        if (threshold > 0) {
            batteryThreshold = threshold
            findViewById<TextView>(R.id.tv_battery_threshold).text = getString(R.string.set_clappfloatwindow_exceed,batteryThreshold.toString() + '%')
            // 存储自定义充电通知阈值
            KvStore.getInstance().putInt("custom_battery_threshold", batteryThreshold)
        }
    }
    /**
     * Stays 0 until initView loads the stored value.
     */
    private var batteryThreshold = 0

}
