/*
 * Helpers for the cleaner's UI and security data: size text with a half-size unit suffix, mobile
 * traffic totals, and access to the threat scanner's ignored threats and installed-app scan. Size
 * text flows through formatSizeSpan, then buildSuffixSpan, then applySuffixSpan. The unit goes
 * before or after the number depending on layout direction.
 */
package com.cylerix.android.phonecleaner.util

import android.content.Context
import android.net.TrafficStats
import android.text.Spannable
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import com.android.pelrivik.statistics.StatisticsAgent
import com.cylerix.android.phonecleaner.data.Security
import com.cylerix.android.phonecleaner.kaspersky.ThreatScanner
import com.cylerix.android.phonecleaner.notification.utils.NotificationUtils
import com.pelrivik.android.base.AppContext
import com.pelrivik.android.base.utils.FormatUtil
import kotlin.jvm.internal.Ref

object CleanerUtils {
    @JvmStatic
    fun formatSizeSpan(size: Long): SpannableString {
        // formatFileSize yields a value and a unit, and decimal() produces the number shown in the
        // text.
        val info = FormatUtil.formatFileSize(size)
        val formatValue = NotificationUtils.decimal(info)
        return buildSuffixSpan(formatValue.toString(), info.unit)
    }

    /**
     * 构建包含一定后缀的字符串
     *
     * @param content 大小 例如 100
     * @param suffix 需要添加后缀的单位，例如 M
     * @return 需要添加后缀的单位的spannable string
     */
    @JvmStatic
    fun buildSuffixSpan(content: String, suffix: String): SpannableString {
        // In RTL layouts the unit comes first, followed by a space; in LTR it is appended
        // directly. Example: "100" with "MB" gives "MB 100" in RTL and "100MB" in LTR.
        return if (AppUtils.isRtlLayout) {
            val value = "$suffix "
            val longText = value + content
            applySuffixSpan(longText, value)
        } else {
            val value = "$suffix"
            val longText = content + value
            applySuffixSpan(longText, value)
        }
    }

    /**
     * 设置后缀的大小
     */
    private fun applySuffixSpan(size: String, suffix: String): SpannableString {
        val spannableString = SpannableString(size)
        // The span covers the first occurrence of suffix at half the default text size. If the
        // suffix is absent, the text is returned unstyled.
        if (size.contains(suffix)) {
            val sizeSpan = RelativeSizeSpan(0.5f)//0.5f表示默认字体大小的一半
            val startIndex = size.indexOf(suffix)
            val endIndex = size.indexOf(suffix)
            spannableString.setSpan(
                sizeSpan,
                startIndex,
                endIndex + suffix.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }
        return spannableString
    }

    /**
     * 获取被忽略的病毒数目
     */
    @JvmStatic
    fun getThreatCount(): Int {
        // Counts only the threats that the scanner lists as ignored.
        return ThreatScanner.getIgnoredThreats().size
    }


    /**
     * 获取流量使用
     * @return byte数
     */
    @JvmStatic
    fun getMobileTrafficBytes(): Long {
        return try {
            // Adds the received and transmitted mobile bytes as TrafficStats reports them since
            // boot. Any throw yields 0.
            TrafficStats.getMobileRxBytes() + TrafficStats.getMobileTxBytes()
        } catch (t: Throwable) {
            t.printStackTrace()
            0
        }
    }

    /**
     * 开启恶意app扫描
     */
    @JvmStatic
    fun scanThreats(context: Context?, isToast: Boolean?, callback: IndexSelectListener? = null) {
        // Falls back to the app's current activity when context is null. A fresh IntRef gives each
        // scan's callback its own mutable Int.
        val context = context ?: AppContext.getInstance().activity()
        ThreatScanner.scanInstalledApps(ThreatScanCallback(Ref.IntRef(), isToast, context, callback))
    }

    /**
     * 获取我司检测的病毒列表
     */
    @JvmStatic
    fun getSecurityList(): List<Security> {
        val list = ArrayList<Security>()
        ThreatScanner.getIgnoredThreats().forEach {
            val item = Security()
            // Type 10 marks an application threat and 11 any other kind; the raw threat object is
            // kept on the item.
            item.type = if (it.isApplication) 10 else 11
            item.threatInfo = it
            list.add(item)
        }
        return list
    }

}
