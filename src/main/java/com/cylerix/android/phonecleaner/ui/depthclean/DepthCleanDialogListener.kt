/*
 * Handles the two buttons of the deep clean confirmation dialog: each reports a statistics event,
 * and only the confirm path stores the hint preference and starts the clean animation on the
 * activity.
 */
package com.cylerix.android.phonecleaner.ui.depthclean

import com.android.pelrivik.statistics.StatisticsAgent
import com.cylerix.android.phonecleaner.ui.dialog.DepthCleanDialog
import com.pelrivik.android.base.utils.KvStore

class DepthCleanDialogListener(private val activity: DepthCleanActivity) : DepthCleanDialog.DepthCleanClickListener {
    override fun onPositive(index: Int?) {
        StatisticsAgent.onEvent("DeepScan_IntelligentRecommendation_Clean_Cancel_Click")
    }

    override fun onPositiveChecked(index: Int?, checked: Boolean) {
        StatisticsAgent.onEvent("DeepScan_IntelligentRecommendation_Clean_Confirm_Click")
        // Stores the inverse of the checkbox, so a ticked box saves false.
        KvStore.getInstance().putBoolean("show_depth_clean_hint_dialog", !checked)
        activity.startCleanAnimation()
    }
}
