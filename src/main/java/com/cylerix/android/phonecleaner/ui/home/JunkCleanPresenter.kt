/*
 * Presenter for the home junk cleaning entry. It routes a clean request to a result screen or a
 * scan screen, asks for storage and location permissions, and refreshes the notification counts
 * shown by the view. It reaches the view through viewRef, whose get() can return null, so each
 * step reads it again and mostly skips work once the view or its activity is gone. On construction
 * it subscribes to UnusedCommandY events on RxBus, delivered on the main thread, and each event
 * reloads the counts. Without storage permission, navigateToTrash starts the permission request
 * and drops the navigation.
 */
package com.cylerix.android.phonecleaner.ui.home

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Build
import com.android.pelrivik.statistics.StatisticsAgent
import com.android.pelrivik.statistics.event.MainFunctionEvent
import com.cylerix.android.phonecleaner.command.UnusedCommandY
import com.cylerix.android.phonecleaner.constants.StorageConstants
import com.cylerix.android.phonecleaner.data.local.helper.NotificationCleanAppDaoHelper
import com.cylerix.android.phonecleaner.data.local.helper.NotificationDaoHelper
import com.cylerix.android.phonecleaner.ui.clean.TrashCleanResultActivity
import com.cylerix.android.phonecleaner.ui.clean.TrashListActivity
import com.cylerix.android.phonecleaner.ui.dialog.CommonDialog
import com.cylerix.android.phonecleaner.util.PermissionHelper
import com.cylerix.android.phonecleaner.widget.PermissionManager
import com.blankj.utilcode.util.AppUtils
import com.pelrivik.android.base.BasePresenter
import com.pelrivik.android.base.RxBus
import com.pelrivik.android.base.utils.KvStore
import com.pelrivik.android.base.utils.PermissionsHelper
import com.pelrivik.android.base.utils.Utils
import com.pelrivik.android.base.utils.permission.Storage11PermissionCheck
import common.lang.text.builder.KeyBuilder

