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
import androidx.fragment.app.Fragment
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

class MainFragment : Fragment() {

    private suspend fun shakeArrow() {
        delay(500)
        // CycleInterpolator(1f) runs one sine period per cycle, so the arrow swings from 0 to
        // +6dp, back through 0 to -6dp, and returns to 0 every 1900 ms, forever.
        val shake = TranslateAnimation(0f, 0f, 0f, DeviceUtils.dpToPx(6f).toFloat()).apply {
            interpolator = CycleInterpolator(1f)
            repeatCount = Animation.INFINITE
            duration = 1900
        }
        // The view may be gone after the delay, so a missing view or arrow silently skips the
        // animation.
        view?.findViewById<AppCompatImageView>(R.id.iv_btn_bom_arrow)?.startAnimation(shake)
    }

    private suspend fun showDialogs() {
        if (!scanNetworkResult(30000)) {
            // Showing a dialog runs a fragment transaction, which has to happen on the main
            // thread.
            withContext(Dispatchers.Main) {
                // Reuses the dialog kept from an earlier failed check, so repeated failures show
                // one instance rather than creating new ones.
                val dialog = networkErrorDialog ?: NetworkErrorDialog()

                dialog.setForced(false)

                // Showing is skipped for a missing or finishing activity, but the dialog is still
                // kept for reuse.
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
            // A linear turn from 0 to -360 degrees ends where it starts, so each 8 s repeat
            // continues without a visible jump or pause.
            ObjectAnimator.ofFloat(it, View.ROTATION, 0f, -180f, -360f).apply {
                interpolator = LinearInterpolator()
                repeatCount = ValueAnimator.INFINITE
                duration = 8000L
                bindObjectAnimatorToLifecycle(this, lifecycle)
            }.start()
        }
    }

    class DefaultPermissionListener internal constructor() :
            PermissionHelper.AutoStartCheckCallback {

        override fun onAutoStartChecked(allowed: Boolean) {}
        override fun onDismissed() {}
    }

    private class ShowNetworkPermissionDialog1(private val fragment: MainFragment, private val dialog: CheckListDialog) :
        (Int, Int) -> Unit {
        override fun invoke(checkbox: Int, view: Int) {
            // The click event is tracked only when a name exists for the current sourceType.
            HomeEntryTracker.getClickEventName(fragment.sourceType)?.let {
                StatisticsAgent.trackEvent("AppUsePermission_Continue_Click", it)
            }
            // Clicking an item that is already granted only ticks its checkbox. A view id of -1
            // closes the dialog.
            when (view) {
                R.id.rl_usage_permission -> {
                    StatisticsAgent.trackEvent("NetManager_Permission_Click")
                    if (!PermissionHelper2.isUsageAccessDenied(fragment.activity)) {
                        StatisticsAgent.trackEvent("AppUsePermission_Continue_Click", "NetManager")
                        fragment.openUsageSettings()
                    } else {
                        dialog.updateItemChecked(R.id.rl_usage_permission, true)
                    }
                }
                R.id.rl_location_permission -> {
                    StatisticsAgent.trackEvent("NetManager_Permission_Click")
                    val granted = fragment.homePresenter?.hasLocationPermission()

                    // A null presenter yields null, which counts as not granted.
                    if (granted != true) {
                        StatisticsAgent.trackEvent("PositionPermisiion_Continue_Click", "NetManager")
                        fragment.homePresenter?.runScheduledTasks(fragment)
                    } else {
                        dialog.updateItemChecked(R.id.rl_location_permission, true)
                    }
                }
                R.id.rl_gps_permission -> {
                    StatisticsAgent.trackEvent("NetManager_Permission_Click")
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
                    dialog.dismissAllowingStateLoss()
                    // Clearing this reference lets a later call build a fresh dialog.
                    fragment.permissionDialog = null
                    fragment.refreshPending = false
                }
            }
        }
    }

    private class ShowNetworkPermissionDialog2(private val fragment: MainFragment) :
        () -> Unit {
        override fun invoke() {
            StatisticsAgent.trackEvent("NetManager_Permission_Skip")
            fragment.permissionDialog = null
            fragment.refreshAfterSkip()
            fragment.refreshPending = false
        }
    }

    private object ResetAndShowPermissionDialog3 :
        () -> Unit {
        override fun invoke() {
        }
    }
}
