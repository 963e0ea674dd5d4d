/*
 * Runs the home screen: a ball that shows the phone's current state, six function entries, and the
 * screens that launch requests ask for. HomeBallPresenter decides what the ball shows and calls
 * back through the HomeView methods, which set the ball text, enable the scan button or open
 * screens. Views are looked up once through getCachedView and forgotten in onDestroyView. A launch
 * job arrives through handleIntentParams. If there is no view yet, it waits in pendingParams until
 * onViewCreated. runJob opens the job's screen and sets intentHandled, which blocks later jobs
 * until setIntentHandled(false). The nested callbacks of the permission checklist dialog change
 * permissionDialog and refreshPending on this fragment.
 */
package com.cylerix.android.phonecleaner.ui.home

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.Animation
import android.view.animation.CycleInterpolator
import android.view.animation.LinearInterpolator
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.android.pelrivik.baseui.BaseActivity
import com.cylerix.android.phonecleaner.data.model.SocialAppInfo
import com.cylerix.android.phonecleaner.ui.accelerate.AccelerateActivity
import com.cylerix.android.phonecleaner.ui.appmanage.AppManageActivity
import com.cylerix.android.phonecleaner.ui.battery.BatteryActivity
import com.cylerix.android.phonecleaner.ui.clean.TrashListActivity
import com.cylerix.android.phonecleaner.ui.cpu.CpuActivity
import com.cylerix.android.phonecleaner.ui.imageclean.ImageCleanScanActivity
import com.cylerix.android.phonecleaner.ui.informationprotection.InformationProtectionNotificationListActivity
import com.cylerix.android.phonecleaner.ui.largefile.LargeFileCleanActivity
import com.cylerix.android.phonecleaner.ui.notificationmanage.NotificationListActivity
import com.cylerix.android.phonecleaner.ui.security.SecurityActivity
import com.cylerix.android.phonecleaner.util.ActivityNavigator
import com.trello.rxlifecycle3.components.support.RxFragment
import com.yanzhenjie.permission.RationaleListener
import kotlinx.coroutines.launch
import com.android.pelrivik.baseui.utils.bindObjectAnimatorToLifecycle
import com.android.pelrivik.statistics.StatisticsAgent
import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.ui.dialog.AppUpdateDialog
import com.cylerix.android.phonecleaner.ui.dialog.CheckListDialog
import com.cylerix.android.phonecleaner.ui.dialog.NetworkErrorDialog
import com.cylerix.android.phonecleaner.util.PermissionHelper
import com.cylerix.android.phonecleaner.util.PermissionHelper2
import com.cylerix.android.phonecleaner.util.scanNetworkResult
import com.pelrivik.android.base.utils.DeviceUtils
import com.pelrivik.android.base.utils.PermissionsHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * The home tab: the ball that shows what the phone needs most (junk, boost, risks, heat, battery)
 * and opens it, the six function entries, and the routing of the jobs that a launch asks for
 * (deep links, notifications, shortcuts) once the user may use the app.
 */
class MainFragment : RxFragment(), HomeView {

    /** Gives the host's bottom tab view, for the guides drawn over it. */
    interface HeaderViewProvider {
        fun getTabView(): View?
    }

    /**
     * Created in onViewCreated, so it is null before the first view exists; every use goes through
     * a safe call.
     */
    var presenter: HomeBallPresenter? = null
    /**
     * Read-only access for the nested dialog callback, which reads the presenter through this
     * property.
     */
    val homePresenter: HomeBallPresenter?
        get() = presenter
    /**
     * Read by ShowNetworkPermissionDialog1, which turns it into an event name through
     * HomeEntryTracker.
     */
    var sourceType = 0
    var permissionDialog: CheckListDialog? = null
    /**
     * Cleared to false both when the checklist dialog closes through its -1 click and when it is
     * skipped.
     */
    var refreshPending = false
    /**
     * Set to true just before the usage access settings are opened.
     */
    var waitingForPermission = false
    private var networkErrorDialog: NetworkErrorDialog? = null
    private var tabViewProvider: HeaderViewProvider? = null
    /**
     * While true, handleIntentParams drops every new job. runJob sets it, and only
     * setIntentHandled clears it.
     */
    private var intentHandled = false
    /**
     * Holds a single job, so a second request that comes before the view exists replaces the
     * first.
     */
    private var pendingParams: IntentParams? = null
    /**
     * Keyed by view id. It is cleared in onDestroyView so that lookups never return views from a
     * destroyed hierarchy.
     */
    private val viewCache = mutableMapOf<Int, View>()

