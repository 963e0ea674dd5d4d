/*
 * Keeps a process-wide map of installed apps, keyed by package name, and keeps it current from
 * package broadcasts. registerInstallReceiver registers one receiver instance for add, replace and
 * remove actions. 500 ms later it fills the map from PackageManager, taking each name from the
 * AppNameCache table for the current language or else loading the label, and writes missing names
 * back on a single-thread scheduler. onReceive updates or removes one entry per broadcast and
 * posts an AppCleanCommand on RxBus. The static getters read the same map, so a package is unknown
 * to them until the fill or a broadcast has stored it.
 */
package com.cylerix.android.phonecleaner.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.drawable.Drawable
import android.os.Build
import com.cylerix.android.phonecleaner.CleanApplication
import com.cylerix.android.phonecleaner.command.AppCleanCommand
import com.cylerix.android.phonecleaner.data.local.AppNameCacheDao
import com.cylerix.android.phonecleaner.data.local.helper.DaoManager
import com.cylerix.android.phonecleaner.data.model.AppInfo
import com.cylerix.android.phonecleaner.data.model.AppNameCache
import com.cylerix.android.phonecleaner.notification.service.InstallService
import com.cylerix.android.phonecleaner.notification.service.UnInstallService
import com.cylerix.android.phonecleaner.notification.utils.NotificationUtils
import com.cylerix.android.phonecleaner.service.KeepLiveService
import com.cylerix.android.phonecleaner.util.AdUtil
import com.cylerix.android.phonecleaner.util.AppUtils
import com.jalvator.ads.optAdApi.AdHelper
import com.pelrivik.android.base.AppContext
import com.pelrivik.android.base.RxBus
import com.pelrivik.android.base.utils.DelayRunner
import com.pelrivik.android.base.utils.FileUtils
import com.pelrivik.android.base.utils.KvStore
import com.pelrivik.android.base.utils.PackageUtils2
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import kotlin.jvm.JvmStatic

class AppInstallReceiver : BroadcastReceiver() {

