/*
 * Gathers static helpers for the rest of the app. They cover package queries (installed list,
 * labels, icons, install checks, the system-app test), grouping MediaStore images by parent
 * folder, finding the foreground app through UsageStatsManager with a KvStore-backed cache,
 * launching an app with a delayed retry, and small UI, shortcut and unit helpers. Most methods
 * fall back to AppContext's context when given null, catch exceptions and return an empty or
 * default result. getTopAppPackageName and getAppFirstInstallTime keep state in KvStore across
 * calls. launchApp and relaunchIfNotForeground call each other through a delayed post until the
 * retry count runs out.
 */
package com.cylerix.android.phonecleaner.util

import android.app.Activity
import android.app.ActivityManager
import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.View
import android.widget.ImageView

import androidx.core.content.pm.ShortcutManagerCompat

import com.android.pelrivik.statistics.StatisticsAgent
import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.constants.StoragePaths
import com.cylerix.android.phonecleaner.data.v.FileGroup
import com.cylerix.android.phonecleaner.notification.service.NotificationShowManager
import com.cylerix.android.phonecleaner.ui.dialog.CommonDialog
import com.jalvator.ads.optAdApi.AdHelper
import com.pelrivik.android.base.AppContext
import com.pelrivik.android.base.BaseApplication
import com.pelrivik.android.base.utils.DeviceUtils
import com.pelrivik.android.base.utils.FileUtils
import com.pelrivik.android.base.utils.KvStore

import java.io.File
import java.util.Locale
import java.util.UUID
import java.util.concurrent.TimeUnit

import kotlin.jvm.JvmOverloads

