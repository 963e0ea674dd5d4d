/*
 * Shows a screen of permission rows in two titled sections, each row a
 * PermissionGuideControllView, and rebuilds it on resume, on a new intent and from the row and
 * auto-start callbacks. A row callback stores the tapped row's status in pendingState and starts a
 * one-second poll. Each tick logs an event if the awaited permission is now present and recounts
 * missing permissions. When that count differs from lastPermissionCount, polling stops and this
 * activity is started again. initView must run first, since it creates confirmDialog and sets the
 * baseline count.
 */
package com.cylerix.android.phonecleaner.ui.permission

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.alibaba.fastjson.parser.AppHelpers
import com.android.pelrivik.baseui.BaseActivity
import com.android.pelrivik.statistics.StatisticsAgent
import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.ui.dialog.PermissionUserConfirmDialog
import com.cylerix.android.phonecleaner.util.PermissionHelper
import com.cylerix.android.phonecleaner.util.PermissionHelper2
import com.cylerix.android.phonecleaner.widget.NotificationSettingPermissionGuideControllView
import com.cylerix.android.phonecleaner.widget.PermissionGuideControllView
import com.cylerix.android.phonecleaner.widget.PermissionManager
import com.cylerix.android.phonecleaner.widget.PermissionTitleView
import com.pelrivik.android.base.AppContext
import com.pelrivik.android.base.utils.DeviceUtils
import com.pelrivik.android.base.utils.KvStore
import com.pelrivik.android.base.utils.PermissionsHelper

class PermissionControllActivity : BaseActivity() {

    /**
     * Sentinel for pendingState meaning no row is waiting for a grant.
     */
    private val noStatus = -1
    /**
     * Both maps are fields, so their entries survive rebuilds, and a key keeps its last value
     * until it is overwritten.
     */
    private val necessaryPermissionMap = LinkedHashMap<Int, Boolean>()
    private val functionPermissionMap = LinkedHashMap<Int, Boolean>()
    /**
     * Written by the row callbacks and reset to noStatus by checkPendingState once the awaited
     * grant is seen.
     */
    internal var pendingState = noStatus
    /**
     * Baseline compared on each poll tick, to catch a permission granted or revoked in a system
     * screen.
     */
    private var lastPermissionCount = 0

    override fun setupWindow() {}
    override fun initData() {}

    // Granted entries sort after missing ones; equal states sort by key.
    private fun compareNecessary(left: Map.Entry<Int, Boolean>, right: Map.Entry<Int, Boolean>): Int {
        // Example: entries 1=true and 3=false order as 3, then 1, because false sorts before true;
        // 3=false and 5=false order as 3, then 5.
        return if (left.value == right.value) {
            when {
                left.key < right.key -> -1
                left.key > right.key -> 1
                else -> 0
            }
        } else if (left.value && !right.value) {
            1
        } else {
            -1
        }
    }

    /**
     * Same ordering as compareNecessary, so missing function permissions rise to the top of their
     * section.
     */
    private fun compareFunction(left: Map.Entry<Int, Boolean>, right: Map.Entry<Int, Boolean>): Int {
        return if (left.value == right.value) {
            when {
                left.key < right.key -> -1
                left.key > right.key -> 1
                else -> 0
            }
        } else if (left.value && !right.value) {
            1
        } else {
            -1
        }
    }

    /**
     * Example: auto-start missing, two items from getMissingPermissionItems, storage granted and
     * no notification listener gives 1 + 2 + 0 + 1 = 4.
     */
    private fun countMissingPermissions(): Int {
        var count = 0
        if (!PermissionHelper.hasAutoStartPermission()) count++
        count += PermissionHelper2.getMissingPermissionItems(this).size
        if (!PermissionHelper.hasStoragePermission()) count++
        if (!PermissionsHelper.hasPermission(this, "android.permission.BIND_NOTIFICATION_LISTENER_SERVICE")) count++
        return count
    }

