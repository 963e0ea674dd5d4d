/*
 * Shows a two-row permission guide: a lock-screen permission row and a row for notification
 * lock-screen visibility. It appears only while a KvStore "un_click" flag is still true and any of
 * five AdHelper checks passes; otherwise init hides it. updateViews reads the permission state and
 * the notification channel settings, then sets row icons and buttons, hides a row, or hides the
 * whole view. Clicking a row opens system settings through a fallback chain and reports status 10
 * or 11 to statusCallBack. The default callback starts PollRunnable, which rechecks every second
 * until the reported step is satisfied and then relaunches the host activity's class, so the owner
 * must call stopPolling to cancel it.
 */
package com.cylerix.android.phonecleaner.widget

import android.app.Activity
import android.app.Notification
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.app.NotificationManagerCompat

import com.android.pelrivik.statistics.StatisticsAgent
import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.ui.permission.GuideUsageActivity
import com.cylerix.android.phonecleaner.ui.filerecovery.util.FileRecoveryHelper
import com.cylerix.android.phonecleaner.util.PermissionHelper
import com.jalvator.ads.optAdApi.AdHelper
import com.pelrivik.android.base.AppContext
import com.pelrivik.android.base.utils.AppActionUtils
import com.pelrivik.android.base.utils.KvStore
import com.pelrivik.android.base.utils.PermissionsHelper

/**
 * Whenever the guide is shown, the context must be an Activity, because init and PollRunnable both
 * cast it.
 */