object AppUtils {

/**
 * In-memory copy of the first install time. It is null until getAppFirstInstallTime runs, and -1
 * when neither KvStore nor PackageManager gave a value, which makes the next call look it up
 * again.
 */
private var cachedFirstInstallTime: Long? = null

/**
 * 是否是系统预装app
 */
@JvmStatic
fun isSystemApp(applicationInfo: ApplicationInfo): Boolean {
    // An app counts as a system app if it has FLAG_SYSTEM or FLAG_UPDATED_SYSTEM_APP; either flag
    // is enough.
    val isSysApp = (applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM) == 1
    val isSysUpd = (applicationInfo.flags and ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0
    return isSysApp || isSysUpd
}

/**
 * 获取手机上所有已安装应用包信息
 */
@JvmStatic
fun getInstalledPackages(context: Context?): List<PackageInfo> {
    val context = context ?: AppContext.getInstance().getContext()
    val packageInfoList = ArrayList<PackageInfo>()
    try {
        // The results are copied into a new list, so a null result or a thrown error gives the
        // caller an empty list instead of failing.
        val installedPackages = context.packageManager.getInstalledPackages(0)
        installedPackages?.forEach { it ->
            packageInfoList.add(it)
        }
        return packageInfoList
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return packageInfoList
}

/**
 * Orders newer files first. It returns -1 when o1 was modified later, so sorting puts the most
 * recent file at index 0. For example, times 200 and 100 give -1.
 */
private fun compareByModified(o1: File, o2: File): Int {
    val lm1 = o1.lastModified()
    val lm2 = o2.lastModified()
    return when {
        lm1 == lm2 -> 0
        lm1 > lm2 -> -1
        else -> 1
    }
}

/**
 * Sorts a group newest-first and uses the newest file's absolute path as the group's path. An
 * empty group keeps its path unchanged.
 */
private fun sortAndSetCover(group: FileGroup) {
    if (group.files.size == 0) {
        return
    }
    group.files.sortWith(Comparator { o1, o2 -> compareByModified(o1, o2) })
    group.path = group.files[0].absolutePath
}

/**
 * 获取图像清理的Image folder
 */
@JvmStatic
fun getImageFolders(context: Context?, queryPng: Boolean): ArrayList<FileGroup> {
    val context = context ?: AppContext.getInstance().getContext()
    val groupList = ArrayList<FileGroup>()
    val images = ArrayList<String>()
    val uri: Uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
    try {
        // Selects images whose DATA path contains the StoragePaths camera directory followed by a
        // separator. It takes JPEG only, or JPEG and PNG when queryPng is true. The '?'
        // placeholders match the argument arrays by position, so the selection branches and the
        // argument branches must change together.
        val cursor =
            context.contentResolver?.query(
                uri,
                null,
                if (queryPng) {
                    MediaStore.MediaColumns.DATA + " like ? and (" + MediaStore.MediaColumns.MIME_TYPE + "=?" + " or " + MediaStore.MediaColumns.MIME_TYPE + "=? " + ")"
                } else {
                    MediaStore.MediaColumns.DATA + " like ? and (" + MediaStore.MediaColumns.MIME_TYPE + "=? " + ")"
                },
                if (queryPng) {
                    arrayOf("%" + StoragePaths.cameraDir + File.separator + "%".toString(), "image/jpeg", "image/png")
                } else {
                    arrayOf("%" + StoragePaths.cameraDir + File.separator + "%".toString(), "image/jpeg")
                }
                , MediaStore.Images.Media.DATE_MODIFIED
            )
        // use closes the cursor even if the loop throws. A null cursor leaves the list empty.
        cursor?.use { cursor ->
            while (cursor.moveToNext()) {
                val data = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA))
                val file = File(data)
                // Zero-length files are skipped, and so are paths that no longer exist, since
                // File.length() reports 0 for them.
                if (file.length() == 0L)
                    continue
                val parentFile = file.parentFile
                // images mirrors the names already in groupList, so a hit means a group for this
                // folder name exists and the file joins it.
                if (images.contains(parentFile.name)) {
                    groupList.forEach { it ->
                        if ((parentFile.name == it.name)) {
                            it.files.add(file)
                            // return@forEach ends only the current lambda call, not the loop.
                            // Names in groupList are unique, so only one group matches.
                            return@forEach
                        }
                    }
                } else {
                    val group = FileGroup()
                    group.name = parentFile.name
                    group.files.add(file)
                    groupList.add(group)
                    images.add(parentFile.name)
                }
            }
            // Runs once all rows are read. Each group is sorted newest-first, gets its cover path,
            // and gets a readable total of its file sizes as its description.
            groupList.forEach { it ->
                sortAndSetCover(it)
                it.description = FileUtils.formatFileSize(TrashScanner2.getInstance().sumFileSizes(it.files))
            }
        }
    } catch (e: Exception) {
        e.message
    }
    return groupList
}

/**
 * 获取相机Image folder
 */
@JvmStatic
fun getCameraFolders(context: Context?): ArrayList<FileGroup> {
    val context = context ?: AppContext.getInstance().getContext()
    val groupList = ArrayList<FileGroup>()
    val images = ArrayList<String>()
    val uri: Uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
    try {
        // Uses the same grouping as getImageFolders, but it matches any path containing Camera and
        // includes both JPEG and PNG.
        val cursor =
            context.contentResolver?.query(
                uri,
                null,
                MediaStore.MediaColumns.DATA + " like ? and (" + MediaStore.MediaColumns.MIME_TYPE + "=?" + " or " + MediaStore.MediaColumns.MIME_TYPE + "=? " + ")",
                arrayOf("%Camera%", "image/jpeg", "image/png"),
                MediaStore.Images.Media.DATE_MODIFIED
            )
        cursor?.use { cursor ->
            while (cursor.moveToNext()) {
                val data = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA))
                val file = File(data)
                if (file.length() == 0L)
                    continue
                val parentFile = file.parentFile
                if (images.contains(parentFile.name)) {
                    groupList.forEach { it ->
                        if ((parentFile.name == it.name)) {
                            it.files.add(file)
                            return@forEach
                        }
                    }
                } else {
                    val group = FileGroup()
                    group.name = parentFile.name
                    group.files.add(file)
                    groupList.add(group)
                    images.add(parentFile.name)
                }
            }
            groupList.forEach { it ->
                sortAndSetCover(it)
                it.description = FileUtils.formatFileSize(TrashScanner2.getInstance().sumFileSizes(it.files))
            }
        }
    } catch (e: Exception) {
        // If an error happens while reading rows, the groups built so far are returned without
        // sorting, cover path or description.
        e.printStackTrace()
    }
    return groupList
}

