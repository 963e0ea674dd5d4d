/*
 * Runs image deletion for a BaseActivity: an optional confirmation dialog, then a progress dialog
 * that deletes the paths the caller supplies. showDeleteDialog reads a do-not-disturb flag to
 * decide whether to show the tip dialog or go straight to progress. Confirming the tip rebuilds
 * the progress dialog before showing it. The progress dialog hands its results back through
 * DeleteCallback.deletePaths. On success it queues an interstitial ad for when the activity
 * resumes.
 */
package com.cylerix.android.phonecleaner.ui.special.clean

import androidx.lifecycle.LifecycleObserver
import com.android.skyunion.ad.InnovaAdUtil
import com.android.pelrivik.baseui.BaseActivity
import com.android.pelrivik.statistics.StatisticsAgent
import com.cylerix.android.phonecleaner.ui.dialog.DeleteProgressDialog
import com.cylerix.android.phonecleaner.ui.dialog.ImageCleanDeleteTipDialog
import com.pelrivik.android.base.utils.KvStore

class ImageCleanDeleteHelper(val context: BaseActivity, val callback: DeleteCallback): LifecycleObserver {
    private var paths = ArrayList<String>()
    private var tipDialog: ImageCleanDeleteTipDialog? = null
    private var progressDialog: DeleteProgressDialog? = null
    private var deletedSize: Long = 0
    init {
        context.lifecycle.addObserver(this)
        tipDialog = ImageCleanDeleteTipDialog().apply {
            this.setDialogType(1)
        }
        tipDialog?.cancelAction = {
            trackEvent("PictureCleanup_Gallery_Dialog_Cancel_Click")
        }
        // Confirming rebuilds the progress dialog, so the paths are read again from
        // callback.getPaths at confirmation time, not when the tip opened.
        tipDialog?.confirmAction = {
            trackEvent("PictureCleanup_Gallery_Dialog_Confirm_Click")
            startDeleting()
            if (!isActivityFinishing()) {
                progressDialog?.show(context.supportFragmentManager, "")
            }
        }
    }

    private fun startDeleting() {
        initProgressDialog()
    }

    private fun initProgressDialog() {
        progressDialog = DeleteProgressDialog().apply {
            configure(2, 8)
        }
        // The paths come from the caller, and the paths the dialog reports are passed back to
        // callback.deletePaths.
        progressDialog?.setImageData(callback.getPaths(), object : DeleteProgressDialog.DeleteCallback {
            override fun onResult(pathes: ArrayList<String>) {
                callback.deletePaths(pathes)
            }

            override fun onCancel() {
            }

            override fun onDeleteSuccess() {
                // The ad is deferred through runOnResume instead of being shown at once.
                context.runOnResume {
                    showInsertAd()
                }
            }

            override fun onSizeDeleted(size: Long) {
                deletedSize += size
            }

        })
    }

    private fun showInsertAd() {
        // Picks the ad placement from the host activity's class name.
        if (context.className.contains("AppSpecialMediaChooseActivity")) {
            InnovaAdUtil.showInsertAd(context, "AppBack_Result_Insert", false)
        } else {
            InnovaAdUtil.showInsertAd(context, "place_image_delete", false)
        }
    }

    fun showDeleteDialog() {
        // If the stored flag is true, the tip is skipped and progress shows at once. The default,
        // false, shows the tip.
        val isBan = KvStore.getInstance().getBoolean("image_move_to_trash_donot_disturb", false)
        initProgressDialog()
        if (isBan) {
            if (!isActivityFinishing()) {
                progressDialog?.show(context.supportFragmentManager, "")
            }
        } else {
            if (!isActivityFinishing()) {
                tipDialog?.show(context.supportFragmentManager, "")
            }
        }
    }

    fun isActivityFinishing(): Boolean {
        return context.isFinishing
    }

    fun trackEvent(event: String) {
        StatisticsAgent.onEvent(event)
    }

    /**
     * callback
     */
    interface DeleteCallback {
        fun getPaths(): ArrayList<String>
        fun deletePaths(paths: ArrayList<String>)
    }
}
