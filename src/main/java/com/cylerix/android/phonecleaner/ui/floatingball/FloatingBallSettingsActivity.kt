/*
 * Lets the user turn a floating ball on or off and limit it to the home screen, once three
 * permissions are in place: background pop-up, overlay (SYSTEM_ALERT_WINDOW) and usage stats. Each
 * onResume chooses between the permission layout and the settings layout. Settings changes are
 * saved in KvStore and announced by posting a FloatBallSettingsCommand on RxBus. Permission rows
 * and the start button open system settings pages, and an RxJava interval held in
 * countdownDisposable checks once a second for the missing permissions, then relaunches this
 * activity. Starting a poll cancels the previous one, so at most one poll runs at a time.
 */
package com.cylerix.android.phonecleaner.ui.floatingball

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat

import com.alibaba.fastjson.parser.DialogUtils
import com.android.pelrivik.baseui.BaseActivity
import com.android.pelrivik.statistics.StatisticsAgent
import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.command.FloatBallSettingsCommand
import com.cylerix.android.phonecleaner.ui.dialog.PermissionUserConfirmDialog
import com.cylerix.android.phonecleaner.ui.dialog.RemindFloatBallDialog
import com.cylerix.android.phonecleaner.ui.permission.GuideUsageActivity
import com.cylerix.android.phonecleaner.util.PermissionHelper2
import com.cylerix.android.phonecleaner.widget.PermissionManager
import com.pelrivik.android.base.AppContext
import com.pelrivik.android.base.RxBus
import com.pelrivik.android.base.utils.AppActionUtils
import com.pelrivik.android.base.utils.DeviceUtils
import com.pelrivik.android.base.utils.KvStore
import com.pelrivik.android.base.utils.PermissionsHelper

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

import kotlin.jvm.internal.Ref

class FloatingBallSettingsActivity : BaseActivity() {

    /**
     * Caches views by resource id so the repeated lookups in updatePermissionViews do not call
     * findViewById each time.
     */
    private val viewCache = mutableMapOf<Int, View>()
    /**
     * Returns the cached view when there is one. Otherwise it looks the view up and caches it only
     * when found, so a missing id returns null and is looked up again on the next call. The cast
     * is unchecked, so a caller must ask for a given id with a compatible type.
     */
    private fun <T : View> cachedView(id: Int): T? {
        val cv = viewCache[id]
        if (cv != null) {
            @Suppress("UNCHECKED_CAST")
            return cv as T
        }
        val found = findViewById<T>(id)
        if (found != null) viewCache[id] = found
        return found
    }
    /**
     * Built lazily by showPermissionDialogIfNeeded and reset to null by its dismiss listener.
     * While it is non-null, no second confirm dialog is built.
     */
    private var permissionConfirmDialog : PermissionUserConfirmDialog? = null
    /**
     * Replaced with a new instance on every showSettingsLayout call and null before the first one,
     * so the safe calls in onBallSwitchClick do nothing until the settings layout has been shown.
     */
    private var remindDialog : RemindFloatBallDialog ?= null


    /**
     * Both flags are read once, when the activity is constructed, and default to true when nothing
     * is stored. Every later change writes the field and its KvStore key together, keeping them in
     * step.
     */
    private var floatBallEnabled = KvStore.getInstance().getBoolean("open_float_ball_switch", true)
    private var onlyDesktop = KvStore.getInstance().getBoolean("open_float_ball_only_desk", true)

    /**
     * Set when the user leaves for the background pop-up settings page, so the next onResume
     * offers the confirm dialog once.
     */
    private var needOpenBackgroundPop: Boolean = false
    /**
     * Handle of the running one-second poll, or null when none runs. It is shared by both polling
     * paths, which is why starting either one stops the other.
     */
    private var countdownDisposable: io.reactivex.disposables.Disposable? = null


    override fun setupWindow() {
    }

    override fun getLayoutId2(): Int {
        return R.layout.activity_floating_ball_settings
    }

    override fun initView() {
    }

    override fun initData() {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any return from system settings stops polling.
        cancelCountdown()
    }