@JvmStatic
@JvmOverloads
fun getTopAppPackageName(context: Context? = null): String {
    // Results are cached for 5 seconds. A call within 5000 ms of the last completed lookup returns
    // the stored name without querying usage stats.
    val lastGetTopAppTime = KvStore.getInstance().getLong("get_top_app_time", 0L)
    if (System.currentTimeMillis() - lastGetTopAppTime < 5 * 1000) {
        return KvStore.getInstance().getString("get_top_app_pkg_name", "")
    }
    // Upper bound of the usage-event window: two hours, which is 7,200,000 ms.
    val lastTime = TimeUnit.HOURS.toMillis(2)
    val START_TASK_TO_SELFSTART =
        KvStore.getInstance().getBoolean("is_first_to_selfstart", true)
    val context = context ?: AppContext.getInstance().getContext()
    val activityManager =
        context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    var packageName = ""
    try {
        val usageStatsManager = context.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager
        val time = System.currentTimeMillis()
        // The window reaches back to the previous query when that was at most two hours ago, and
        // otherwise covers two hours. For example, a query 30 s earlier gives a 30,000 ms window.
        // On the first call the stored timestamp is 0, so the difference exceeds two hours and the
        // full window is used.
        var count = lastTime
        val lastTopPkgTime = System.currentTimeMillis() -
                KvStore.getInstance().getLong("get_top_app_pkg_timestamp", 0L)
        if (lastTopPkgTime <= lastTime) {
            count = lastTopPkgTime
        }
        val usageEvents =
            usageStatsManager.queryEvents(time - count, time)
        val event = UsageEvents.Event()
        // Stored before the events are read, so the next call scans only events after this moment.
        KvStore.getInstance().putLong("get_top_app_pkg_timestamp", time)
        // Events come in time order, so the last MOVE_TO_FOREGROUND event in the window sets the
        // result.
        while (usageEvents?.hasNextEvent() == true) {
            usageEvents.getNextEvent(event)
            if (event.eventType == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                packageName = event.packageName
            }
        }
        // If no app came to the foreground in the window, the last stored name is returned, so the
        // result stays stable between app switches.
        if (TextUtils.isEmpty(packageName)) {
            packageName = KvStore.getInstance().getString("get_top_app_pkg_name", "")
        } else {
            KvStore.getInstance().putString("get_top_app_pkg_name", packageName)
        }
        KvStore.getInstance().putLong("get_top_app_time", System.currentTimeMillis())
        return packageName
    } catch (t: Throwable) {
        t.message
        t.printStackTrace()
    }
    return packageName
}

/**
 * Derived from the default locale's layout direction, not from a view or configuration, and read
 * again on each access.
 */
val isRtlLayout: Boolean
    get() = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL

/**
 * <p>
 * 尝试多种方式启动App；
 * 可以指定重试的次数
 * 并且在启动后如果App未在运行，自动重新启动App
 * <p>
 *
 * @param context
 * @param packageName
 * @param retryCount  重试次数
 */
