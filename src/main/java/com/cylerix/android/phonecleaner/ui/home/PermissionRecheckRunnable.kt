/*
 * Polls once a second on the AppContext handler until PermissionHelper2 reports no missing usage
 * permissions, then clears the fragment's permission prompts on the UI thread. If the fragment was
 * waiting for the grant, it closes the activity started with request code 10086. It then flushes
 * statistics when grantedOnStart is true and starts MainActivity with intent_param_mode 20.
 * Polling stops once the fragment loses its context or activity, or the activity is finishing.
 */
package com.cylerix.android.phonecleaner.ui.home

import android.content.Intent
import com.android.skyunion.statistics.StatisticsFacade
import com.cylerix.android.phonecleaner.util.PermissionHelper2
import com.cylerix.android.phonecleaner.widget.PermissionManager
import com.jalvator.ads.optAdApi.AdHelper
import com.pelrivik.android.base.AppContext

class PermissionRecheckRunnable(private val fragment: MainFragment, private val grantedOnStart:Boolean): Runnable {
    override fun run() {
        val activity = fragment.activity
        val context = fragment.context
        if (context != null && activity != null && !activity!!.isFinishing()) {
            var missingPermissions: ArrayList<String>? = null
            try {
                missingPermissions = PermissionHelper2.getMissingUsagePermissions(fragment.context)
            } catch (e: Exception) {
            }
            // Poll again until every permission has been granted
            if (AdHelper.isNotEmpty(missingPermissions)) {
                // The same instance is posted again, so removeCallbacks(this) on the other paths
                // removes any queued copy.
                AppContext.getHandler().postDelayed(this, 1000L)
            } else {
                AppContext.getHandler().removeCallbacks(this)
                AppContext.runOnUiThread { onPermissionGranted(this, fragment, grantedOnStart) }
            }
        } else {
            AppContext.getHandler().removeCallbacks(this)
        }

    }

    companion object {
        private fun onPermissionGranted(runnable: PermissionRecheckRunnable, fragment: MainFragment, grantedOnStart: Boolean) {
            // Removed again in case a poll was queued between run and this UI-thread call.
            AppContext.getHandler().removeCallbacks(runnable)
            val activity = fragment.activity
            if (activity != null && !activity.isFinishing()) {
                if (fragment.permissionDialog != null) {
                    fragment.permissionDialog?.dismissAllowingStateLoss()

                    // Set to null after dismissing, so a later grant does not dismiss the same
                    // dialog again.
                    fragment.permissionDialog = null
                }

                AppContext.runOnUiThread { PermissionManager.dismissAllPermissions() }
                if (fragment.waitingForPermission) {
                    // Reset before MainActivity is restarted, so a second grant callback does not
                    // start it again.
                    fragment.waitingForPermission = false

                    try {
                        activity.finishActivity(10086)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    if (grantedOnStart) {
                        StatisticsFacade.flushEvents()
                    }

                    try {
                        val intent = Intent(fragment.context, MainActivity::class.java)
                        intent.putExtra("intent_param_mode", 20)
                        fragment.startActivity(intent)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            }
        }
    }
}
