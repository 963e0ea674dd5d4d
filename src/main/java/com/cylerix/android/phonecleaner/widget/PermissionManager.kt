/*
 * Keeps at most one of each permission-guide overlay on screen and closes each one after a
 * timeout. Each show method returns early while its field is set, then shows the view, stores it
 * and posts a matching Runnable after delayMillis. The matching dismiss method removes that
 * Runnable, dismisses the view and clears the field. A timeout handler may open a GuideFloatView
 * with that overlay's mode number, then animates the overlay out or dismisses it. guideShown, set
 * by setGuideEnabled, setShowing and setAttached, affects only the permission and shortcut
 * timeouts.
 */
package com.cylerix.android.phonecleaner.widget

import android.content.Context
import android.os.Build
import com.cylerix.android.phonecleaner.util.AppUtils
import com.cylerix.android.phonecleaner.widget.floatwindow.HomeWidgetAccelerate
import com.cylerix.android.phonecleaner.widget.floatwindow.HomeWidgetTrashClean
import com.jalvator.ads.optAdApi.AdHelper
import com.pelrivik.android.base.AppContext
import java.util.concurrent.TimeUnit

object PermissionManager {
    @JvmField
    val instance: PermissionManager = this
    private var permissionView: PermissionView? = null
    @JvmStatic
    var shortcutPermissionView: ShortcutPermissionView? = null
        private set
    @JvmStatic
    var notiSetPermissionView: NotiSetPermissionViewBase? = null
        private set
    private var permissionViewBase: PermissionViewBase? = null
    private var permissionViewBackPop: PermissionViewBackPop? = null
    private var otherAutoStartPermissionView: OtherAutoStartPermissionView? = null
    private var guideFloatView: GuideFloatView? = null

    private var homeWidgetAccelerate: HomeWidgetAccelerate? = null
    private var homeWidgetTrashClean: HomeWidgetTrashClean? = null
    @JvmStatic
    var closePermissionView: ClosePermissionView? = null
        private set

    @JvmStatic
    var guideShown:Boolean = false
    @JvmStatic
    val isOtherAutoStartShown: Boolean
        get() = otherAutoStartPermissionView != null
    @JvmStatic
    val isBackPopShown: Boolean
        get() = permissionViewBackPop != null

    // 当前是否系统权限界面显示中
    @JvmStatic
    val isPermissionShown: Boolean
        get() = permissionView != null

    // 超时
    private val delayMillis = TimeUnit.SECONDS.toMillis(7)

    @JvmStatic
    var source = ""

    @JvmStatic
    fun setGuideEnabled(enabled: Boolean) {
        guideShown = enabled
    }

    @JvmStatic
    fun setShowing(showing: Boolean) {
        guideShown = showing
    }

    @JvmStatic
    fun showGuide(context: Context?) = showPermission(context)

    @JvmStatic
    fun showPermission(context: Context?) {
        // showPermission and showXiaomiAccessPermission both fill permissionView, so whichever
        // runs first blocks the other until dismissPermission clears the field.
        if (isPermissionShown) return
        // 显示系统权限界面
        permissionView = PermissionView(context, 0)
                .apply { show() }
        // The timeout only runs onPermissionTimeout, which animates the view out but leaves
        // permissionView set, so isPermissionShown stays true until dismissPermission is called.
        AppContext.postDelayed(permissionRunnable, delayMillis)
    }

    @JvmStatic
    fun showShortcutPermission(context: Context?) {
        if (shortcutPermissionView != null) return
        shortcutPermissionView = ShortcutPermissionView(context, 0)
                .apply { show() }
        AppContext.postDelayed(shortcutRunnable, delayMillis)
    }

    @JvmStatic
    fun showXiaomiAccessPermission(context: Context?) {
        if (isPermissionShown) return
        // 显示系统权限界面
        permissionView = XiaomiAccessPermissionView(context, 0)
                .apply { show() }
        AppContext.postDelayed(permissionRunnable, delayMillis)
    }

    @JvmStatic
    fun showOtherAutoStart(context: Context?) {
        if (otherAutoStartPermissionView != null) return
        otherAutoStartPermissionView = OtherAutoStartPermissionView(context)
                .apply { show() }
        AppContext.postDelayed(otherAutoStartRunnable, delayMillis)
    }

    @JvmStatic
    fun showBackPop(context: Context?) {
        if (permissionViewBackPop != null) return
        permissionViewBackPop = PermissionViewBackPop(context, 0)
                .apply {
                    show()
                }
        AppContext.postDelayed(backPopRunnable, delayMillis)
    }

