/*
 * Builds one card of a permission guide screen from a mode number given at construction. The
 * constructor inflates one of three layouts, reads each permission's current state once, and sets
 * icons, check marks and "open" buttons to match. Rows that need action get click listeners that
 * log analytics events and either open a settings screen or hand off to the host through
 * StatusCallback with a numeric status code. For the background pop-up row, grantPermission opens
 * the app's permission settings and then posts openGuideUsage to start GuideUsageActivity. On vivo
 * devices a PermissionUserConfirmDialog is also shown for that row.
 */
package com.cylerix.android.phonecleaner.widget

import android.app.Notification
import android.os.Build
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.android.pelrivik.statistics.StatisticsAgent
import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.ui.dialog.PermissionUserConfirmDialog
import com.cylerix.android.phonecleaner.ui.permission.GuideUsageActivity
import com.cylerix.android.phonecleaner.util.PermissionHelper
import com.cylerix.android.phonecleaner.util.PermissionHelper2
import com.pelrivik.android.base.AppContext
import com.pelrivik.android.base.BaseActivity2
import com.pelrivik.android.base.utils.AppActionUtils
import com.pelrivik.android.base.utils.DeviceUtils
import com.pelrivik.android.base.utils.KvStore
import com.pelrivik.android.base.utils.PermissionsHelper

/**
 * A FrameLayout whose whole content is decided in the constructor. Nothing in this class updates
 * the icons or buttons after that, so the card shows permission state as it was when it was built.
 */
class PermissionGuideControllView : FrameLayout {
    /**
     * Named values for three of the modes the constructor handles (0, 1 and 3). Modes -1 and 5 are
     * also handled but have no constant. Any other number falls into the empty else branch, which
     * inflates nothing and leaves the frame blank.
     */
    companion object {
        val modeNecessary: Int
            get() = 0
        val modeUsage: Int
            get() = 1
        val modeAccessibility: Int
            get() = 3
    }

