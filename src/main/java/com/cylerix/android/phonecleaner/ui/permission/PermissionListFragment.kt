/*
 * Shows installed apps grouped by sensitive-permission category, one PermissionItemView row per
 * category, with at most five apps per row plus a total count. On a fresh start, initData resets
 * nine lists and nine counters and runs loadPermissionApps on the io scheduler. That method fills
 * the fragment's fields directly and then emits one empty string as a signal. onLoadCompleted then
 * sets loadState to 1 and builds the rows through populateContainer. onSaveInstanceState puts the
 * lists in PermissionAppsCache and the counts in the bundle, and initView reads both back and
 * rebuilds the rows without loading again.
 */
package com.cylerix.android.phonecleaner.ui.permission

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import com.android.pelrivik.baseui.BaseActivity
import com.android.pelrivik.baseui.BaseFragment
import com.android.pelrivik.statistics.StatisticsAgent
import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.constants.PermissionConstants
import com.cylerix.android.phonecleaner.data.DangerousPermissionsApp
import com.cylerix.android.phonecleaner.data.model.AppInfo
import com.cylerix.android.phonecleaner.data.net.model.CompetitionListModel
import com.cylerix.android.phonecleaner.notification.utils.NotificationUtils
import com.cylerix.android.phonecleaner.receiver.AppInstallReceiver
import com.cylerix.android.phonecleaner.util.PermissionHelper2
import com.cylerix.android.phonecleaner.widget.PermissionItemView
import com.pelrivik.android.base.utils.BitmapUtils
import com.pelrivik.android.base.utils.KvStore
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.fragment_permission_list.*

class PermissionListFragment: BaseFragment() {

    // Each category list is null until initData or a restore sets it, and holds at most five apps,
    // newest installs first. A null list gets no row in populateContainer, but an empty list still
    // gets one.
    private var autoStartApps: ArrayList<DangerousPermissionsApp>? = null
    private var contactApps: ArrayList<DangerousPermissionsApp>? = null
    private var locationApps: ArrayList<DangerousPermissionsApp>? = null
    private var phoneApps: ArrayList<DangerousPermissionsApp>? = null
    private var smsApps: ArrayList<DangerousPermissionsApp>? = null
    private var usageApps: ArrayList<DangerousPermissionsApp>? = null
    private var notificationApps: ArrayList<DangerousPermissionsApp>? = null
    private var accessibilityApps: ArrayList<DangerousPermissionsApp>? = null
    private var adminApps: ArrayList<DangerousPermissionsApp>? = null
    // Each counter is the total number of matching apps, not the list size. It can exceed 5 while
    // its list stops at 5, and it is passed to the row so the full total is known there.
    private var autoStartCount = 0
    private var contactCount = 0
    private var locationCount = 0
    private var phoneCount = 0
    private var smsCount = 0
    private var usageCount = 0
    private var notificationCount = 0
    private var accessibilityCount = 0
    private var adminCount = 0
    // 0 means no finished load; onLoadCompleted sets it to 1. It is saved under
    // "permissionlist_status", and any nonzero value makes initData skip loading.
    private var loadState = 0
    // Handle to the background load, disposed in onStop only when the host activity is gone or
    // finishing.
    private var loadDisposable: Disposable? = null


    override fun getLayoutId(): Int {
        return R.layout.fragment_permission_list
    }

    override fun initListener() {
    }