class JunkCleanPresenter(context: Context?, view: HomeView?) :
    BasePresenter<HomeView>(view) {
    /**
     * When true, navigateToTrash sends every request on as from type 6, whatever value the caller
     * passed.
     */
    private var forceTrashResult = false
    /**
     * Set to the view's selected tab when navigateToTrash lacks permission, reset to 0 once
     * requestStoragePermission is granted, and also writable through setTrashFrom.
     */
    private var trashFrom = 0
    /**
     * True if there is no reference, the view is gone, it has no host activity, or that activity
     * is finishing.
     */
    private val isViewFinished: Boolean
        get() = viewRef == null || viewRef.get() == null || viewRef.get()!!.hostActivity == null || viewRef.get()!!.hostActivity.isFinishing

    /**
     * from 6 gets its own progress state, and every other value gets the same state as 2. Opens
     * TrashCleanResultActivity with size 0 if the KeyBuilder.elapsed value for
     * last_clean_trash_time is below CLEAN_INTERVAL_TIME, otherwise TrashListActivity.
     */
    @SuppressLint("CheckResult")
    fun navigateToTrash(from: Int) {
        when (from) {
            2 -> viewRef.get()?.setProgress(2131362414)
            6 -> viewRef.get()?.setProgress(2131362293)
            else -> viewRef.get()?.setProgress(2131362414)
        }
        PermissionManager.dismissHomeWidgetTrash()
        val hasPermission: Boolean = PermissionHelper.hasStoragePermission()
        if (hasPermission) {
            StatisticsAgent.onEvent("SUM_JunkFiles_Use")
            MainFunctionEvent.report("JunkFiles")
        } else {
            // With no permission helper on the view, nothing is requested, but the method still
            // returns without navigating.
            if (viewRef.get() != null && viewRef.get()!!.permissionHelper != null) {
                if (viewRef.get() != null) {
                    trashFrom = viewRef.get()!!.selectedTab
                }
                HomeEntryTracker.reportStoragePermission(trashFrom)
                PermissionHelper.requestStoragePermission(viewRef.get()?.hostActivity, viewRef.get()?.hostActivity, viewRef.get()!!.permissionHelper)
            }
            return
        }
        // Example: navigateToTrash(2) with forceTrashResult true puts extra_from 6, which also
        // makes the first-scan flag below be read.
        var fromType = from
        if (forceTrashResult) {
            fromType = 6
        }
        val lastTrashTime: Long = KeyBuilder.elapsed("last_clean_trash_time", 0L, System.currentTimeMillis())
        if (lastTrashTime < StorageConstants.CLEAN_INTERVAL_TIME) {
            try {
                val intent = Intent(viewRef.get()?.hostActivity, TrashCleanResultActivity::class.java)
                intent.putExtra("extra_from", fromType)
                intent.putExtra("intent_trash_result_size", 0L)
                viewRef.get()?.hostActivity?.startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            try {
                val extraFlags: Int? = -1
                val hostActivity = viewRef.get()?.hostActivity
                // The flag is read only for type 6 and defaults to true. Once the launch call
                // returns it is stored as false for every type, so later type 6 requests pass
                // false.
                val firstRiskScan: Boolean = if (fromType == 6) KvStore.getInstance().getBoolean("is_first_risk_scaning", true) else false
                val intent = Intent(hostActivity, TrashListActivity::class.java)
                intent.putExtra("extra_from", fromType)
                // -1 means no extra intent flags
                if (extraFlags != -1) {
                    extraFlags?.let { intent.addFlags(it) }
                }
                intent.putExtra("is_first_risk_scaning", firstRiskScan)
                hostActivity?.startActivity(intent)
                KvStore.getInstance().putBoolean("is_first_risk_scaning", false)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun onCleanEvent(command: UnusedCommandY?) {
        if (command != null && viewRef != null && viewRef.get() != null) {
            loadNotificationCount()
        }
    }

    fun hasLocationPermission(): Boolean {
        return PermissionsHelper.hasPermissions(context, "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION")
    }

    /**
     * The per-app count is queried only when the switch is on and the notification count is 0;
     * otherwise it stays 0. Example: switch on with 5 notifications gives (true, 5, 0), and switch
     * on with 0 notifications gives (true, 0, per-app count).
     */
    fun loadNotificationCount() {
        val enable: Boolean = KvStore.getInstance().getBoolean("notification_clean_switch_on", false)
        val notificationCount: Long = NotificationDaoHelper().queryCount()
        var appNotificationCount: Long = 0
        if (enable && notificationCount == 0L) {
            appNotificationCount = NotificationCleanAppDaoHelper().queryCount()
        }
        viewRef.get()?.showStorageInfo(enable, notificationCount, appNotificationCount)
    }

    fun setTrashFrom(trashFrom: Int) {
        this.trashFrom = trashFrom
    }

    /**
     * The progress state is the same whatever enable is; enable only sets the scan button.
     */
    fun setPermissionLoading(enable: Boolean) {
        viewRef.get()?.setProgress(2131362415)
        viewRef.get()?.setScanButtonEnabled(enable)
    }

    /**
     * 请求存储权限
     *
     * @param target if permission granted
     * @param negative If the user rejects the permission
     */
    fun requestStoragePermission(target: HomeActionListener?, negative: Storage11PermissionCheck.OnDeniedListener?) {
        // The prompt report is sent only when permission was missing at the start of the call.
        if (isViewFinished) {
            return
        }
        val hasPermission: Boolean = PermissionHelper.hasStoragePermission()
        if (!hasPermission) {
            HomeEntryTracker.reportStoragePermission(viewRef.get()!!.selectedTab)
        }
        // On a grant, this logs the get event if permission had been missing, resets trashFrom to
        // 0 and runs target. If the user refused but can be asked again, negative is called. A
        // refusal below API level 30 (Build.VERSION_CODES.R) shows a dialog leading to the app
        // settings; from API 30 up, nothing is shown.
        PermissionHelper.requestStoragePermissionRx(viewRef.get()?.hostActivity) { permission ->
            if (permission.granted) {
                if (!hasPermission) {
                    val event: String? = HomeEntryTracker.getClickEventName(viewRef.get()!!.selectedTab)
                    if (event != null) {
                        StatisticsAgent.onEventWithValue("StoragePermissionApplication_Get", event)
                    }
                }
                trashFrom = 0
                target?.execute()
            } else {
                if (permission.shouldShowRequestPermissionRationale) { // 被拒绝（可再次请求）
                    negative?.onDenied()
                } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) { // 未授予，去设置里开启
                    // isViewFinished is checked before the dialog is built and again before it is
                    // shown, because both need a live host activity.
                    if (isViewFinished) {
                        return@requestStoragePermissionRx
                    }
                    val dialog = CommonDialog()
                    dialog.setContent(viewRef.get()!!.hostActivity.getString(2131758321, Utils.getAppName(viewRef.get()!!.hostActivity)))
                    dialog.setConfirmResId(2131757926)
                    dialog.setCancelResId(2131757905)
                    dialog.setClickListener(object : CommonDialog.CommonDialogClickListener {
                        override fun onPositive(from: Int?) {
                            StatisticsAgent.onEvent("StoragePermissionsDialogCancelClick")
                        }

                        // This branch opens the app details settings; onPositive only logs an
                        // event.
                        override fun onNegative(from: Int?) {
                            StatisticsAgent.onEvent("StoragePermissionsDialogSetupClick")
                            AppUtils.launchAppDetailsSettings()
                        }
                    })
                    if (isViewFinished) {
                        return@requestStoragePermissionRx
                    }
                    dialog.showIn(viewRef.get()?.hostActivity)
                }
            }
        }
    }

    fun requestLocationPermission(action: com.yanzhenjie.permission.RationaleListener?) {
        PermissionsHelper.requestPermissions(viewRef.get()?.hostActivity, action, "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION")
    }

    init {
        // The stream is bound to the view's lifecycle, and its errors go to the empty handler.
        RxBus.getInstance().observeEvent(UnusedCommandY::class.java).compose(viewRef.get()?.bindToLifecycle()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe({ y -> onCleanEvent(y) }, {})
    }
}
