/*
 * Shows the battery health record screen: design capacity, stored health percent, the capacity
 * that health implies, and progress of the current charge. initView fills every value from
 * KvStore, BatteryModeHelper and PhoneStatusManager, and the capacity dialog's confirm handler
 * repeats the same filling after saving a capacity the user typed. Until the "is_estimate_health"
 * flag is non-zero, the figures other than total capacity show "--" and the first-charge hint
 * replaces the health symbol. The batteryHealth and batteryCapacity fields hold the last shown
 * values, and the dialog is created on the first tap and reused afterwards.
 */
package com.cylerix.android.battery.ui.loss

import android.graphics.drawable.ClipDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.android.pelrivik.baseui.BaseFragment
import com.android.pelrivik.statistics.StatisticsAgent
import com.cylerix.android.battery.R
import com.cylerix.android.battery.data.PhoneStatusManager
import com.cylerix.android.battery.status.BatteryModeHelper
import com.cylerix.android.battery.ui.dialog.CapacityDialog
import com.pelrivik.android.base.AppContext
import com.pelrivik.android.base.utils.AppActionUtils
import com.pelrivik.android.base.utils.KvStore

class NewRecordFragment : BaseFragment() {
    /**
     * Health percent used for the derived capacity and the icon clip; it stays 100 until a stored
     * "battery_health" is read in the estimated branch.
     */
    private var batteryHealth = 100
    /**
     * Created on the first tap of fix_capacity and kept for later taps, so its initial text is set
     * only once, from the capacity at that first tap.
     */
    private var capacityDialog: CapacityDialog? = null
    /**
     * Design capacity truncated to an integer; it is the base for the derived current capacity and
     * the dialog's initial text.
     */
    private var batteryCapacity = 0

    override fun getContentLayoutId(): Int = R.layout.fragment_new_record

    override fun initView(view: View?, savedInstanceState: Bundle?) {
        hideTitleBar()
        hideStatusBar()

        batteryCapacity = BatteryModeHelper.getBatteryCapacity(context).toInt()
        requireView().findViewById<TextView>(R.id.total_capacity)?.text = batteryCapacity.toString()
        // A stored "is_estimate_health" of 0, or no stored value, means no health estimate exists
        // yet, so only total capacity is shown and the rest get placeholders.
        if (KvStore.getInstance().getInt("is_estimate_health", 0) == 0) {
            // 第一次充电
            requireView().findViewById<TextView>(R.id.health_value)?.text = "--"
            requireView().findViewById<TextView>(R.id.symbol)?.visibility = View.INVISIBLE
            requireView().findViewById<TextView>(R.id.tv_first_charge).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.current_capacity)?.text = "--"
            requireView().findViewById<TextView>(R.id.chargedTime)?.text = "--"
            requireView().findViewById<TextView>(R.id.chargePercent)?.text = "--"
        } else {
            batteryHealth = KvStore.getInstance().getInt("battery_health", 100)
            requireView().findViewById<TextView>(R.id.health_value)?.text = "$batteryHealth"
            requireView().findViewById<TextView>(R.id.symbol)?.visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_first_charge).visibility = View.GONE
            // Derived capacity is capacity times health percent: 4000 at 85 gives 3400.0, shown as
            // "3400", and 3999 at 85 gives 3399.15, truncated to "3399".
            val current = batteryCapacity * batteryHealth / 100f
            requireView().findViewById<TextView>(R.id.current_capacity)?.text = current.toInt().toString()
            // Charge progress is shown only while charging with a recorded start time; a start
            // time of 0 counts as no charge session.
            if (PhoneStatusManager.getStartChargeTime() != 0L && PhoneStatusManager.isCharging()) {
                // Elapsed minutes use whole-number division, so 150000 ms since the start shows 2;
                // chargePercent is the current percent minus the percent at charge start.
                requireView().findViewById<TextView>(R.id.chargedTime)?.text = (((System.currentTimeMillis() - PhoneStatusManager.getStartChargeTime()) / (60 * 1000)).toInt()).toString()
                requireView().findViewById<TextView>(R.id.chargePercent)?.text = (PhoneStatusManager.getPercent() - PhoneStatusManager.getStartPercent()).toString()
            } else {
                requireView().findViewById<TextView>(R.id.chargedTime)?.text = "--"
                requireView().findViewById<TextView>(R.id.chargePercent)?.text = "--"
            }