    @JvmStatic
    fun showNotiSetPermission(context: Context?) {
        if (notiSetPermissionView != null) return

        var delay = delayMillis
        // The let ignores detectRom's value; the AdHelper checks inside it choose the view. The
        // return in the final else leaves showNotiSetPermission entirely, so on an unmatched ROM
        // nothing is shown and no timeout is posted.
        AdHelper.detectRom().let {
            if (AdHelper.isOppo()) {
                notiSetPermissionView = NotificationSettingPermissionViewByOPPO(context, 0, 0)
            } else if (AdHelper.isVivo()) {
                notiSetPermissionView = NotificationSettingPermissionViewByVivo(context, 0)
            } else if (AdHelper.isHuawei()) {
                // 华为8.0设备展示时间较短
                if (Build.VERSION.SDK_INT >= 26) {
                    // Example: a Huawei device on API 26 or newer gets 8000 ms instead of the
                    // default 7000 ms.
                    delay = TimeUnit.SECONDS.toMillis(8)
                }
                notiSetPermissionView = NotificationSettingPermissionViewByHuawei(context, 0, 0)
            } else if (AdHelper.isMiui()) {
                notiSetPermissionView = NotificationSettingPermissionViewByMiUi(context, 0, 0)
            } else if (AdHelper.isOtherRom()) {
                notiSetPermissionView = NotificationSettingPermissionViewByUnknownRom(context, 0)
            } else {
                return
            }
        }
        notiSetPermissionView?.show()
        AppContext.postDelayed(notiSetRunnable, delay)
    }

    @JvmStatic
    fun showGuideFloatView(context: Context?, mode: Int) {
        // The first mode shown wins: a later call with another mode does nothing until
        // dismissGuideFloatView clears the field.
        if (guideFloatView != null) return
        guideFloatView = GuideFloatView(context, mode)
            .also { it.show() }
            "guideFloatView000:$guideFloatView, mode:$mode"
    }

    @JvmStatic
    fun showClosePermission() {
        if (closePermissionView != null) return
        // Built from the application context, because this method takes no context from its
        // caller.
        closePermissionView = ClosePermissionView(AppContext.getInstance().getContext())
                .apply { show() }
        // The close overlay replaces any guide float view already shown; onCloseTimeout or
        // dismissClose(true) brings one back with mode 3.
        dismissGuideFloatView()
        AppContext.postDelayed(closeRunnable, delayMillis)
    }

    @JvmStatic
    fun setBasePermissionView(view: PermissionViewBase?) {
        permissionViewBase = view
    }

    /**
     * Each timeout Runnable is a single stored instance, so removeCallbacks in the dismiss methods
     * matches the object that was posted; a fresh lambda would not match and would not be removed.
     */
    private val permissionRunnable = Runnable { onPermissionTimeout() }

    private val shortcutRunnable = Runnable { onShortcutTimeout() }

    private val backPopRunnable = Runnable { onBackPopTimeout() }

    private val otherAutoStartRunnable = Runnable { onOtherAutoStartTimeout() }

    private val notiSetRunnable = Runnable { onNotiSetTimeout() }

    private val closeRunnable = Runnable { onCloseTimeout() }

    @JvmStatic
    fun dismissClose(showGuide: Boolean) {
        // Cancelling first stops onCloseTimeout from firing later and opening a guide for a view
        // that is already gone.
        AppContext.getHandler().removeCallbacks(closeRunnable)
        closePermissionView?.cancelAnimation()
        closePermissionView?.dismiss()
        closePermissionView = null
        if (showGuide) {
            showGuideFloatView(AppContext.getInstance().getContext(), 3)
        } else {
            dismissGuideFloatView()
        }
    }

    @JvmStatic
    fun dismissGuideFloatView() {
        "guideFloatView000:$guideFloatView"
        guideFloatView?.dismiss()
        guideFloatView = null
    }

    /** Hides the guide float view; the Home key and the recents screen call this. */
    @JvmStatic
    fun hide() = dismissGuideFloatView()

    /** Like setShowing: whether a guide is attached, which the timeouts read. */
    @JvmStatic
    fun setAttached(attached: Boolean) {
        guideShown = attached
    }

    /** Dismisses the home widgets, the overlays that dismissAllPermissions leaves. */
    @JvmStatic
    fun release() {
        dismissHomeWidgetAccelerate()
        dismissHomeWidgetTrash()
    }

    @JvmStatic
    fun dismissHomeWidgetAccelerate() {
        homeWidgetAccelerate?.dismiss()
        homeWidgetAccelerate = null
    }

    @JvmStatic
    fun dismissHomeWidgetTrash() {
        homeWidgetTrashClean?.dismiss()
        homeWidgetTrashClean = null
    }

