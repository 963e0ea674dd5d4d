/*
 * Binds each AppInfo row of a list as either an ad placeholder or an installed-app row, picking
 * the row layout from whether the item is an ad. For app rows, convert fills in the name, compact
 * size, selection check and icon. The date line shows one of two things, chosen by the
 * showLastUsed flag at bind time: a bucketed "days since last use" string or the first-install
 * date.
 */
package com.cylerix.android.phonecleaner.ui.appmanage

import android.graphics.drawable.Drawable
import android.util.SparseIntArray
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.data.model.AppInfo
import com.cylerix.android.phonecleaner.notification.utils.NotificationUtils
import com.cylerix.android.phonecleaner.receiver.AppInstallReceiver
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.util.MultiTypeDelegate
import com.pelrivik.android.base.utils.FormatUtil
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Rows of AppInfo: an ad placeholder or an installed app.
 */
class AppAdapter: BaseQuickAdapter<AppInfo, BaseViewHolder>(0) {
    /**
     * Formats the first-install date when showLastUsed is off; the English locale keeps the digits
     * Western whatever the device language is.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
    /**
     * Read only in convert, so a change affects rows as they are bound next; the setter does not
     * refresh the list itself.
     */
    private var showLastUsed = false

    /**
     * The super constructor gets layout 0, so real layouts come from this delegate: type 0 is an
     * app row and type 10 is an ad card.
     */
    init {
        val types = SparseIntArray()
        types.put(0, R.layout.item_app_manage)
        types.put(10, R.layout.raw_app_ad_card)

        setMultiTypeDelegate(object : MultiTypeDelegate<AppInfo>(types) {
            override fun getItemType(data: AppInfo?): Int {
                return if ((data as AppInfo).isAd()) 10 else 0
            }
        })
    }

    fun setShowLastUsed(showLastUsed: Boolean) {
        this.showLastUsed = showLastUsed
    }

    override fun convert(helper: BaseViewHolder, item: AppInfo) {
        val info = item as AppInfo
        // Ad rows bind nothing; their ad container is only hidden.
        if (info.isAd()) {
            val adView = helper.getView<ViewGroup>(R.id.ad_view)
            adView.setVisibility(View.GONE)
        } else {
            helper.setText(R.id.tv_name, info.getAppName())
            val tvSize = helper.getView<TextView>(R.id.tv_size)
            // The size is split into a number and a unit, and the number is shortened before the
            // unit is appended.
            val result = FormatUtil.toFileSize(info.getSize())
            tvSize.setText(NotificationUtils.formatSizeCompact(result)+result.unit)
            if (showLastUsed) {//显示上次使用时间
                helper.setText(R.id.tv_desc, 2131757110)//设置单元格desc
                val lastTime = info.getLastTimeUsed()
                val curTime = System.currentTimeMillis()
                //计算时间差
                val startDate = Date(lastTime)
                val endDate = Date(curTime)
                // Both timestamps are cut to local midnight, so diff counts calendar days, not
                // 24-hour spans; last use yesterday at 23:50 with now at 00:10 gives 1.
                val startCalendar = Calendar.getInstance()
                startCalendar.setTime(startDate)
                startCalendar.set(Calendar.HOUR_OF_DAY,0)
                startCalendar.set(Calendar.MINUTE,0)
                startCalendar.set(Calendar.SECOND,0)
                startCalendar.set(Calendar.MILLISECOND,0)
                val endCalendar = Calendar.getInstance()
                endCalendar.setTime(endDate)
                endCalendar.set(Calendar.HOUR_OF_DAY,0)
                endCalendar.set(Calendar.MINUTE,0)
                endCalendar.set(Calendar.SECOND,0)
                endCalendar.set(Calendar.MILLISECOND,0)
                val diff = ((endCalendar.getTime().getTime() - startCalendar.getTime().getTime()) / (24 * 60 * 60 * 1000)).toInt()//时间差转为天
                //根据时间差不同分类显示
                val timeTx = when {
                    diff == 0 -> 2131757241
                    diff < 3 -> 2131757113
                    diff < 7 -> 2131757116
                    diff < 30 -> 2131757111
                    diff < 90 -> 2131757114
                    diff < 180 -> 2131757115
                    diff < 365 -> 2131757112
                    else -> 2131757117
                }
                helper.setText(R.id.tv_date, timeTx)
            } else {//显示安装时间
                helper.setText(R.id.tv_date, dateFormat.format(Date(info.getFirstInstallTime())))
            }
            val imageView = helper.getView<ImageView>(R.id.ivIcon)
            val iconRef = info.getIcon()
            // The cached reference is used only when it still holds a drawable; otherwise the icon
            // is looked up again by package name.
            val icon: Drawable? = if (iconRef != null && iconRef.get() != null) iconRef.get() else AppInstallReceiver.getAppIcon(info.getPackageName());
            if (icon != null) {
                imageView.setImageDrawable(icon)
            } else {
                // With no icon at all, the row clears both the image and the size text.
                imageView.setImageDrawable(null)
                tvSize.setText("")
            }
            val ivCheck = helper.getView<View>(R.id.iv_check)
            ivCheck.setSelected(info.isSelected())
            // Taps on the check mark go to the adapter's child-click listener, which owns toggling
            // the selection.
            helper.addOnClickListener(R.id.iv_check)
        }
    }
}