@JvmStatic
fun launchApp(context: Context?, packageName: String?, retryCount: Int) {

    // Set only when the launch intent was started without an exception. It decides whether the
    // relaunch check runs or the launcher-activity fallback is tried.
    var hasLaunch = false

    if (!AdHelper.isEmpty(packageName)) {
        val context = context ?: AppContext.getInstance().getContext()
        try {
            val packageManager = context.packageManager
            // getLaunchIntentForPackage can return null. The !! then throws, which is caught and
            // leads to the fallback below.
            val it = packageManager.getLaunchIntentForPackage(packageName!!)
            context.startActivity(it!!)
            hasLaunch = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    if (hasLaunch) {
        // After 1000 ms relaunchIfNotForeground checks the task list and, while retryCount is
        // above zero, calls launchApp again with one less. A retryCount of 2 therefore allows at
        // most two extra launches.
        AppContext.postDelayed({
            relaunchIfNotForeground(context, packageName, retryCount)
        }, 1000)
        return
    }

    // Fallback path: it resolves the package's launcher activities and starts the first one by
    // component name. No relaunch check is scheduled on this path.
    if (!AdHelper.isEmpty(packageName)) {
        val context = context ?: AppContext.getInstance().getContext()
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed,
            // which ends this path quietly.
            val packageInfo = context.packageManager.getPackageInfo(packageName!!, 0)
            val resoleIntent = Intent(Intent.ACTION_MAIN, null)
            resoleIntent.addCategory(Intent.CATEGORY_LAUNCHER)
            resoleIntent.setPackage(packageInfo.packageName)
            val resolveInfoList =
                context.packageManager.queryIntentActivities(resoleIntent, 0)
            val resolveInfo = resolveInfoList.firstOrNull()
            if (resolveInfo != null) {
                val pkgName = resolveInfo.activityInfo.packageName
                val className = resolveInfo.activityInfo.name
                val intent = Intent(Intent.ACTION_MAIN)
                intent.addCategory(Intent.CATEGORY_LAUNCHER)
                val componentName = ComponentName(pkgName, className)
                intent.component = componentName
                context.startActivity(intent)
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    return
}

private fun relaunchIfNotForeground(context: Context?, packageName: String?, retryCount: Int) {
    val context = context ?: AppContext.getInstance().getContext()
    var isForeground = false
    var isBackground = false
    try {
        // Any exception, including an empty task list at index 0, leaves both flags false. That
        // counts as not running, so a retry follows while retryCount is above zero.
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val runningTasks = am.getRunningTasks(1)
        val topActivity = runningTasks[0].topActivity
        val pkgName: String = topActivity.packageName
        if (!TextUtils.isEmpty(pkgName) && pkgName == packageName) {
            isForeground = true
        }
        // Scans up to 100 tasks for one whose top and base activities both belong to the package.
        // Such a task counts as running in the background.
        val list = am.getRunningTasks(100)
        list.forEach {
            if (it.topActivity.packageName == packageName && it.baseActivity.packageName == packageName) {
                isBackground = true
                return@forEach
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
    // A relaunch happens only when the app is neither on top nor found in any task, and retries
    // remain.
    if (!isForeground && !isBackground && retryCount > 0) {
        launchApp(context, packageName, retryCount - 1)
    }
}

/**
 * True for API level 25 only.
 */
@JvmStatic
fun isAndroid71() = Build.VERSION.SDK_INT in 25..25

/**
 * Both conditions must hold: the DeviceUtils device check and an API level of Q (29) or higher.
 */
@JvmStatic
fun isAndroidQAndAbove() = DeviceUtils.isXiaomiDevice() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
/**
 * True if any of the three DeviceUtils device checks holds.
 */
@JvmStatic
fun isSpecialRom() = (DeviceUtils.isVivoDevice() || DeviceUtils.isHuaweiOrHonorDevice() || DeviceUtils.isXiaomiDevice())

@JvmStatic
fun getAppLabel(context: Context?, packageName: String?): String {
    // A null or empty package name gives an empty string without touching PackageManager.
    if (AdHelper.isEmpty(packageName)) {
        return ""
    }
    try {
        val ctx = context ?: AppContext.getInstance().getContext()
        var packageInfo: PackageInfo? = null
        if (ctx.packageManager != null) {
            packageInfo = ctx.packageManager.getPackageInfo(packageName!!, 0)
        }
        // If packageInfo or its applicationInfo were null, label would be null, and toString on it
        // gives the text "null" rather than an empty string.
        val label: CharSequence? = packageInfo?.applicationInfo?.loadLabel(ctx.packageManager)
        return label.toString()
    } catch (t: Throwable) {
        t.printStackTrace()
    }
    return ""
}

/**
 * 获取App首次安装时间
 */
@JvmStatic
fun getAppFirstInstallTime(): Long {
    // Returns the value from memory once a real value is known. A value of -1 is treated as
    // unknown, so KvStore is read again.
    if (cachedFirstInstallTime != null && -1L != cachedFirstInstallTime) return cachedFirstInstallTime!!
    val context = AppContext.getInstance().getContext()
    // KvStore keeps the value across restarts. PackageManager is asked only when KvStore holds -1,
    // meaning the value was never stored or was stored as -1.
    cachedFirstInstallTime = KvStore.getInstance().getLong("appfirstinstalltime", -1L)
    if (-1L == cachedFirstInstallTime) {
        var firstInstallTime: Long = -1L
        try {
            val info = context.packageManager.getPackageInfo(context.packageName, 0)
            firstInstallTime = info.firstInstallTime
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        } catch (t: Throwable) {
            t.printStackTrace()
        }
        // The result is written back even when it is -1, so a failed lookup is retried on later
        // calls.
        cachedFirstInstallTime = firstInstallTime
        cachedFirstInstallTime?.let {
            KvStore.getInstance().putLong("appfirstinstalltime", it)
        }
    }
    // Not null here, because both branches above assign a value.
    return cachedFirstInstallTime!!
}

/**
 * <p>
 * 清除ImageView的图片和背景
 * </p>
 */
@JvmStatic
fun clearImageView(imageView: ImageView?) {
    try {
        val drawable: Drawable? = imageView?.drawable
        // Removing the callback unlinks the drawable from the view before it is detached. Any
        // Throwable here is swallowed.
        drawable?.callback = null
        imageView?.setImageDrawable(null)
        imageView?.setBackgroundDrawable(null)
    } catch (e: Throwable) {
    }
}

/**
 * <p>
 * 获取应用的图标
 * </p>
 *
 * @param packageName
 * @return
 */
@JvmStatic
@JvmOverloads
fun getAppIcon(packageName: String?, context: Context? = null): Drawable? {
    var draw: Drawable? = null
    var packageInfo: PackageInfo? = null
    if (AdHelper.isEmpty(packageName)) {
        return draw
    }
    // createPackageContext with CONTEXT_IGNORE_SECURITY gives access to the other app's resources,
    // so its icon can be loaded at a chosen density.
    val ctx = context ?: AppContext.getInstance().getContext()
    val pkgManager: PackageManager? = ctx?.packageManager

    try {
        if (pkgManager != null) {
            packageInfo = pkgManager.getPackageInfo(packageName!!, 0)
        }
        val context = ctx?.createPackageContext(packageName!!, Context.CONTEXT_IGNORE_SECURITY)
        // Densities are tried in the order xhigh, high, then tv. The first one that yields a
        // drawable is returned, and a density that is missing or throws is skipped.
        val dpis = intArrayOf(DisplayMetrics.DENSITY_XHIGH, DisplayMetrics.DENSITY_HIGH, DisplayMetrics.DENSITY_TV)
        for (dpi in dpis) {
            var drawable: Drawable? = null
            try {
                val icon = packageInfo?.applicationInfo?.icon
                drawable =
                    if (icon != null) context?.resources?.getDrawableForDensity(icon, dpi) else null
            } catch (e2: Resources.NotFoundException) {
                e2.printStackTrace()
                continue
            } catch (t: Throwable) {
                t.printStackTrace()
                continue
            }
            if (drawable != null) {
                return drawable
            }
        }
    } catch (t: Throwable) {
        t.printStackTrace()
    }
    // Fallback when no density worked or the package context failed. It uses
    // ApplicationInfo.loadIcon, which returns the platform default icon for an app without one.
    // The method returns null only for an empty name or when both lookups fail.
    try {
        var applicationInfo: ApplicationInfo? = null
        if (pkgManager != null) {
            applicationInfo = pkgManager.getApplicationInfo(packageName!!, PackageManager.GET_META_DATA)
        }
        draw = applicationInfo?.loadIcon(pkgManager)
    } catch (e1: PackageManager.NameNotFoundException) {
        e1.printStackTrace()
    } catch (e3: Exception) {
        e3.printStackTrace()
    } catch (t: Throwable) {
        t.printStackTrace()
    }
    return draw
}

/**
 * <p>
 * 卸载应用
 * </p>
 *
 * @param activity
 * @param packageName
 */
@JvmStatic
fun uninstallApp(activity: Activity?, packageName: String, requestCode: Int) {
    // ACTION_DELETE with a package: URI opens the system uninstall screen, and the outcome comes
    // back to the activity under requestCode. A null activity does nothing.
    val packageUri = Uri.parse("package:$packageName")
    val it = Intent(
        Intent.ACTION_DELETE, packageUri
    )
    try {
        activity?.startActivityForResult(it, requestCode)
    } catch (e: ActivityNotFoundException) {
        e.printStackTrace()
    }
}

/**
 * <p>
 * 检测应用是否已安装
 * </p>
 *
 * @param context
 * @param packageName
 * @return
 */
@JvmStatic
fun isAppInstalled(
    context: Context?,
    packageName: String?
): Boolean {
    val context = context ?: AppContext.getInstance().getContext()
    // Scans the whole installed list instead of looking the name up. Only packages that
    // getInstalledPackages lets this app see can match, and a null or empty name or an error gives
    // false.
    if (packageName != null && packageName.isNotEmpty()) {
        val pkgManager = context.packageManager
        try {
            val packageList =
                pkgManager.getInstalledPackages(0)
            if (packageList.isNullOrEmpty()) {
                return false
            }
            val size = packageList.size
            for (i in 0 until size) {
                val pkgName = packageList[i].packageName
                if (packageName == pkgName) {
                    return true
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    return false
}

@JvmStatic
fun reportFirstClick(propertyId: String) {
    // first_main defaults to true and is cleared before logging. Home_first_click is therefore
    // sent only once for as long as KvStore keeps that flag, with propertyId as its property.
    if (KvStore.getInstance().getBoolean("first_main", true)) {
        KvStore.getInstance().putBoolean("first_main", false)
        StatisticsAgent.logEventWithProperty("Home_first_click", propertyId)
    }
}

@JvmStatic
fun requestPinShortcut(context: Context?) {
    val context = context ?: AppContext.getInstance().getContext()
    try {
        // Returns early when pinning is not supported. If the support check itself throws,
        // execution continues as if pinning were supported.
        if (!ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
            return
        }
    } catch (e: Throwable) {

    }
    // When one of these AdHelper device checks holds, this method logs shortcut_fail_show and
    // shows a guide dialog that points to settings. On other devices it returns without further
    // action.
    if (AdHelper.isMiui() || AdHelper.isEmui() || AdHelper.isOppo() || AdHelper.isVivo()) {
        StatisticsAgent.logEvent("shortcut_fail_show")
        var dialog = CommonDialog()
        dialog.setTitleResId(R.string.create_shortcut)
        dialog.setContentResId(R.string.create_shortcut_dec)
        dialog.setConfirmResId(R.string.drawer_entrance_tip_go_settings)
        dialog.setCancelResId(R.string.drawer_entrance_tip_cancel)
        dialog.bindLifecycle(context)
        dialog.showIn(context)
        // The click listener is attached after showIn and receives the context passed to this
        // method, or the fallback context.
        dialog.setClickListener(PermissionGuideListener(context))
    }
}

/**
 * Returns a multiple of 100 ms from 100 to 5000 inclusive. For example, a random value of 37 gives
 * 3700.
 */
@JvmStatic
fun getRandomDelay(): Long {
    return ((1..50).random() * 100).toLong()
}

@JvmStatic
fun dpToPx(value: Number): Float = value.dpToPx()

/**
 * Alias of getAppLabel, with the same empty-string results.
 */
@JvmStatic
fun getAppName(context: Context?, packageName: String?): String = getAppLabel(context, packageName)

/** A new unique id, for names that must not clash. */
@JvmStatic
fun getUniqueId(): String = UUID.randomUUID().toString()

/** A pop-up may show while the app's notifications are not held back and today's quota is not used up. */
@JvmStatic
fun canShowNotify(context: Context?): Boolean =
    !BaseApplication.notifyBlocked && NotificationShowManager.getInstance().canShowToday()
}

/**
 * Converts using the system display metrics, not those of a given context. For example, 16 dp at a
 * density of 2.0 gives 32 px.
 */
fun Number.dpToPx(): Float =
    TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        this.toFloat(),
        Resources.getSystem().displayMetrics
    )