    internal fun buildPermissionList() {
        // Clearing first keeps the many rebuild calls from stacking duplicate rows.
        findViewById<LinearLayout>(R.id.vgContainer).removeAllViews()
        val isVivo = DeviceUtils.isVivoDevice()
        val isVivoBgControl = isVivo && PermissionHelper2.isVivoBgControlAvailable(this)
        val useVivoBgStyle = isVivoBgControl || DeviceUtils.isXiaomiDevice()
        val views = mutableListOf<View>()

        // Map keys are the permission item types shown by PermissionGuideControllView.
        views.add(PermissionTitleView(this, getString(2131756466)))
        // The necessary section always holds the single key 0 row, fixed as true, so its sort has
        // nothing to reorder.
        necessaryPermissionMap[0] = true
        necessaryPermissionMap.entries
            .sortedWith { left, right -> compareNecessary(left, right) }
            .forEach { entry ->
                views.add(PermissionGuideControllView(this, entry.key, useVivoBgStyle, PermissionGuideListener(this)))
            }

        views.add(PermissionTitleView(this, getString(2131756463)))
        // Key 1 tracks storage and key 3 the notification listener, the same checks that
        // countMissingPermissions uses.
        functionPermissionMap[1] = PermissionHelper.hasStoragePermission()
        functionPermissionMap[3] = PermissionsHelper.hasPermission(this, "android.permission.BIND_NOTIFICATION_LISTENER_SERVICE")

        // With the Xiaomi or Vivo style, or when no notification guide is needed, the -1 entry is
        // set. Otherwise it keeps any value from an earlier build and is absent on a first build.
        if (!NotificationSettingPermissionGuideControllView.needsNotificationGuide() || useVivoBgStyle) {
            val notificationReady = PermissionsHelper.isNotificationEnabled(this) && !NotificationSettingPermissionGuideControllView.needsNotificationGuide()
            val backgroundPopMissing = useVivoBgStyle && PermissionHelper2.getMissingPermissionItems(this).contains("BACKGROUND_POP")
            // Stored true only when notifications are ready and BACKGROUND_POP is not missing.
            // Otherwise it stores false.
            functionPermissionMap[-1] = notificationReady && !backgroundPopMissing
        }

        // Location counts as granted only when location is enabled and both the coarse and fine
        // permissions are held.
        functionPermissionMap[5] = PermissionsHelper.isLocationEnabled(this) &&
                PermissionsHelper.hasPermissions(this, "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION")

        // These rows report through SortedPermissionStatusCallback, while the necessary rows use
        // PermissionGuideListener.
        functionPermissionMap.entries
            .sortedWith { left, right -> compareFunction(left, right) }
            .forEach { entry ->
                views.add(PermissionGuideControllView(this, entry.key, useVivoBgStyle, SortedPermissionStatusCallback(this)))
            }

        // Titles and rows are attached in the order they were collected, so each title sits above
        // its sorted rows.
        views.forEach { findViewById<LinearLayout>(R.id.vgContainer).addView(it) }
    }

    /**
     * Only pendingState values 3 and 0 log an event, each once its listener permission or stored
     * auto-start flag is seen.
     */
    private fun checkPendingState() {
        if (pendingState == 3 && PermissionsHelper.hasPermission(this, "android.permission.BIND_NOTIFICATION_LISTENER_SERVICE")
        ) {
            StatisticsAgent.logEvent("PermissionManagement_Permission4_Opened")
            pendingState = noStatus
        } else if (pendingState == noStatus && PermissionsHelper.isNotificationEnabled(this)) {
            pendingState = noStatus
        } else if (pendingState == 0 && KvStore.getInstance().getBoolean("background_auto_start_is_allowed", false)) {
            StatisticsAgent.logEvent("PermissionManagement_Atuo_Opend")
            pendingState = noStatus
        }
    }

