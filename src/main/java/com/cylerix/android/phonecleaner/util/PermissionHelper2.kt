/*
 * Gathers the app's permission helpers. It checks whether background-pop and usage-stats access
 * are granted, and opens vendor permission screens with fallback chains of intents. It starts
 * guide activities after settings screens, rate-limits a permission reminder per type and day, and
 * counts the permission categories an installed package requests. Most methods take a nullable
 * Context and fall back to the application context from AppContext when it is null. KvStore holds
 * the shared state: a cached background-pop flag, the daily reminder keys and the notification
 * guide type. The guide methods first try to open a settings screen and then post the guide
 * activity with a delay, so the guide start always comes after the settings start request.
 */
package com.cylerix.android.phonecleaner.util

import android.Manifest
import android.app.admin.DevicePolicyManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.net.Uri
import android.provider.Settings
import android.text.Html
import android.util.Log
import android.view.View
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.android.pelrivik.baseui.BaseActivity
import com.cylerix.android.phonecleaner.constants.PermissionConstants
import com.cylerix.android.phonecleaner.ui.permission.GuideUsageActivity
import com.jalvator.ads.optAdApi.AdHelper
import com.pelrivik.android.base.AppContext
import com.pelrivik.android.base.RxBus
import com.pelrivik.android.base.utils.DeviceUtils
import com.pelrivik.android.base.utils.KvStore
import com.pelrivik.android.base.utils.PermissionsHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import device.detect.util.RootCheck

object PermissionHelper2 {

