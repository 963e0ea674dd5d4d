/*
 * Sets the unread-count badge on this app's launcher icon by choosing one mechanism from the
 * lowercased device brand: a content-provider call, a broadcast, an asynchronous provider insert,
 * or reflection into a notification object. setBadgeCount is the only public entry. Most branches
 * first look up this app's launcher activity or launch component, because the requests name the
 * badge target by package and activity class. From API 26 the broadcast branches address their
 * intent to the package resolved by getHomePackageName. Results come back as a Boolean instead of
 * exceptions, and true usually means only that the request went out without throwing.
 */
package com.cylerix.android.phonecleaner.util

import android.app.Notification
import android.content.AsyncQueryHandler
import android.content.ComponentName
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import java.util.ArrayList

object AppBadgeUtil {

    /**
     * Returns false for a negative count, a null context or a brand with no branch. Lowercasing
     * the brand lets a value reported as "ABC" match the "abc" case. The notification is used only
     * by the reflection branch; every other branch ignores it.
     */
    fun setBadgeCount(count: Int,context: Context?,notification: Notification?) : Boolean{
        try {
            if (count < 0 || context == null) {
                return false
            }
            when (Build.BRAND.toLowerCase()) {
                "xiaomi" -> return setMiuiBadge(context,count,notification)

                "huawei", "honor" -> return setBadgeForHuawei(count, context)

                "samsung" -> return setBadgeForSamsung(count, context)
                "sony" -> return setBadgeForSony(count, context)
                "oppo" -> try {
                    val extras = Bundle()
                    extras.putInt("app_badge_count", count)
                    // The count is sent twice, as the string argument and in the extras. True
                    // means only that the call did not throw.
                    context.contentResolver.call(Uri.parse("content://com.android.badge/badge"),"setAppBadgeCount", count.toString(), extras)
                    return true
                } catch (e: Exception) {
                    e.printStackTrace()
                    return false
                }
                "vivo" -> return setBadgeForVivo(count, context)

                "zte" -> {
                    val launcherActivityName = getLauncherActivityName(context)
                    // With no resolvable launcher activity there is no component to name, so this
                    // branch gives up before calling the provider.
                    if (TextUtils.isEmpty(launcherActivityName)) return false

                    val extras = Bundle()
                    extras.putInt("app_badge_count", count)
                    extras.putString("app_badge_component_name", launcherActivityName)
                    context.contentResolver.call(
                        Uri.parse("content://com.android.launcher3.cornermark.unreadbadge"), "setAppUnreadCount", null, extras)
                    return true
                }

                "htc" -> return setBadgeForHtc(count, context)
                "lenovo" -> {
                    return try {
                        val extra = Bundle()
                        // An empty shortcut id list is sent alongside the count.
                        val shortcuts = ArrayList<String>()
                        extra.putStringArrayList("app_shortcut_custom_id", shortcuts)
                        extra.putInt("app_badge_count", count)
                        val uri = Uri.parse("content://com.android.badge/badge")
                        // Unlike the other provider branches, this one needs a non-null Bundle
                        // back from the provider to succeed; a null reply gives false.
                        context.contentResolver.call(uri, "setAppBadgeCount", null, extra) != null
                    } catch (e: Exception) {
                        e.printStackTrace()
                        false
                    }
                }
                else -> return false
            }
        } catch (tx: Exception) {
            // Catches whatever a branch lets through and turns it into false. For example, the
            // branch that sends app_badge_component_name has no try of its own, so a failing
            // provider call there ends up here.
            return false
        }
    }



