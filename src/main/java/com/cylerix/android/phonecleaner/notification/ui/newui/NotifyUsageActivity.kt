/*
 * Builds a daily storage-usage report and shows it either as a custom notification or as this
 * pop-up activity. The companion's show defers the work to ScreenOnReceiver and gives
 * NotificationPostTool two actions: one posts the notification through postDailyNotification and
 * fillRemoteViews, the other starts this activity. Both paths call renderChartBitmap, which fills
 * a five-entry pie list from UseReportHelper's reportConfig and useDataInfo and draws it offscreen
 * into a bitmap. Each path then reads the same list indices for its labels and shows the first
 * eight apps of UseReportHelper.appCache. Both paths share id 1101 and the tag "DailyReport", and
 * the activity cancels notification 1101 when it is created.
 */
package com.cylerix.android.phonecleaner.notification.ui.newui

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.text.format.DateUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RemoteViews
import android.widget.TextView

import androidx.core.app.NotificationManagerCompat

import com.android.pelrivik.statistics.StatisticsAgent
import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.notification.receiver.NotificationCleanReceiver
import com.cylerix.android.phonecleaner.notification.ui.NotifyBaseActivity
import com.cylerix.android.phonecleaner.notification.ui.NotifySplashActivity
import com.cylerix.android.phonecleaner.notification.utils.NotificationPostTool
import com.cylerix.android.phonecleaner.notification.utils.NotificationUtils
import com.cylerix.android.phonecleaner.notification.utils.PushStatistics
import com.cylerix.android.phonecleaner.receiver.ScreenOnReceiver
import com.cylerix.android.phonecleaner.util.RemoteViewsUtil
import com.cylerix.android.phonecleaner.util.UseReportHelper
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.jalvator.ads.optAdApi.AdHelper
import com.pelrivik.android.base.utils.DeviceUtils
import com.pelrivik.android.base.utils.BitmapUtils
import com.pelrivik.android.base.utils.KvStore
import com.pelrivik.android.base.utils.PermissionsHelper
import common.ui.util.DpUtils

import kotlin.jvm.JvmStatic

/**
 * Pop-up form of the report. It finishes itself in onPause, so it exists only while it is in
 * front, and onDestroy then frees the chart bitmap it drew.
 */
class NotifyUsageActivity : NotifyBaseActivity() {

