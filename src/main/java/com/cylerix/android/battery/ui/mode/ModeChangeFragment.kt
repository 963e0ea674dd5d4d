/*
 * Shows the battery mode settings page with two entries, low-battery protection and timed
 * switching. Tapping an entry opens its settings activity. On every resume it rereads stored
 * values from KvStore and updates the status labels. A value of -1, the default when a key is
 * absent, means the feature is not opened. For timed switching it fills the SwitchTo template by
 * hand, replacing %1$s, %2$s and %3$s in turn, so it can color the start time, end time and mode
 * name with color t6.
 */
package com.cylerix.android.battery.ui.mode

import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.android.pelrivik.baseui.BaseFragment
import com.android.pelrivik.statistics.StatisticsAgent
import com.cylerix.android.battery.R
import com.cylerix.android.battery.status.BatteryModeHelper
import com.pelrivik.android.base.AppContext
import com.pelrivik.android.base.utils.AppActionUtils
import com.pelrivik.android.base.utils.KvStore

class ModeChangeFragment : BaseFragment() {

    /**
     * initBackground calls requireContext, so this setup needs the fragment to be attached.
     */
    override fun initView(view: View?, savedInstanceState: Bundle?) {
        initHeader()
        initBackground()
    }

    override fun initListener() {
        // 低电量选项
        view?.findViewById<LinearLayout>(R.id.ll_low_level)?.setOnClickListener { v ->
            onLowLevelClicked(v)
        }
        // 定时切换
        view?.findViewById<LinearLayout>(R.id.ll_timing)?.setOnClickListener { v ->
            onTimingClicked(v)
        }
    }

    override fun loadData() {
    }

