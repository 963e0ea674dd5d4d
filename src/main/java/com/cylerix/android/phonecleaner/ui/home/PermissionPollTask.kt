/*
 * Waits for the user to grant usage permission and then brings them back into the app. run looks
 * up the missing permissions and either reposts itself or hands off to returnToMain. returnToMain
 * clears the fragment's permission dialog and dismisses all permission guides. Only when the
 * fragment was waiting does it also finish the activity started with request code 10086 and start
 * MainActivity with mode 20. The task and the FunctionFragment share state through
 * permissionDialog and waitingForPermission.
 */
package com.cylerix.android.phonecleaner.ui.home

import android.content.Intent
import com.android.skyunion.statistics.StatisticsFacade
import com.cylerix.android.phonecleaner.util.PermissionHelper2
import com.cylerix.android.phonecleaner.widget.PermissionManager
import com.jalvator.ads.optAdApi.AdHelper
import com.pelrivik.android.base.AppContext

/**
 * Reposts itself every 1000 ms on the main handler while AdHelper.isNotEmpty holds for the missing-permission
 * list. Otherwise it stops and runs returnToMain.
 */
class PermissionPollTask internal constructor(internal val fragment: FunctionFragment, internal val trackOnFinish: Boolean) : Runnable {
    companion object {
        private fun returnToMain(task: PermissionPollTask, host: FunctionFragment, trackOnFinish: Boolean) {
            // Drops any queued repost so no further poll runs after the hand-off.
            AppContext.getMainHandler().removeCallbacks(task)
            val activity = host.activity
            if (activity != null && !activity.isFinishing) {
                if (host.permissionDialog != null) {
                    host.permissionDialog?.dismissAllowingStateLoss()
                    host.permissionDialog = null
                }
                AppContext.runOnMainThread {
                    PermissionManager.dismissAllPermissions()
                }
                // The flag is cleared before the return flow, so a second call only dismisses the
                // dialog and guides.
                if (host.waitingForPermission) {
                    host.waitingForPermission = false
                    try {
                        activity.finishActivity(10086)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    // Events are flushed only for tasks built with trackOnFinish set to true.
                    if (trackOnFinish) {
                        StatisticsFacade.flushEvents()
                    }

                    try {
                        val intent = Intent(activity, MainActivity::class.java)
                        intent.putExtra("intent_param_mode", 20)
                        host.startActivity(intent)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    override fun run() {
        val activity = fragment.activity
        // With no context, no activity, or a finishing activity, polling stops without the return
        // flow.
        if (fragment.context != null && activity != null && !activity.isFinishing) {
            var list : ArrayList<String>? = null
            try {
                // If the lookup throws, list stays null and that null is passed to AdHelper.isNotEmpty.
                list = PermissionHelper2.getMissingUsagePermissions(activity)
            }catch (e : Exception){ }
            if (AdHelper.isNotEmpty(list)) {
                AppContext.getMainHandler().postDelayed(this, 1000L)
            } else {
                // The pending repost is removed before switching to returnToMain, so the loop ends
                // here.
                AppContext.getMainHandler().removeCallbacks(this)
                AppContext.runOnMainThread { returnToMain(this, fragment, trackOnFinish) }
            }
        } else {
            AppContext.getMainHandler().removeCallbacks(this)
        }
    }
}