    /**
     * Holds the scheduling, notification building and chart drawing, which need only a Context and
     * no activity instance.
     */
    companion object{

        /**
         * One color per pie slice, in the order renderChartBitmap adds its entries: unused, app,
         * video, image, then remainder. With five colors and five entries, each slice gets its own
         * color.
         */
        private val chartColors =
            intArrayOf(
                com.github.mikephil.charting.utils.ColorTemplate.rgb("#D6D6E3"),
                com.github.mikephil.charting.utils.ColorTemplate.rgb("#12DCDC"),
                com.github.mikephil.charting.utils.ColorTemplate.rgb("#FF7144"),
                com.github.mikephil.charting.utils.ColorTemplate.rgb("#618DFF"),
                com.github.mikephil.charting.utils.ColorTemplate.rgb("#D894F8")
            )

        /** The daily usage report, as show posts it: pop-up or notification. */
        @JvmStatic
        fun start(context: Context) = show(context)

        /**
         * Does not post at once: the work runs whenever ScreenOnReceiver runs the block registered
         * under "DailyReport". The 16 is passed through unchanged.
         */
        @JvmStatic
        fun show(context: Context){
            ScreenOnReceiver.schedule("DailyReport", 16) {
                // 1101 is the same id used for the notification, its pending-intent request codes
                // and the activity's cancel call. The second argument is 1 when the stored
                // "last_active_date" is not today, or when it is missing and so defaults to 0, and
                // 0 otherwise. The tool chooses which of the two lambdas runs.
                NotificationPostTool.postNotificationOrActivity(
                    1101,
                    if (!DateUtils.isToday(KvStore.getInstance().getLong("last_active_date", 0L))) 1 else 0,
                    {
                        // Without notification permission nothing is posted; the attempt is only
                        // recorded as two failure events.
                        if (!PermissionsHelper.hasNotificationPermission(context)) {
                            PushStatistics.reportSimpleEvent("notice_no_permission")
                            StatisticsAgent.onEvent("ON_Push_Fail")
                        } else {
                            PushStatistics.logPushShow("DailyReport")
                            postDailyNotification(context)
                        }
                    }, {
                        // The activity branch swallows any exception from startActivity, so a
                        // failed launch leaves no trace.
                        try {
                            val intent = Intent(context, NotifyUsageActivity::class.java)
                            // Needed because the context here may not be an Activity, and starting
                            // an activity from such a context requires a new task.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            context.startActivity(intent)
                        } catch (e: Exception) {
                        }
                    },  "DailyReport")
            }
        }
        /**
         * Returns true only if every step through showNotification finished without throwing; show
         * discards this result.
         */
        private fun postDailyNotification(context: Context): Boolean {
            var post = false



            try {
                val ni = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                // Removes any earlier report with id 1101 on "global_channel" before building the
                // new one, so only one copy stays up.
                NotifyBaseActivity.cancelWithChannel(
                    context,
                    "global_channel",
                    "global_channel",
                    1101,
                    ni
                )

                val intent = Intent(context, NotifyUsageActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // Tapping the notification opens NotifyUsageActivity. FLAG_UPDATE_CURRENT replaces
                // the extras of any matching PendingIntent with request code 1101. The immutable
                // flag keeps the intent from being changed by the receiver.
                val pendingIntent = PendingIntent.getActivity(
                    context,
                    1101,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
                // The delete intent carries the id and the "DailyReport" action, so
                // NotificationCleanReceiver can tell which notification was dismissed.
                val deleteIntent = Intent(context, NotificationCleanReceiver::class.java)
                deleteIntent.putExtra("notifyId", 1101)
                deleteIntent.action = "DailyReport"
                val deletePending = PendingIntent.getBroadcast(
                    context,
                    1101,
                    deleteIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
                // The main view always uses notify_usage_layout; whether a second view exists
                // depends on the API level, as the comment below explains.
                val remoteViews = RemoteViews(context.packageName, R.layout.notify_usage_layout)
                // API 31 and up gets the hl layout. Below 29, or on devices needing the legacy
                // layout, the cb layout is used. On 29 and 30 otherwise there is no second view
                // and smallRemoteViews is null.
                val smallRemoteViews = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    RemoteViews(context.packageName, R.layout.notify_usage_hl_layout)
                } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || DeviceUtils.isXiaomiDevice()) {
                    RemoteViews(context.packageName, R.layout.notify_usage_cb_layout)
                } else null
                // The views must be filled before showNotification gets them. The same timestamp
                // string is used as the notification text.
                fillRemoteViews(context, remoteViews, smallRemoteViews, 1101)
                NotifyBaseActivity.showNotification(context,
                    context.getString(R.string.ntf_daily_report_time, AdHelper.formatTime(System.currentTimeMillis())),
                    1101, "DailyReport",
                    deletePending, pendingIntent, remoteViews, smallRemoteViews, ni)
                post = true
            } catch (th: Throwable) {
                th.printStackTrace()
            }
            return post
        }

        /**
         * Returns the quotient from divideWithScale as a Float. Callers multiply it by 100 to get
         * a percentage. Any exception yields 0, so a failed division shows as a 0% slice rather
         * than stopping the report.
         */
        fun computePercent(use: Float, total: Float): Float {
            var percent = 0f
            try {
                val percentByDivide =
                    NotificationUtils.divideWithScale(use.toDouble(), total.toDouble(), 2)
                percent = percentByDivide.toFloat()
            } catch (e: Exception) {

            }
            return percent
        }

        /**
         * Fills the main view and, when present, the second view with the chart, the percentages,
         * the top-app icons and the click targets. Every call to smallRemoteViews is null-guarded
         * because that view is absent on API 29 and 30, except on devices for which isXiaomiDevice
         * is true.
         */
        private fun fillRemoteViews(
            context: Context,
            remoteViews: RemoteViews,
            smallRemoteViews: RemoteViews?,
            notifyId: Int
        ) {
            // The buttons open NotifySplashActivity with type 20 and the notification id. These
            // are the same extras the activity's clean button sends.
            val jumpIntent = Intent(context, NotifySplashActivity::class.java)
            jumpIntent.putExtra("type", 20)
            jumpIntent.putExtra("notifyId", notifyId)
            if (RemoteViewsUtil.needsStyling()) {
                RemoteViewsUtil.getInstance(context).applyTextStyle(remoteViews, R.id.tv_title)
                RemoteViewsUtil.getInstance(context).applyTextStyle(remoteViews, R.id.other1)
                RemoteViewsUtil.getInstance(context).applyTextStyle(remoteViews, R.id.other2)
                RemoteViewsUtil.getInstance(context).applyTextStyle(remoteViews, R.id.other3)
                RemoteViewsUtil.getInstance(context).applyTextStyle(remoteViews, R.id.other4)
                RemoteViewsUtil.getInstance(context).applyTextStyle(remoteViews, R.id.text1)
                RemoteViewsUtil.getInstance(context).applyTextStyle(remoteViews, R.id.text2)
                RemoteViewsUtil.getInstance(context).applyTextStyle(remoteViews, R.id.text3)
                RemoteViewsUtil.getInstance(context).applyTextStyle(remoteViews, R.id.text4)
                RemoteViewsUtil.getInstance(context).applyTextStyle(remoteViews, R.id.tv_content2)
                RemoteViewsUtil.getInstance(context).applyHighlightStyle(remoteViews, R.id.tv_num)
                RemoteViewsUtil.getInstance(context).applyHighlightStyle(remoteViews, R.id.tv_unit)
                if (smallRemoteViews != null) {
                    RemoteViewsUtil.getInstance(context).applyHighlightStyle(smallRemoteViews, R.id.tv_title)
                }
            }
            // This uses request code notifyId like postDailyNotification, but it targets a
            // different activity class, so the two PendingIntents stay separate.
            val pendingIntent = PendingIntent.getActivity(
                context, notifyId, jumpIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            val list = arrayListOf<PieEntry>()
            // renderChartBitmap always adds five entries to list before drawing. Indices 1 to 4
            // below are therefore valid even when it returns null.
            val bitmap = renderChartBitmap(context, list)
            if (bitmap != null) {
                UseReportHelper.bitmaps.add(bitmap)
            }
            remoteViews.setImageViewBitmap(R.id.iv_icon, bitmap)
            // The sum of entries 1 to 4 is always 100 minus the truncated unused share, because
            // entry 4 is the remainder. With unused at 40.7, the sum is 20+10+5+25 = 60.
            remoteViews.setTextViewText(R.id.tv_num, "${list[1].value.toInt() + list[2].value.toInt() + list[3].value.toInt() + list[4].value.toInt()}")
            remoteViews.setTextViewText(R.id.tv_content2, context.getString(R.string.ntf_detection_com, ""))
            remoteViews.setTextViewText(R.id.tv_content, context.getString(R.string.ntf_daily_report_time, AdHelper.formatTime(System.currentTimeMillis())))
            if (smallRemoteViews != null) {
                smallRemoteViews.setImageViewResource(R.id.iv_icon, R.drawable.applock_ic_junk_dark)
            }
            if (smallRemoteViews != null) {
                smallRemoteViews.setTextViewText(R.id.tv_content, context.getString(R.string.ntf_daily_report_time, AdHelper.formatTime(System.currentTimeMillis())))
            }
            if (smallRemoteViews != null) {
                smallRemoteViews.setTextViewText(R.id.tv_title, context.getString(R.string.ntf_we_recommend))
            }
            // These labels show the integer part of each share; with the remainder slice, the four
            // labels plus the truncated unused share add up to 100.
            remoteViews.setTextViewText(R.id.text1, "${list[1].value.toInt()}%")
            remoteViews.setTextViewText(R.id.text2, "${list[2].value.toInt()}%")
            remoteViews.setTextViewText(R.id.text3, "${list[3].value.toInt()}%")
            remoteViews.setTextViewText(R.id.text4, "${list[4].value.toInt()}%")
            remoteViews.setTextViewText(R.id.tv_title, context.getString(R.string.image_recommends_app2)+":")
            remoteViews.setTextViewText(R.id.other1, context.getString(R.string.uninstall_applocked_others))
            remoteViews.setTextViewText(R.id.other2, context.getString(R.string.uninstall_applocked_store))
            remoteViews.setTextViewText(R.id.other3, context.getString(R.string.uninstall_applocked_forbidden))
            remoteViews.setTextViewText(R.id.other4, context.getString(R.string.uninstall_applocked_others2))
            // The apps are sorted and cut to at most eight, which matches the eight icon slots in
            // images. This keeps index below 8 in the loop.
            val appList = UseReportHelper.appCache?.appList?.sortedWith(AppCacheSizeComparator())?.take(8)
            val images = listOf(
                R.id.icon_app1, R.id.icon_app2, R.id.icon_app3, R.id.icon_app4,
                R.id.icon_app5, R.id.icon_app6, R.id.icon_app7, R.id.icon_app8,
            )
            if (appList != null) {
                var index = 0
                for (item in appList) {
                    // Each app gets one slot, whether or not its icon could be set
                    run fill@{
                        // Icons are tried in a fixed order: the cached drawable first, then the
                        // bundled icon for the entry named by ntf_other, then the package manager
                        // icon.
                        try {
                            val appIcon = item.appInfo?.drawable
                            if (appIcon != null) {
                                val bitmap = BitmapUtils.drawableToBitmap(appIcon)
                                // A new bitmap made from a non-BitmapDrawable is kept in
                                // UseReportHelper.bitmaps, just as the chart bitmap is.
                                if (appIcon !is BitmapDrawable) {
                                    UseReportHelper.bitmaps.add(bitmap)
                                }
                                remoteViews.setImageViewBitmap(images[index], bitmap)
                                return@fill
                            } else if(TextUtils.equals(item.appInfo!!.name,context.getString(R.string.ntf_other))){
                                remoteViews.setImageViewResource(images[index],R.drawable.ic_icon_ntf_repage_others)
                                return@fill
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            return@fill
                        }
                        // This is reached only when the drawable is null and the name is not
                        // ntf_other. Any failure here leaves the slot as it is.
                        try {
                            val appIcon = item.appInfo!!.getIcon(context.packageManager)
                            val bitmap = BitmapUtils.drawableToBitmap(appIcon)
                            if (appIcon !is BitmapDrawable) {
                                UseReportHelper.bitmaps.add(bitmap)
                            }
                            remoteViews.setImageViewBitmap(images[index], bitmap)
                        } catch (e: Throwable) {
                        }
                    }
                    index++
                }
                // Slots with no app are made INVISIBLE rather than GONE, so they keep their space
                // and the row layout does not shift.
                if (index != 8) {
                    for (index2 in index until 8) {
                        remoteViews.setViewVisibility(images[index2], View.INVISIBLE)
                    }
                }
            }
            remoteViews.setTextViewText(R.id.tv_clean, context.getString(R.string.one_touch_antiad_open_dlg_btn))
            smallRemoteViews?.setTextViewText(R.id.tv_clean, context.getString(R.string.one_touch_antiad_open_dlg_btn))
            // From API 33 the second view hides its icon; below that, it shows
            // applock_ic_junk_dark.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                smallRemoteViews?.setViewVisibility(R.id.iv_icon,View.GONE)
            }
            // setViewLayoutHeight exists only from API 31 on, so this block must stay behind the S
            // check. It also hides the close area and sets the padding of ll_content to zero.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                remoteViews.setViewVisibility(R.id.flClose, View.GONE)
                remoteViews.setViewLayoutHeight(R.id.ll_tv, 220f, TypedValue.COMPLEX_UNIT_DIP)
                remoteViews.setViewPadding(R.id.ll_content, 0, 0, 0, 0)
            }
            remoteViews.setViewVisibility(R.id.ivReport, View.GONE)
            // Both the button and the text block launch the same PendingIntent, in both views.
            remoteViews.setOnClickPendingIntent(R.id.tv_clean, pendingIntent)
            remoteViews.setOnClickPendingIntent(R.id.ll_tv, pendingIntent)
            smallRemoteViews?.setOnClickPendingIntent(R.id.tv_clean, pendingIntent)
            smallRemoteViews?.setOnClickPendingIntent(R.id.ll_tv, pendingIntent)
        }

        /**
         * Appends exactly five PieEntry values to list in this order: unused, app, video, image,
         * remainder. It returns the drawn chart, or null if drawing throws. The list is filled
         * before the try block, so callers can read it whatever the return value.
         */
        private fun renderChartBitmap(context: Context, list: ArrayList<PieEntry>): Bitmap? {
            // The chart is inflated with no parent and is never attached, measured or laid out;
            // the steps after setData draw it by hand.
            val inflate =
                LayoutInflater.from(context).inflate(R.layout.z_usage_data_chart, null, false)
            val chart = inflate.findViewById<PieChart>(R.id.chart)
            inflate.findViewById<View>(R.id.vTest).visibility = View.GONE
            chart?.setBackgroundColor(Color.WHITE)
            chart?.setTransparentCircleRadius(0f)
            chart?.setTouchEnabled(false)
            chart?.setUsePercentValues(true)
            chart?.description?.isEnabled = false
            chart?.setDrawHoleEnabled(true)
            chart?.setHoleColor(Color.WHITE)
            chart?.legend?.isEnabled = false
            chart?.setHoleRadius(65f)
            val allSize = UseReportHelper.reportConfig.total.toFloat()
            // Unlike the other shares, this one is computed directly without computePercent. It is
            // already a percentage of reportConfig.total.
            val unusedPercent = UseReportHelper.reportConfig.unused / allSize * 100f
            list.add(PieEntry(unusedPercent, ""))
            // A null useDataInfo or size counts as 0, which gives a 0% slice.
            val appPercent = computePercent(
                UseReportHelper.useDataInfo?.appSize?.toFloat() ?: 0f,
                allSize
            ) * 100f
            list.add(PieEntry(appPercent, ""))
            val videoPercent = computePercent(
                UseReportHelper.useDataInfo?.videoSize?.toFloat() ?: 0f,
                allSize
            ) * 100f
            list.add(PieEntry(videoPercent, ""))
            val imagePercent = computePercent(
                UseReportHelper.useDataInfo?.imageSize?.toFloat() ?: 0f,
                allSize
            ) * 100f
            list.add(PieEntry(imagePercent, ""))
            // The last slice takes what the four truncated shares leave of 100, so the integer
            // labels add up to 100. For example, shares of 40.7, 20.5, 10.2 and 5.9 give
            // 100-40-20-10-5 = 25.
            list.add(PieEntry(100f - unusedPercent.toInt() - appPercent.toInt() - videoPercent.toInt() - imagePercent.toInt(), ""))
            // The entries keep their insertion order, which chartColors relies on to color each
            // slice.
            val pieDataSet = PieDataSet(list, "")
            pieDataSet.setSliceSpace(0f)
            pieDataSet.setSelectionShift(5f)
            pieDataSet.setColors(*chartColors)
            pieDataSet.setValueFormatter(com.github.mikephil.charting.formatter.PercentFormatter(chart))
            val data =
                com.github.mikephil.charting.data.PieData(pieDataSet)
            // No values are drawn on the slices; the percentages are shown only in the separate
            // text labels.
            data.setDrawValues(false)
            chart?.setData(data)
            chart?.invalidate()
            try {
                // The bitmap is a square 104dp on each side, converted to pixels.
                val sizePx = DpUtils.dpToPx(104f)
                val renderer = chart!!.renderer as com.github.mikephil.charting.renderer.PieChartRenderer
                // This is set on the renderer's hole paint right before drawing, after
                // setHoleColor, so this color is the one used for the hole.
                renderer.paintHole.color = context.getColor(R.color.cl_00A0FF)
                val bitmap = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bitmap)
                // Since the view was never laid out, its dimensions and offsets must be set before
                // drawData, or the renderer would have no area to draw into.
                chart.viewPortHandler.setChartDimens(sizePx.toFloat(), sizePx.toFloat())
                chart.calculateOffsets()
                // drawData draws the slices; drawExtras then draws the center hole over them.
                renderer.drawData(canvas)
                renderer.drawExtras(canvas)
                return bitmap
            } catch (t: Throwable) {
            }
            return null
        }


    }