    override fun onResume() {
        super.onResume()
        
        // First branch: once init_float_ball is set and usage stats and background pop-up are
        // granted, the settings layout is shown even while the overlay permission is missing.
        // Otherwise, any missing permission shows the permission layout, and with all three
        // granted the settings layout is shown.
        if (KvStore.getInstance().getBoolean("init_float_ball", false) && 
            !PermissionsHelper.hasPermission(this, android.Manifest.permission.SYSTEM_ALERT_WINDOW) &&
            PermissionsHelper.hasUsageStatsPermission(AppContext.getInstance().getContext()) && 
            PermissionHelper2.checkBackgroundPopPermission(this)) {
            showSettingsLayout()
        } else if (PermissionHelper2.isUsageStatsNotGranted(this) || 
                   !PermissionsHelper.hasPermission(this, android.Manifest.permission.SYSTEM_ALERT_WINDOW) || 
                   !PermissionHelper2.checkBackgroundPopPermission(this)) {
            // 缺少权限时显示权限页面
            StatisticsAgent.onEvent("HomeBall_NonePermission_Show")
            findViewById<LinearLayout>(R.id.layoutSettings).visibility = View.GONE
            findViewById<LinearLayout>(R.id.layoutPermission).visibility = View.VISIBLE

        // Re-evaluates each permission row and rebinds the click listeners every time the
        // permission layout is shown.
        updatePermissionViews()
        } else {
            showSettingsLayout()
        }

        // 从后台弹出权限设置页返回时显示确认对话框
        if (needOpenBackgroundPop) {
            showPermissionDialogIfNeeded()
            // Cleared after one attempt, so later resumes do not reopen the dialog.
            needOpenBackgroundPop = false
        }
        // Runs on every resume, whichever layout was chosen: pending permission guides are
        // dismissed and further guides are turned off.
        AppContext.post { PermissionManager.dismissAllPermissions() }
        PermissionManager.setGuideEnabled(false)
    }
    /**
     * Only the background and title are set here; which layout is visible is decided in onResume.
     */
    override fun initParams(savedInstanceState: Bundle?) {
        applyDefaultBackground()
        titleBar.setSubPageTitle(R.string.float_ball)


    }

    override fun onStop() {
        super.onStop()
        // Dialogs and polling are torn down only when the activity reports itself destroyed. A
        // plain stop, such as leaving for system settings, keeps the poll running so it can see
        // permissions granted there.
        if (isActivityDestroyed()) {
            cancelCountdown()
            DialogUtils.dismissDialogs(this, permissionConfirmDialog, remindDialog)
        }
    }

    /**
     * Dropping the reference lets the next showPermissionDialogIfNeeded call build a fresh dialog.
     */
    private fun onPermissionDialogDismiss(di: DialogInterface) {
        // 清除对话框引用
        permissionConfirmDialog = null
    }

    /**
     * Opens the app permission settings and, after a posted delay of 88, starts GuideUsageActivity
     * over them. The flag makes the next onResume try the confirm dialog.
     */
    private fun onBackgroundPopClick(view: View) {
        if (AppActionUtils.isFastClick()) return
        needOpenBackgroundPop = true
        StatisticsAgent.onEvent("HomeBall_HoutaiPermission_Click")
        PermissionHelper2.openAppPermissionSettings(this)
        AppContext.postDelayed({ openGuideUsage() }, 88)
    }
    /**
     * Request code 101 is the one the polling code later closes with finishActivity(101).
     */
    private fun onOverlayPermissionClick(view: View) {
        if (AppActionUtils.isFastClick()) return
        StatisticsAgent.onEvent("HomeBall_XuanfuPermission_Click")
        PermissionsHelper.requestOverlayPermission(this, 101, false)
    }
    /**
     * Request code 102 pairs with the finishActivity(102) calls in the polling code. The guide is
     * posted 500 later so that it follows the settings page opening.
     */
    private fun onAppPermissionClick(view: View) {
        if (AppActionUtils.isFastClick()) return
        StatisticsAgent.onEvent("HomeBall_AppPermission_Click")
        PermissionsHelper.requestUsageStatsPermission(this, 102)
        AppContext.postDelayed({ openAppSettingsLater() }, 500)
    }