    /** The launch parameters of a job, kept until the home view can run it. */
    private class IntentParams(val mode: Int, val from: Int, val jumpPage: String?, val action: String?)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_main, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A new presenter is built each time the view is created, with this fragment as its
        // HomeView.
        presenter = HomeBallPresenter(context, this)
        // The button and the ball text both go to the presenter's ball click. They differ only in
        // the last flag, which is false here and true for the ball.
        getCachedView(R.id.btn_clean)?.setOnClickListener { presenter?.onBallClick(false, false, false, false) }
        getCachedView(R.id.tv_home_ball)?.setOnClickListener { presenter?.onBallClick(false, false, false, true) }
        for (id in FUNCTION_IDS) {
            // Each entry passes its own view id, and setProgress maps that id to the screen it
            // opens.
            getCachedView(id)?.setOnClickListener { setProgress(id) }
        }
        presenter?.updateBallState()
        // Runs in the fragment's lifecycle scope and starts the arrow bounce after a short delay.
        lifecycleScope.launch { shakeArrow() }
        // The stored job runs only after the presenter and listeners are set, so runJob's
        // setSourceType reaches a presenter. It is cleared first so it runs exactly once.
        pendingParams?.let {
            pendingParams = null
            runJob(it)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewCache.clear()
    }

    fun getCachedView(id: Int): View? {
        // findViewById runs only on a cache miss. A null result is not stored, so the lookup is
        // tried again on the next call.
        return viewCache[id] ?: view?.findViewById<View>(id)?.also { viewCache[id] = it }
    }

    fun setTabViewProvider(provider: HeaderViewProvider?) {
        tabViewProvider = provider
    }

    fun setIntentHandled(handled: Boolean) {
        intentHandled = handled
    }

    /** The tab became the visible page: the ball shows the phone's state of now. */
    fun onPageVisible() {
        // Without a view there is nothing to refresh, so the presenter is left alone.
        if (view != null) {
            presenter?.updateBallState()
            presenter?.checkNotificationClean()
        }
    }

    fun showPendingView() {
        onPageVisible()
    }

    fun updateTabState(state: Int) {
        // Any nonzero state marks the ball as selected; only 0 clears it.
        getCachedView(R.id.tv_home_ball)?.isSelected = state != 0
    }

    /**
     * A launch that asks for a job (deep link, notification, shortcut): the job's screen opens,
     * at once when the view exists, otherwise as soon as it does.
     */
    fun handleIntentParams(
        mode: Int, from: Int, jumpPage: String?, notificationType: Int, action: String?,
        questionId: String?, notificationContentList: String?, propertyId: String?, otherData: String?
    ) {
        if (intentHandled) return
        val params = IntentParams(mode, from, jumpPage, action)
        // Without a view the job is only stored, because runJob needs the presenter and the
        // context that come with the view.
        if (view == null) {
            pendingParams = params
        } else {
            runJob(params)
        }
    }

    /** The same, once the user agreed to the privacy policy on the home screen. */
    fun handleIntentParamsAfterAgree(
        mode: Int, from: Int, jumpPage: String?, notificationType: Int, action: String?,
        notificationContentList: String?, otherData: String?
    ) {
        handleIntentParams(mode, from, jumpPage, notificationType, action, null, notificationContentList, null, otherData)
    }