    /**
     * Calls the home screen's badge provider with this package, the launcher activity class and
     * the count. Returns false when the activity cannot be resolved or the call throws.
     */
    private fun setBadgeForHuawei(count: Int, context: Context): Boolean{
        try {
            val launcherActivityName = getLauncherActivityName(context)
            if (TextUtils.isEmpty(launcherActivityName)) return false

            val extras = Bundle()
            extras.putString("package", context.packageName)
            extras.putString("class", launcherActivityName)
            extras.putInt("badgenumber", count)
            context.contentResolver.call(
                Uri.parse("content://com.huawei.android.launcher.settings/badge/"), "change_badge", null, extras)
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }

    /**
     * Broadcasts the count with the package and launcher activity class. A broadcast gives no
     * reply, so true only means that sendBroadcast returned.
     */
    private fun setBadgeForSamsung(count: Int, context: Context): Boolean {
        try {
            val launcherActivityName = getLauncherActivityName(context)
            if (TextUtils.isEmpty(launcherActivityName)) return false
            var intent = Intent("android.intent.action.BADGE_COUNT_UPDATE")
            intent.putExtra("badge_count", count)
            intent.putExtra("badge_count_package_name", context.packageName)
            intent.putExtra("badge_count_class_name", launcherActivityName)
            // From API 26 the broadcast is addressed to the home app's package.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val homePackage = getHomePackageName(context)
                if (homePackage != null) intent.setPackage(homePackage)
            }
            context.sendBroadcast(intent)
            return true
        } catch (ex: Throwable) {
            ex.printStackTrace()
            return false
        }
    }