class NotificationSettingPermissionGuideControllView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    var mode: Int = 10
    private val noStatus = -1
    /**
     * Holds the last status a row click reported (10 for lock screen, 11 for notification) and -1
     * before any click; with -1 PollRunnable never resolves and just reposts.
     */
    private var pendingStatus = noStatus
    /**
     * Mirrors the "noti_lockscreen_visibility" flag, which becomes true once the notification row
     * is clicked; below O it alone decides whether that row counts as done.
     */
    private var lockScreenEnabled: Boolean = false
    /**
     * Set by the default callback and cleared by PollRunnable on success, so each click leads to
     * at most one relaunch.
     */
    private var resultPending: Boolean = false
    /**
     * A single instance, so removeCallbacks in stopPolling and inside the runnable cancels every
     * posted copy.
     */
    private val pollTask: PollRunnable = PollRunnable()
    /**
     * 缓存已查找过的View
     */
    private val viewCache = mutableMapOf<Int, View?>()

    var activity: Activity? = null
    /**
     * Reports are ignored once the activity is null or finishing. Any other callback object skips
     * polling entirely, and null makes a click only open settings.
     */
    var statusCallBack: StatusCallback? = object :
        StatusCallback {
        override fun onStatusChanged(view: NotificationSettingPermissionGuideControllView, status: Int) {
            val activity = activity ?: return
            if (!activity.isFinishing) {
                pendingStatus = status
                schedulePoll()
                resultPending = true
            }
        }
    }

    init {
        // Read before the first updateViews so that pass sees the stored value.
        lockScreenEnabled = KvStore.getInstance().getBoolean("noti_lockscreen_visibility", false)
        // The "un_click" flag defaults to true and becomes false only when refresh() finds every
        // step done, which stops later instances from showing the guide.
        if (KvStore.getInstance().getBoolean(
                    "notification_setting_permission_guide_result_un_click",
                    true
            ) && (AdHelper.isAlwaysGuideRom() || AdHelper.isGuideRomBeforeP()
                            || AdHelper.isAltGuideRomBeforeO() || AdHelper.isGuideRomBeforeO() || AdHelper.isExtraGuideRomBeforeO())
        ) {
            // This branch needs an Activity context.
            activity = context as Activity
            try {
                // If inflating or the first update throws, the error is dropped and the view stays
                // visible with whatever was inflated.
                View.inflate(context, 2131559295, this)
                // With false, a state where everything is already satisfied hides the whole guide
                // instead of showing completed rows.
                updateViews(false)
            } catch (throwable: Throwable) {
            }
        } else {
            visibility = View.GONE
        }
    }

    /**
     * With true, a fully satisfied state shows the rows as done and saves completion instead of
     * hiding the view.
     */
    fun refresh() {
        updateViews(true)
    }

    private fun updateViews(allAccessGranted: Boolean) {
        // The "!= false" test returns for a null activity as well as a finishing one.
        if (activity?.isFinishing != false) {
            return
        }
        // Nothing in this class sets the view back to VISIBLE, so once hidden it is never updated
        // again.
        if (visibility != View.VISIBLE) {
            return
        }
        (findCachedViewById(R.id.tv_title) as? TextView)?.setText(2131755949)
        (findCachedViewById(R.id.tv_item_1) as? TextView)?.setText(2131755954)

        // Records whether the lock-screen row was shown as done; every later branch depends on it.
        var iconSetLock = false
        if (PermissionsHelper.isLockScreenPermissionGranted(activity)) {
            (findCachedViewById(R.id.iv_item_1) as? AppCompatImageView)?.setImageResource(2131232153)
            (findCachedViewById(R.id.tv_item_1_btn) as? TextView)?.visibility = View.GONE
            (findCachedViewById(R.id.iv_item_1_step) as? AppCompatImageView)?.visibility = View.VISIBLE
            (findCachedViewById(R.id.iv_item_1_step) as? AppCompatImageView)?.setImageResource(2131231313)
            iconSetLock = true
        } else {
            (findCachedViewById(R.id.iv_item_1) as? AppCompatImageView)?.setImageResource(2131232152)
            (findCachedViewById(R.id.tv_item_1_btn) as? TextView)?.visibility = View.VISIBLE
            (findCachedViewById(R.id.iv_item_1_step) as? AppCompatImageView)?.visibility = View.GONE
            (findCachedViewById(R.id.ll_item_1) as? LinearLayout)?.setOnClickListener(::onLockScreenGuideClick)
        }

        // The notification row is handled here only when the lock-screen permission is granted and
        // needsNotificationGuide() is false; every other case goes to the else branch.
        if (iconSetLock && !needsNotificationGuide()) {
            var setting = lockScreenEnabled
            val manager = NotificationManagerCompat.from(context)
            // On O and later the result comes from the channels and starts from false, so an empty
            // channel list leaves the step undone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                setting = false
                try {
                    // Example: channels [SECRET, PUBLIC] leave setting false on the first channel
                    // and set it true on the second. A channel with any other value, such as no
                    // override, falls back to lockScreenEnabled. If the loop throws, whatever was
                    // set so far is kept.
                    for (channel in manager.notificationChannels) {
                        channel.lockscreenVisibility
                        channel.id
                        if (channel.lockscreenVisibility == Notification.VISIBILITY_PUBLIC || channel.lockscreenVisibility == Notification.VISIBILITY_PRIVATE) {
                            setting = true
                            break
                        }
                        if (channel.lockscreenVisibility != Notification.VISIBILITY_SECRET) {
                            setting = lockScreenEnabled
                        }
                    }
                } catch (throwable: Exception) {
                }
            }
            findCachedViewById(R.id.llNotificationGuide)?.visibility = View.VISIBLE
            (findCachedViewById(R.id.tv_notification_title) as? TextView)?.setText(2131755950)
            (findCachedViewById(R.id.tv_notification) as? TextView)?.setText(2131755948)
            FileRecoveryHelper.update()

            if (setting) {
                // iconSetLock is always true in this branch, so only allAccessGranted decides
                // whether the row shows as done or the whole guide hides.
                if (allAccessGranted || !iconSetLock) {
                    // Works as a one-shot: the flag is reset to false whenever the notification
                    // step is seen undone, and the event fires on the next done pass only.
                    if (!KvStore.getInstance().getBoolean("is_lock_open_on_click_event", true)) {
                        StatisticsAgent.onEvent("LockScreen_Permission_Opened")
                        KvStore.getInstance().putBoolean("is_lock_open_on_click_event", true)
                    }
                    (findCachedViewById(R.id.iv_notification) as? AppCompatImageView)?.setImageResource(2131232150)
                    (findCachedViewById(R.id.tv_notification_btn) as? TextView)?.visibility = View.GONE
                    (findCachedViewById(R.id.iv_notification_step) as? AppCompatImageView)?.visibility = View.VISIBLE
                    (findCachedViewById(R.id.iv_notification_step) as? AppCompatImageView)?.setImageResource(2131231901)
                    // Only refresh() saves completion. The first pass in init never does.
                    if (allAccessGranted) {
                        KvStore.getInstance().putBoolean(
                                "notification_setting_permission_guide_result_un_click",
                                false
                        )
                    }
                } else {
                    visibility = View.GONE
                    return
                }
            } else {
                KvStore.getInstance().putBoolean("is_lock_open_on_click_event", false)
                (findCachedViewById(R.id.iv_notification) as? AppCompatImageView)?.setImageResource(2131232149)
                (findCachedViewById(R.id.tv_notification_btn) as? TextView)?.visibility = View.VISIBLE
                (findCachedViewById(R.id.iv_notification_step) as? AppCompatImageView)?.visibility = View.GONE
            }

            // The listener is attached in both the done and the undone state.
            findCachedViewById(R.id.llNotificationGuide)?.setOnClickListener(::onNotificationGuideClick)
            // Returning here keeps the notification row visible past the hide at the end.
            return
        } else {
            // On this path the notification row is not used. With the lock-screen permission
            // granted, refresh() saves completion and the first pass hides the view. With the
            // permission missing, only the notification row is hidden.
            if (allAccessGranted && iconSetLock) {
                KvStore.getInstance().putBoolean(
                        "notification_setting_permission_guide_result_un_click",
                        false
                )
            }
            if (!allAccessGranted && iconSetLock) {
                visibility = View.GONE
                return
            }
        }
        // Reached when the lock-screen permission is missing, or when it is granted,
        // needsNotificationGuide() is true and refresh() is running.
        findCachedViewById(R.id.llNotificationGuide)?.visibility = View.GONE
    }

    private fun onLockScreenGuideClick(view: View) {
        if (AppActionUtils.isFastClick()) {
            return
        }
        openNotificationSettings(false)
        // Status 10 makes the poll wait for the lock-screen permission.
        statusCallBack?.onStatusChanged(this, 10)
    }

    private fun onNotificationGuideClick(view: View) {
        if (AppActionUtils.isFastClick()) {
            return
        }
        // Saved before settings opens, so below O the row counts as done on the next update
        // whatever the user does there.
        KvStore.getInstance().putBoolean("noti_lockscreen_visibility", true)
        lockScreenEnabled = true
        openNotificationSettings(true)
        statusCallBack?.onStatusChanged(this, 11)
    }

    /**
     * Tries PermissionHelper's notification settings, then app details, then general settings;
     * opened becomes false only when the last one also throws.
     */
    private fun openNotificationSettings(isCloseGuide: Boolean) {
        var opened = true
        try {
            PermissionHelper.openNotificationSettings(activity, 0)
        } catch (e: Exception) {
            e.message
            try {
                PermissionHelper.startAppDetailsSettings(activity, 0)
            } catch (e: Exception) {
                e.message
                try {
                    try {
                        // A null activity throws here and is caught like any failed launch.
                        activity!!.startActivity(Intent("android.settings.SETTINGS"))
                    } catch (e: Exception) {
                        e.printStackTrace()
                        opened = false
                    }
                } catch (e: Exception) {
                    e.message
                    opened = false
                }
            }
        }

        // Runs only when some settings screen was started. The guide type it stores (1 from the
        // notification row, 0 from the lock-screen row) is read by refreshGuideState in
        // NotificationSettingPermissionViewByHuawei.
        if (opened) {
            AppContext.postDelayed({
                KvStore.getInstance().putInt(
                        "notification_setting_permission_guide_type",
                        if (isCloseGuide) 1 else 0
                )
                GuideUsageActivity.start(context, 4)
            }, 88)
        }
    }

    /**
     * Without this call, PollRunnable keeps reposting every second while the activity is alive.
     */
    fun stopPolling() {
        try {
            AppContext.getHandler().removeCallbacks(pollTask)
        } catch (throwable: Throwable) {
        }
    }

    private fun schedulePoll() {
        try {
            AppContext.getHandler().postDelayed(pollTask, 1000)
        } catch (throwable: Throwable) {
        }
    }

    /**
     * Only non-null results are cached, so a missing id is looked up again on every call.
     */
    private fun findCachedViewById(id: Int): View? {
        var v = viewCache[id]
        if (v == null) {
            v = findViewById(id)
            if (v != null) {
                viewCache[id] = v
            }
        }

        return v
    }

    interface StatusCallback {
        fun onStatusChanged(view: NotificationSettingPermissionGuideControllView, status: Int)
    }

    companion object {
        @JvmStatic
        fun needsNotificationGuide(): Boolean {
            if (AdHelper.isAlwaysGuideRom()) {
                return true
            }
            if (AdHelper.isGuideRomBeforeO() && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                return true
            }
            if (AdHelper.isAltGuideRomBeforeO() && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                return true
            }
            if (AdHelper.isGuideRomBeforeP() && Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                return true
            }
            return AdHelper.isExtraGuideRomBeforeO() && Build.VERSION.SDK_INT < Build.VERSION_CODES.O
        }
    }

    private inner class PollRunnable : Runnable {
        override fun run() {
            val context = context
            // Polling stops for good once the host activity is finishing.
            if (context == null || (context as Activity).isFinishing) {
                AppContext.getHandler().removeCallbacks(this)
                return
            }

            var resolved = false
            // Any status other than 10 or 11, including -1, leaves resolved false, so the task
            // keeps polling.
            if (pendingStatus == 10) {
                resolved = PermissionsHelper.isLockScreenPermissionGranted(activity)
            } else if (pendingStatus == 11) {
                val manager = this@NotificationSettingPermissionGuideControllView.context?.let {
                    NotificationManagerCompat.from(it)
                }
                // Below O, status 11 never resolves.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager != null) {
                    try {
                        val channels = manager.notificationChannels
                        if (channels != null) {
                            // Unlike updateViews, the first channel that is neither public,
                            // private nor secret ends the search unresolved. For example, [SECRET,
                            // PRIVATE] resolves, but [NO_OVERRIDE, PUBLIC] does not.
                            for (channel in channels) {
                                channel.lockscreenVisibility
                                channel.id
                                if (channel.lockscreenVisibility == Notification.VISIBILITY_PUBLIC || channel.lockscreenVisibility == Notification.VISIBILITY_PRIVATE) {
                                    resolved = true
                                    break
                                }
                                if (channel.lockscreenVisibility != Notification.VISIBILITY_SECRET) {
                                    break
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            // On success the task is not reposted, so polling stops until the next click.
            if (resolved && resultPending) {
                AppContext.getHandler().removeCallbacks(this)
                resultPending = false
                try {
                    // Starts the host activity's own class; its launch mode decides whether a new
                    // instance is created.
                    context.startActivity(Intent(context, context.javaClass))
                } catch (ignored: Exception) {
                }
            } else {
                AppContext.getHandler().postDelayed(this, 1000)
            }
        }
    }
}
