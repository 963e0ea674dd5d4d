/*
 * Base screen that wraps its context for language, keeps the screen on, queues work requested
 * while paused, and shows loading, permission-denied and no-network dialogs. The paused flag is
 * set in onPause and cleared in onResume, and both runOnResume and the network polling loops read
 * it. showScanNetworkDialog stores the retry action and the dialog, and onResume later uses both.
 * onResume checks for a visible scan dialog first and returns early, so queued functions wait
 * until a resume where that dialog is not showing.
 */
package com.android.pelrivik.baseui

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import androidx.lifecycle.lifecycleScope
import com.android.pelrivik.baseui.dialog.ScanNetworkDialog
import com.android.pelrivik.language.LanguageHelper
import com.android.pelrivik.statistics.StatisticsAgent
import com.android.skyunion.statistics.StatisticsFacade
import com.blankj.utilcode.util.AppUtils
import com.syvitia.libs.statistics.IggAgent as StatisticsClient
import com.jalvator.ads.optAdApi.AdHelper
import com.pelrivik.android.base.BaseActivity2
import com.pelrivik.android.base.common.UserCache
import com.pelrivik.android.base.common.dialog.CommonDialog
import com.pelrivik.android.base.utils.AppActionUtils
import com.pelrivik.android.base.utils.KvStore
import com.pelrivik.android.base.utils.NetworkScanner
import com.pelrivik.android.base.utils.NetworkUtils
import com.pelrivik.android.base.utils.Utils
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

abstract class BaseActivity : BaseActivity2() {
    /**
     * Used as the fragment tag when the loading dialog is shown.
     */
    @JvmField
    val className = javaClass.name
    private var loadingDialog: LoadingDialog? = null
    private var scanDialog: ScanNetworkDialog? = null

    /**
     * True from onPause until the next onResume. runOnResume uses it to run work now or queue it,
     * and the polling loops stop when it becomes true.
     */
    private var paused = false
    private var hasPendingResume = false
    /**
     * Created lazily on the first queued call, then cleared and set to null once its entries have
     * run in onResume.
     */
    private var pendingOnResumeFuncs: ArrayList<() -> Unit>? = null

    /**
     * Set by showScanNetworkDialog and invoked by the polling in onResume after the scan dialog is
     * dismissed.
     */
    private var retryAction: (() -> Unit)? = null