    internal fun startPolling() {
        try {
            // Schedules the first tick one second out; any error from posting is swallowed.
            AppContext.getHandler().postDelayed(pollRunnable, 1000L)
        } catch (e: Throwable) {
        }
    }

    // Exposes the base class's finishing check to the permission callbacks.
    internal fun isClosing(): Boolean = isActivityDestroyed()

    private val pollRunnable = object : Runnable {
        override fun run() {
            // Ends the loop once the activity is destroyed, so no later tick touches it.
            if (isActivityDestroyed()) {
                AppContext.getHandler().removeCallbacks(this)
                return
            }
            checkPendingState()
            // A counting failure is treated as zero missing, which counts as a change whenever the
            // baseline is nonzero.
            val currentMissing = try {
                countMissingPermissions()
            } catch (e: Exception) {
                0
            }
            // Example: baseline 4, now 3 after storage is granted in settings, so the baseline
            // becomes 3, polling stops and the activity is started again.
            if (this@PermissionControllActivity.lastPermissionCount != currentMissing) {
                lastPermissionCount = currentMissing
                AppContext.getHandler().removeCallbacks(this)
                try {
                    val intent = Intent(this@PermissionControllActivity, PermissionControllActivity::class.java)
                    startActivity(intent)
                } catch (e: Exception) {
                }
            } else {
                // With no change, polling continues every 1000 ms.
                AppContext.getHandler().postDelayed(this, 1000L)
            }

            // Runs on every tick, including the one that stops polling, and closes the confirm
            // dialog once the background pop check passes.
            if (PermissionHelper2.checkBackgroundPopPermission(this@PermissionControllActivity)) {
                if (confirmDialog?.isVisible == true) {
                    confirmDialog?.dismissAllowingStateLoss()
                }
            }
        }
    }

    /**
     * Shared with SortedPermissionStatusCallback, which shows it and sets its click handlers.
     */
    internal var confirmDialog: PermissionUserConfirmDialog? = null

    override fun getLayoutId2(): Int = 2131558508

    override fun initParams(params: Bundle?) {
        applyDefaultBackground()
        statusBarView?.setBackgroundColor(ContextCompat.getColor(this, 2131099939))
        titleBar?.setBackgroundColorResource(ContextCompat.getColor(this, 2131099939))
        titleBar?.setSubPageTitle(2131756479)
    }

    override fun initView() {
        confirmDialog = PermissionUserConfirmDialog()
        // Mode 1 opens the auto-start check at once; its callback rebuilds the list when done.
        val mode = intent.getIntExtra("INTENT_PARAM_MODE", 0)
        if (mode == 1) {
            PermissionHelper.showAutoStartCheckDialog(this, PermissionCheckCallback(this))
        }
        // Sets the baseline the poll compares against; without it the first tick would see a
        // change from zero.
        lastPermissionCount = countMissingPermissions()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        buildPermissionList()
    }

    override fun onResume() {
        super.onResume()
        PermissionManager.guideShown = false
        // Resets PermissionManager's guide state and dismisses its overlays, the full dismissal
        // running through AppContext.execute, before rows are rebuilt with fresh states.
        AppContext.execute(PermissionManager::dismissAllPermissions)
        PermissionManager.dismissBackPop(false)
        PermissionManager.dismissOtherAutoStart(false)
        buildPermissionList()
    }

    override fun onPermissionsDenied(requestCode: Int, grantPermissions: List<String>) {
        super.onPermissionsDenied(requestCode, grantPermissions)
    }

    override fun onStop() {
        super.onStop()
        // Cleanup runs only when isActivityDestroyed reports true, so an ordinary stop leaves
        // polling running.
        if (!isActivityDestroyed()) return

        try {
            AppContext.getHandler().removeCallbacks(pollRunnable)
        } catch (e: Throwable) {
        }
        AppHelpers.dismissDialogs(*arrayOf(confirmDialog))
    }
}