    /**
     * Bitmaps this activity owns and recycles in onDestroy. Only the chart bitmap is added; app
     * icons are set as drawables.
     */
    private val pendingBitmaps = ArrayList<Bitmap>()
    /**
     * Back does nothing while NotificationPostTool.isPosting is true. The close button is hidden
     * in that same state.
     */
    override fun onBackPressed() {
        if(!NotificationPostTool.isPosting) {
            dismiss()
        }
    }
    /**
     * Shows the pop-up: it fills the same labels and eight icon slots as fillRemoteViews, but into
     * real views, and wires the close and clean buttons.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // inflateBody must run before any findViewById below, or those lookups would find no
        // views.
        inflateBody(R.layout.notify_usage_layout)
        configureWindow()
        NotificationPostTool.onTagRequested("DailyReport",null)
        val nm = NotificationManagerCompat.from(this)
        // Cancels any posted notification 1101, so the pop-up and the notification are not shown
        // together.
        nm.cancel(1101)

        val list = arrayListOf<PieEntry>()
        // As in fillRemoteViews, list holds five entries after this call, even when the returned
        // bitmap is null.
        val bitmap = renderChartBitmap(this, list)
        findViewById<ImageView>(R.id.iv_icon).setImageBitmap(bitmap)
        findViewById<TextView>(R.id.tv_content).setText(getString(R.string.ntf_daily_report_time, AdHelper.formatTime(System.currentTimeMillis())))
        findViewById<TextView>(R.id.tv_num1).setText("${list[1].value.toInt()}%")
        findViewById<TextView>(R.id.tv_num2).setText("${list[2].value.toInt()}%")
        findViewById<TextView>(R.id.tv_num3).setText("${list[3].value.toInt()}%")
        findViewById<TextView>(R.id.tv_num4).setText("${list[4].value.toInt()}%")
        findViewById<TextView>(R.id.tv_app).setText(getString(R.string.image_recommends_app2)+":")
        findViewById<TextView>(R.id.tv_title1).setText(getString(R.string.uninstall_applocked_others))
        findViewById<TextView>(R.id.tv_title2).setText(getString(R.string.uninstall_applocked_store))
        findViewById<TextView>(R.id.tv_title3).setText(getString(R.string.uninstall_applocked_forbidden))
        findViewById<TextView>(R.id.tv_title4).setText(getString(R.string.uninstall_applocked_others2))

        // The list is sorted with AppCacheSizeComparator2 and cut to eight, which matches the
        // eight ImageViews.
        val appList =
            UseReportHelper.appCache?.appList?.sortedWith(AppCacheSizeComparator2<Any>())?.take(8)
        val images = mutableListOf<ImageView>(
            findViewById(R.id.icon1),
            findViewById(R.id.icon2),
            findViewById(R.id.icon3),
            findViewById(R.id.icon4),
            findViewById(R.id.icon5),
            findViewById(R.id.icon6),
            findViewById(R.id.icon7),
            findViewById(R.id.icon8),
        )
        if (appList != null) {
            var index = 0
            for (item in appList) {
                // Each app gets one slot, whether or not its icon could be set
                run fill@{
                    try {
                        // Unlike the notification path, the drawable is set directly, with no
                        // bitmap conversion.
                        val appIcon = item.appInfo?.drawable
                        if (appIcon != null) {
                            images[index].setImageDrawable(appIcon)
                            return@fill
                        }
                        else if(TextUtils.equals(item.appInfo!!.name,getString(R.string.ntf_other))){
                            images[index].setImageResource(R.drawable.ic_icon_ntf_repage_others)
                            return@fill
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        return@fill
                    }
                    try {
                        val appIcon = item.appInfo!!.getIcon(packageManager)
                        images[index]?.setImageDrawable(appIcon)
                    } catch (e: Throwable) {
                    }
                }
                index++
            }
            // Unfilled slots are made INVISIBLE so they keep their space in the row.
            if (index != 8) {
                for (index2 in index until 8) {
                    images[index2].visibility = View.INVISIBLE
                }
            }
        }

        // The chart bitmap is kept so that onDestroy can recycle it once the ImageView is gone.
        if (bitmap != null) {
            pendingBitmaps.add(bitmap)
        }
        // Always equals 100 minus the truncated unused share, for the same reason as in
        // fillRemoteViews.
        val count = (list[1].value.toInt() + list[2].value.toInt() + list[3].value.toInt() + list[4].value.toInt())
        findViewById<TextView>(R.id.tv_num).setText("$count")
        findViewById<TextView>(R.id.tv_content3).setText(getString(R.string.ntf_detection_com, ""))
        findViewById<TextView>(R.id.tv_content).setText(getString(R.string.ntf_daily_report_time, AdHelper.formatTime(System.currentTimeMillis())))

        findViewById<Button>(R.id.tv_clean).setText(R.string.one_touch_antiad_open_dlg_btn)
        findViewById<FrameLayout>(R.id.layout_bottom).setBackgroundResource(R.drawable.z_usage_shape_bg)
        findViewById<LinearLayout>(R.id.layout_bg).setBackgroundResource(R.drawable.z_usage_cb_bg)
        findViewById<ImageView>(R.id.iv_close).setImageResource(R.drawable.z_usage_ic_close)

        // Hides the close button while a post is in progress, which matches the back-press guard.
        if (NotificationPostTool.isPosting) {
            findViewById<FrameLayout>(R.id.fl_close).visibility = View.GONE
        }


        findViewById<FrameLayout>(R.id.fl_close).setOnClickListener(
            DebouncedClickListenerD {
                dismiss()
            }
        )
        // Opens the same splash target as the notification buttons, then closes the pop-up.
        findViewById<Button>(R.id.tv_clean).setOnClickListener(
            DebouncedClickListener2 {
                val jumpIntent = Intent(this, NotifySplashActivity::class.java)
                jumpIntent.putExtra("type", 20)
                jumpIntent.putExtra("notifyId", 1101)
                startActivity(jumpIntent)
                dismiss()
            }
        )
        val target = findViewById<FrameLayout>(R.id.layout_bottom)

        // Passes the bottom layout and 300 to hideViewDelayed.
        hideViewDelayed(target, 300L)
    }


    /**
     * Recycles the chart bitmap only after super.onDestroy, when this activity no longer draws it.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (pendingBitmaps.isNotEmpty()) {
            pendingBitmaps.forEach { it.recycle() }
            pendingBitmaps.clear()
        }
    }
    /**
     * Finishing on every pause means the pop-up never comes back to the front, and onDestroy
     * follows.
     */
    override fun onPause() {
        super.onPause()
        finish()
    }



}
