/*
 * Guide screen that asks for notification listener access, turns information protection on once
 * access is granted, and moves on to the protection screens. onResume sets the status text and
 * click handlers. The start button and usage row open the system notification listener settings,
 * then 88 ms later a guide screen, which also starts permissionChecker. permissionChecker polls
 * once a second and relaunches this activity class when access appears. onRestart then sees the
 * access, calls enableProtection, which stores flags and posts RxBus commands, routes to the list
 * or main screen, and finishes. onRestart, onStop and onActivityResult cancel the polling or the
 * held disposable.
 */
package com.cylerix.android.phonecleaner.ui.informationprotection

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.android.pelrivik.baseui.BaseActivity
import com.android.pelrivik.statistics.StatisticsAgent
import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.command.InformationProtectionOpenListCommand
import com.cylerix.android.phonecleaner.command.InformationProtectionSwitchCommand
import com.cylerix.android.phonecleaner.data.local.helper.InformationProtectionNotificationDaoHelper
import com.cylerix.android.phonecleaner.ui.permission.GuideUsageActivity
import com.cylerix.android.phonecleaner.util.PermissionHelper2
import com.cylerix.android.phonecleaner.util.PermissionHelper as PermissionNavigator
import com.cylerix.android.phonecleaner.widget.PermissionManager
import com.pelrivik.android.base.AppContext
import com.pelrivik.android.base.RxBus
import com.pelrivik.android.base.utils.KvStore
import com.pelrivik.android.base.utils.PermissionsHelper
import io.reactivex.disposables.Disposable
import java.util.ArrayList

class InformationProtectionEnableActivity : BaseActivity() {

    private var disposable: Disposable? = null

    override fun initParams(bundle: Bundle?) {
        applyDefaultBackground()
        titleBar.setSubPageTitle(R.string.Applock_Activate)
        StatisticsAgent.logEvent("InformationProtection_Guide_Show")
    }

    override fun getLayoutId2(): Int = R.layout.activity_information_protection

    override fun initView() {

    }

    override fun initData() {

    }

    override fun setupWindow() {

    }