    override fun getContentLayoutId(): Int {
        return R.layout.fragment_mode_change
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()

        // The event is sent on each resume, including returns from LowPowerSetActivity or
        // TimingSetActivity.
        StatisticsAgent.onEvent("BatteryDoctor_Mode_ChangeMode_Used")
        // 低电量状态显示
        if (KvStore.getInstance().getInt("low_battery_value", -1) == -1) {
            // -1 is the default for an absent low_battery_value, so only a stored value shows
            // Opened.
            view?.findViewById<TextView>(R.id.switch_low_power)?.setText(R.string.BatteryProtection_Mode_Detail_NotOpened)
        } else {
            view?.findViewById<TextView>(R.id.switch_low_power)?.setText(R.string.BatteryProtection_Mode_Detail_Opened)
        }

        // 定时切换显示
        val startHour = KvStore.getInstance().getInt("battery_timing_start_hour", -1)
        // The start hour alone decides whether timing counts as on; the other timing keys are read
        // only after it is found.
        if (startHour == -1) {
            view?.findViewById<TextView>(R.id.switch_timing)?.setText(R.string.BatteryProtection_Mode_Detail_NotOpened)
            view?.findViewById<TextView>(R.id.tv_timing_desc)?.text = getString(R.string.BatteryProtection_Change)
        } else {
            view?.findViewById<TextView>(R.id.switch_timing)?.setText(R.string.BatteryProtection_Mode_Detail_Opened)

            // 读取已保存数据并拼成 HH:mm
            val startMinute = KvStore.getInstance().getInt("battery_timing_start_minute", -1)
            // The end hour defaults to 0 while both minutes default to -1; these defaults matter
            // only if the start hour was stored without the other keys.
            val endHour = KvStore.getInstance().getInt("battery_timing_end_hour", 0)
            val endMinute = KvStore.getInstance().getInt("battery_timing_end_minute", -1)

            val startTimeStr = BatteryModeHelper.padTwoDigits(startHour) + ":" + BatteryModeHelper.padTwoDigits(startMinute)
            val endTimeStr = BatteryModeHelper.padTwoDigits(endHour) + ":" + BatteryModeHelper.padTwoDigits(endMinute)

            val modeStr = getString(R.string.BatteryProtection_Mode_SwitchTo)
            // Each placeholder is searched for in text where only the earlier placeholders have
            // been replaced, so the index found is where that value starts once it is inserted.
            val firstIdx = modeStr.indexOf("%1\$s")
            if (firstIdx == -1) {
                val mode = KvStore.getInstance().getInt("battery_timing_mode", 0)
                // Without %1$s, the text falls back to plain getString formatting with no
                // coloring, and the stored mode number goes in as the third argument.
                view?.findViewById<TextView>(R.id.tv_timing_desc)?.text = getString(R.string.BatteryProtection_Mode_SwitchTo, startTimeStr, endTimeStr, mode.toString())
                return
            }

            // 展开第一个 %1$s（实际替换为时间字符串）
            val expanded1 = modeStr.replace("%1\$s", startTimeStr)
            val secondIdx = expanded1.indexOf("%2\$s")
            if (secondIdx == -1) {
                val mode = KvStore.getInstance().getInt("battery_timing_mode", 0)
                // Same uncolored fallback, taken when %2$s is missing.
                view!!.findViewById<TextView>(R.id.tv_timing_desc).text = getString(R.string.BatteryProtection_Mode_SwitchTo, startTimeStr, endTimeStr, mode.toString())
                return
            }

            // 展开第二个 %2$s
            val expanded2 = expanded1.replace("%2\$s", endTimeStr)
            val thirdIdx = expanded2.indexOf("%3\$s")
            if (thirdIdx == -1) {
                val mode = KvStore.getInstance().getInt("battery_timing_mode", 0)
                // Same uncolored fallback, taken when %3$s is missing.
                view!!.findViewById<TextView>(R.id.tv_timing_desc).text = getString(R.string.BatteryProtection_Mode_SwitchTo, startTimeStr, endTimeStr, mode.toString())
                return
            }

            // 展开第三个 %3$s
            val modeValue = KvStore.getInstance().getInt("battery_timing_mode", 0)
            // Only this colored path turns the stored mode number into a name.
            val modeName = BatteryModeHelper.getModeName(modeValue)
            val finalText = expanded2.replace("%3\$s", modeName)

            // 构建着色的文本（时间与模式名使用颜色 t6）
            val builder = SpannableString(finalText)
            // Example: template "From %1$s to %2$s" with 23:00 and 07:30 gives firstIdx 5 and
            // secondIdx 14, so the spans cover 5..10 and 14..19. When the fragment has no context,
            // the app context supplies the color.
            builder.setSpan(ForegroundColorSpan(ContextCompat.getColor(this.context ?: AppContext.getInstance().getContext(), R.color.t6)), firstIdx, firstIdx + startTimeStr.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            builder.setSpan(ForegroundColorSpan(ContextCompat.getColor(this.context ?: AppContext.getInstance().getContext(), R.color.t6)), secondIdx, secondIdx + endTimeStr.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // modeName 在 finalText 中的起始索引即 thirdIdx
            val modeStart = thirdIdx
            builder.setSpan(ForegroundColorSpan(ContextCompat.getColor(this.context ?: AppContext.getInstance().getContext(), R.color.t6)), modeStart, modeStart + modeName.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

            view?.findViewById<TextView>(R.id.tv_timing_desc)?.text = builder
        }
    }

    /** ModeActivity shows the title, so the page hides its own title and status bars. */
    private fun initHeader() {
        hideTitleBar()
        hideStatusBar()
    }

    private fun initBackground() {
        view?.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.white))
    }

    private fun onLowLevelClicked(view: View) {
        // When isFastClick returns true, the tap is dropped without opening anything.
        if (AppActionUtils.isFastClick()) return
        startActivityByClass(LowPowerSetActivity::class.java)
    }

    private fun onTimingClicked(view: View) {
        if (AppActionUtils.isFastClick()) return
        startActivityByClass(TimingSetActivity::class.java)
    }
}