            //电池图标裁剪
            val drawable = (requireView().findViewById<ImageView>(R.id.clip_battery).drawable as LayerDrawable)
            val clipDrawable = drawable.findDrawableByLayerId(R.id.clip_drawable) as ClipDrawable
            // ClipDrawable levels run from 0 to 10000, so health is scaled by 100: 80 percent
            // gives level 8000 and reveals 80 percent of the icon.
            clipDrawable.level = (batteryHealth / 100f * 100 * 100).toInt()
        }
    }

    override fun initListener() {
        // The confirm listener is set again on every tap, replacing the one from the previous tap,
        // while the dialog itself is reused.
        requireView().findViewById<TextView>(R.id.fix_capacity)?.setOnClickListener {
            if (AppActionUtils.isFastClick()) {
                return@setOnClickListener
            }
            if (capacityDialog == null) {
                capacityDialog = CapacityDialog()
                capacityDialog?.setInitialText(batteryCapacity.toString())
            }
            capacityDialog?.setConfirmListener(
                { value ->
                    run {
                        try {
                            // A null entry becomes 0 and reaches the prompt below; non-numeric
                            // text makes toFloat throw, and the catch at the end shows the same
                            // prompt.
                            val capacity = value?.toFloat() ?: 0f
                            if (capacity > 0) {
                                KvStore.getInstance().putFloat("initial_battery_capacity", capacity)
                                // Only values above 0 and below 10000 refresh the screen; larger
                                // ones reach the prompt in the else branch.
                                if (capacity > 0f && capacity < 10000f) {
                                    hideTitleBar()
                                    hideStatusBar()
                                    // Repeats the same rendering as initView, with the
                                    // capacity read again after the store.
                                    batteryCapacity = BatteryModeHelper.getBatteryCapacity(context).toInt()
                                    requireView().findViewById<TextView>(R.id.total_capacity)?.text = batteryCapacity.toString()
                                    if (KvStore.getInstance().getInt("is_estimate_health", 0) == 0) {
                                        // 第一次充电
                                        requireView().findViewById<TextView>(R.id.health_value)?.text = "--"
                                        requireView().findViewById<TextView>(R.id.symbol)?.visibility = View.INVISIBLE
                                        requireView().findViewById<TextView>(R.id.tv_first_charge).visibility = View.VISIBLE
                                        requireView().findViewById<TextView>(R.id.current_capacity)?.text = "--"
                                        requireView().findViewById<TextView>(R.id.chargedTime)?.text = "--"
                                        requireView().findViewById<TextView>(R.id.chargePercent)?.text = "--"
                                    } else {
                                        batteryHealth = KvStore.getInstance().getInt("battery_health", 100)
                                        requireView().findViewById<TextView>(R.id.health_value)?.text = "$batteryHealth"
                                        requireView().findViewById<TextView>(R.id.symbol)?.visibility = View.VISIBLE
                                        requireView().findViewById<TextView>(R.id.tv_first_charge).visibility = View.GONE
                                        val current = batteryCapacity * batteryHealth / 100f
                                        requireView().findViewById<TextView>(R.id.current_capacity)?.text = current.toInt().toString()
                                        if (PhoneStatusManager.getStartChargeTime() != 0L && PhoneStatusManager.isCharging()) {
                                            requireView().findViewById<TextView>(R.id.chargedTime)?.text = (((System.currentTimeMillis() - PhoneStatusManager.getStartChargeTime()) / (60 * 1000)).toInt()).toString()
                                            requireView().findViewById<TextView>(R.id.chargePercent)?.text = (PhoneStatusManager.getPercent() - PhoneStatusManager.getStartPercent()).toString()
                                        } else {
                                            requireView().findViewById<TextView>(R.id.chargedTime)?.text = "--"
                                            requireView().findViewById<TextView>(R.id.chargePercent)?.text = "--"
                                        }

                                        //电池图标裁剪
                                        val drawable = (requireView().findViewById<ImageView>(R.id.clip_battery).drawable as LayerDrawable)
                                        val clipDrawable = drawable.findDrawableByLayerId(R.id.clip_drawable) as ClipDrawable
                                        clipDrawable.level = (batteryHealth / 100f * 100 * 100).toInt()
                                    }
                                } else {
                                    Toast.makeText(AppContext.getInstance().context, R.string.BatteryHealth_PleaseCheckNumberText, Toast.LENGTH_SHORT).show()
                                }
                            } else {
                                Toast.makeText(AppContext.getInstance().context, R.string.BatteryHealth_PleaseCheckNumberText, Toast.LENGTH_SHORT).show()
                            }
                        } catch (e: Exception) {
                            Toast.makeText(AppContext.getInstance().context, R.string.BatteryHealth_PleaseCheckNumberText, Toast.LENGTH_SHORT).show()
                        }
                    }
                })
            // The dialog is shown only while the fragment is attached to an activity that is not
            // finishing; otherwise the tap only prepares the dialog.
            if (activity != null && !activity!!.isFinishing) {
                val fragmentManager = activity!!.supportFragmentManager
                if (fragmentManager != null) {
                    capacityDialog?.show(fragmentManager, "")
                }
            }
        }
    }

    override fun initData() {

    }

    override fun onResume() {
        super.onResume()
        // Logs the show event on every resume, so coming back to the screen counts again.
        StatisticsAgent.onEvent("BatteryDoctor_Healthy_NewRecord_Show")
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
