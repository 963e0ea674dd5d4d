/*
 * Builds a settings screen of notification toggles. initParams reads the "key_type" extra and,
 * when it is 3, hides two sections and all but one row of the simple section. initData wires each
 * row to flip its switch, log a close event and save the new value in KvStore, and onResume
 * reloads every switch from storage each time the screen returns. A separate pair of text options
 * shares one fullscreen flag, which refreshFullIntentState turns into a matching style on both.
 * All view lookups go through findViewCached, which keeps non-null results in viewCache.
 */
package com.cylerix.android.phonecleaner.notification.ui

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.core.view.children
import com.android.pelrivik.baseui.BaseActivity
import com.android.pelrivik.statistics.StatisticsAgent
import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.notification.utils.NotificationUtils
import com.cylerix.android.phonecleaner.util.CountryConfigHelper
import com.pelrivik.android.base.utils.AppActionUtils
import com.pelrivik.android.base.utils.KvStore

class NotificationSettingActivity : BaseActivity() {
    /**
     * Maps view IDs to the views already found. findViewCached fills it lazily and nothing clears
     * it, so a cached view stays in use for the activity's lifetime.
     */
    val viewCache: MutableMap<Int, View> = mutableMapOf()

    /**
     * Launch mode copied from the "key_type" extra. A missing extra gives 0, which leaves every
     * section visible.
     */
    private var type = 0

    override fun getLayoutId2(): Int {
        return 2131558504
    }

    override fun initParams(bundle: Bundle?) {
        applyDefaultBackground()
        titleBar.setSubPageTitle(2131755974)
        val type: Int = getIntent().getIntExtra("key_type", 0)
        this.type = type
        // Only the value 3 changes the layout. Any other value, including the default 0, keeps all
        // three sections shown.
        if (type != 0 && type == 3) {

            (findViewCached(R.id.layout_important) as LinearLayout).setVisibility(View.GONE)
            (findViewCached(R.id.layout_full) as LinearLayout).setVisibility(View.GONE)

            // In this mode only a single row of the simple section stays visible
            val simpleLayout = findViewCached(R.id.layout_simple) as LinearLayout
            // Rows are matched by ID. The one kept row is set visible explicitly, and every other
            // child of the simple section is hidden.
            for (element in simpleLayout.children) {
                if (element.getId() == 2131363234) {
                    element.setVisibility(View.VISIBLE)
                } else {
                    element.setVisibility(View.GONE)
                }
            }
        }
    }


    /**
     * Makes the whole row act as the toggle. A tap flips the switch, reads its new state and saves
     * it under key, so the stored value follows the visible switch. The event is sent only when
     * the flip turns the switch off and clickEvent is non-empty; turning a switch on logs nothing.
     * Example: tapping a checked row unchecks it, logs clickEvent and stores false.
     */
    private fun bindRowClick(relativeLayout: View, switchBtn: SwitchCompat, clickEvent: String, key: String) {
        relativeLayout.setOnClickListener({ view: View ->
            switchBtn.setChecked(!switchBtn.isChecked())
            if (!TextUtils.isEmpty(clickEvent) && !switchBtn.isChecked()) {
                StatisticsAgent.onEvent(clickEvent)
            }
            KvStore.getInstance().putBoolean(key, switchBtn.isChecked())
        })
    }