    /**
     * Turning the ball off goes through the remind dialog: only its close callback turns both
     * switches off, saves them and posts the command, while choosing to continue changes nothing.
     * Turning it on sets both switches on at once, with no dialog.
     */
    private fun onBallSwitchClick(view: View){
        if (AppActionUtils.isFastClick()) return
        if (floatBallEnabled){
            StatisticsAgent.onEvent("HomeBall_CheckDialoge_Show")
            // The callbacks are assigned again on every click, on whichever dialog instance
            // showSettingsLayout last created.
            remindDialog?.closeClick = {
                StatisticsAgent.onEvent("HomeBall_CheckDialoge_Close_Show")
                findViewById<ImageView>(R.id.ivBallShow).setImageResource(R.drawable.ic_open_float_ball_no)
                findViewById<ImageView>(R.id.ivOnlyDesktop).setImageResource(R.drawable.ic_open_float_ball_no)
                onlyDesktop = false
                KvStore.getInstance().putBoolean("open_float_ball_only_desk", onlyDesktop)
                floatBallEnabled = !floatBallEnabled
                KvStore.getInstance().putBoolean("open_float_ball_switch", floatBallEnabled)
                RxBus.getInstance().post(FloatBallSettingsCommand())
            }
            remindDialog?.stillUseClick = {
                StatisticsAgent.onEvent("HomeBall_CheckDialoge_Continue_Show")
            }
            // No dialog is shown once the activity is finishing.
            if (!isFinishing)
                remindDialog?.show(supportFragmentManager, "")
        }else{
            findViewById<ImageView>(R.id.ivBallShow).setImageResource(R.drawable.ic_open_float_ball_ok)
            floatBallEnabled = !floatBallEnabled
            KvStore.getInstance().putBoolean("open_float_ball_switch", floatBallEnabled)

            findViewById<ImageView>(R.id.ivOnlyDesktop).setImageResource(R.drawable.ic_open_float_ball_ok)
            onlyDesktop = true
            KvStore.getInstance().putBoolean("open_float_ball_only_desk", onlyDesktop)

            RxBus.getInstance().post(FloatBallSettingsCommand())
        }
    }
    /**
     * Flips the home-screen-only flag on its own, without checking the main switch. The icon is
     * chosen from the old value before the flip; the new value is then saved and the command
     * posted.
     */
    private fun onOnlyDesktopClick(view: View){
        if (AppActionUtils.isFastClick()) return
        if (onlyDesktop){
            findViewById<ImageView>(R.id.ivOnlyDesktop).setImageResource(R.drawable.ic_open_float_ball_no)
        }else{
            findViewById<ImageView>(R.id.ivOnlyDesktop).setImageResource(R.drawable.ic_open_float_ball_ok)
        }
        onlyDesktop = !onlyDesktop
        KvStore.getInstance().putBoolean("open_float_ball_only_desk", onlyDesktop)
        RxBus.getInstance().post(FloatBallSettingsCommand())

    }

    /**
     * Shows the settings layout and paints both icons from the current fields. The first time it
     * runs it sets init_float_ball and posts the command, so later onResume calls can take their
     * first branch when the other checks pass. Each call also creates a new remindDialog and
     * rebinds the icon listeners.
     */
    private fun showSettingsLayout() {
        StatisticsAgent.onEvent("HomeBall_Permission_Show")
        findViewById<LinearLayout>(R.id.layoutSettings).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.layoutPermission).visibility = View.GONE
        if (!KvStore.getInstance().getBoolean("init_float_ball", false)){
            KvStore.getInstance().putBoolean("init_float_ball", true)
            RxBus.getInstance().post(FloatBallSettingsCommand())
        }
        remindDialog = RemindFloatBallDialog()
        if (floatBallEnabled){
            findViewById<ImageView>(R.id.ivBallShow).setImageResource(R.drawable.ic_open_float_ball_ok)
        }else{
            findViewById<ImageView>(R.id.ivBallShow).setImageResource(R.drawable.ic_open_float_ball_no)
        }
        if (onlyDesktop){
            findViewById<ImageView>(R.id.ivOnlyDesktop).setImageResource(R.drawable.ic_open_float_ball_ok)
        }else{
            findViewById<ImageView>(R.id.ivOnlyDesktop).setImageResource(R.drawable.ic_open_float_ball_no)
        }

        // 设置点击监听器
        val ivBallShow = cachedView<ImageView>(R.id.ivBallShow)
        // The listeners are bound here rather than in initView, so they only exist once the
        // settings layout has been shown.
        ivBallShow?.setOnClickListener { onBallSwitchClick(it) }