    private fun runJob(params: IntentParams) {
        // With no context, nothing runs and intentHandled stays false, so a later request can
        // still be handled.
        val ctx = context ?: return
        presenter?.setSourceType(params.from)
        // Maps mode to a screen. For example, mode 4 with from 3 starts TrashListActivity with
        // extra_from 3, while modes not listed here open nothing. Modes 15 and 6 navigate on their
        // own and yield null, so no second activity starts.
        val target: Class<*>? = when (params.mode) {
            2 -> AccelerateActivity::class.java
            3 -> SecurityActivity::class.java
            4 -> TrashListActivity::class.java
            5 -> AppManageActivity::class.java
            7 -> CpuActivity::class.java
            8 -> BatteryActivity::class.java
            10 -> ImageCleanScanActivity::class.java
            11 -> LargeFileCleanActivity::class.java
            27 -> NotificationListActivity::class.java
            28 -> InformationProtectionNotificationListActivity::class.java
            15 -> {
                ActivityNavigator.startAppSpecialClean(ctx, null)
                null
            }
            6 -> {
                (activity as? MainActivity)?.let { MainActivity.getFunctionFragment(it) }
                    ?.handleNotificationAction(params.mode, params.from, params.jumpPage)
                null
            }
            else -> null
        }
        if (target != null) {
            startActivity(Intent(ctx, target).putExtra("extra_from", params.from))
        }
        // The shortcut action runs whatever the mode was, after any screen start, so a job with an
        // unmatched mode can still run its action.
        if (params.action != null) {
            ShortcutActionRunnable(this, params.action).run()
        }
        // The job counts as handled even when no screen matched, which blocks later jobs.
        intentHandled = true
    }

    fun openTrashList(type: Int) {
        // The type goes into the extra_from extra; for example, the clean button passes 6 through
        // setProgress.
        context?.let { startActivity(Intent(it, TrashListActivity::class.java).putExtra("extra_from", type)) }
    }

    fun openWhatsAppClean(packageName: String?) {
        // A null package name is passed on as is, which is what the sixth entry does.
        ActivityNavigator.startAppSpecialClean(context, packageName)
    }

    fun openImageClean() {
        context?.let { startActivity(Intent(it, ImageCleanScanActivity::class.java)) }
    }

    fun openUsageSettings() {
        // The flag is set before leaving the app. A PermissionRecheckRunnable is posted on the app
        // handler 1000 ms later with this fragment and true.
        waitingForPermission = true
        PermissionsHelper.openUsageAccessSettings(activity, 10086)
        com.pelrivik.android.base.AppContext.getHandler().postDelayed(PermissionRecheckRunnable(this, true), 1000L)
    }

    fun refreshAfterSkip() {
        presenter?.updateBallState()
    }

    fun onPermissionsGranted(requestCode: Int, grantPermissions: List<String>) {
        presenter?.updateBallState()
    }

    override fun getHostActivity(): BaseActivity? = activity as? BaseActivity

    override fun getPermissionHelper(): RationaleListener? = activity as? RationaleListener

    override fun showLoading() {
        // Loading shows on the ball itself, with the flag false.
        presenter?.showBallLoading(false)
    }

    /**
     * The home tab always reports itself as tab 0.
     */
    override fun getSelectedTab(): Int = 0

    override fun showSocialApps(socials: ArrayList<SocialAppInfo>?, unusedCount: Int) {
    }

    override fun setRedDotVisible(visible: Boolean) {
    }

    override fun setBadgeCount(count: Int) {
    }

    override fun showStorageInfo(progress: Boolean, currentProgress: Long, maxProgress: Long) {
    }

    /** The ball shows the text of the state the presenter chose. */
    override fun setFunctionState(functionState: Int) {
        // If there is no presenter or no icon, the ball text stays as it was.
        val text = presenter?.getBallIcon() ?: return
        (getCachedView(R.id.tv_home_ball) as? TextView)?.setText(text)
    }

    override fun refreshScanState() {
        presenter?.updateBallState()
    }

    override fun refreshFunctions() {
        presenter?.updateBallState()
    }

    override fun setNotificationEnabled(isEnabled: Boolean) {
    }