    /**
     * Subscribes callback to RxBus events of class event. Work is subscribed on the io scheduler,
     * and results and errors are delivered on the main thread. Any exception thrown while building
     * the subscription is swallowed, and in that case the caller never hears from callback.
     */
    fun <T : Any> fetchWithCallback(
        host: BaseActivity,
        event: Class<T>?,
        callback: ResultCallback3<in T>?
    ) {
        try {
            // bindToLifecycle is composed first, so the subscription ends with the host's
            // lifecycle no matter which thread later emits.
            RxBus.getInstance().observeEvent(event)
                .compose(host.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result -> deliverSuccess(callback, result) }) { throwable ->
                    deliverError(
                        callback,
                        throwable
                    )
                }
        } catch (ignored: Throwable) {
        }
    }

    /**
     * The unchecked cast is needed because the callback is star-projected here.
     * fetchWithCallback's `in T` bound is what keeps the value type and callback type matched. A
     * null callback drops the value.
     */
    private fun deliverSuccess(callback: ResultCallback3<*>?, value: Any?) {
        if (callback != null) {
            (callback as ResultCallback3<Any?>).onSuccess(value)
        }
    }

    private fun deliverError(callback: ResultCallback3<*>?, throwable: Throwable) {
        if (callback != null) {
            callback.onError(throwable)
        }
    }

    /**
     * Returns the identifiers of missing items, in a fixed order: the pseudo-entry
     * "BACKGROUND_POP" first, then PACKAGE_USAGE_STATS. An empty list means both checks passed.
     */
    fun getMissingPermissionItems(context: Context?): ArrayList<String> {
        val ctx = context ?: AppContext.getInstance().context
        val permissions = ArrayList<String>()
        if (!checkBackgroundPopPermission(ctx)) {
            permissions.add("BACKGROUND_POP")
        }
        if (isUsageStatsNotGranted(ctx)) {
            permissions.add(Manifest.permission.PACKAGE_USAGE_STATS)
        }
        return permissions
    }

    /**
     * Builds the same list as getUsagePermissionList: PACKAGE_USAGE_STATS alone when usage access
     * fails, otherwise empty.
     */
    fun getMissingUsagePermissions(context: Context?): ArrayList<String> {
        val ctx = context ?: AppContext.getInstance().context
        val permissions = ArrayList<String>()
        if (isUsageStatsNotGranted(ctx)) {
            permissions.add(Manifest.permission.PACKAGE_USAGE_STATS)
        }
        return permissions
    }

    /**
     * Branches by device vendor. On the isXiaomiDevice() path the answer comes from a build-time
     * threshold or from PermissionsHelper. On the isVivoDevice() path it comes from the cached
     * KvStore flag, and only when the vendor control screen exists. Every other device, and any
     * exception, yields true. The cached flag defaults to false and is never written in this
     * method.
     */
    fun checkBackgroundPopPermission(context: Context?): Boolean {
        val ctx = context ?: AppContext.getInstance().context
        val kv = KvStore.getInstance()
        val cachedStatus = kv.getBoolean("open_background_pop_permission", false)
        try {
            // A code time of exactly 0 and a time at or above the threshold both fall through to a
            // live PermissionsHelper query. Only a nonzero time below the threshold is taken as
            // granted without asking.
            val result = if (DeviceUtils.isXiaomiDevice()) {
                val version = DeviceUtils.getCodeTime()
                val state = when {
                    version != null && version == 0L -> {
                        if (PermissionsHelper.hasBackgroundPopPermission(ctx)) BackgroundPermission.YES else BackgroundPermission.NO
                    }
                    // builds older than this time are treated as granted
                    version < 1471449600L -> BackgroundPermission.YES
                    else -> {
                        if (PermissionsHelper.hasBackgroundPopPermission(ctx)) BackgroundPermission.YES else BackgroundPermission.NO
                    }
                }
                // YES and NO map directly to a boolean. Any other state falls back to the cached
                // KvStore value.
                when (state) {
                    BackgroundPermission.YES -> true
                    BackgroundPermission.NO -> false
                    else -> cachedStatus
                }
            } else if (DeviceUtils.isVivoDevice()) {
                // If the StartBgActivityControlActivity target resolves, the cached flag decides.
                // If it does not, nothing on this device blocks background starts, so the method
                // reports true.
                if (isVivoBgControlAvailable(ctx)) cachedStatus else true
            } else {
                true
            }
            return result
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return true
    }

    /**
     * Opens the vendor permission editor for this package. The version is the system property with
     * its first character dropped and the rest parsed, so "V10" gives 10. A missing or unparsable
     * property gives -1, which matches no branch, so nothing opens.
     */
    @JvmStatic
    fun openAppPermissionSettings(context: Context?) {
        val ctx = context ?: AppContext.getInstance().context
        if (DeviceUtils.isXiaomiDevice()) {
            val miuiVersionName = AdHelper.getSystemProperty("ro.miui.ui.version.name")
            val miuiVersion = try {
                if (miuiVersionName != null) {
                    Integer.parseInt(miuiVersionName.substring(1))
                } else {
                    -1
                }
            } catch (e: Exception) {
                Log.getStackTraceString(e)
                -1
            }
            try {
                when {
                    // Version 5 uses the platform's application details screen, addressed by a
                    // "package:" URI built from ctx.packageName.
                    miuiVersion == 5 -> {
                        val pkgName = ctx.packageName
                        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                            data = Uri.fromParts("package", pkgName, null)
                            // FLAG_ACTIVITY_NEW_TASK is required because ctx may be the
                            // application context, and startActivity from a non-Activity context
                            // needs it.
                            flags =
                                Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                            // The intent is started only when at least one default-category
                            // activity matches, so a missing target is skipped instead of throwing
                            // ActivityNotFoundException.
                            if (isIntentAvailable(this, ctx)) {
                                ctx.startActivity(this)
                            }
                        }
                    }
                    // Versions 6 and 7 build identical intents that target
                    // AppPermissionsEditorActivity, with the package name in "extra_pkgname".
                    miuiVersion == 6 -> {
                        Intent("miui.intent.action.APP_PERM_EDITOR").apply {
                            setClassName(
                                "com.miui.securitycenter",
                                "com.miui.permcenter.permissions.AppPermissionsEditorActivity"
                            )
                            putExtra("extra_pkgname", ctx.packageName)
                            flags =
                                Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                            if (isIntentAvailable(this, ctx)) {
                                ctx.startActivity(this)
                            }
                        }
                    }
                    miuiVersion == 7 -> {
                        Intent("miui.intent.action.APP_PERM_EDITOR").apply {
                            setClassName(
                                "com.miui.securitycenter",
                                "com.miui.permcenter.permissions.AppPermissionsEditorActivity"
                            )
                            putExtra("extra_pkgname", ctx.packageName)
                            flags =
                                Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                            if (isIntentAvailable(this, ctx)) {
                                ctx.startActivity(this)
                            }
                        }
                    }
                    // Version 8 and higher target PermissionsEditorActivity first.
                    miuiVersion >= 8 -> {
                        Intent("miui.intent.action.APP_PERM_EDITOR").apply {
                            setClassName(
                                "com.miui.securitycenter",
                                "com.miui.permcenter.permissions.PermissionsEditorActivity"
                            )
                            putExtra("extra_pkgname", ctx.packageName)
                            flags =
                                Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                            if (isIntentAvailable(this, ctx)) {
                                ctx.startActivity(this)
                            } else {
                                // Fallback that keeps only the action and package, so any activity
                                // in the security center package that handles APP_PERM_EDITOR can
                                // take it.
                                Intent("miui.intent.action.APP_PERM_EDITOR").apply {
                                    setPackage("com.miui.securitycenter")
                                    putExtra("extra_pkgname", ctx.packageName)
                                    flags =
                                        Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                                    if (isIntentAvailable(this, ctx)) {
                                        ctx.startActivity(this)
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (ignored: Exception) {
            }
        } else if (DeviceUtils.isVivoDevice()) {
            // Tries three targets in order: the permission manager's SoftPermissionDetailActivity,
            // then the secure app's SoftPermissionDetailActivity, then its MainActivity. One
            // intent object is reused, so the "packagename" extra carries through each retry, and
            // only the action and component change.
            try {
                val intent = Intent()
                intent.putExtra("packagename", ctx.packageName)
                intent.action = "com.vivo.permissionmanager"
                intent.setClassName(
                    "com.vivo.permissionmanager",
                    "com.vivo.permissionmanager.activity.SoftPermissionDetailActivity"
                )
                val resolved = intent.resolveActivity(ctx.packageManager)
                if (resolved != null) {
                    resolved.toString()
                    // startIntentIfResolvable replaces the intent's flags with
                    // FLAG_ACTIVITY_NEW_TASK and swallows launch errors.
                    startIntentIfResolvable(ctx, intent)
                } else {
                    intent.action = "com.iqoo.secure"
                    intent.setClassName(
                        "com.iqoo.secure",
                        "com.iqoo.secure.safeguard.SoftPermissionDetailActivity"
                    )
                    if (intent.resolveActivity(ctx.packageManager) != null) {
                        startIntentIfResolvable(ctx, intent)
                    } else {
                        intent.action = "com.iqoo.secure"
                        intent.setClassName("com.iqoo.secure", "com.iqoo.secure.MainActivity")
                        if (intent.resolveActivity(ctx.packageManager) != null) {
                            startIntentIfResolvable(ctx, intent)
                        } else {
                            startIntentIfResolvable(ctx, intent)
                        }
                    }
                }
            } catch (ignored: Exception) {
            }
        }
    }

    /**
     * Walks the same three-step fallback as the Vivo branch of openAppPermissionSettings, but
     * starts with BgStartUpManagerActivity. It returns whether the chosen candidate has at least
     * one default-category match. No activity is started here.
     */
    fun openVivoBgStartUpSettings(context: Context?): Boolean {
        val ctx = context ?: AppContext.getInstance().context
        val intent = Intent()
        intent.putExtra("packagename", ctx.packageName)
        intent.action = "com.vivo.permissionmanager"
        intent.setClassName(
            "com.vivo.permissionmanager",
            "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"
        )
        var started = false
        var resolved = intent.resolveActivity(ctx.packageManager)
        if (resolved != null) {
            resolved.toString()
            started = canResolveIntent(ctx, intent)
        } else {
            intent.action = "com.iqoo.secure"
            intent.setClassName(
                "com.iqoo.secure",
                "com.iqoo.secure.safeguard.SoftPermissionDetailActivity"
            )
            resolved = intent.resolveActivity(ctx.packageManager)
            if (resolved != null) {
                started = canResolveIntent(ctx, intent)
            } else {
                intent.action = "com.iqoo.secure"
                intent.setClassName(
                    "com.iqoo.secure",
                    "com.iqoo.secure.MainActivity"
                )
                resolved = intent.resolveActivity(ctx.packageManager)
                if (resolved != null) {
                    started = canResolveIntent(ctx, intent)
                } else {
                    started = canResolveIntent(ctx, intent)
                }
            }
        }
        return started
    }

    /**
     * Returns true only when the StartBgActivityControlActivity target resolves and
     * queryIntentActivities returns at least one default-category match.
     * checkBackgroundPopPermission uses this to choose between the cached flag and true.
     */
    fun isVivoBgControlAvailable(context: Context?): Boolean {
        val ctx = context ?: AppContext.getInstance().context
        val intent = Intent()
        intent.putExtra("packagename", ctx.packageName)
        intent.action = "com.vivo.permissionmanager"
        intent.setClassName(
            "com.vivo.permissionmanager",
            "com.vivo.permissionmanager.activity.StartBgActivityControlActivity"
        )
        val resolved = intent.resolveActivity(ctx.packageManager)
        var available = false
        if (resolved != null) {
            resolved.toString()
            val matches = ctx.packageManager.queryIntentActivities(
                intent,
                PackageManager.MATCH_DEFAULT_ONLY
            )
            if (matches.size > 0) {
                val exported = intent.resolveActivityInfo(
                    ctx.packageManager,
                    PackageManager.MATCH_DEFAULT_ONLY
                )!!.exported
                available = true
            }
        }
        return available
    }

    /**
     * Starts the intent only if it has a default-category match. All existing flags are
     * overwritten with FLAG_ACTIVITY_NEW_TASK alone. Any exception from the query or the start,
     * such as a SecurityException for a non-exported target, returns false.
     */
    private fun startIntentIfResolvable(context: Context?, intent: Intent): Boolean {
        return try {
            val ctx = context ?: AppContext.getInstance().context
            val matches = ctx.packageManager.queryIntentActivities(
                intent,
                PackageManager.MATCH_DEFAULT_ONLY
            )
            if (matches.size > 0) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                ctx.startActivity(intent)
                true
            } else {
                false
            }
        } catch (ignored: Exception) {
            false
        }
    }

    /**
     * Only probes: returns whether queryIntentActivities finds a match, without starting anything.
     */
    private fun canResolveIntent(context: Context?, intent: Intent): Boolean {
        return (context ?: AppContext.getInstance().context)
            .packageManager
            .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
            .size > 0
    }

    /**
     * Tries three screens in turn, and each one is attempted only if the one before it threw:
     * notification settings, then app notification settings, then the general settings screen.
     * With or without success, and even for a null activity, openNotificationGuideActivity is then
     * posted with a delay of 88.
     */
    fun showNotificationPermissionGuide(
        isRecommendation: Boolean,
        activity: FragmentActivity?
    ) {
        if (activity != null) {
            try {
                PermissionHelper.openNotificationSettings(activity, 0)
            } catch (ignored: Exception) {
                ignored.message
                try {
                    PermissionHelper.openAppNotificationSettings(activity, 0)
                } catch (inner: Exception) {
                    inner.message
                    try {
                        activity.startActivity(Intent(Settings.ACTION_SETTINGS))
                    } catch (fallback: Exception) {
                        try {
                            fallback.printStackTrace()
                        } catch (finalError: Exception) {
                            finalError.message
                            return
                        }
                    }
                }
            }
        }
        // Posting after the settings start keeps the guide start behind the settings start
        // request.
        AppContext.postDelayed(
            { openNotificationGuideActivity(isRecommendation, activity) },
            88L
        )
    }

    /**
     * Reports type through onProgress while notifications are off, else completes.
     */
    fun checkNotificationState(type: Int, context: Context?, listener: ScanProgressListener?) {
        if (!PermissionsHelper.isNotificationEnabled(context)) {
            listener?.onProgress(type)
        } else {
            listener?.onComplete()
        }
    }

    /**
     * Unlike showNotificationPermissionGuide, exceptions from openUsageAccessSettings are not
     * caught here, so a throw also skips posting the guide.
     */
    fun openUsageGuide(activity: FragmentActivity?) {
        if (activity != null) {
            PermissionHelper.openUsageAccessSettings(activity, 0)
        }
        AppContext.postDelayed({ openGuideUsageExitActivity(activity) }, 88L)
    }

    /**
     * Mode 0 of GuideUsageActivity is used for the usage guide. openNotificationGuideActivity uses
     * mode 4.
     */
    private fun openGuideUsageExitActivity(activity: FragmentActivity?) {
        if (activity != null) {
            GuideUsageActivity.start(activity, 0)
        }
    }

    /**
     * Answers onNoRemind when everything is granted or today's reminder for this type was already
     * shown, and onRemind(2) otherwise. Types 1, 2 and 6 have their own KvStore keys. Any other
     * type, including null, gets onRemind(2) every time, and nothing is stored.
     */
    fun showPermissionRemind(
        type: Int?,
        context: Context?,
        remindCallback: RemindCallback?
    ) {
        if (PermissionsHelper.isAllPermissionGranted(context)) {
            remindCallback?.onNoRemind()
            return
        }
        var shownKeyPrefix: String
        var storageKey: String
        when (type) {
            1 -> {
                storageKey = "day_show_permission_remind_key_main_func"
                shownKeyPrefix = "day_show_permission_remind_main_func"
            }
            2 -> {
                storageKey = "day_show_permission_remind_key_func_recommend"
                shownKeyPrefix = "day_show_permission_remind_func_recommend"
            }
            6 -> {
                storageKey = "day_show_permission_remind_key_exit"
                shownKeyPrefix = "day_show_permission_remind_exit"
            }
            else -> {
                storageKey = ""
                shownKeyPrefix = ""
            }
        }
        if (storageKey.isEmpty() || shownKeyPrefix.isEmpty()) {
            remindCallback?.onRemind(2)
            return
        }
        // the remind is shown at most once per type and day; the previous day's flag is dropped
        val kv = KvStore.getInstance()
        // Worked example for type 1 with getToday() returning D1. todayKey is
        // "day_show_permission_remind_main_funcD1". With no saved key, it is stored, its flag is
        // set, and onRemind follows. A later call on D1 finds the flag and answers onNoRemind. On
        // day D2 the D1 flag key is removed, the D2 key is stored, and onRemind follows again.
        val savedKey = kv.getString(storageKey, "")
        val todayKey = shownKeyPrefix + AdHelper.getToday()
        when {
            !AdHelper.isNotEmpty(savedKey) -> {
                kv.putString(storageKey, todayKey)
                kv.putBoolean(todayKey, true)
                remindCallback?.onRemind(2)
            }
            savedKey == todayKey -> {
                if (kv.getBoolean(todayKey, false)) {
                    remindCallback?.onNoRemind()
                } else {
                    kv.putBoolean(todayKey, true)
                    remindCallback?.onRemind(2)
                }
            }
            else -> {
                // savedKey holds the full previous-day key, so removing it deletes that day's
                // boolean flag and no stale per-day entries build up.
                kv.remove(savedKey)
                kv.putString(storageKey, todayKey)
                kv.putBoolean(todayKey, true)
                remindCallback?.onRemind(2)
            }
        }
    }

    /**
     * ENABLED_ACCESSIBILITY_SERVICES is a colon-separated list of "package/service" component
     * names, and only the package part is kept. For "com.a.b/.Svc:com.c/com.c.S" the list is
     * ["com.a.b", "com.c"]. The match is a prefix test, so packageName "com.a" matches "com.a.b".
     * Read errors are swallowed and treated as no enabled services.
     */
    private fun isAccessibilityServiceEnabled(context: Context?, packageName: String?): Boolean {
        if (packageName == null || packageName.isEmpty()) {
            return false
        }
        var enabledServices: String? = null
        try {
            enabledServices =
                Settings.Secure.getString(context?.contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES)
        } catch (ignored: Throwable) {
        }
        if (enabledServices == null || enabledServices.isEmpty()) {
            return false
        }
        val serviceList = ArrayList<String>()
        val segments = enabledServices.split(":")
        for (segment in segments) {
            val serviceInfo = segment.split("/")
            serviceList.add(serviceInfo[0])
        }
        if (serviceList.isEmpty()) {
            return false
        }
        var match = false
        for (service in serviceList) {
            if (service.startsWith(packageName)) {
                match = true
            }
        }
        return match
    }

    /**
     * Returns true when any active device admin's package name contains packageName as a
     * substring. For example, "com.x" matches "com.x.guard". A null context, a missing service, no
     * admins or any thrown error all give false.
     */
    fun hasDeviceAdminOfPackage(context: Context?, packageName: String?): Boolean {
        if (packageName == null || packageName.isEmpty()) {
            return false
        }
        var hit = false
        try {
            val service = context?.getSystemService(Context.DEVICE_POLICY_SERVICE)
            if (service != null) {
                val admins = (service as DevicePolicyManager).activeAdmins
                if (admins != null && admins.isNotEmpty()) {
                    for (admin in admins) {
                        val contains = admin?.packageName?.contains(packageName) ?: false
                        if (contains) {
                            hit = true
                        }
                    }
                }
            }
        } catch (ignored: Throwable) {
        }
        return hit
    }

    fun getHouTaiPermissionText(context: Context?): String {
        return (context ?: AppContext.getInstance().context)
            .getString(2131756500)
    }

    /**
     * Order matters: a rooted device gets its text before any vendor check. Any exception, from
     * RootCheck or from resource lookup, yields the literal "Autostart".
     */
    fun getAutostartText(context: Context?): String {
        val ctx = context ?: AppContext.getInstance().context
        return try {
            when {
                RootCheck.isRooted() -> ctx.getString(2131756973)
                DeviceUtils.isHuaweiOrHonorDevice() -> ctx.getString(2131756972)
                DeviceUtils.isOppoDevice() -> ctx.getString(2131756974)
                DeviceUtils.isVivoDevice() -> ctx.getString(2131756976)
                else -> ctx.getString(2131756975)
            }
        } catch (e: Exception) {
            "Autostart"
        }
    }

    /**
     * The first matching vendor wins. The isSamsungDevice() branch and the default branch return
     * the same resource.
     */
    @JvmStatic
    fun getAppUsePermissionText(context: Context?): String {
        val ctx = context ?: AppContext.getInstance().context
        return when {
            DeviceUtils.isOppoDevice() -> ctx.getString(2131756494)
            DeviceUtils.isVivoDevice() -> ctx.getString(2131756496)
            DeviceUtils.isHuaweiOrHonorDevice() -> ctx.getString(2131756492)
            DeviceUtils.isXiaomiDevice() -> ctx.getString(2131756493)
            DeviceUtils.isSamsungDevice() -> ctx.getString(2131756495)
            else -> ctx.getString(2131756495)
        }
    }

    /**
     * The guide type (1 for a recommendation, 0 otherwise) is written to KvStore before
     * GuideUsageActivity starts in mode 4, so it is already set when the activity launches.
     */
    private fun openNotificationGuideActivity(isRecommendation: Boolean, activity: FragmentActivity?) {
        KvStore.getInstance().putInt(
            "notification_setting_permission_guide_type",
            if (isRecommendation) 1 else 0
        )
        if (activity != null) {
            GuideUsageActivity.start(activity, 4)
        }
    }

    /**
     * Formats the string resource format with resourceId as its argument, renders it as HTML into
     * targetView and shows the view. Empty text returns false and leaves visibility unchanged. Any
     * failure during rendering marks the view INVISIBLE and returns false.
     */
    fun setHtmlText(
        context: Context,
        format: Int,
        resourceId: Int,
        targetView: TextView
    ): Boolean {
        return try {
            val text = try {
                context.getString(format, resourceId)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            if (AdHelper.isEmpty(text)) {
                return false
            }
            // image sources in the html are drawable resource ids
            val spanned = Html.fromHtml(text, { param ->
                val drawableId = Integer.parseInt(param)
                val drawable: Drawable? = context.resources.getDrawable(drawableId)
                // Bounds must be set on a drawable returned from an ImageGetter, or its span
                // renders with zero size. Here the intrinsic size is used.
                drawable?.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                drawable
            }, null)
            targetView.text = spanned
            targetView.visibility = View.VISIBLE
            true
        } catch (e: Throwable) {
            e.printStackTrace()
            targetView.visibility = View.INVISIBLE
            false
        }
    }

    /**
     * Returns true as soon as one of the package's requested permissions begins with
     * "android.permission" and appears in permissions. An empty name, a null packageManager, an
     * unknown package or any lookup error gives false.
     */
    fun hasAnyPermission(
        packageManager: PackageManager?,
        permissions: Array<String>,
        packageName: String?
    ): Boolean {
        if (AdHelper.isEmpty(packageName)) {
            return false
        }
        try {
            val packageInfo = packageManager?.getPackageInfo(packageName!!, PackageManager.GET_PERMISSIONS)
            val requestedPermissions = packageInfo?.requestedPermissions
            if (requestedPermissions != null) {
                for (name in requestedPermissions) {
                    if (name.startsWith("android.permission") && permissions.contains(name)) {
                        return true
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * True when either PermissionsHelper check fails. Both must pass for usage access to count as
     * granted.
     */
    @JvmStatic
    fun isUsageStatsNotGranted(context: Context?): Boolean {
        val ctx = context ?: AppContext.getInstance().context
        return !PermissionsHelper.hasUsageStatsPermission(ctx) || !PermissionsHelper.isUsageAccessEnabled(ctx)
    }

    /**
     * Returns true only when isUsageStatsNotGranted is false, that is, when both checks pass.
     * isUsageAccessDenied computes the same value.
     */
    fun isUsageAccessMissing(context: Context?): Boolean {
        return !isUsageStatsNotGranted(context ?: AppContext.getInstance().context)
    }

    fun isUsageAccessDenied(context: Context?): Boolean {
        return !isUsageStatsNotGranted(context ?: AppContext.getInstance().context)
    }

    /**
     * Same value as isUsageAccessDenied with the application context. An exception gives false.
     */
    fun checkUsageAccessGranted(): Boolean {
        return try {
            isUsageAccessDenied(AppContext.getInstance().context)
        } catch (ignored: Exception) {
            false
        }
    }

    @JvmStatic
    fun getUsagePermissionList(context: Context?): ArrayList<String> {
        val ctx = context ?: AppContext.getInstance().context
        val permissions = ArrayList<String>()
        if (isUsageStatsNotGranted(ctx)) {
            permissions.add(Manifest.permission.PACKAGE_USAGE_STATS)
        }
        return permissions
    }

    /**
     * A null intent is treated as unavailable without querying the package manager.
     */
    private fun isIntentAvailable(intent: Intent?, context: Context?): Boolean {
        val ctx = context ?: AppContext.getInstance().context
        return intent != null &&
            ctx.packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size > 0
    }

    fun canHandleIntent(context: Context, intent: Intent): Boolean {
        return context.packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size > 0
    }

    /**
     * Counts the distinct permission sections the package uses. Each requested permission is
     * resolved with getPermissionInfo, and if it is tracked its section from PermissionConstants
     * is added once. An enabled accessibility service adds 6, and being an active device admin
     * adds 7. For example, two tracked permissions in one section plus an accessibility service
     * give 2.
     */
    fun countPermissions(context: Context?, packageName: String?): Int {
        if (AdHelper.isEmpty(packageName)) {
            return 0
        }
        val ctx = context ?: AppContext.getInstance().context
        val packageManager = ctx.packageManager
        val packageInfo: PackageInfo
        try {
            packageInfo = packageManager.getPackageInfo(packageName!!, PackageManager.GET_PERMISSIONS)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            return 0
        } catch (e: Throwable) {
            e.printStackTrace()
            return 0
        }
        val results = ArrayList<Int>()
        val requested = packageInfo.requestedPermissions
        // A permission not defined on this device throws NameNotFoundException and is skipped
        // silently. Other errors skip only that entry.
        requested?.forEach { permission ->
            try {
                val permissionInfo = ctx.packageManager.getPermissionInfo(permission, 0)
                if (PermissionConstants.getTrackedPermissions().contains(permissionInfo.name)) {
                    val section = PermissionConstants.getPermissionType(permissionInfo.name)
                    if (!results.contains(section)) {
                        results.add(section)
                    }
                }
            } catch (ignored: PackageManager.NameNotFoundException) {
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
        // These two checks receive the original context, not the fallback. hasDeviceAdminOfPackage
        // returns false for a null one.
        if (isAccessibilityServiceEnabled(context, packageName)) {
            if (!results.contains(6)) {
                results.add(6)
            }
        }
        if (hasDeviceAdminOfPackage(context, packageName)) {
            if (!results.contains(7)) {
                results.add(7)
            }
        }
        return results.size
    }

    /**
     * Same counting as countPermissions, but uses the supplied PackageManager. A null manager
     * leaves packageInfo null, so only the accessibility and device-admin checks can add sections.
     * Undefined permissions are logged here instead of being ignored.
     */
    fun countPackagePermissions(
        context: Context?,
        packageManager: PackageManager?,
        packageName: String?
    ): Int {
        if (AdHelper.isEmpty(packageName)) {
            return 0
        }
        val packageInfo: PackageInfo?
        try {
            packageInfo = packageManager?.getPackageInfo(packageName!!, PackageManager.GET_PERMISSIONS)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            return 0
        } catch (e: Throwable) {
            e.printStackTrace()
            return 0
        }
        val results = ArrayList<Int>()
        val requested = packageInfo?.requestedPermissions
        requested?.forEach { permission ->
            try {
                // The non-null assertion holds here because requested can only be non-null when
                // packageManager returned a PackageInfo.
                val permissionInfo = packageManager!!.getPermissionInfo(permission, 0)
                if (PermissionConstants.getTrackedPermissions().contains(permissionInfo.name)) {
                    val section = PermissionConstants.getPermissionType(permissionInfo.name)
                    if (!results.contains(section)) {
                        results.add(section)
                    }
                }
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
        if (isAccessibilityServiceEnabled(context, packageName)) {
            if (!results.contains(6)) {
                results.add(6)
            }
        }
        if (hasDeviceAdminOfPackage(context, packageName)) {
            if (!results.contains(7)) {
                results.add(7)
            }
        }
        return results.size
    }

    /**
     * Calls callback.onResult exactly once with the distinct sections and a count of
     * "android.permission" names that are not tracked. Names are matched directly, without
     * getPermissionInfo. For example, a tracked "android.permission.X", an untracked
     * "android.permission.Y" and a custom "com.foo.Z" give one section and an unknown count of 1.
     * An empty package name reports an empty list and 0.
     */
    @JvmStatic
    fun collectPermissions(
        context: Context?,
        packageName: String?,
        callback: ResultCallback2
    ) {
        val results = ArrayList<Int>()
        if (AdHelper.isEmpty(packageName)) {
            callback.onResult(results, 0)
            return
        }
        val ctx = context ?: AppContext.getInstance().context
        val packageManager = ctx.packageManager
        var unknownCount = 0
        try {
            val requested = packageManager.getPackageInfo(packageName!!, PackageManager.GET_PERMISSIONS)
                ?.requestedPermissions
            requested?.forEach { permission ->
                if (permission.startsWith("android.permission")) {
                    if (PermissionConstants.getTrackedPermissions().contains(permission)) {
                        val section = PermissionConstants.getPermissionType(permission)
                        if (!results.contains(section)) {
                            results.add(section)
                        }
                    } else {
                        unknownCount++
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (isAccessibilityServiceEnabled(context, packageName)) {
            if (!results.contains(6)) {
                results.add(6)
            }
        }
        if (hasDeviceAdminOfPackage(context, packageName)) {
            if (!results.contains(7)) {
                results.add(7)
            }
        }
        callback.onResult(results, unknownCount)
    }

    /**
     * Maps types 0 through 8 to a pair of string resources, one for granted and one for not
     * granted. Any other type gets a default pair.
     */
    @JvmStatic
    fun getPermissionTitleRes(type: Int, isGranted: Boolean): Int {
        return when (type) {
            0 -> if (isGranted) 2131756787 else 2131756788
            1 -> if (isGranted) 2131755010 else 2131755011
            2 -> if (isGranted) 2131756791 else 2131756792
            3 -> if (isGranted) 2131756824 else 2131756825
            4 -> if (isGranted) 2131757215 else 2131755066
            5 -> if (isGranted) 2131756396 else 2131756397
            6 -> if (isGranted) 2131755029 else 2131755030
            7 -> if (isGranted) 2131755552 else 2131755553
            8 -> if (isGranted) 2131758296 else 2131758297
            else -> if (isGranted) 2131756783 else 2131756784
        }
    }
}