    /**
     * Each pairing below ties a row to its switch, its close event name and the storage key it
     * writes. onResume reads most of these keys back directly. Junk files, low memory, charging
     * and safe scan are reloaded through NotificationUtils instead. A key changed here must be
     * changed where it is read back too, or the switch will reload a different value from the one
     * it saved.
     */
    override fun initData() {
        val cleanSwitch = findViewCached(R.id.layout_junk_files) as LinearLayout
        val cleanSwitchBtn = findViewCached(R.id.cb_junk_files) as SwitchCompat
        bindRowClick(cleanSwitch, cleanSwitchBtn, "More_Settings_JunkFiles_Close", "clean_switch")

        val boostSwitch = findViewCached(R.id.layout_low_memory) as LinearLayout
        val boostSwitchBtn = findViewCached(R.id.cb_low_memory) as SwitchCompat
        bindRowClick(boostSwitch, boostSwitchBtn, "More_Settings_Lowmemory_Close", "boost_switch")

        val cpuSwitch = findViewCached(R.id.layout_cpu_temperature) as LinearLayout
        val cpuSwitchBtn = findViewCached(R.id.cb_cpu_temperature) as SwitchCompat
        bindRowClick(cpuSwitch, cpuSwitchBtn, "More_Settings_HighTemperature_Close", "cpu_switch")

        val chargingImprovementSwitch = findViewCached(R.id.layout_charging_monitoring) as LinearLayout
        val chargingImprovementSwitchBtn = findViewCached(R.id.cb_charging_monitoring) as SwitchCompat
        bindRowClick(chargingImprovementSwitch, chargingImprovementSwitchBtn, "More_Settings_Charging_Close", "charging_improver_switch")

        val batterySwitch = findViewCached(R.id.layout_battery_hint) as LinearLayout
        val batterySwitchBtn = findViewCached(R.id.cb_low_battery) as SwitchCompat
        bindRowClick(batterySwitch, batterySwitchBtn, "More_Settings_Charging_Hint_Close", "battery_switch")

        val securitySwitch = findViewCached(R.id.layout_safe_scan) as LinearLayout
        val securitySwitchBtn = findViewCached(R.id.cb_safe_scan) as SwitchCompat
        bindRowClick(securitySwitch, securitySwitchBtn, "More_Settings_VirusApp_Close", "security_switch")


        val showCleanReportSwitch = findViewCached(R.id.layout_clean_report) as LinearLayout
        val showCleanReportSwitchBtn = findViewCached(R.id.cb_clean_report) as SwitchCompat
        bindRowClick(showCleanReportSwitch, showCleanReportSwitchBtn, "More_Settings_DailyReport_Close", "show_clean_report")

        val showWifiSecuritySwitch = findViewCached(R.id.layout_wifi_security) as LinearLayout
        val showWifiSecuritySwitchBtn = findViewCached(R.id.cb_wifi_security) as SwitchCompat
        bindRowClick(showWifiSecuritySwitch, showWifiSecuritySwitchBtn, "More_Settings_WifiSafety_Close", "SHOW_WIFI_SECURITY_NOTIFICATION")

        val showFlowMonitoringSwitch = findViewCached(R.id.layout_flow_monitoring) as LinearLayout
        val showFlowMonitoringSwitchBtn = findViewCached(R.id.cb_flow_monitoring) as SwitchCompat
        bindRowClick(showFlowMonitoringSwitch, showFlowMonitoringSwitchBtn, "More_Settings_PoorData_Close", "SHOW_FLOW_MONITORING_NOTIFICATION")

        val showWeatherSwitch = findViewCached(R.id.layout_weather) as LinearLayout
        val showWeatherSwitchBtn = findViewCached(R.id.cb_weather) as SwitchCompat
        bindRowClick(showWeatherSwitch, showWeatherSwitchBtn, "More_Settings_Weather_Close", "SHOW_WEATHER_NOTIFICATION")

        val showSensitiveSwitch = findViewCached(R.id.layout_sensitive) as LinearLayout
        val showSensitiveSwitchBtn = findViewCached(R.id.cb_sensitive) as SwitchCompat
        bindRowClick(showSensitiveSwitch, showSensitiveSwitchBtn, "More_Settings_Sensitive_Close", "SHOW_SENSITIVE_NOTIFICATION")

        val tvEnableFullIntent = findViewCached(R.id.tv_enable_full_intent) as TextView
        // Writes only when the flag is currently off, and the flag reads as on when it was never
        // stored. Repeated taps on an already enabled option therefore cause no write and no
        // restyle.
        tvEnableFullIntent.setOnClickListener(FullIntentEnableListener {
            if (!KvStore.getInstance().getBoolean("SHOW_FULLSCREEN_NOTIFICATION", true)) {
                KvStore.getInstance().putBoolean("SHOW_FULLSCREEN_NOTIFICATION", true)
                refreshFullIntentState()
            }
        })

        val tvDisableFullIntent = findViewCached(R.id.tv_disable_full_intent) as TextView
        // Mirror of the enable handler. It writes false only when the flag reads true, then
        // restyles both options.
        tvDisableFullIntent.setOnClickListener(FullIntentDisableListener {
            if (KvStore.getInstance().getBoolean("SHOW_FULLSCREEN_NOTIFICATION", true)) {
                KvStore.getInstance().putBoolean("SHOW_FULLSCREEN_NOTIFICATION", false)
                refreshFullIntentState()
            }
        })
    }