    /** Opens the function whose entry has this view id. */
    override fun setProgress(value: Int) {
        val ctx = context ?: return
        when (value) {
            // The clean button opens the junk list with type 6, and the first entry opens it with
            // -1. Ids not listed here are ignored.
            R.id.cl1_1, R.id.btn_clean -> openTrashList(if (value == R.id.btn_clean) 6 else -1)
            R.id.cl1_2 -> startActivity(Intent(ctx, AccelerateActivity::class.java))
            R.id.cl1_3 -> startActivity(Intent(ctx, SecurityActivity::class.java))
            R.id.cl2_1 -> startActivity(Intent(ctx, CpuActivity::class.java))
            R.id.cl2_2 -> startActivity(Intent(ctx, BatteryActivity::class.java))
            // The sixth entry opens the special app clean with no package name.
            R.id.cl2_3 -> openWhatsAppClean(null)
        }
    }

    override fun setScanButtonEnabled(isEnabled: Boolean) {
        // Only the clean button is toggled; the ball text stays clickable.
        getCachedView(R.id.btn_clean)?.isEnabled = isEnabled
    }

    override fun openJunkClean(type: Int) {
        openTrashList(type)
    }

    override fun startSafetyScan() {
        // Opens the same screen as tapping the third entry of the first row.
        setProgress(R.id.cl1_3)
    }

    override fun openPowerSave(fromNotification: Boolean) {
        // Opens the same screen as tapping the battery entry, whether or not the call came from a
        // notification.
        setProgress(R.id.cl2_2)
    }

    override fun setCancelable(cancelable: Boolean) {
    }

    override fun onRefresh() {
        presenter?.updateBallState()
    }

    companion object {
        /**
         * The order here is only the order in which onViewCreated attaches click listeners.
         */
        private val FUNCTION_IDS = intArrayOf(R.id.cl1_1, R.id.cl1_2, R.id.cl1_3, R.id.cl2_1, R.id.cl2_2, R.id.cl2_3)
    }

    private suspend fun shakeArrow() {
        // After 500 ms the arrow moves down 6 dp and back in one sine cycle every 1900 ms,
        // repeating without end. The view is looked up after the delay, so a destroyed view is
        // skipped.
        delay(500)
        val shake = TranslateAnimation(0f, 0f, 0f, DeviceUtils.dpToPx(6f).toFloat()).apply {
            interpolator = CycleInterpolator(1f)
            repeatCount = Animation.INFINITE
            duration = 1900
        }
        view?.findViewById<AppCompatImageView>(R.id.iv_btn_bom_arrow)?.startAnimation(shake)
    }

    suspend fun showDialogs() {
        // Only when scanNetworkResult(30000) returns false is the dialog shown. The work switches
        // to the main thread because it touches the fragment manager.
        if (!scanNetworkResult(30000)) {
            withContext(Dispatchers.Main) {
                // The stored dialog is reused, so repeated failures show the same instance.
                val dialog = networkErrorDialog ?: NetworkErrorDialog()

                dialog.setForced(false)

                // Nothing is shown or tracked while the activity is missing or finishing, but the
                // dialog is still kept in networkErrorDialog.
                if (activity != null && !activity!!.isFinishing) {
                    activity?.supportFragmentManager?.let {
                        StatisticsAgent.trackEvent("In_App_Pop_Show", "Wi-Fi_Network_Error_Fix")
                        dialog.show(it, AppUpdateDialog::class.java.name)
                    }
                }
                networkErrorDialog = dialog
            }
        }

    }

    /** 防护中页：火箭/地图入场微动画 */
    private suspend fun animateProtectedIcons() {
        // After 1500 ms the rocket bobs 3 dp every 1500 ms. After another 500 ms the map turns a
        // full circle every 8000 ms at constant speed, and the animator is tied to the fragment
        // lifecycle.
        delay(1500)
        view?.findViewById<AppCompatImageView>(R.id.iv_protected_rocket)?.let { v ->
            val shake = TranslateAnimation(0f, 0f, 0f, DeviceUtils.dpToPx(3f).toFloat()).apply {
                interpolator = CycleInterpolator(1f)
                repeatCount = Animation.INFINITE
                duration = 1500
            }
            v.startAnimation(shake)
        }
        delay(500)
        view?.findViewById<ImageView>(R.id.iv_protected_map)?.let {
            ObjectAnimator.ofFloat(it, View.ROTATION, 0f, -180f, -360f).apply {
                interpolator = LinearInterpolator()
                repeatCount = ValueAnimator.INFINITE
                duration = 8000L
                bindObjectAnimatorToLifecycle(lifecycle)
            }.start()
        }
    }