    override fun initData() {
        // Returns early once a load has finished, or when initView has restored a nonzero
        // loadState, so restored lists are not replaced by empty ones.
        if (loadState != 0) {
            return
        }
        // Logged only when a new load actually starts.
        StatisticsAgent.onEvent("Sensitive_Permission_ByPerm_Show")
        autoStartApps = ArrayList()
        contactApps = ArrayList()
        locationApps = ArrayList()
        phoneApps = ArrayList()
        smsApps = ArrayList()
        usageApps = ArrayList()
        notificationApps = ArrayList()
        accessibilityApps = ArrayList()
        adminApps = ArrayList()
        // The counters must restart at zero because loadPermissionApps only increments them.
        autoStartCount = 0
        contactCount = 0
        locationCount = 0
        phoneCount = 0
        smsCount = 0
        usageCount = 0
        notificationCount = 0
        accessibilityCount = 0
        adminCount = 0
        // The loader writes straight into this fragment's lists and counters; the String it emits
        // carries no data. Work runs on the io scheduler, and onLoadCompleted runs on the main
        // thread, so the views are only touched there.
        loadDisposable = Observable.create<String> { loadPermissionApps(this, it) }
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ onLoadCompleted(this, it) }, { it.message })
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    override fun initView(view: View?, savedInstanceState: Bundle?) {
        hideStatusBar()
        hideTitleBar()
        // Clears any rows already in the container before they are rebuilt.
        vgContainer.removeAllViews()
        // Without a saved state nothing is drawn here; on a fresh start the rows appear only after
        // the load completes.
        if (savedInstanceState != null) {
            loadState = savedInstanceState.getInt("permissionlist_status", 0)
            // Each cache lookup replaces a field only when an entry exists, so a missing entry
            // leaves the field as it was.
            var list = PermissionAppsCache.getPermissionApps("permissionlist_autostartdraws")
            if (list != null) {
                autoStartApps = list
            }
            list = PermissionAppsCache.getPermissionApps("permissionlist_contactdraws")
            if (list != null) {
                contactApps = list
            }
            list = PermissionAppsCache.getPermissionApps("permissionlist_locationdraws")
            if (list != null) {
                locationApps = list
            }
            list = PermissionAppsCache.getPermissionApps("permissionlist_phonedraws")
            if (list != null) {
                phoneApps = list
            }
            list = PermissionAppsCache.getPermissionApps("permissionlist_smsdraws")
            if (list != null) {
                smsApps = list
            }
            list = PermissionAppsCache.getPermissionApps("permissionlist_usagedraws")
            if (list != null) {
                usageApps = list
            }
            list = PermissionAppsCache.getPermissionApps("permissionlist_notificationdraws")
            if (list != null) {
                notificationApps = list
            }
            list = PermissionAppsCache.getPermissionApps("permissionlist_accessibilitydraws")
            if (list != null) {
                accessibilityApps = list
            }
            list = PermissionAppsCache.getPermissionApps("permissionlist_admindraws")
            if (list != null) {
                adminApps = list
            }
            // After a restore, the counts come from the saved totals, or from the list sizes when
            // no total was saved.
            autoStartCount = savedInstanceState.getInt("permissionlist_autostartcount", autoStartApps?.size ?: 0)
            contactCount = savedInstanceState.getInt("permissionlist_contactcount", contactApps?.size ?: 0)
            locationCount = savedInstanceState.getInt("permissionlist_locationcount", locationApps?.size ?: 0)
            phoneCount = savedInstanceState.getInt("permissionlist_phonecount", phoneApps?.size ?: 0)
            smsCount = savedInstanceState.getInt("permissionlist_smscount", smsApps?.size ?: 0)
            usageCount = savedInstanceState.getInt("permissionlist_usagecount", usageApps?.size ?: 0)
            notificationCount = savedInstanceState.getInt("permissionlist_notificationcount", notificationApps?.size ?: 0)
            accessibilityCount = savedInstanceState.getInt("permissionlist_accessibilitycount", accessibilityApps?.size ?: 0)
            adminCount = savedInstanceState.getInt("permissionlist_admincount", adminApps?.size ?: 0)
            // A restore redraws from the restored fields, so no background load is needed when
            // loadState came back as 1.
            populateContainer()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The puts share one try block. If any put throws, the remaining lists and loadState are
        // not saved.
        try {
            // A null list is skipped, so no cache entry is written for it, and a later restore
            // leaves that field unchanged.
            autoStartApps?.let {
                PermissionAppsCache.putPermissionApps("permissionlist_autostartdraws", it)
            }
            contactApps?.let {
                PermissionAppsCache.putPermissionApps("permissionlist_contactdraws", it)
            }
            locationApps?.let {
                PermissionAppsCache.putPermissionApps("permissionlist_locationdraws", it)
            }
            phoneApps?.let {
                PermissionAppsCache.putPermissionApps("permissionlist_phonedraws", it)
            }
            smsApps?.let {
                PermissionAppsCache.putPermissionApps("permissionlist_smsdraws", it)
            }
            usageApps?.let {
                PermissionAppsCache.putPermissionApps("permissionlist_usagedraws", it)
            }
            notificationApps?.let {
                PermissionAppsCache.putPermissionApps("permissionlist_notificationdraws", it)
            }
            accessibilityApps?.let {
                PermissionAppsCache.putPermissionApps("permissionlist_accessibilitydraws", it)
            }
            adminApps?.let {
                PermissionAppsCache.putPermissionApps("permissionlist_admindraws", it)
            }
            // Only loadState and the counters go into the bundle; the lists are kept in
            // PermissionAppsCache under the keys above.
            outState.putInt("permissionlist_autostartcount", autoStartCount)
            outState.putInt("permissionlist_contactcount", contactCount)
            outState.putInt("permissionlist_locationcount", locationCount)
            outState.putInt("permissionlist_phonecount", phoneCount)
            outState.putInt("permissionlist_smscount", smsCount)
            outState.putInt("permissionlist_usagecount", usageCount)
            outState.putInt("permissionlist_notificationcount", notificationCount)
            outState.putInt("permissionlist_accessibilitycount", accessibilityCount)
            outState.putInt("permissionlist_admincount", adminCount)
            outState.putInt("permissionlist_status", loadState)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Runs outside the try block, so the base class saves its state even when a put fails.
        super.onSaveInstanceState(outState)
    }

    override fun onStop() {
        super.onStop()
        val activity = activity
        // During a stop that does not finish the activity, such as a configuration change, the
        // load keeps running. Its completion still calls populateContainer on this instance.
        if (activity == null || activity.isFinishing) {
            loadDisposable?.let {
                NotificationUtils.disposeQuietly(it)
            }
        }
    }


    private fun populateContainer() {
        // Rebuilds all rows from the current fields. Repeated calls replace the rows rather than
        // add duplicates, and nothing is drawn while context is null.
        vgContainer?.removeAllViews()
        context?.let { ctx ->
            autoStartApps?.let {
                // Auto-start uses mode 8 and is placed first. The same mode number goes to the row
                // and to openAutoStartList, so the row and the list it opens refer to the same
                // category.
                val view = PermissionItemView(ctx, 8, it, autoStartCount)
                // Tapping the row logs the category label and then opens the full list for this
                // mode.
                view.clickCallback = { _ ->
                    StatisticsAgent.onEventWithValue("Sensitive_Permission_ByPerm_SeeAll_Click", "AutoStart")
                    openAutoStartList(this@PermissionListFragment, 8)
                }
                // An image tap with isMore set opens the full list, the same as a row tap but
                // without the category event. Any other image tap opens the detail screen for that
                // app.
                view.imgClickCallback = { app, isMore ->
                    if (isMore) {
                        openAutoStartList(this@PermissionListFragment, 8)
                    } else {
                        openAppDetail(this@PermissionListFragment, app)
                    }
                }
                vgContainer?.addView(view)
            }
            contactApps?.let {
                // Contacts uses mode 0; the rows that follow use modes 1 to 7 in the order the
                // fields are declared.
                val view = PermissionItemView(ctx, 0, it, contactCount)
                view.clickCallback = { _ ->
                    StatisticsAgent.onEventWithValue("Sensitive_Permission_ByPerm_SeeAll_Click", "Contact")
                    openAutoStartList(this@PermissionListFragment, 0)
                }
                view.imgClickCallback = { app, isMore ->
                    if (isMore) {
                        openAutoStartList(this@PermissionListFragment, 0)
                    } else {
                        openAppDetail(this@PermissionListFragment, app)
                    }
                }
                vgContainer?.addView(view)
            }

            // Location, mode 1, logged as "Location".
            locationApps?.let {
                val view = PermissionItemView(ctx, 1, it, locationCount)
                view.clickCallback = { _ ->
                    StatisticsAgent.onEventWithValue("Sensitive_Permission_ByPerm_SeeAll_Click", "Location")
                    openAutoStartList(this@PermissionListFragment, 1)
                }
                view.imgClickCallback = { app, isMore ->
                    if (isMore) {
                        openAutoStartList(this@PermissionListFragment, 1)
                    } else {
                        openAppDetail(this@PermissionListFragment, app)
                    }
                }
                vgContainer?.addView(view)
            }
            // Phone, mode 2, logged as "Phone".
            phoneApps?.let {
                val view = PermissionItemView(ctx, 2, it, phoneCount)
                view.clickCallback = { _ ->
                    StatisticsAgent.onEventWithValue("Sensitive_Permission_ByPerm_SeeAll_Click", "Phone")
                    openAutoStartList(this@PermissionListFragment, 2)
                }
                view.imgClickCallback = { app, isMore ->
                    if (isMore) {
                        openAutoStartList(this@PermissionListFragment, 2)
                    } else {
                        openAppDetail(this@PermissionListFragment, app)
                    }
                }
                vgContainer?.addView(view)
            }
            // SMS, mode 3, logged as "Sms".
            smsApps?.let {
                val view = PermissionItemView(ctx, 3, it, smsCount)
                view.clickCallback = { _ ->
                    StatisticsAgent.onEventWithValue("Sensitive_Permission_ByPerm_SeeAll_Click", "Sms")
                    openAutoStartList(this@PermissionListFragment, 3)
                }
                view.imgClickCallback = { app, isMore ->
                    if (isMore) {
                        openAutoStartList(this@PermissionListFragment, 3)
                    } else {
                        openAppDetail(this@PermissionListFragment, app)
                    }
                }
                vgContainer?.addView(view)
            }
            // Usage access, mode 4, logged as "AppUsage".
            usageApps?.let {
                val view = PermissionItemView(ctx, 4, it, usageCount)
                view.clickCallback = { _ ->
                    StatisticsAgent.onEventWithValue("Sensitive_Permission_ByPerm_SeeAll_Click", "AppUsage")
                    openAutoStartList(this@PermissionListFragment, 4)
                }
                view.imgClickCallback = { app, isMore ->
                    if (isMore) {
                        openAutoStartList(this@PermissionListFragment, 4)
                    } else {
                        openAppDetail(this@PermissionListFragment, app)
                    }
                }
                vgContainer?.addView(view)
            }
            // Notification access, mode 5, logged as "Note".
            notificationApps?.let {
                val view = PermissionItemView(ctx, 5, it, notificationCount)
                view.clickCallback = { _ ->
                    StatisticsAgent.onEventWithValue("Sensitive_Permission_ByPerm_SeeAll_Click", "Note")
                    openAutoStartList(this@PermissionListFragment, 5)
                }
                view.imgClickCallback = { app, isMore ->
                    if (isMore) {
                        openAutoStartList(this@PermissionListFragment, 5)
                    } else {
                        openAppDetail(this@PermissionListFragment, app)
                    }
                }
                vgContainer?.addView(view)
            }
            // Accessibility, mode 6, logged as "Access".
            accessibilityApps?.let {
                val view = PermissionItemView(ctx, 6, it, accessibilityCount)
                view.clickCallback = { _ ->
                    StatisticsAgent.onEventWithValue("Sensitive_Permission_ByPerm_SeeAll_Click", "Access")
                    openAutoStartList(this@PermissionListFragment, 6)
                }
                view.imgClickCallback = { app, isMore ->
                    if (isMore) {
                        openAutoStartList(this@PermissionListFragment, 6)
                    } else {
                        openAppDetail(this@PermissionListFragment, app)
                    }
                }
                vgContainer?.addView(view)
            }
            // Device admin, mode 7, placed last, logged as "Admin".
            adminApps?.let {
                val view = PermissionItemView(ctx, 7, it, adminCount)
                view.clickCallback = { _ ->
                    StatisticsAgent.onEventWithValue("Sensitive_Permission_ByPerm_SeeAll_Click", "Admin")
                    openAutoStartList(this@PermissionListFragment, 7)
                }
                view.imgClickCallback = { app, isMore ->
                    if (isMore) {
                        openAutoStartList(this@PermissionListFragment, 7)
                    } else {
                        openAppDetail(this@PermissionListFragment, app)
                    }
                }
                vgContainer?.addView(view)
            }
        }

        // Add an extra item (mode 9) right after the first visible child
        var insertIndex = 1
        val childCount = vgContainer?.childCount ?: 0
        // Worked example: if child 0 is not visible and child 1 is visible, insertIndex is 2 at i
        // = 1, so the mode 9 item goes just after child 1. If no child is visible, nothing is
        // added.
        for (i in 0 until childCount) {
            // 0 is View.VISIBLE.
            if (vgContainer.getChildAt(i).visibility == 0) {
                // The cast requires the host activity to be a BaseActivity; this constructor takes
                // only the mode and no app list.
                vgContainer.addView(PermissionItemView(this@PermissionListFragment.activity as BaseActivity, 9), insertIndex)
                break
            }
            // Counts every child checked before the first visible one, so the index lands after
            // that child.
            ++insertIndex
        }
    }


    companion object {
        /**
         * Walks every installed app once and tests it against all nine categories on their own, so
         * one app can be added to several lists. If the app list is null, nothing is added, the
         * counters stay 0, and the signal is still emitted.
         */
        private fun loadPermissionApps(fragment: PermissionListFragment, subscriber: ObservableEmitter<String>) {
            var apps: List<AppInfo>? = null
            var noTipBlockAppList: CompetitionListModel? = null
            var hasNoTipAutoStartList = false
            var context: Context? = null
            var packageManager: PackageManager? = null
            apps = AppInstallReceiver.getAppInfoList()
            // The auto-start category is filled only from packages listed in the
            // "competition_list" object in KvStore. With no such object or no data in it,
            // autoStartApps stays empty and autoStartCount stays 0.
            noTipBlockAppList = KvStore.getInstance().getObject("competition_list") as CompetitionListModel?
            if (noTipBlockAppList?.data != null) {
                hasNoTipAutoStartList = true
            }
            // The fragment's monitor is held while its lists and counters are written from the io
            // thread.
            synchronized(fragment) {
                context = fragment.context
                packageManager = context?.packageManager
                // Newest installs first; counters keep counting every match, but only the first 5 apps are stored
                apps?.sortedWith(Comparator { o1, o2 -> compareValues(o2.getFirstInstallTime(), o1.getFirstInstallTime()) })?.forEach {
                    // The counter is incremented only when the package matches, because &&
                    // short-circuits. With 7 matches, the checks see 0 to 6, the first five pass,
                    // the list holds 5 apps and the counter ends at 7. This is the only category
                    // built with the final DangerousPermissionsApp argument set to true.
                    if (hasNoTipAutoStartList && noTipBlockAppList?.data?.contains(it.getPackageName()) == true && (fragment.autoStartCount++ < 5)) {
                        val icon = AppInstallReceiver.getAppIcon(it.getPackageName())
                        // The stored count is found separately for each app through
                        // PermissionHelper2. The icon is stored as PNG bytes rather than as a
                        // Drawable.
                        val count = PermissionHelper2.countPackagePermissions(fragment.context, packageManager, it.getPackageName())
                        val app = DangerousPermissionsApp(it.getAppName(), BitmapUtils.drawableToBytes(icon, Bitmap.CompressFormat.PNG), count, true)
                        app.packageName = it.getPackageName()
                        fragment.autoStartApps?.add(app)
                    }
                    // The remaining eight checks each ask PermissionHelper2 whether the package
                    // holds any permission in one PermissionConstants group. They all use the same
                    // cap of 5 and pass false as the last argument.
                    if (PermissionHelper2.hasAnyPermission(packageManager, PermissionConstants.getContactsPermissions(), it.getPackageName()) && (fragment.contactCount++ < 5)) {
                        val icon = AppInstallReceiver.getAppIcon(it.getPackageName())
                        val count = PermissionHelper2.countPackagePermissions(fragment.context, packageManager, it.getPackageName())
                        val app = DangerousPermissionsApp(it.getAppName(), BitmapUtils.drawableToBytes(icon, Bitmap.CompressFormat.PNG), count, false)
                        app.packageName = it.getPackageName()
                        fragment.contactApps?.add(app)
                    }
                    if (PermissionHelper2.hasAnyPermission(packageManager, PermissionConstants.getLocationPermissions(), it.getPackageName()) && (fragment.locationCount++ < 5)) {
                        val icon = AppInstallReceiver.getAppIcon(it.getPackageName())
                        val count = PermissionHelper2.countPackagePermissions(fragment.context, packageManager, it.getPackageName())
                        val app = DangerousPermissionsApp(it.getAppName(), BitmapUtils.drawableToBytes(icon, Bitmap.CompressFormat.PNG), count, false)
                        app.packageName = it.getPackageName()
                        fragment.locationApps?.add(app)
                    }
                    if (PermissionHelper2.hasAnyPermission(packageManager, PermissionConstants.getPhonePermissions(), it.getPackageName()) && (fragment.phoneCount++ < 5)) {
                        val icon = AppInstallReceiver.getAppIcon(it.getPackageName())
                        val count = PermissionHelper2.countPackagePermissions(fragment.context, packageManager, it.getPackageName())
                        val app = DangerousPermissionsApp(it.getAppName(), BitmapUtils.drawableToBytes(icon, Bitmap.CompressFormat.PNG), count, false)
                        app.packageName = it.getPackageName()
                        fragment.phoneApps?.add(app)
                    }
                    if (PermissionHelper2.hasAnyPermission(packageManager, PermissionConstants.getSmsPermissions(), it.getPackageName()) && (fragment.smsCount++ < 5)) {
                        val icon = AppInstallReceiver.getAppIcon(it.getPackageName())
                        val count = PermissionHelper2.countPackagePermissions(fragment.context, packageManager, it.getPackageName())
                        val app = DangerousPermissionsApp(it.getAppName(), BitmapUtils.drawableToBytes(icon, Bitmap.CompressFormat.PNG), count, false)
                        app.packageName = it.getPackageName()
                        fragment.smsApps?.add(app)
                    }
                    if (PermissionHelper2.hasAnyPermission(packageManager, PermissionConstants.getUsageStatsPermissions(), it.getPackageName()) && (fragment.usageCount++ < 5)) {
                        val icon = AppInstallReceiver.getAppIcon(it.getPackageName())
                        val count = PermissionHelper2.countPackagePermissions(fragment.context, packageManager, it.getPackageName())
                        val app = DangerousPermissionsApp(it.getAppName(), BitmapUtils.drawableToBytes(icon, Bitmap.CompressFormat.PNG), count, false)
                        app.packageName = it.getPackageName()
                        fragment.usageApps?.add(app)
                    }
                    if (PermissionHelper2.hasAnyPermission(packageManager, PermissionConstants.getNotificationListenerPermissions(), it.getPackageName()) && (fragment.notificationCount++ < 5)) {
                        val icon = AppInstallReceiver.getAppIcon(it.getPackageName())
                        val count = PermissionHelper2.countPackagePermissions(fragment.context, packageManager, it.getPackageName())
                        val app = DangerousPermissionsApp(it.getAppName(), BitmapUtils.drawableToBytes(icon, Bitmap.CompressFormat.PNG), count, false)
                        app.packageName = it.getPackageName()
                        fragment.notificationApps?.add(app)
                    }
                    if (PermissionHelper2.hasAnyPermission(packageManager, PermissionConstants.getAccessibilityPermissions(), it.getPackageName()) && (fragment.accessibilityCount++ < 5)) {
                        val icon = AppInstallReceiver.getAppIcon(it.getPackageName())
                        val count = PermissionHelper2.countPackagePermissions(fragment.context, packageManager, it.getPackageName())
                        val app = DangerousPermissionsApp(it.getAppName(), BitmapUtils.drawableToBytes(icon, Bitmap.CompressFormat.PNG), count, false)
                        app.packageName = it.getPackageName()
                        fragment.accessibilityApps?.add(app)
                    }
                    if (PermissionHelper2.hasAnyPermission(packageManager, PermissionConstants.getDeviceAdminPermissions(), it.getPackageName()) && (fragment.adminCount++ < 5)) {
                        val icon = AppInstallReceiver.getAppIcon(it.getPackageName())
                        val count = PermissionHelper2.countPackagePermissions(fragment.context, packageManager, it.getPackageName())
                        val app = DangerousPermissionsApp(it.getAppName(), BitmapUtils.drawableToBytes(icon, Bitmap.CompressFormat.PNG), count, false)
                        app.packageName = it.getPackageName()
                        fragment.adminApps?.add(app)
                    }
                }
            }
            // The emitted empty string only triggers onLoadCompleted, which ignores its value.
            subscriber.onNext("")
            subscriber.onComplete()
        }

        /**
         * Marks the data as loaded before drawing, so a save after this point stores status 1 and
         * a restore skips reloading.
         */
        private fun onLoadCompleted(fragment: PermissionListFragment, s: String) {
            fragment.loadState = 1
            fragment.populateContainer()
        }

        /**
         * Used for every category row, not only auto-start. The "permission_mode" extra carries
         * the mode from 0 to 8 that tells the two screens apart.
         */
        private fun openAutoStartList(fragment: PermissionListFragment, mode: Int) {
            StatisticsAgent.onEvent("Sensitive_Permission_ByPerm_Item_More_Click")
            val intent = Intent(fragment.context, AutoStartListActivity::class.java)
            intent.putExtra("permission_mode", mode)
            fragment.startActivity(intent)
        }

        /**
         * Sends the whole DangerousPermissionsApp, including icon bytes and permission count, as
         * an extra. It also passes a source tag that identifies this by-permission screen.
         */
        private fun openAppDetail(fragment: PermissionListFragment, app: DangerousPermissionsApp) {
            StatisticsAgent.onEvent("Sensitive_Permission_ByPerm_Item_Click")
            val intent = Intent(fragment.context, AppDetailActivity::class.java)
            intent.putExtra("DangerousPermissionsApp", app)
            intent.putExtra("dangerous_permissions_app_from", "from_sort_by_permission")
            fragment.startActivity(intent)
        }
    }
}