    /**
     * Host activity, nullable. Settings launches, the vivo dialog and the delayed guide launch all
     * go through it, and each one silently does nothing when it is null.
     */
    var activity: BaseActivity2? = null
    var mode: Int = 0
    /**
     * Read only in mode -1, where false hides the background pop-up row entirely.
     */
    var needDisplayBackgroundPermission: Boolean = true
    /**
     * Receives the status codes from row clicks. A null callback means clicks still log events and
     * open settings, but the host is not told.
     */
    var statusCallBack: StatusCallback? = null
    /**
     * Holds the most recent vivo confirm dialog so its confirm lambda can dismiss it. Each call to
     * showBackgroundPermissionDialog replaces it with a new instance.
     */
    private var dialog: PermissionUserConfirmDialog? = null
    /**
     * The fields are assigned before the when block because click lambdas created inside it read
     * activity and statusCallBack through this@PermissionGuideControllView.
     */
    constructor(activity: BaseActivity2, mode: Int, needDisplayBackgroundPermission: Boolean, statusCallBack: StatusCallback) : super(activity) {
        this.mode = mode
        this.activity = activity
        this.needDisplayBackgroundPermission = needDisplayBackgroundPermission
        this.statusCallBack = statusCallBack
        // Each branch inflates its layout into this view first, because every findViewById below
        // depends on those ids existing. The ?. calls tolerate ids missing from a layout.
        when (mode) {
            0 -> {
                FrameLayout.inflate(getContext(), R.layout.cleaner_layout_pdd_necessary_permission, this)
                findViewById<TextView>(R.id.tv_necessary_permissions_title)?.text = context.getString(R.string.power_saving_and_deep_clean)
                findViewById<TextView>(R.id.tv_necessary_permissions_1)?.setText(R.string.clean_allow_notice)
                // Mode 0, row 1, notifications. When notifications are enabled, the row shows a
                // done mark and gets no click listener. When they are off, a tap opens the
                // notification guide with false and reports status -1.
                if (PermissionsHelper.isNotificationEnabled(activity)) {
                    findViewById<AppCompatImageView>(R.id.iv_necessary_permissions_1)?.setImageResource(R.drawable.ic_permission_notice_on)
                    findViewById<TextView>(R.id.tv_necessary_permissions_1_btn)?.visibility = View.GONE
                    findViewById<ImageView>(R.id.iv_necessary_permissions_1_step)?.visibility = View.VISIBLE
                    findViewById<AppCompatImageView>(R.id.iv_necessary_permissions_1_step)?.setImageResource(R.drawable.ic_permission_step_done)
                } else {
                    findViewById<AppCompatImageView>(R.id.iv_necessary_permissions_1)?.setImageResource(R.drawable.ic_permission_notice_off)
                    findViewById<TextView>(R.id.tv_necessary_permissions_1_btn)?.visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.iv_necessary_permissions_1_step)?.visibility = View.GONE
                    // Every row listener in this class first returns early when
                    // AppActionUtils.isFastClick() reports a rapid repeat, so one burst of taps
                    // triggers one settings launch.
                    findViewById<LinearLayout>(R.id.ll_necessary_permissions_1)?.setOnClickListener {
                        if (AppActionUtils.isFastClick()) return@setOnClickListener
                        StatisticsAgent.onEvent("PermissionManagement_AllowNotice_Open_Click")
                        PermissionHelper2.showNotificationPermissionGuide(false, this@PermissionGuideControllView.activity)
                        this@PermissionGuideControllView.statusCallBack?.onStatusChanged(this@PermissionGuideControllView, -1)
                    }
                }
                // The auto-start row appears only when PermissionHelper reports the device has
                // such a setting. Its on/off look comes from the stored flag
                // background_auto_start_is_allowed, not from a system query, so it reflects only
                // what was recorded earlier.
                if (PermissionHelper.hasAutoStartPermission()) {
                    findViewById<LinearLayout>(R.id.ll_necessary_permissions_2)?.visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_necessary_permissions_2)?.text = PermissionHelper2.getAutostartText(context)
                    if (KvStore.getInstance().getBoolean("background_auto_start_is_allowed", false)) {
                        findViewById<AppCompatImageView>(R.id.iv_necessary_permissions_2)?.setImageResource(R.drawable.ic_permission_autostart_on)
                        findViewById<ImageView>(R.id.iv_necessary_permissions_2_step)?.visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_necessary_permissions_2_btn)?.visibility = View.GONE
                        findViewById<AppCompatImageView>(R.id.iv_necessary_permissions_2_step)?.setImageResource(R.drawable.ic_permission_step_check)
                        // In the allowed state the row stays clickable without logging events, and
                        // reports the same status 0 as the not-allowed state below.
                        findViewById<LinearLayout>(R.id.ll_necessary_permissions_2)?.setOnClickListener {
                            if (AppActionUtils.isFastClick()) return@setOnClickListener
                            this@PermissionGuideControllView.statusCallBack?.onStatusChanged(this@PermissionGuideControllView, 0)
                        }
                    } else {
                        findViewById<AppCompatImageView>(R.id.iv_necessary_permissions_2)?.setImageResource(R.drawable.ic_permission_autostart_off)
                        findViewById<ImageView>(R.id.iv_necessary_permissions_2_step)?.visibility = View.GONE
                        findViewById<TextView>(R.id.tv_necessary_permissions_2_btn)?.visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.ll_necessary_permissions_2)?.setOnClickListener {
                            if (AppActionUtils.isFastClick()) return@setOnClickListener
                            StatisticsAgent.onEvent("PermissionManagement_Atuo_Open_Click")
                            StatisticsAgent.onEvent("PermissionManagement_Atuo_PermissionGuide_Show")
                            PermissionGuideEvents.record("PermissionManagement_Atuo_PermissionGuide_Light_Click")
                            this@PermissionGuideControllView.statusCallBack?.onStatusChanged(this@PermissionGuideControllView, 0)
                        }
                    }
                } else {
                    findViewById<LinearLayout>(R.id.ll_necessary_permissions_2)?.visibility = View.GONE
                }
                // Row 3 of this layout is always hidden in mode 0.
                findViewById<LinearLayout>(R.id.ll_necessary_permissions_3)?.visibility = View.GONE
            }
            // Mode 1, usage access. The title has its keyword coloured. A tap on the ungranted row
            // opens nothing here; it only reports status 1 and leaves the host to act.
            1 -> {
                FrameLayout.inflate(getContext(), R.layout.cleaner_layout_pdd_usage_permission, this)
                findViewById<TextView>(R.id.tv_title)?.text = buildHighlightedText(R.string.cleaner_optimize_permission_title, R.string.exposure_adroid_hint_5)
                findViewById<TextView>(R.id.tv_item_1)?.text = context.getString(R.string.cleaner_power_permission_process)

                if (PermissionHelper.isUsagePermissionGranted()) {
                    findViewById<AppCompatImageView>(R.id.iv_item_1)?.setImageResource(R.drawable.ic_permission_usage_on)
                    findViewById<ImageView>(R.id.iv_item_1_step)?.visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_item_1_btn)?.visibility = View.GONE
                    findViewById<AppCompatImageView>(R.id.iv_item_1_step)?.setImageResource(R.drawable.ic_permission_step_done)
                } else {
                    findViewById<AppCompatImageView>(R.id.iv_item_1)?.setImageResource(R.drawable.ic_permission_usage_off)
                    findViewById<ImageView>(R.id.iv_item_1_step)?.visibility = View.GONE
                    findViewById<TextView>(R.id.tv_item_1_btn)?.visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_item_1)?.setOnClickListener {
                        if (AppActionUtils.isFastClick()) return@setOnClickListener
                        this@PermissionGuideControllView.statusCallBack?.onStatusChanged(this@PermissionGuideControllView, 1)
                    }
                }
            }
            -1 -> {
                // Mode -1 reuses the usage layout for two rows. Row 1 is background pop-up; the
                // second is the lock-screen notification row (llNotificationGuide).
                FrameLayout.inflate(getContext(), R.layout.cleaner_layout_pdd_usage_permission, this)
                val permission = PermissionsHelper.isNotificationEnabled(activity)
                findViewById<TextView>(R.id.tv_title)?.setText(R.string.clean_permission_title)
                // The pop-up row's state is decided by whether the list of missing items contains
                // "BACKGROUND_POP". If it does, the off icon and button are shown; otherwise a
                // check mark is shown.
                val providedItems = PermissionHelper2.getMissingPermissionItems(context)
                if (needDisplayBackgroundPermission) {
                    findViewById<LinearLayout>(R.id.ll_item_1)?.visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_item_1)?.text = PermissionHelper2.getHouTaiPermissionText(context)
                    if (providedItems.contains("BACKGROUND_POP")) {
                        findViewById<AppCompatImageView>(R.id.iv_item_1)?.setImageResource(R.drawable.ic_permission_background_pop_off)
                        findViewById<TextView>(R.id.tv_item_1_btn)?.visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.iv_item_1_step)?.visibility = View.GONE
                        findViewById<LinearLayout>(R.id.ll_item_1)?.setOnClickListener {
                            if (AppActionUtils.isFastClick()) return@setOnClickListener
                            StatisticsAgent.onEvent("PermissionManagement_Permission5_Click")
                            StatisticsAgent.onEvent("PermissionManagement_Permission5_Guide_Show")
                            PermissionGuideEvents.record("PermissionManagement_Permission5_GuideLight_Click")
                            grantPermission("BACKGROUND_POP")
                            showBackgroundPermissionDialog()
                            this@PermissionGuideControllView.statusCallBack?.onStatusChanged(this@PermissionGuideControllView, 22)
                        }
                    } else {
                        findViewById<AppCompatImageView>(R.id.iv_item_1)?.setImageResource(R.drawable.ic_permission_background_pop_on)
                        findViewById<TextView>(R.id.tv_item_1_btn)?.visibility = View.GONE
                        findViewById<ImageView>(R.id.iv_item_1_step)?.visibility = View.VISIBLE
                        findViewById<AppCompatImageView>(R.id.iv_item_1_step)?.setImageResource(R.drawable.ic_permission_step_check)
                        // Granted or not, a tap runs the same three steps in order:
                        // grantPermission opens settings and queues the guide, the vivo dialog is
                        // shown, then status 22 is reported. Only the missing-permission branch
                        // also logs analytics events.
                        findViewById<LinearLayout>(R.id.ll_item_1)?.setOnClickListener {
                            if (AppActionUtils.isFastClick()) return@setOnClickListener
                            grantPermission("BACKGROUND_POP")
                            showBackgroundPermissionDialog()
                            this@PermissionGuideControllView.statusCallBack?.onStatusChanged(this@PermissionGuideControllView, 22)
                        }
                    }
                } else {
                    findViewById<LinearLayout>(R.id.ll_item_1)?.visibility = View.GONE
                }
                // The lock-screen row is shown only when notifications are enabled and
                // NotificationSettingPermissionGuideControllView says no notification guide is
                // needed. Otherwise it is hidden.
                if (permission && !NotificationSettingPermissionGuideControllView.needsNotificationGuide()) {
                    StatisticsAgent.onEvent("Permissionmgr_LockScreen_Permission_Show")
                    // Starts false, so an empty channel list or a failed channel read leaves the
                    // row in its off state.
                    var visibility = false
                    val manager = NotificationManagerCompat.from(context)
                    // From Android O on, lock screen visibility is read from the notification channels
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // Both the channel read and the loop are wrapped in runCatching. An
                        // exception leaves visibility at whatever value it had reached.
                        val channels = runCatching { manager.notificationChannels }.getOrNull()
                        runCatching {
                            channels?.let {
                                for (channel in it) {
                                    // The first channel set to PUBLIC or PRIVATE ends the loop
                                    // with true. Example: channels [NO_OVERRIDE, PUBLIC] first
                                    // take the stored flag, then end at true whatever that flag
                                    // was.
                                    if (channel.lockscreenVisibility == Notification.VISIBILITY_PUBLIC || channel.lockscreenVisibility == Notification.VISIBILITY_PRIVATE) {
                                        visibility = true
                                        break
                                    }
                                    // A channel that is neither public, private nor secret (such
                                    // as NotificationManager.VISIBILITY_NO_OVERRIDE) defers to the
                                    // stored noti_lockscreen_visibility flag. A SECRET channel
                                    // leaves the current value, so [NO_OVERRIDE, SECRET] with the
                                    // flag false ends as false.
                                    if (channel.lockscreenVisibility != Notification.VISIBILITY_SECRET) {
                                        visibility = KvStore.getInstance().getBoolean("noti_lockscreen_visibility", false)
                                    }
                                }
                            }
                        }
                    } else {
                        visibility = KvStore.getInstance().getBoolean("noti_lockscreen_visibility", false)
                    }

                    findViewById<View>(R.id.llNotificationGuide)?.visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_notification_title)?.setText(R.string.hi_lock_page_hint2)
                    findViewById<TextView>(R.id.tv_notification)?.setText(R.string.show_on_lockscreen)
                    if (visibility) {
                        // is_lock_open_on_click_event defaults to true and is set to false
                        // whenever the row renders as off. So LockScreen_Permission_Opened is
                        // logged once on the first off-to-on render, and not on a first-ever
                        // render that is already on.
                        if (!KvStore.getInstance().getBoolean("is_lock_open_on_click_event", true)) {
                            StatisticsAgent.onEvent("LockScreen_Permission_Opened")
                            KvStore.getInstance().putBoolean("is_lock_open_on_click_event", true)
                        }
                        findViewById<AppCompatImageView>(R.id.iv_notification)?.setImageResource(R.drawable.ic_permission_lockscreen_on)
                        findViewById<TextView>(R.id.tv_notification_btn)?.visibility = View.GONE
                        findViewById<ImageView>(R.id.iv_notification_step)?.visibility = View.VISIBLE
                        findViewById<AppCompatImageView>(R.id.iv_notification_step)?.setImageResource(R.drawable.ic_permission_step_check)
                    } else {
                        // Arms the one-time "opened" event for the next time the row renders as
                        // on.
                        KvStore.getInstance().putBoolean("is_lock_open_on_click_event", false)
                        findViewById<AppCompatImageView>(R.id.iv_notification)?.setImageResource(R.drawable.ic_permission_lockscreen_off)
                        findViewById<TextView>(R.id.tv_notification_btn)?.visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.iv_notification_step)?.visibility = View.GONE
                    }
                    findViewById<View>(R.id.llNotificationGuide).setOnClickListener {
                        if (AppActionUtils.isFastClick()) return@setOnClickListener
                        StatisticsAgent.onEvent("Permissionmgr_LockScreen_Permission_Click")
                        // Storing true before opening the guide means later renders treat channels
                        // without an override (and all pre-O devices) as visible. The stored flag
                        // alone then marks the row as done.
                        KvStore.getInstance().putBoolean("noti_lockscreen_visibility", true)
                        PermissionHelper2.showNotificationPermissionGuide(true, this@PermissionGuideControllView.activity)
                        this@PermissionGuideControllView.statusCallBack?.onStatusChanged(this@PermissionGuideControllView, -1)
                    }
                } else {
                    findViewById<View>(R.id.llNotificationGuide).visibility = View.GONE
                }
            }
            // Mode 3, notification access. The title highlights the accessibility keyword, and the
            // row text is chosen per device maker.
            3 -> {
                FrameLayout.inflate(getContext(), R.layout.cleaner_layout_pdd_usage_permission, this)
                findViewById<TextView>(R.id.tv_title)?.text = buildHighlightedText(R.string.cleaner_permission_role_title, R.string.accessibility)

                // The maker checks run in order and the first match wins: Oppo, vivo,
                // Huawei/Honor, Xiaomi, Samsung. Any other maker gets the per_sumxung text. The
                // chain is repeated against the application context when the view's context is
                // null.
                findViewById<TextView>(R.id.tv_item_1)?.text = context?.let {
                    when {
                        DeviceUtils.isOppoDevice() -> it.getString(R.string.per_oppo)
                        DeviceUtils.isVivoDevice() -> it.getString(R.string.per_vivo)
                        DeviceUtils.isHuaweiOrHonorDevice() -> it.getString(R.string.per_huawei)
                        DeviceUtils.isXiaomiDevice() -> it.getString(R.string.per_xiaomi)
                        DeviceUtils.isSamsungDevice() -> it.getString(R.string.per_sumxung)
                        else -> it.getString(R.string.per_sumxung)
                    }
                } ?: AppContext.getInstance().getContext().let {
                    when {
                        DeviceUtils.isOppoDevice() -> it.getString(R.string.per_oppo)
                        DeviceUtils.isVivoDevice() -> it.getString(R.string.per_vivo)
                        DeviceUtils.isHuaweiOrHonorDevice() -> it.getString(R.string.per_huawei)
                        DeviceUtils.isXiaomiDevice() -> it.getString(R.string.per_xiaomi)

                        DeviceUtils.isSamsungDevice() -> it.getString(R.string.per_sumxung)
                        else -> it.getString(R.string.per_sumxung)
                    }
                }

                // The row is marked done when PermissionsHelper reports
                // BIND_NOTIFICATION_LISTENER_SERVICE as held. Otherwise a tap logs events, opens
                // the guide through openUsageGuide and reports status 3.
                if (PermissionsHelper.hasPermissions(activity, "android.permission.BIND_NOTIFICATION_LISTENER_SERVICE")) {
                    findViewById<AppCompatImageView>(R.id.iv_item_1)?.setImageResource(R.drawable.ic_permission_notification_access_on)
                    findViewById<ImageView>(R.id.iv_item_1_step)?.visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_item_1_btn)?.visibility = View.GONE
                    findViewById<AppCompatImageView>(R.id.iv_item_1_step)?.setImageResource(R.drawable.ic_permission_step_done)
                } else {
                    findViewById<AppCompatImageView>(R.id.iv_item_1)?.setImageResource(R.drawable.ic_permission_notification_access_off)
                    findViewById<ImageView>(R.id.iv_item_1_step)?.visibility = View.GONE
                    findViewById<TextView>(R.id.tv_item_1_btn)?.visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_item_1)?.setOnClickListener {
                        if (AppActionUtils.isFastClick()) return@setOnClickListener
                        StatisticsAgent.onEvent("PermissionManagement_Permission4_Click")
                        StatisticsAgent.onEvent("PermissionManagement_Permission4_Guide_Show")
                        PermissionGuideEvents.record("PermissionManagement_Permission4_GuideLight_Click")
                        PermissionHelper2.openUsageGuide(this@PermissionGuideControllView.activity)
                        this@PermissionGuideControllView.statusCallBack?.onStatusChanged(this@PermissionGuideControllView, 3)
                    }
                }
            }
            // Mode 5, Wi-Fi. It uses its own layout with two rows. Neither row opens settings
            // here: taps only report 23 or 24 to the host.
            5 -> {
                FrameLayout.inflate(getContext(), R.layout.cleaner_layout_pdd_wifi_permission, this)
                findViewById<TextView>(R.id.tv_wifi_title)?.text = buildHighlightedText(R.string.wifi_permission_title, R.string.wifi_permission_keyword)
                // Row 1 reflects whether the location service is switched on. When it is off, a
                // tap reports 23.
                if (PermissionsHelper.isLocationServiceEnabled(context)) {
                    findViewById<AppCompatImageView>(R.id.iv_wifi_1)?.setImageResource(R.drawable.ic_permission_wifi_on)
                    findViewById<ImageView>(R.id.iv_wifi_1_step)?.visibility = View.VISIBLE
                    findViewById<AppCompatImageView>(R.id.iv_wifi_1_step)?.setImageResource(R.drawable.ic_permission_step_done)
                    findViewById<TextView>(R.id.tv_wifi_1_btn)?.visibility = View.GONE
                } else {
                    findViewById<AppCompatImageView>(R.id.iv_wifi_1)?.setImageResource(R.drawable.ic_permission_wifi_off)
                    findViewById<ImageView>(R.id.iv_wifi_1_step)?.visibility = View.GONE
                    findViewById<TextView>(R.id.tv_wifi_1_btn)?.visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_wifi_1)?.setOnClickListener {
                        if (AppActionUtils.isFastClick()) return@setOnClickListener
                        this@PermissionGuideControllView.statusCallBack?.onStatusChanged(this@PermissionGuideControllView, 23)
                    }
                }
                // Row 2 reflects the coarse and fine location permissions as checked together by
                // PermissionsHelper.hasPermissions. When not held, a tap reports 24.
                if (PermissionsHelper.hasPermissions(context, "android.permission.ACCESS_COARSE_LOCATION",
                        "android.permission.ACCESS_FINE_LOCATION")) {
                    findViewById<AppCompatImageView>(R.id.iv_wifi_2)?.setImageResource(R.drawable.ic_permission_location_on)
                    findViewById<ImageView>(R.id.iv_wifi_2_step)?.visibility = View.VISIBLE
                    findViewById<AppCompatImageView>(R.id.iv_wifi_2_step)?.setImageResource(R.drawable.ic_permission_step_done)
                    findViewById<TextView>(R.id.tv_wifi_2_btn)?.visibility = View.GONE
                } else {
                    findViewById<AppCompatImageView>(R.id.iv_wifi_2)?.setImageResource(R.drawable.ic_permission_location_off)
                    findViewById<ImageView>(R.id.iv_wifi_2_step)?.visibility = View.GONE
                    findViewById<TextView>(R.id.tv_wifi_2_btn)?.visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_wifi_2)?.setOnClickListener {
                        if (AppActionUtils.isFastClick()) return@setOnClickListener
                        this@PermissionGuideControllView.statusCallBack?.onStatusChanged(this@PermissionGuideControllView, 24)
                    }
                }
            }
            else -> {
            }
        }
    }

    /**
     * Shows the confirm dialog on vivo devices only. It runs right after grantPermission from the
     * pop-up row, so the dialog is created while the settings screen is being opened.
     */
    private fun showBackgroundPermissionDialog() {
        DeviceUtils.isXiaomiDevice()
        // The confirm dialog is only shown on vivo devices
        if (DeviceUtils.isVivoDevice()) {
            // A fresh dialog per call, stored in the field so its confirm lambda can dismiss it.
            dialog = PermissionUserConfirmDialog()
            dialog?.highlightConfirmDesc()
            // "Not sure" opens the background pop-up settings again and queues the guide again
            // through grantPermission.
            dialog?.notSureClick = {
                grantPermission("BACKGROUND_POP")
            }
            // Confirming dismisses with state loss allowed, because the activity may already have
            // saved its state while settings were in front. It also records
            // open_background_pop_permission as true.
            dialog?.confirmClick = {
                dialog?.dismissAllowingStateLoss()
                KvStore.getInstance().putBoolean("open_background_pop_permission", true)
            }
            // The dialog is shown only when a fragment manager is available and the activity is
            // not finishing, since showing a fragment on a finishing activity can throw.
            if (dialog?.isVisible != true) {
                activity?.supportFragmentManager?.let {
                    if (activity?.isFinishing == false) {
                        dialog?.show(it, "123")
                    }
                }
            }
        }
    }

    /**
     * Opens the system screen for a permission key and then queues the matching guide.
     * "android.permission.PACKAGE_USAGE_STATS" opens usage access settings, and "BACKGROUND_POP"
     * opens the app's permission settings. Any other key opens no settings but still queues the
     * guide with type 0.
     */
    fun grantPermission(permission: String) {
        when (permission) {
            "android.permission.PACKAGE_USAGE_STATS" -> {
                activity?.let {
                    PermissionsHelper.openUsageAccessSettings(it, 0)
                }
            }
            "BACKGROUND_POP" -> {
                activity?.let {
                    PermissionHelper2.openAppPermissionSettings(it)
                }
            }
        }
        // Posting with a delay of 88L queues the guide after the settings launch above has been
        // issued, so GuideUsageActivity is started after it.
        AppContext.postDelayed({
            openGuideUsage(permission)
        }, 88L)
    }

    /**
     * Runs from the delayed post, so by then the activity may be gone.
     */
    private fun openGuideUsage(permission: String) {
        val activity = this.activity ?: return
        // Returns without starting anything when the activity is null, finishing or destroyed,
        // because starting an activity from a dead host would fail or leak.
        if (activity.isFinishing || activity.isDestroyed) return

        // Guide type 1 is for BACKGROUND_POP; every other key, including PACKAGE_USAGE_STATS, gets
        // type 0.
        when (permission) {
            "BACKGROUND_POP" -> GuideUsageActivity.start(activity, 1)

            else -> GuideUsageActivity.start(activity, 0)
        }
    }

    /**
     * Formats a title string that contains %s with a keyword string, and colours the inserted
     * keyword black.
     */
    private fun buildHighlightedText(@StringRes contentResId: Int, @StringRes keywordResId: Int): SpannableString {
        val phrase = context.getString(contentResId)
        val keyword = context.getString(keywordResId)
        // The content string is expected to contain %s. Its first position is taken before
        // replacement, and that index is where the span starts.
        val keywordIndex = phrase.indexOf("%s")
        // Example: content "Allow %s access" with keyword "usage" gives "Allow usage access", with
        // keywordIndex 6 and a span over 6..11. Every %s is replaced, but only the first is
        // coloured.
        val formattedPhrase = phrase.replace("%s", keyword)
        val content = SpannableString(formattedPhrase)

        (context ?: AppContext.getInstance().getContext()).also { context ->
            content.setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        context,
                        R.color.black
                    )
                ), keywordIndex, keywordIndex + keyword.length, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        return content
    }

    /**
     * Implemented by the host to act on row taps. The codes sent from this class are -1
     * (notification or lock-screen guide), 0 (auto-start), 1 (usage access), 3 (notification
     * access), 22 (background pop-up), 23 (location service) and 24 (location permission).
     */
    interface StatusCallback {
        /**
         * Called on the UI thread from click listeners, after any settings launch for that row has
         * already been started.
         */
        fun onStatusChanged(view: PermissionGuideControllView, status: Int)
    }
}