        val ivOnlyDesktop = cachedView<ImageView>(R.id.ivOnlyDesktop)
        ivOnlyDesktop?.setOnClickListener { onOnlyDesktopClick(it) }
    }

    /**
     * 检查是否需要显示权限确认对话框
     * 
     * @return 满足机型与权限条件时返回 true，否则返回 false
     */
    private fun showPermissionDialogIfNeeded(): Boolean {
        DeviceUtils.isXiaomiDevice()
        // Returns true whenever the device check and the background-control check both pass, even
        // if an existing dialog means nothing new is shown. onStartButtonClick starts its own poll
        // only when this returns false.
        if (DeviceUtils.isVivoDevice() && PermissionHelper2.isVivoBgControlAvailable(this)) {
            if (permissionConfirmDialog == null) {
                permissionConfirmDialog = PermissionUserConfirmDialog().apply {
                    highlightConfirmDesc()
                    setOnDismissListener { di ->
                        onPermissionDialogDismiss(di)
                    }

                    notSureClick = { PermissionHelper2.openAppPermissionSettings(this@FloatingBallSettingsActivity) }
                    // Confirming records open_background_pop_permission as true and repaints the
                    // rows through updatePermissionViews.
                    confirmClick = {
                        StatisticsAgent.onEvent("PhoneBoost_PermissionApplication4_CheckDialog_Opened_Click")
                        permissionConfirmDialog?.dismissAllowingStateLoss()
                        KvStore.getInstance().putBoolean("open_background_pop_permission", true)
                        updatePermissionViews()
                    }
                }
                // The dialog is stored even when not shown, so it is not rebuilt until it is
                // dismissed.
                if (!isFinishing) {
                    permissionConfirmDialog?.show(supportFragmentManager, "123")
                }
            }
            return true
        }
        return false
    }


    private fun disableFloatBallService() {
        PermissionManager.setGuideEnabled(false)
    }

    private fun refreshFloatBallService() {
        AppContext.post { PermissionManager.dismissAllPermissions() }
    }

    /**
     * 取消倒计时任务并重置为 null
     */
    private fun cancelCountdown() {
        // Returns at once when there is no live subscription. Afterwards the field is null, so
        // repeated calls are harmless.
        if (!(countdownDisposable != null && !countdownDisposable!!.isDisposed)) return
        countdownDisposable?.dispose()
        countdownDisposable = null
    }


    /**
     * Builds the list of missing permissions, using "BACKGROUND_POP" as a local marker next to the
     * two Manifest names. The list is rebuilt on every call and styles each row as open (missing)
     * or closed (granted).
     */
    private fun updatePermissionViews(){
        val lackPermission = ArrayList<String>()
        if (!PermissionHelper2.checkBackgroundPopPermission(this))
            lackPermission.add("BACKGROUND_POP")
        if (!PermissionsHelper.hasPermission(this,
                Manifest.permission.SYSTEM_ALERT_WINDOW))
            lackPermission.add(Manifest.permission.SYSTEM_ALERT_WINDOW)
        if (PermissionHelper2.isUsageStatsNotGranted(this))
            lackPermission.add(Manifest.permission.PACKAGE_USAGE_STATS)

        // This only ever makes the background pop-up row visible and never hides it, so on other
        // devices its visibility comes from the layout file.
        if (((DeviceUtils.isVivoDevice() && PermissionHelper2.isVivoBgControlAvailable(this)) || DeviceUtils.isXiaomiDevice())){
            findViewById<LinearLayout>(R.id.layout_bgPop).visibility = View.VISIBLE
        }

        // A missing permission gets the check icon, the open label and the primary colour. A
        // granted one gets the other icon, the close label and the light text colour.
        if (lackPermission.contains("BACKGROUND_POP")){
            cachedView<androidx.appcompat.widget.AppCompatImageView>(R.id.iv_bg)?.setImageResource(R.drawable.ic_permission_check)
            cachedView<TextView>(R.id.switch_bg)?.text = getString(R.string.phone_boost_open)
            cachedView<TextView>(R.id.switch_bg)?.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary))
        }else{
            cachedView<androidx.appcompat.widget.AppCompatImageView>(R.id.iv_bg)?.setImageResource(R.drawable.ic_permission_no_check)
            cachedView<TextView>(R.id.switch_bg)?.text = getString(R.string.phone_boost_close)
            cachedView<TextView>(R.id.switch_bg)?.setTextColor(ContextCompat.getColor(this, R.color.colorTextLight2))
        }
        if (lackPermission.contains(Manifest.permission.SYSTEM_ALERT_WINDOW)){
            cachedView<ImageView>(R.id.ic_alertWin)?.setImageResource(R.drawable.ic_permission_check)
            cachedView<TextView>(R.id.switch_alertWin)?.text = getString(R.string.phone_boost_open)
            cachedView<TextView>(R.id.switch_alertWin)?.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary))
        }else{
            cachedView<ImageView>(R.id.ic_alertWin)?.setImageResource(R.drawable.ic_permission_no_check)
            cachedView<TextView>(R.id.switch_alertWin)?.text = getString(R.string.phone_boost_close)
            cachedView<TextView>(R.id.switch_alertWin)?.setTextColor(ContextCompat.getColor(this, R.color.colorTextLight2))
        }
        if (lackPermission.contains(Manifest.permission.PACKAGE_USAGE_STATS)){
            cachedView<androidx.appcompat.widget.AppCompatImageView>(R.id.ic_usage)?.setImageResource(R.drawable.ic_boost_sdetail)
            cachedView<TextView>(R.id.switch_usage)?.text = getString(R.string.phone_boost_open)
            cachedView<TextView>(R.id.switch_usage)?.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary))
        }else{
            cachedView<androidx.appcompat.widget.AppCompatImageView>(R.id.ic_usage)?.setImageResource(R.drawable.ic_boost_sdetail_light)
            cachedView<TextView>(R.id.switch_usage)?.text = getString(R.string.phone_boost_close)
            cachedView<TextView>(R.id.switch_usage)?.setTextColor(ContextCompat.getColor(this, R.color.colorTextLight2))
        }


        // The lambda captures this call's list, so a tap acts on the permissions as they were at
        // the last refresh, not at tap time.
        cachedView<Button>(R.id.btnStart)?.setOnClickListener { onStartButtonClick(lackPermission, it) }

        // 权限按钮点击监听器
        cachedView<LinearLayout>(R.id.layout_bgPop)?.setOnClickListener { onBackgroundPopClick(it) }
        cachedView<LinearLayout>(R.id.layout_alertWin)?.setOnClickListener { onOverlayPermissionClick(it) }
        cachedView<LinearLayout>(R.id.layout_usage)?.setOnClickListener { onAppPermissionClick(it) }

    }



    /**
     * Handles only the first missing permission, in the order background pop-up, overlay, usage
     * stats. The poll it starts then moves on through the rest.
     */
    private fun onStartButtonClick(lackPermissionList: ArrayList<String>, view: View) {
        if (AppActionUtils.isFastClick()) return
        StatisticsAgent.onEvent("HomeBall_NonePermission_Open_Show")
        when {
            lackPermissionList.contains("BACKGROUND_POP") -> {
                PermissionHelper2.openAppPermissionSettings(this)
                AppContext.postDelayed({ openGuideUsageLater() }, 88)
                // When the confirm dialog came up, no poll starts and the user confirms by hand.
                // Otherwise a fresh set of jump, jumpNext and situation values is shared by every
                // tick of the new poll.
                if (showPermissionDialogIfNeeded()
                    .not()
                ) {
                    val jump = AtomicBoolean(true)
                    val jumpNext = AtomicBoolean(true)
                    val situation = Ref.IntRef()
                    cancelCountdown()
                    // The first tick comes one second after subscribing. Errors go to the empty
                    // handler, so a failure ends the poll silently.
                    countdownDisposable = Observable.interval(1, TimeUnit.SECONDS)
                        .subscribe({ checkPermissionsTick(jump, lackPermissionList, situation, jumpNext, it) }, { })
                }
            }
            lackPermissionList.contains(Manifest.permission.SYSTEM_ALERT_WINDOW) -> {
                // 跳转悬浮窗权限设置页并每秒轮询
                PermissionsHelper.requestOverlayPermission(this, 101, false)
                // If usage stats is missing too, the overlay poll chains to it once the overlay
                // permission is granted.
                startPermissionPolling(Manifest.permission.SYSTEM_ALERT_WINDOW, lackPermissionList)
            }
            lackPermissionList.contains(Manifest.permission.PACKAGE_USAGE_STATS) -> {
                // 只剩使用情况权限：跳转一次设置页并短轮询
                PermissionsHelper.requestUsageStatsPermission(this, 102)
                // The guide is posted 500 after the settings request, the same pattern as
                // onAppPermissionClick.
                AppContext.postDelayed({ openAppSettingsAfterResume() }, 500)
                startPermissionPolling(Manifest.permission.PACKAGE_USAGE_STATS, lackPermissionList)
            }
        }
    }

    /**
     * These delayed helpers return without acting once the activity is destroyed, because they
     * fire from posts queued before the screen may have gone.
     */
    private fun openGuideUsageLater() {
        if (isActivityDestroyed()) return
        GuideUsageActivity.start(this, 1)
    }

    private fun openGuideUsage() {
        if (isActivityDestroyed()) return
        GuideUsageActivity.start(this, 1)

    }

    /**
     * This helper and the others below it do the same thing; the poll or click that posted them
     * decides which one runs.
     */
    private fun openAppSettingsLater() {
        if (isActivityDestroyed()) return
        PermissionManager.showGuide(AppContext.getInstance().getContext())

    }

    private fun openAppSettingsAfterResume() {
        if (isActivityDestroyed()) return
        PermissionManager.showGuide(AppContext.getInstance().getContext())

    }

    private fun openUsageSettingsDelayed() {
        if (isActivityDestroyed()) return
        PermissionManager.showGuide(AppContext.getInstance().getContext())
    }

    private fun openAppSettingsDelayed() {
        if (isActivityDestroyed()) return
        PermissionManager.showGuide(AppContext.getInstance().getContext())

    }

    private fun openAppDetailSettings() {
        if (isActivityDestroyed()) return
        PermissionManager.showGuide(AppContext.getInstance().getContext())

    }

    /**
     * 每秒轮询权限状态，并按情况依次跳转到下一个权限设置页
     */
    private fun checkPermissionsTick(
        jump: AtomicBoolean,
        lackPermissionList: ArrayList<String>,
        situation: Ref.IntRef,
        jumpNext: AtomicBoolean,
        it: Long
    ) {
        // Phase one runs while jump is true. Each tick waits until starting from the background is
        // allowed, then records that and sets situation from the snapshot: 1 when overlay and
        // usage stats are both missing, 2 when only overlay is missing, 3 when only usage stats is
        // missing. With neither missing, it relaunches and stops.
        if (jump.get())
            if (PermissionsHelper.canStartFromBackground(applicationContext)) {
                jump.set(false)
                AppContext.post { disableFloatBallService() }
                KvStore.getInstance().putBoolean("open_background_pop_permission", true)
                if (lackPermissionList.contains(Manifest.permission.SYSTEM_ALERT_WINDOW) && 
                    lackPermissionList.contains(Manifest.permission.PACKAGE_USAGE_STATS)) {
                    situation.element = 1
                    PermissionsHelper.requestOverlayPermission(this, 101, false)
                }
                if (lackPermissionList.contains(Manifest.permission.SYSTEM_ALERT_WINDOW) && 
                    lackPermissionList.contains(Manifest.permission.PACKAGE_USAGE_STATS).not()) {
                    situation.element = 2
                    PermissionsHelper.requestOverlayPermission(this, 101, false)
                }
                if (lackPermissionList.contains(Manifest.permission.SYSTEM_ALERT_WINDOW).not() && 
                    lackPermissionList.contains(Manifest.permission.PACKAGE_USAGE_STATS)) {
                    situation.element = 3
                    PermissionsHelper.requestUsageStatsPermission(this, 102)
                    AppContext.postDelayed({ openUsageSettingsDelayed() }, 500)
                }
                if (lackPermissionList.contains(Manifest.permission.SYSTEM_ALERT_WINDOW).not() && 
                    lackPermissionList.contains(Manifest.permission.PACKAGE_USAGE_STATS).not()) {
                    try {
                        // Starting this activity's own class brings the user back from system
                        // settings. A failure only prints its stack trace.
                        startActivity(Intent(this, FloatingBallSettingsActivity::class.java))
                    } catch (e: Exception){
                        e.printStackTrace()
                    }
                    cancelCountdown()
                }
            }
        // Situation 1: once the overlay permission is granted, request 101 is closed and the flow
        // moves on to usage stats as situation 3. jumpNext limits this to one time. Because
        // situation becomes 3 within this tick, the situation 3 check below also runs in the same
        // tick.
        if (!jump.get() && situation.element == 1)
            if (jumpNext.get() && PermissionsHelper.hasPermission(this, Manifest.permission.SYSTEM_ALERT_WINDOW)) {
                jumpNext.set(false)
                try { finishActivity(101) } catch (_: Exception) {}
                situation.element = 3
                PermissionsHelper.requestUsageStatsPermission(this, 102)
                AppContext.postDelayed({ openAppSettingsDelayed() }, 500)
            }
        // Situation 2: the overlay permission was the last one missing, so granting it closes
        // request 101, relaunches this screen and ends the poll.
        if (!jump.get() && situation.element == 2)
            if (PermissionsHelper.hasPermission(this, Manifest.permission.SYSTEM_ALERT_WINDOW)) {
                try {
                    finishActivity(101)
                } catch (e: Exception){
                    e.printStackTrace()
                }
                try {
                    startActivity(Intent(this, FloatingBallSettingsActivity::class.java))
                } catch (e: Exception){
                    e.printStackTrace()
                }
                cancelCountdown()
            }
        // Situation 3: usage stats was the last one missing. Once it is granted, request 102 is
        // closed, the screen relaunched, guides dismissed and the poll ended.
        if (!jump.get() && situation.element == 3) {
            if (PermissionsHelper.hasUsageStatsPermission(this)) {
                try {
                    finishActivity(102)
                } catch (e: Exception){
                    e.printStackTrace()
                }
                try {
                    startActivity(Intent(this, FloatingBallSettingsActivity::class.java))
                } catch (e: Exception){
                    e.printStackTrace()
                }
                AppContext.post { refreshFloatBallService() }
                cancelCountdown()
            }
        }
    }

    /**
     * 启动针对单个权限的短轮询：永不超时，1s 间隔
     */
    private fun startPermissionPolling(permission: String, lackPermissionList: ArrayList<String>) {
        // Replaces any earlier polling in countdownDisposable, so cancelCountdown stops this one.
        // The first tick comes after one second.
        val jump = AtomicBoolean(true)
        cancelCountdown()
        countdownDisposable = Observable.interval(1, TimeUnit.SECONDS)
            .subscribe({ checkSinglePermissionTick(permission, jump, lackPermissionList, it) }, { })
    }

    /**
     * The overlay poll has two phases, switched by jump. The tick that first sees the overlay
     * permission granted closes request 101 and either opens usage stats, when the snapshot still
     * lists it as missing, or relaunches and stops.
     */
    private fun checkSinglePermissionTick(permission: String, jump: AtomicBoolean, lackPermissionList: ArrayList<String>, it: Long?) {
        if (permission == Manifest.permission.SYSTEM_ALERT_WINDOW) {
            if (jump.get() && PermissionsHelper.hasPermission(this, Manifest.permission.SYSTEM_ALERT_WINDOW)) {
                jump.set(false)
                try { finishActivity(101) } catch (e: Exception){ e.printStackTrace() }
                if (lackPermissionList.contains(Manifest.permission.PACKAGE_USAGE_STATS)) {
                    PermissionsHelper.requestUsageStatsPermission(this, 102)
                    AppContext.postDelayed({ openAppDetailSettings() }, 500)
            } else {
                    startActivity(Intent(this,FloatingBallSettingsActivity::class.java))
                cancelCountdown()
            }
        }
            // From the second phase on, which includes the rest of the tick that switched, each
            // tick waits for usage stats and then relaunches and stops.
            if (!jump.get()) {
                if (PermissionsHelper.hasUsageStatsPermission(this)) {
                    startActivity(Intent(this,FloatingBallSettingsActivity::class.java))
                    cancelCountdown()
                }
            }
        } else if (permission == Manifest.permission.PACKAGE_USAGE_STATS) {
            // The usage-stats poll has one phase and ends on the first tick that sees the
            // permission granted.
            if (PermissionsHelper.hasUsageStatsPermission(this)) {
                try { finishActivity(102) } catch (e: Exception){ e.printStackTrace() }
                try { startActivity(Intent(this,FloatingBallSettingsActivity::class.java)) } catch (e: Exception){ e.printStackTrace() }
                cancelCountdown()
            }
        }
    }

}