    /**
     * Reloads every switch each time the screen resumes, so values changed elsewhere while the
     * screen was paused are shown. setChecked here does not save anything, because saving happens
     * only in the row click listeners set up by bindRowClick.
     */
    override fun onResume() {
        super.onResume()
        // The fullscreen options are restyled first, from the same flag that the two text
        // listeners write.
        refreshFullIntentState()
        (findViewCached(R.id.cb_junk_files) as SwitchCompat).setChecked(NotificationUtils.isCleanSwitchOn())
        (findViewCached(R.id.cb_low_memory) as SwitchCompat).setChecked(NotificationUtils.isBoostSwitchOn())
        (findViewCached(R.id.cb_cpu_temperature) as SwitchCompat).setChecked(KvStore.getInstance().getBoolean("cpu_switch", true))
        (findViewCached(R.id.cb_charging_monitoring) as SwitchCompat).setChecked(NotificationUtils.isChargingImproverSwitchOn())
        (findViewCached(R.id.cb_safe_scan) as SwitchCompat).setChecked(NotificationUtils.isSecuritySwitchOn())
        (findViewCached(R.id.cb_low_battery) as SwitchCompat).setChecked(KvStore.getInstance().getBoolean("battery_switch", true))
        (findViewCached(R.id.cb_clean_report) as SwitchCompat).setChecked(KvStore.getInstance().getBoolean("show_clean_report", true))
        (findViewCached(R.id.cb_wifi_security) as SwitchCompat).setChecked(KvStore.getInstance().getBoolean("SHOW_WIFI_SECURITY_NOTIFICATION", true))
        (findViewCached(R.id.cb_flow_monitoring) as SwitchCompat).setChecked(KvStore.getInstance().getBoolean("SHOW_FLOW_MONITORING_NOTIFICATION", true))
        (findViewCached(R.id.cb_sensitive) as SwitchCompat).setChecked(KvStore.getInstance().getBoolean("SHOW_SENSITIVE_NOTIFICATION", true))
        (findViewCached(R.id.cb_weather) as SwitchCompat).setChecked(KvStore.getInstance().getBoolean("SHOW_WEATHER_NOTIFICATION", true))
        val cleanSwitch = (findViewCached(R.id.cb_junk_files) as SwitchCompat)
        cleanSwitch.isChecked()
        val boostSwitch = (findViewCached(R.id.cb_low_memory) as SwitchCompat)
        boostSwitch.isChecked()
        val cpuSwitch = (findViewCached(R.id.cb_cpu_temperature) as SwitchCompat)
        cpuSwitch.isChecked()
        val chargingImprovementSwitch = (findViewCached(R.id.cb_charging_monitoring) as SwitchCompat)
        chargingImprovementSwitch.isChecked()
        val securitySwitch = (findViewCached(R.id.cb_safe_scan) as SwitchCompat)
        securitySwitch.isChecked()
        val batterySwitch = (findViewCached(R.id.cb_low_battery) as SwitchCompat)
        batterySwitch.isChecked()
        val showCleanReportSwitch = (findViewCached(R.id.cb_clean_report) as SwitchCompat)
        showCleanReportSwitch.isChecked()
        val showWifiSecuritySwitch = (findViewCached(R.id.cb_wifi_security) as SwitchCompat)
        showWifiSecuritySwitch.isChecked()
        val showFlowMonitoringSwitch = (findViewCached(R.id.cb_flow_monitoring) as SwitchCompat)
        showFlowMonitoringSwitch.isChecked()
        val showSensitiveSwitch = (findViewCached(R.id.cb_sensitive) as SwitchCompat)
        showSensitiveSwitch.isChecked()
        val showWeatherSwitchBtn = (findViewCached(R.id.cb_weather) as SwitchCompat)
        showWeatherSwitchBtn.isChecked()

        // The weather row's visibility is decided again on every resume, so it follows the current
        // result of isWeatherEnabled. Its switch was already loaded above either way.
        if (CountryConfigHelper.isWeatherEnabled()) {
            (findViewCached(R.id.layout_weather) as LinearLayout).setVisibility(View.VISIBLE)
        } else {
            (findViewCached(R.id.layout_weather) as LinearLayout).setVisibility(View.GONE)
        }
    }