    /**
     * First queues an asynchronous insert into the home screen's badge provider. Only if setting
     * that up throws does it fall back to a broadcast. Returns false only when no launcher
     * activity resolves or when the fallback broadcast itself throws.
     */
    private fun setBadgeForSony(count: Int, context: Context): Boolean {
        val className = getLauncherActivityName(context)
        if (!TextUtils.isEmpty(className)) {
            try {
                val contentValues = ContentValues()
                contentValues.put("badge_count", Integer.valueOf(count))
                contentValues.put("package_name", context.packageName)
                contentValues.put("activity_name", className)

                // BadgeQueryHandler is an AsyncQueryHandler, which is a Handler. Creating one on a
                // thread without a Looper therefore throws, and control moves to the broadcast
                // fallback.
                val queryHandler = BadgeQueryHandler(context.contentResolver)
                queryHandler.startInsert(0, null, Uri.parse("content://com.sonymobile.home.resourceprovider/badge"),contentValues)
            } catch (ex: Exception) {
                try {
                    val intent = Intent("com.sonyericsson.home.action.UPDATE_BADGE")
                    // SHOW_MESSAGE is false for a count of 0 and true for 1 or more. MESSAGE
                    // carries the same count as text, for example "3".
                    intent.putExtra("com.sonyericsson.home.intent.extra.badge.SHOW_MESSAGE", count > 0)
                    intent.putExtra("com.sonyericsson.home.intent.extra.badge.ACTIVITY_NAME", className)
                    intent.putExtra("com.sonyericsson.home.intent.extra.badge.MESSAGE", count.toString())
                    intent.putExtra("com.sonyericsson.home.intent.extra.badge.PACKAGE_NAME", context.packageName)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        val homePackage = getHomePackageName(context)
                        if (homePackage != null) intent.setPackage(homePackage)
                    }
                    context.sendBroadcast(intent)
                } catch (throwable: Throwable) {
                    throwable.printStackTrace()
                    return false
                }
            }
            return true
        }
        return false
    }

    /**
     * Broadcasts the package, the launcher activity class and the count. Returns false when the
     * activity cannot be resolved or the broadcast throws.
     */
    private fun setBadgeForVivo(count: Int, context: Context): Boolean{
        try {
            val launcherActivityName = getLauncherActivityName(context)
            if (TextUtils.isEmpty(launcherActivityName)) {
                return false
            }
            var intent = Intent("launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM")
            intent.putExtra("packageName", context.packageName)
            intent.putExtra("className", launcherActivityName)
            intent.putExtra("notificationNum", count)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val homePackage = getHomePackageName(context)
                if (homePackage != null) intent.setPackage(homePackage)
            }
            context.sendBroadcast(intent)
            return true
        } catch (ex: Throwable) {
            ex.printStackTrace()
            return false
        }
    }

    /**
     * Tries reflection first: it creates a MiuiNotification, sets its messageCount field, and
     * stores it in the given notification's extraNotification field. If the class or a field is
     * missing, the exception switches to the broadcast fallback. With a null notification, the
     * count is set on an object that is then dropped, and true is still returned.
     */
    private fun setMiuiBadge(context: Context, count: Int, notification: Notification?): Boolean {
        try {
            val miuiNotificationClass = Class.forName("android.app.MiuiNotification")
            val miuiNotification: Any = miuiNotificationClass.newInstance()
            val field = miuiNotification.javaClass.getDeclaredField("messageCount")
            field.isAccessible = true
            field.set(miuiNotification, count)
            if (notification != null) {
                val extraNotificationField = notification.javaClass.getField("extraNotification")
                extraNotificationField.isAccessible = true
                extraNotificationField[notification] = miuiNotification
            }
        } catch (e: Exception) {
            e.printStackTrace()
            try {
                val intent = Intent("android.intent.action.APPLICATION_MESSAGE_UPDATE")
                // The component is written as package, slash, fully qualified class name, for
                // example "com.example/com.example.MainActivity".
                intent.putExtra("android.intent.extra.update_application_component_name", context.packageName + "/" + getLauncherActivityName(context))
                intent.putExtra("android.intent.extra.update_application_message_text", count.toString())
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val homePackage = getHomePackageName(context)
                    if (homePackage != null) intent.setPackage(homePackage)
                }
                context.sendBroadcast(intent)
            } catch (tr: Throwable) {
                tr.printStackTrace()
                return false
            }
        }
        return true
    }

    /**
     * Finds the class name of this app's launcher entry by resolving a MAIN plus LAUNCHER intent
     * limited to this package. MATCH_DEFAULT_ONLY only considers activities with the DEFAULT
     * category, so when it finds nothing the lookup is repeated with no flags. Returns null when
     * nothing resolves or the lookup throws.
     */
    private fun getLauncherActivityName(context: Context): String? {
        val packageManager = context.packageManager
        val intent = Intent("android.intent.action.MAIN")
        intent.setPackage(context.packageName)
        intent.addCategory("android.intent.category.LAUNCHER")
        var resolveInfo: ResolveInfo? = null
        try {
            resolveInfo = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)
            if (resolveInfo == null) {
                resolveInfo = packageManager.resolveActivity(intent, 0)
            }
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
        return resolveInfo?.activityInfo?.name
    }


    /**
     * Takes the component from the package's launch intent instead of getLauncherActivityName. It
     * sends two broadcasts: one keyed by the flattened component and one keyed by the package
     * name. Returns false if no component is found or either broadcast throws; if the second one
     * throws, the first has already gone out.
     */
    private fun setBadgeForHtc(count: Int, context: Context): Boolean {
        var componentName: ComponentName? = null
        var packageManager: PackageManager
        try {
            packageManager = context.packageManager
            var launchIntent : Intent? = packageManager.getLaunchIntentForPackage(context.packageName)
            componentName =  launchIntent?.component
        } catch (ex: Throwable) {
            ex.printStackTrace()
            return false
        }
        if (null == componentName) {
            return false
        }
        try {
            var intent = Intent("com.htc.launcher.action.SET_NOTIFICATION")
            // flattenToShortString drops a class prefix that equals the package, so package "a.b"
            // with class "a.b.Main" becomes "a.b/.Main".
            intent.putExtra("com.htc.launcher.extra.COMPONENT", componentName.flattenToShortString())
            intent.putExtra("com.htc.launcher.extra.COUNT", count)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val homePackage = getHomePackageName(context)
                if (homePackage != null) intent.setPackage(homePackage)
            }
            context.sendBroadcast(intent)
            var shortcutIntent = Intent("com.htc.launcher.action.UPDATE_SHORTCUT")
            shortcutIntent.putExtra("packagename", componentName.packageName)
            shortcutIntent.putExtra("count", count)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val homePackage = getHomePackageName(context)
                if (homePackage != null) shortcutIntent.setPackage(homePackage)
            }
            context.sendBroadcast(shortcutIntent)
            return true
        } catch (ex: Throwable) {
            ex.printStackTrace()
            return false
        }
    }


    /**
     * Resolves the package of the default home activity. A match in the "android" package is
     * rejected, since that is the system resolver answering when no default home is set. A null
     * result leaves the broadcast without a target package.
     */
    private fun getHomePackageName(context: Context): String? {
        return try {
            val homeIntent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
            val name = context.packageManager.resolveActivity(homeIntent, PackageManager.MATCH_DEFAULT_ONLY)?.activityInfo?.packageName
            if (name == null || name == "android") null else name
        } catch (throwable: Throwable) {
            null
        }
    }

    /**
     * No callbacks are overridden, so the outcome of the badge insert is never observed.
     */
    class BadgeQueryHandler(resolver: ContentResolver?) : AsyncQueryHandler(resolver)
}