    companion object {
        /**
         * Single thread, so the deferred name writes run one at a time in schedule order; nothing
         * in this class shuts it down.
         */
        private val scheduler: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()

        /**
         * A ConcurrentHashMap, so getters can iterate it while entries are added or removed;
         * putAppInfo recreates it if it is null.
         */
        private var appInfoMap: MutableMap<String, AppInfo>? = ConcurrentHashMap()
        /**
         * Source of AppInfo.index; only putAppInfo increments it and it is never reset, so removed
         * apps leave gaps.
         */
        private var nextIndex: Int = 0
        /**
         * Set before registering, so a second call returns at once even when the first
         * registration threw.
         */
        private var isRegistered: Boolean = false

        @JvmStatic
        fun registerInstallReceiver(context: Context?) {
            if (isRegistered) {
                return
            }
            try {
                isRegistered = true
                // A null context falls back to the application context held by AppContext.
                val ctx = context ?: AppContext.getInstance().context
                val filter = IntentFilter("android.intent.action.PACKAGE_ADDED")
                filter.addAction(Intent.ACTION_PACKAGE_REPLACED)
                filter.addAction(Intent.ACTION_PACKAGE_REMOVED)
                // Package broadcasts carry the name as a package: URI, so without this scheme the
                // filter matches none of them.
                filter.addDataScheme("package")
                val appInstallReceiver = AppInstallReceiver()
                ctx?.registerReceiver(appInstallReceiver, filter)
                try {
                    // The fill runs 500 ms after registration, so broadcasts that arrive earlier
                    // are handled against a map that may still be empty.
                    DelayRunner.runDelayed(500L) {
                        cacheInstalledApps(ctx)
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }

        private fun cacheInstalledApps(context: Context?) {
            val ctx = context ?: AppContext.getInstance().context
            // Locks the companion object, so two fills cannot interleave their map writes and
            // index assignments.
            synchronized(this) {
                val pm = ctx.packageManager
                val list = pm.getInstalledPackages(0)
                if (!list.isNullOrEmpty()) {
                    var idx = 0
                    // The language is part of the name cache key, so after a locale change every
                    // lookup misses and labels are loaded and cached again under the new language.
                    val language = AdUtil.getLocale().language
                    list.forEach {
                        try {
                            // Skips entries with no package name or ApplicationInfo and skips this
                            // app itself; hasAppInfo and getPackageVersionCode answer for it
                            // separately.
                            if (AdHelper.isNotEmpty(it.packageName) && it.applicationInfo != null
                                && ctx.packageName != it.packageName
                            ) {
                                val isSys = (it.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM) != 0
                                var from = ""
                                try {
                                    // If the installer lookup fails, from stays an empty string
                                    // rather than null, so putAppInfo still stores it.
                                    from = pm.getInstallerPackageName(it.packageName) ?: ""
                                } catch (ex: Exception) {
                                    ex.printStackTrace()
                                }
                                val dao = DaoManager.getInstance()?.daoSession?.appNameCacheDao
                                val cachedNames = dao?.queryBuilder()?.run {
                                    where(AppNameCacheDao.Properties.PackageName.eq(it.packageName), AppNameCacheDao.Properties.Lang.eq(language))
                                    build()?.list()
                                }
                                // The first cached row wins; an empty cached name counts as a
                                // miss, and the label is then loaded on this thread.
                                var appName: String? = if (cachedNames.isNullOrEmpty()) null else cachedNames[0]?.name
                                if (appName.isNullOrEmpty()) {
                                    appName = it.applicationInfo.loadLabel(pm).toString()
                                }

                                var pkg: PackageInfo? = null
                                try {
                                    pkg = pm.getPackageInfo(it.packageName, PackageManager.GET_META_DATA)
                                } catch (e: PackageManager.NameNotFoundException) {
                                    e.printStackTrace()
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }

                                // cached = true makes putAppInfo build a fresh AppInfo with a new
                                // index instead of reusing an entry; the install time falls back
                                // to now if the metadata lookup failed.
                                val appInfo = putAppInfo(
                                    it.packageName,
                                    appName,
                                    isSys,
                                    true,
                                    from,
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) it.longVersionCode else it.versionCode.toLong(),
                                    if (null != pkg) pkg.firstInstallTime else System.currentTimeMillis()
                                )
                                // Schedules a write-back only for misses, staggered by 200 ms: the
                                // first miss runs at 0 ms, the second at 200, the third at 400.
                                // idx counts misses, not packages.
                                if (cachedNames.isNullOrEmpty() || cachedNames[0]?.name.isNullOrEmpty()) {
                                    scheduler.schedule({ saveAppNameToCache(appInfo, it, pm, language) },
                                        (idx++ * 200).toLong(), TimeUnit.MILLISECONDS)
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        }

        @JvmStatic
        fun isPackageInstalled(packageName: String): Boolean {
            return try {
                AppContext.getInstance().context.packageManager.getPackageInfo(packageName, 0)
                true
            } catch (e: PackageManager.NameNotFoundException) {
                false
            }
        }

        @JvmStatic
        fun hasAppInfo(packageName: String?): Boolean {
            return try {
                if (AdHelper.isEmpty(packageName)) {
                    false
                } else if (packageName == AppContext.getInstance().context?.packageName) {
                    true
                } else {
                    appInfoMap != null && appInfoMap?.get(packageName) != null
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                false
            }
        }

        /**
         * Runs on the scheduler. It reloads the label, overwrites the name on the shared AppInfo,
         * and then insertOrReplace writes one row for this package and language. Failures are
         * swallowed, so the next fill meets the same miss and tries again.
         */
        private fun saveAppNameToCache(appInfo: AppInfo, info: PackageInfo, pm: PackageManager, language: String?) {
            try {
                appInfo.appName = info.applicationInfo.loadLabel(pm).toString()
                val appNameCache = AppNameCache()
                appNameCache.lang = language
                appNameCache.name = appInfo.appName
                appNameCache.packageName = appInfo.packageName
                DaoManager.getInstance()?.daoSession?.appNameCacheDao?.insertOrReplace(appNameCache)
            } catch (ignored: Exception) {
            }
        }

        /**
         * Creates or updates the map entry and returns it. With cached false, an existing entry is
         * reused and keeps its index; with cached true, or when there is no entry, a new AppInfo
         * takes nextIndex. Example: a fill over three apps assigns 0, 1 and 2, a later replace of
         * the second keeps 1, and a new install gets 3. A null from keeps the installer already
         * stored on a reused entry.
         */
        private fun putAppInfo(
            packageName: String,
            appName: String?,
            isSys: Boolean,
            cached: Boolean,
            from: String?,
            longVersionCode: Long,
            firstInstallTime: Long
        ): AppInfo {
            var map = appInfoMap
            if (map == null) {
                map = ConcurrentHashMap()
                appInfoMap = map
            }
            var ai: AppInfo? = null
            if (!cached) {
                ai = appInfoMap?.get(packageName)
            }
            if (ai == null) {
                ai = AppInfo()
                ai.index = nextIndex++
            }
            if (null != from) {
                ai.from = from
            }
            ai.packageName = packageName
            ai.appName = appName
            ai.isSys = isSys
            ai.longVersionCode = longVersionCode
            ai.firstInstallTime = firstInstallTime
            appInfoMap?.put(packageName, ai)
            return ai
        }

        /**
         * Returns new AppInfo objects built from the non-system entries, with selection and
         * notification flags cleared, so callers can change them without touching the map. The
         * order is map iteration order, not index order.
         */
        fun getUserAppInfos(): List<AppInfo>? {
            if (appInfoMap == null) {
                return null
            }
            val list = mutableListOf<AppInfo>()
            for (info in appInfoMap!!.values) {
                if (!info.isSys) {
                    val ai = AppInfo()
                    ai.index = info.index
                    ai.from = info.from
                    ai.packageName = info.packageName
                    ai.appName = info.appName
                    ai.isSys = info.isSys
                    ai.longVersionCode = info.longVersionCode
                    ai.isSelected = false
                    ai.isNotified = false
                    list.add(ai)
                }
            }

            return list
        }

        /**
         * Unlike getUserAppInfos, returns the live map entries and clears isSelected and
         * isNotified on them in place, so every holder of those objects sees the reset and any
         * later change.
         */
        fun getSelectableAppInfos(): List<AppInfo>? {
            if (appInfoMap == null) {
                return null
            }
            val list = mutableListOf<AppInfo>()
            for (info in appInfoMap!!.values) {
                if (!info.isSys) {
                    info.isSelected = false
                    info.isNotified = false
                    list.add(info)
                }
            }
            return list
        }

        @JvmStatic
        fun getAppName(packageName: String?): String? {
            return if (appInfoMap == null || AdHelper.isEmpty(packageName)) {
                null
            } else {
                appInfoMap?.get(packageName)?.appName
            }
        }

        @JvmStatic
        fun getAppIcon(packageName: String?): Drawable? {
            return try {
                val appInfo: AppInfo? = if (appInfoMap == null || AdHelper.isEmpty(packageName)) {
                    null
                } else {
                    appInfoMap?.get(packageName)
                }

                if (appInfo == null) {
                    null
                } else {
                    val iconRef = appInfo.icon
                    val icon = iconRef?.get()
                    icon ?: run {
                        val context = AppContext.getInstance().context
                        val drawable = AppUtils.getAppIcon(packageName ?: "", context)
                        if (null != drawable) {
                            appInfo.icon = WeakReference(drawable)
                        }

                        drawable
                    }
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                null
            }
        }

        /**
         * The helpers below only forward. The installed checks go to PackageManager and the rest
         * to the map-backed getters, so getInstalledApps returns live entries while getAppList and
         * getAppInfoList return copies.
         */
        @JvmStatic
        fun isInstalled(packageName: String?): Boolean = packageName != null && isPackageInstalled(packageName)

        @JvmStatic
        fun isAppInstalled(packageName: String?): Boolean = isInstalled(packageName)

        @JvmStatic
        fun getInstalledVersionCode(packageName: String?): Long = getPackageVersionCode(packageName)

        @JvmStatic
        fun getInstalledAppName(packageName: String?): String? = getAppName(packageName)

        @JvmStatic
        fun getAppInfoMap(): Collection<AppInfo>? = appInfoMap?.values

        @JvmStatic
        fun getInstalledApps(): List<AppInfo>? = getSelectableAppInfos()

        @JvmStatic
        fun getAppList(): List<AppInfo>? = getUserAppInfos()

        @JvmStatic
        fun getAppInfoList(): List<AppInfo>? = getUserAppInfos()

        /**
         * This app's own code comes from PackageUtils2; other packages are read from the map. An
         * empty or unknown name gives 0, the same value stored when a broadcast could not read the
         * package.
         */
        @JvmStatic
        fun getPackageVersionCode(packageName: String?): Long {
            return if (AdHelper.isEmpty(packageName)) {
                0
            } else {
                val ctx = AppContext.getInstance().context
                if (packageName == ctx?.packageName) {
                    PackageUtils2.getVersionCode(AppContext.getInstance().context)
                } else if (appInfoMap != null && appInfoMap!![packageName] != null) {
                    appInfoMap!![packageName]!!.getLongVersionCode()
                } else {
                    0
                }
            }
        }
    }


    /**
     * An update arrives as REMOVED and ADDED with EXTRA_REPLACING set, then REPLACED. Both
     * replacing halves are ignored, so the entry is refreshed once and is never dropped
     * mid-update.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        val ctx = context ?: AppContext.getInstance().context
        val action = intent?.action
        val data = intent?.data
        val packageName = data?.schemeSpecificPart
        // The package name is the scheme-specific part of the package: URI; without it there is
        // nothing to key the map on.
        if (AdHelper.isEmpty(action) || AdHelper.isEmpty(packageName)) {
            return
        }

        val replace = intent?.getBooleanExtra(Intent.EXTRA_REPLACING, false) ?: false
        if (action == Intent.ACTION_PACKAGE_ADDED && !replace || action == Intent.ACTION_PACKAGE_REPLACED) {
            synchronized(this) {
                val pm = ctx.packageManager
                try {
                    // Throws NameNotFoundException if the package is already gone again; the outer
                    // catch then drops the broadcast without touching the map.
                    val pi: ApplicationInfo = pm.getApplicationInfo(packageName!!, 0)
                    val sourceDir = pi.sourceDir
                    // Subtract the APK size from the stored default trash size
                    if (!sourceDir.isNullOrEmpty()) {
                        val allDefaultTrashFileSize = KvStore.getInstance().getLong("sp_key_default_trash", 0L)
                        KvStore.getInstance().putLong("sp_key_default_trash", allDefaultTrashFileSize - FileUtils.getFileSize(sourceDir))
                    }
                    val appName = pi.loadLabel(pm).toString()
                    val isSys = (pi.flags and ApplicationInfo.FLAG_SYSTEM) != 0
                    val from = pm.getInstallerPackageName(packageName)
                    var pkg: PackageInfo? = null
                    var packageNotFound = false
                    try {
                        pkg = pm.getPackageInfo(packageName, PackageManager.GET_META_DATA)
                    } catch (e: PackageManager.NameNotFoundException) {
                        packageNotFound = true
                        e.printStackTrace()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    // The version code is read from the package, or stored as 0 when the lookup failed.
                    val appInfo = putAppInfo(
                        packageName,
                        appName,
                        isSys,
                        false,
                        from,
                        if (null != pkg) (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) pkg.longVersionCode else pkg.versionCode.toLong()) else 0,
                        if (null != pkg) pkg.firstInstallTime else System.currentTimeMillis()
                    )

                    // Upgrade handling only runs in portrait; in other orientations the entry is
                    // still updated and the command still posted.
                    if (action == Intent.ACTION_PACKAGE_REPLACED && CleanApplication.screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
                        // An update of this app itself returns here, which leaves onReceive before
                        // the AppCleanCommand below is posted.
                        if (packageName == ctx.packageName) {
                            return
                        }

                        // 升级
                        if (!packageNotFound) {
                            // pkg is null here only after an exception other than
                            // NameNotFoundException, so a bare PackageInfo carrying just the name
                            // is sent.
                            if (null == pkg) {
                                pkg = PackageInfo()
                                pkg.packageName = packageName
                            }

                            val srvIntent = Intent(ctx, InstallService::class.java)
                            srvIntent.putExtra("install_pkg_info", pkg)
                            srvIntent.putExtra("is_replace", true)
                            KeepLiveService.startService(ctx, srvIntent)
                        }
                    }
                    // selected = true tells RxBus subscribers that an app was added or updated;
                    // the removal branch posts selected = false with no appInfo.
                    val ac = AppCleanCommand()
                    ac.selected = true
                    ac.path = packageName
                    ac.appInfo = appInfo
                    RxBus.getInstance().post(ac)

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } else if (action == Intent.ACTION_PACKAGE_REMOVED && !replace) {
            // After removal the getters stop reporting the package, and its index is not handed
            // out again.
            NotificationUtils.updateDefaultTrashSize()
            appInfoMap?.remove(packageName)
            val am = AppCleanCommand()
            am.selected = false
            am.path = packageName
            RxBus.getInstance().post(am)
            KeepLiveService.startService(ctx, Intent(ctx, UnInstallService::class.java).putExtra("pkgName", packageName))
        }
    }
}