    override fun initView() {
    }

    override fun setupWindow() {
    }

    /**
     * Returns the cached view for viewId, or looks it up with findViewById. Only non-null results
     * are cached, so an ID that is not found is looked up again on every call and returns null.
     */
    fun findViewCached(viewId: Int): View? {
        return viewCache.getOrElse(viewId, {
            val findViewById: View? = findViewById(viewId)
            if (findViewById != null) viewCache.put(viewId, findViewById)
            findViewById
        })
    }

    /**
     * Styles the two options as a selected and unselected pair. The option that matches the stored
     * flag (default true) gets the first drawable and color, and the other option gets the second.
     * Example: when the flag is false, the disable option takes the style the enable option has
     * when the flag is true.
     */
    fun refreshFullIntentState() {
        val showFullIntent = KvStore.getInstance().getBoolean("SHOW_FULLSCREEN_NOTIFICATION", true)
        if (showFullIntent) {
            (findViewCached(R.id.tv_enable_full_intent) as TextView).setCompoundDrawablesRelativeWithIntrinsicBounds(2131232816, 0, 0, 0)
            (findViewCached(R.id.tv_enable_full_intent) as TextView).setTextColor(ContextCompat.getColor(this, 2131099960))
            (findViewCached(R.id.tv_disable_full_intent) as TextView).setCompoundDrawablesRelativeWithIntrinsicBounds(2131233068, 0, 0, 0)
            (findViewCached(R.id.tv_disable_full_intent) as TextView).setTextColor(ContextCompat.getColor(this, 2131100100))
        } else {
            (findViewCached(R.id.tv_enable_full_intent) as TextView).setCompoundDrawablesRelativeWithIntrinsicBounds(2131233068, 0, 0, 0)
            (findViewCached(R.id.tv_enable_full_intent) as TextView).setTextColor(ContextCompat.getColor(this, 2131100100))
            (findViewCached(R.id.tv_disable_full_intent) as TextView).setCompoundDrawablesRelativeWithIntrinsicBounds(2131232816, 0, 0, 0)
            (findViewCached(R.id.tv_disable_full_intent) as TextView).setTextColor(ContextCompat.getColor(this, 2131099960))
        }
    }

    // Forwards clicks to the listener, ignoring rapid repeated taps
    class FullIntentEnableListener(private val listener: (View) -> Unit) : View.OnClickListener {
        /**
         * The throttle decision is left to AppActionUtils.isFastClick(). When it returns true, the
         * tap is dropped and the listener is never called.
         */
        override fun onClick(view: View) {
            if (AppActionUtils.isFastClick()) return else listener(view)
        }
    }

    // Forwards clicks to the listener, ignoring rapid repeated taps
    class FullIntentDisableListener(private val listener: (View) -> Unit) : View.OnClickListener {
        /**
         * Same behavior as FullIntentEnableListener. The two differ only in the lambda each one is
         * given in initData.
         */
        override fun onClick(view: View) {
            if (AppActionUtils.isFastClick()) return else listener(view)
        }
    }
}