    @JvmStatic
    fun dismissOtherAutoStart(showGuide: Boolean) {
        AppContext.getHandler().removeCallbacks(otherAutoStartRunnable)
        otherAutoStartPermissionView?.dismiss()
        otherAutoStartPermissionView = null
        if (!showGuide) {
            dismissGuideFloatView()
        }
    }

    @JvmStatic
    fun dismissPermission(showGuide: Boolean) {
        try {
            AppContext.getHandler().removeCallbacks(permissionRunnable)
            permissionView?.dismiss()
            permissionView = null
            if (!showGuide) {
                dismissGuideFloatView()
                permissionView?.apply {
                    dismiss()
                    permissionView = null
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun dismissNotiSetPermission(showGuide: Boolean) {
        try {
            AppContext.getHandler().removeCallbacks(notiSetRunnable)
            notiSetPermissionView?.dismiss()
            notiSetPermissionView = null
            if (!showGuide) {
                dismissGuideFloatView()
                // permissionViewBase is set only through setBasePermissionView, and it is
                // dismissed here only when no guide should follow.
                permissionViewBase?.apply {
                    dismiss()
                    permissionViewBase = null
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun dismissBackPop(showGuide: Boolean) {
        AppContext.getHandler().removeCallbacks(backPopRunnable)
        permissionViewBackPop?.dismiss()
        permissionViewBackPop = null
        if (!showGuide) {
            dismissGuideFloatView()
            permissionViewBase?.apply {
                dismiss()
                permissionViewBase = null
            }
        }
    }

    @JvmStatic
    fun dismissShortcut(showGuide: Boolean) {
        try {
            AppContext.getHandler().removeCallbacks(shortcutRunnable)
            shortcutPermissionView?.apply {
                dismiss()
                shortcutPermissionView = null
            }
            if (!showGuide) {
                dismissGuideFloatView()
                shortcutPermissionView?.apply {
                    dismiss()
                    shortcutPermissionView = null
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun dismissShortcutPermission(){
        // Only hides the view: the field stays set and the timeout stays posted, so
        // showShortcutPermission keeps returning early until dismissShortcut runs.
        shortcutPermissionView?.apply {
            dismiss()
        }
    }

    @JvmStatic
    fun dismissAllPermissions() {
        dismissAll()
    }

    /**
     * Every call passes false, so each also removes the guide float view; the back-pop,
     * other-auto-start and close overlays are left as they are.
     */
    private fun dismissAll() {
        // 主要所用权限设置界面
        dismissPermission(false)
        //快捷方式
        dismissShortcut(false)
        dismissNotiSetPermission(false)
    }

    private fun onPermissionTimeout() {
        // Example: on a special ROM below Android Q the guide shows whatever guideShown is; on Q
        // or newer it shows only while guideShown is false. On any other ROM no guide appears.
        if ((!AppUtils.isAndroidQAndAbove() || !guideShown) && AppUtils.isSpecialRom()) {
            showGuideFloatView(AppContext.getInstance().getContext(), 0)
        }

        permissionView?.startDismissAnimation()
    }

    private fun onShortcutTimeout() {
        if ((!AppUtils.isAndroidQAndAbove() || !guideShown) && AppUtils.isSpecialRom()) {
            showGuideFloatView(AppContext.getInstance().getContext(), 5)
        }
        shortcutPermissionView?.startDismissAnimation()
    }

    private fun onBackPopTimeout() {
        if (AppUtils.isSpecialRom()) {
            showGuideFloatView(AppContext.getInstance().getContext(), 1)
        }
        permissionViewBackPop?.startDismissAnimation()
    }

    private fun onOtherAutoStartTimeout() {
        if (AppUtils.isSpecialRom()) {
            showGuideFloatView(AppContext.getInstance().getContext(), 2)
        }
        // Passing true keeps the guide float view just opened; passing false would dismiss it
        // right away.
        dismissOtherAutoStart(true)
    }

    private fun onNotiSetTimeout() {
        if (AppUtils.isSpecialRom()) {
            // The mode is read from the view before dismissNotiSetPermission clears the field; in
            // the other order the field would be null and no guide would show.
            notiSetPermissionView?.let {
                showGuideFloatView(AppContext.getInstance().getContext(), it.getGuideFloatViewMode())
            }
        }
        dismissNotiSetPermission(true)
    }

    private fun onCloseTimeout() {
        // Unlike the other timeouts, this one shows the guide on every ROM.
        showGuideFloatView(AppContext.getInstance().getContext(), 3)
        closePermissionView?.cancelAnimation()
        closePermissionView?.apply {
            dismiss()
            closePermissionView = null
        }
    }
}