    /**
     * Any result, including from the REQUEST_USAGE_SETTING settings launch, drops the held
     * subscription.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        disposable?.dispose()
        disposable = null
    }

    override fun onRestart() {
        super.onRestart()

        // Returning to this screen cancels any pending poll, because the permission check below
        // replaces it.
        runCatching {
            AppContext.handler().removeCallbacks(permissionChecker)
        }

        // Permission overlays are dismissed through a posted task on the main handler, not inline.
        PermissionManager.instance.run { AppContext.post { dismissAllPermissions() } }

        if (PermissionsHelper.hasPermission(
                AppContext.instance().context,
                "android.permission.BIND_NOTIFICATION_LISTENER_SERVICE"
            )
        ) {
            StatisticsAgent.logEvent("InformationProtection_Notifyaccess_Opened")
            StatisticsAgent.logEvent("InformationProtection_cleanup_Opened")
            // enableProtection runs before the KvStore read below, so a direct-open flag it sets
            // now already picks the list screen.
            enableProtection()

            StatisticsAgent.logEvent("Sum_InformationProtection_Use")

            if (PermissionsHelper.hasPermission(
                    AppContext.instance().context,
                    "android.permission.BIND_NOTIFICATION_LISTENER_SERVICE"
                )
            ) {
                // The flag is true once enableProtection has found stored notifications, on this
                // run or an earlier one.
                if (KvStore.getInstance()
                        .getBoolean(
                            "information_protection_direct_open_list",
                            false
                        )
                ) {
                    startActivity(
                        Intent(
                            this,
                            InformationProtectionNotificationListActivity::class.java
                        )
                    )
                } else {
                    startActivity(
                        Intent(
                            this,
                            InformationProtectionActivity::class.java
                        )
                    )
                }
            } else {
                startActivity(
                    Intent(
                        this,
                        InformationProtectionEnableActivity::class.java
                    )
                )
            }
            // Whichever screen was started, this guide is closed so back navigation does not
            // return to it.
            finish()
        }
    }


    @SuppressLint("ClickableViewAccessibility")
    override fun onResume() {
        super.onResume()
        // Rebuilt on each resume, so the status text reflects permissions changed in Settings
        // while away. Only the notification listener entry changes the UI here.
        val lackPermissionList: ArrayList<String> = ArrayList()
        // The overlay row stays hidden, and the permission block is shown on every resume.
        findViewById<LinearLayout>(R.id.layout_alertWin).visibility = View.GONE
        findViewById<LinearLayout>(R.id.layoutPermission).visibility = View.VISIBLE

        if (!PermissionHelper2.checkBackgroundPopPermission(this)) {
            lackPermissionList.add("BACKGROUND_POP")
        }

        if (!PermissionsHelper.hasPermission(
                AppContext.instance().context,
                "android.permission.BIND_NOTIFICATION_LISTENER_SERVICE"
            )
        ) {
            lackPermissionList.add("android.permission.BIND_NOTIFICATION_LISTENER_SERVICE")
        }

        if (lackPermissionList.contains("android.permission.BIND_NOTIFICATION_LISTENER_SERVICE")) {
            findViewById<TextView>(R.id.switch_usage).text = getString(R.string.Applock_Need)
            findViewById<TextView>(R.id.switch_usage).setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.color_FFA141
                )
            )
        } else {
            findViewById<TextView>(R.id.switch_usage).text = getString(R.string.Applock_Done)
            findViewById<TextView>(R.id.switch_usage).setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.white
                )
            )
        }
        // Click handlers are set again on each resume and replace the previous ones.
        findViewById<Button>(R.id.btnStart).setOnClickListener {
            StatisticsAgent.logEvent("InformationProtection_Open_Click")
            if (!PermissionsHelper.hasPermission(
                    this,
                    "android.permission.BIND_NOTIFICATION_LISTENER_SERVICE"
                )
            ) {
                // Opens the system settings with request code 300, then starts the guide 88 ms
                // later, after the settings request has been made.
                PermissionNavigator.openNotificationListenerSettings(this, REQUEST_USAGE_SETTING)
                AppContext.runDelayed({
                    openNotifyAccessGuide(this)
                }, 88)
            } else {
                StatisticsAgent.logEvent("InformationProtection_cleanup_Opened")
                enableProtection()
                startActivity(Intent(this, InformationProtectionActivity::class.java))
                finish()
            }
        }
        findViewById<LinearLayout>(R.id.layout_bgPop).setOnClickListener {
            PermissionHelper2.openAppPermissionSettings(this)
            AppContext.runDelayed({ openAlertWindowGuide(this) }, 88)
        }
        findViewById<LinearLayout>(R.id.layout_alertWin).setOnClickListener {
            // Request code 101 asks for the overlay permission; the false flag is passed through
            // to PermissionsHelper.
            PermissionsHelper.requestOverlayPermission(this, 101, false)
        }
        findViewById<LinearLayout>(R.id.layout_usage).setOnClickListener {
            if (!PermissionsHelper.hasPermission(
                    AppContext.instance().context,
                    "android.permission.BIND_NOTIFICATION_LISTENER_SERVICE"
                )
            ) {
                PermissionNavigator.openNotificationListenerSettings(this, REQUEST_USAGE_SETTING)
                AppContext.runDelayed({ openNotifyAccessGuide(this) }, 88)
            } else {
                StatisticsAgent.logEvent("InformationProtection_cleanup_Opened")
                enableProtection()
                startActivity(Intent(this, InformationProtectionActivity::class.java))
                finish()
            }
        }

        // Clears any permission overlays left from a guide, and the back-pop overlay, when the
        // screen comes back.
        PermissionManager.instance.run { AppContext.post { dismissAllPermissions() } }
        PermissionManager.instance.dismissBackPop(false)
    }

    override fun onStop() {
        super.onStop()

        // Cleanup happens only on destruction. A plain stop, such as while Settings is in front,
        // keeps the permission poll running.
        if (isActivityDestroyed()) {
            disposable?.dispose()
            disposable = null

            runCatching {
                AppContext.handler().removeCallbacks(permissionChecker)
            }
        }
    }

    companion object {

        private const val REQUEST_USAGE_SETTING = 300

        /**
         * Logs the guide view, tags PermissionManager with the source, opens guide mode 0, and
         * schedules the first permission check 1000 ms later. A failure to schedule is printed and
         * not rethrown.
         */
        private fun openNotifyAccessGuide(activity: InformationProtectionEnableActivity) {
            StatisticsAgent.logEvent("InformationProtection_NotifyaccessGuide_Show")
            PermissionManager.instance.source = "InformationProtection_NotifyaccessGuide_Light_Click"
            GuideUsageActivity.start(
                activity,
                0
            )
            try {
                AppContext.handler()
                    .postDelayed(activity.permissionChecker, 1000L)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }

        /**
         * Mode 1 of the same guide, used after the app permission settings are opened for the
         * background pop row.
         */
        private fun openAlertWindowGuide(activity: InformationProtectionEnableActivity) {
            GuideUsageActivity.start(activity, 1)
        }
    }

    // Polls until notification access is granted, then reopens this screen
    private val permissionChecker: Runnable = object : Runnable {
        // Stops when the activity is destroyed. Otherwise, if access is granted it dismisses
        // overlays and relaunches this activity class, or else it checks again in 1000 ms. A
        // thrown error ends polling, because the catch does not post again.
        override fun run() {
            if (isActivityDestroyed()) {
                AppContext.handler().removeCallbacks(this)
                return
            }

            try {
                if (PermissionsHelper.hasPermission(
                        AppContext.instance().context,
                        "android.permission.BIND_NOTIFICATION_LISTENER_SERVICE"
                    )
                ) {
                    PermissionManager.instance.run { AppContext.post { dismissAllPermissions() } }
                    AppContext.handler().removeCallbacks(this)
                    // Starting this class brings the app back to the front from Settings, so the
                    // permission can be acted on there.
                    startActivity(
                        Intent(
                            this@InformationProtectionEnableActivity,
                            this@InformationProtectionEnableActivity.javaClass
                        )
                    )
                } else {
                    AppContext.handler().postDelayed(this, 1000)
                }
            } catch (ignore: Throwable) {

            }
        }
    }

    /**
     * Always sets the switch flag and posts InformationProtectionSwitchCommand. Only when the DAO
     * count is above 0 does it also set the direct-open flag and post
     * InformationProtectionOpenListCommand, which goes out before the switch command.
     */
    private fun enableProtection() {
        KvStore.getInstance().putBoolean("information_protection_switch_on", true)
        if (InformationProtectionNotificationDaoHelper().queryCount() > 0L) {
            KvStore.getInstance()
                .putBoolean("information_protection_direct_open_list", true)
            RxBus.getInstance().post(InformationProtectionOpenListCommand())
        }
        RxBus.getInstance().post(InformationProtectionSwitchCommand())
    }
}