    override fun attachBaseContext(newBase: Context?) {
        // KvStore is initialised with the raw context, then a language-wrapped context goes to the
        // superclass. Any exception from either step is printed and not rethrown.
        try {
            KvStore.getInstance().init(newBase)
            super.attachBaseContext(LanguageHelper.wrapContext(newBase))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onStop2() {
        try {
            // Reaching onStop2 is handled as a back press, and any exception from it is printed.
            onBackPressed()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onPause() {
        super.onPause()
        paused = true
    }

    override fun onRestart() {
        super.onRestart()
        javaClass.name
        // On restart, the statistics user id is bound again, but only when a cached user exists
        // and its snid is non-empty.
        val user = UserCache.getUser()
        if (user != null && !TextUtils.isEmpty(user.snid)) {
            StatisticsClient.getSharedInstance().bindUserId(user.snid)
        }
    }

    override fun onResume() {
        super.onResume()
        paused = false
        try {
            // While the scan dialog is visible, this polls once per second for up to 7 ticks (7000
            // ms), ending early once the network is available. It then dismisses the dialog and runs
            // retryAction. If the activity pauses again during polling, it stops without
            // dismissing or retrying.
            if (scanDialog?.isVisible == true) {
                lifecycleScope.launch {
                    var i = 0
                    while (i < 7000) {
                        if (paused) return@launch
                        delay(1000)
                        i += 1000
                        if (NetworkUtils.isNetworkAvailable(this@BaseActivity)) {
                            break
                        }
                    }
                    scanDialog?.dismiss()
                    retryAction?.invoke()
                }

                return
            }
            // Queued functions run in the order they were added, then the flag and list are reset
            // so each runs only once.
            if (hasPendingResume) {
                "OnResumeFunc:${pendingOnResumeFuncs?.size}"
                pendingOnResumeFuncs?.forEach {
                    it.invoke()
                }
                hasPendingResume = false
                pendingOnResumeFuncs?.clear()
                pendingOnResumeFuncs = null
            }

            javaClass.simpleName

        } catch (t: Throwable) {
            t.printStackTrace()
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Keep-screen-on is added before super.onCreate, and the pending flag starts false for
        // each new instance.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        super.onCreate(savedInstanceState)
        hasPendingResume = false
    }

    override fun onDestroy() {
        try {
            // Statistics events are flushed and the loading dialog is dismissed before
            // super.onDestroy. An exception here is printed, which also skips the super call.
            StatisticsFacade.flushEvents()
            if (loadingDialog != null) {
                loadingDialog?.dismiss()
                loadingDialog = null
            }
            super.onDestroy()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun initParams(bundle: Bundle?) {
        super.initParams(bundle)
    }

    override fun initTitleBar() {
        super.initTitleBar()
        titleBar?.apply {
            setSubPageTitle(getString(R.string.app_name_clean))
        }
        titleBar?.apply {
            setPageLeftBackDrawable(applicationContext, R.drawable.ic_return)
        }
    }

    fun dismissLoadingDialog() {
        // dismissAllowingStateLoss is called only while the dialog is attached to a fragment
        // manager. The reference is cleared either way.
        if (loadingDialog?.fragmentManager != null) {
            loadingDialog?.dismissAllowingStateLoss()
        }
        loadingDialog = null
    }

    protected fun isResumeFuncPending() = hasPendingResume

    protected fun getScanDialog() = this.scanDialog

    protected fun setTransparentNavBar() {
        window.apply {
            // The translucent-navigation flag is cleared and then added again, and the bar colour
            // is set to transparent.
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
            addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
            navigationBarColor = Color.TRANSPARENT
        }
    }

    open fun showLoadingDialog() {
        // One dialog instance is reused, and nothing is shown while the activity is finishing.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog()
        }
        if (isFinishing) {
            return
        }
        val dialogTag = className
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog()
        }
        if (isFinishing) {
            return
        }
        loadingDialog?.show(supportFragmentManager, dialogTag)
    }

    /** Runs the block while this screen is alive; a failure in it is printed, not thrown. */
    fun safeRun(block: () -> Unit) {
        if (isActivityDestroyed()) {
            return
        }
        try {
            block()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    protected fun setScanDialog(dialog: ScanNetworkDialog?) {
        this.scanDialog = dialog
    }

    fun logClickEvent(event: String?) {
        StatisticsAgent.logEvent(event)
    }

    override fun onPermissionsDenied(requestCode: Int, deniedPermissions: List<String>) {
        // Fast repeat taps and empty lists are ignored. A dialog is only built when at least one
        // denied permission no longer gets a rationale prompt, meaning the system will not ask
        // again.
        if (AppActionUtils.isFastTap()) return
        if (AdHelper.isEmpty(deniedPermissions)) {
            return
        }
        val hasNeverAsk = if (deniedPermissions.isNotEmpty()) {
            deniedPermissions.any { p -> !shouldShowRequestPermissionRationale(p) }
        } else {
            false
        }

        if (!hasNeverAsk)
            return

        // Request code 996 builds no new dialog, and only the first denied permission picks the
        // text. For example, [CAMERA] gives the camera text, and [READ_EXTERNAL_STORAGE] below
        // Android 11 gives the storage text.
        if (requestCode != 996 && deniedPermissions.isNotEmpty()) {
            if (deniedPermissions[0] == android.Manifest.permission.CAMERA) {
                dialog = CommonDialog().apply {
                    setContent(this@BaseActivity.getString(R.string.please_open_camera_permission, Utils.getAppName(this@BaseActivity)))
                    setConfirmResId(R.string.dialog_request_fail_yes)
                    setCancelResId(R.string.dialog_btn_cancel)
                    setConfirmListener {
                        AppUtils.launchAppDetailsSettings()
                    }
                }
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R
                && (deniedPermissions[0] == android.Manifest.permission.READ_EXTERNAL_STORAGE
                        || deniedPermissions[0] == android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                StatisticsAgent.logEvent("StoragePermissionsDialogShow")

                dialog = CommonDialog().apply {
                    setContent(this@BaseActivity.getString(R.string.please_open_storage_permission, Utils.getAppName(this@BaseActivity)))
                    setConfirmResId(R.string.dialog_request_fail_yes)
                    setCancelResId(R.string.dialog_btn_cancel)
                    setConfirmListener {
                        StatisticsAgent.logEvent("StoragePermissionsDialogSetupClick")
                        AppUtils.launchAppDetailsSettings()
                    }
                    setCancelListener {
                        StatisticsAgent.logEvent("StoragePermissionsDialogCancelClick")
                    }
                }
            } else {
                dialog = CommonDialog().apply {
                    setContentResId(R.string.dialog_permisson_faile_desc)
                    setConfirmResId(R.string.dialog_request_fail_yes)
                    setCancelResId(R.string.dialog_btn_cancel)
                    setConfirmListener {
                        AppUtils.launchAppDetailsSettings()
                    }
                }
            }
        }
        // This shows whatever dialog the inherited field holds, including one set earlier when
        // this call built none.
        if (dialog != null && !isFinishing) {
            dialog?.show(supportFragmentManager, "")
        }
    }

    /**
     * Runs the function right away unless paused. Otherwise it queues the function for the next
     * onResume that has no visible scan dialog.
     */
    fun runOnResume(onResumeFunc: () -> Unit) {
        if (!paused) {
            onResumeFunc.invoke()
        } else {
            hasPendingResume = true
            if (pendingOnResumeFuncs == null) {
                pendingOnResumeFuncs = ArrayList()
            }
            // A function that is equal to one already queued, such as the same lambda instance, is
            // not added twice.
            if (!pendingOnResumeFuncs.isNullOrEmpty()
                && pendingOnResumeFuncs?.contains(onResumeFunc) == true) {
                return
            }
            pendingOnResumeFuncs?.add(onResumeFunc)
        }
    }

    /**
     * onPause is invoked right after the dialog is shown, and onResumeActive is the action run
     * when the dialog closes. If the network is already up after 500 ms, neither callback runs.
     */
    fun showScanNetworkDialog(type: String, title: String, onPause: () -> Unit, onResumeActive: () -> Unit) {
        this.retryAction = onResumeActive
        lifecycleScope.launch {
            // A 500 ms delay comes before the dialog is shown. It is skipped if the activity is
            // destroyed by then or the network is already available.
            delay(500)
            if (isActivityDestroyed)
                return@launch
            if (NetworkUtils.isNetworkAvailable(this@BaseActivity)) {
                return@launch
            }
            val dlg = ScanNetworkDialog().apply {
                setMessage(title)
                setConfirmListener {
                    StatisticsAgent.logEventWithParam("NoNetwork_Pop_Click_Check", type)
                    setButtonsVisible(true)
                    // Above target SDK 28, the Wi-Fi panel opens with request code 101, and
                    // polling is left to onResume when the user returns. Otherwise the network
                    // scanner stops and polling starts here.
                    if (NetworkUtils.isTargetSdkAbove28()) {
                        NetworkUtils.openWifiPanel(this@BaseActivity, 101)
                    } else {
                        NetworkScanner.getInstance().stopScan()
                        this@BaseActivity.lifecycleScope.launch {
                            if (paused) return@launch
                            var i = 0
                            // This polls once a second for up to 7 ticks. For example, if the
                            // network returns on the 3rd check, the dialog closes after about 3000
                            // ms. If the network never returns, it closes after 7000 ms, and
                            // onResumeActive runs in both cases. Pausing at any check ends the
                            // loop without dismissing.
                            while (i < 7000) {
                                delay(1000)
                                if (paused) return@launch
                                i += 1000

                                if (NetworkUtils.isNetworkAvailable(this@BaseActivity)) {
                                    break
                                }
                            }
                            dismiss()
                            onResumeActive()
                        }
                    }
                }
                // Cancel closes the dialog and runs onResumeActive at once, without checking the
                // network.
                setCancelListener {
                    dismiss()
                    StatisticsAgent.logEventWithParam("NoNetwork_Pop_Check", type)
                    onResumeActive()
                }
                show(supportFragmentManager, "")
                StatisticsAgent.logEventWithParam("NoNetwork_Pop_Show", type)
                getDialog()?.setCanceledOnTouchOutside(false)
            }
            // scanDialog is assigned only after show, so onResume can see that it is visible and
            // poll on return.
            onPause.invoke()
            scanDialog = dlg
        }
    }
}