    class DefaultPermissionListener internal constructor() :
            PermissionHelper.AutoStartCheckCallback {

        /**
         * Both callbacks are empty, so an auto-start check that uses this listener has no effect
         * here.
         */
        override fun onAutoStartChecked(allowed: Boolean) {}
        override fun onDismissed() {}
    }

    private class ShowNetworkPermissionDialog1(private val fragment: MainFragment, private val dialog: CheckListDialog) :
        (Int, Int) -> Unit {
        /**
         * Every click first tracks the continue event when HomeEntryTracker has a name for the
         * fragment's sourceType. Then the clicked row decides the step.
         */
        override fun invoke(checkbox: Int, view: Int) {
            HomeEntryTracker.getClickEventName(fragment.sourceType)?.let {
                StatisticsAgent.trackEvent("AppUsePermission_Continue_Click", it)
            }
            when (view) {
                R.id.rl_usage_permission -> {
                    StatisticsAgent.trackEvent("NetManager_Permission_Click")
                    // When isUsageAccessDenied returns false, the usage settings open. When it
                    // returns true, the row is only shown as checked.
                    if (!PermissionHelper2.isUsageAccessDenied(fragment.activity)) {
                        StatisticsAgent.trackEvent("AppUsePermission_Continue_Click", "NetManager")
                        fragment.openUsageSettings()
                    } else {
                        dialog.updateItemChecked(R.id.rl_usage_permission, true)
                    }
                }
                R.id.rl_location_permission -> {
                    StatisticsAgent.trackEvent("NetManager_Permission_Click")
                    // A missing presenter gives null here, which counts as not granted and goes
                    // down the request path.
                    val granted = fragment.homePresenter?.hasLocationPermission()

                    if (granted != true) {
                        StatisticsAgent.trackEvent("PositionPermisiion_Continue_Click", "NetManager")
                        fragment.homePresenter?.requestLocationPermission(fragment.getPermissionHelper())
                    } else {
                        dialog.updateItemChecked(R.id.rl_location_permission, true)
                    }
                }
                R.id.rl_gps_permission -> {
                    StatisticsAgent.trackEvent("NetManager_Permission_Click")
                    // If the check returns false, the permission is requested; otherwise the row
                    // is shown as checked.
                    val enabled = PermissionsHelper.isPermissionGranted(fragment.context)
                    if (!enabled) {
                        StatisticsAgent.trackEvent("PositionService_Continue_Click", "NetManager")
                        PermissionsHelper.requestPermission(fragment.context)
                    } else {
                        dialog.updateItemChecked(R.id.rl_gps_permission, true)
                    }
                }
                -1 -> {
                    StatisticsAgent.trackEvent("NetManager_Permission_Opened")
                    // The -1 click closes the dialog without state loss and clears both shared
                    // fields, so a new dialog can be built later.
                    dialog.dismissAllowingStateLoss()
                    fragment.permissionDialog = null
                    fragment.refreshPending = false
                }
            }
        }
    }

    private class ShowNetworkPermissionDialog2(private val fragment: MainFragment) :
        () -> Unit {
        override fun invoke() {
            // Skipping clears the dialog reference and redraws the ball before clearing
            // refreshPending.
            StatisticsAgent.trackEvent("NetManager_Permission_Skip")
            fragment.permissionDialog = null
            fragment.refreshAfterSkip()
            fragment.refreshPending = false
        }
    }

    private object ResetAndShowPermissionDialog3 :
        () -> Unit {
        /**
         * Invoking this callback does nothing.
         */
        override fun invoke() {
        }
    }
}
