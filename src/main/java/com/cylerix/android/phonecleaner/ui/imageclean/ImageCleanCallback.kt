/*
 * Handles the result of an image delete-progress dialog for the trash screen. A result removes the
 * given paths from the TrashActivity, refreshes its bottom bar and posts a CleanResultEvent on
 * RxBus; each size report only logs a statistics event.
 */
package com.cylerix.android.phonecleaner.ui.imageclean

import com.android.pelrivik.statistics.StatisticsAgent
import com.cylerix.android.phonecleaner.command.CleanResultEvent
import com.cylerix.android.phonecleaner.ui.dialog.DeleteProgressDialog
import com.pelrivik.android.base.RxBus

class ImageCleanCallback(private val trashActivity: TrashActivity) : DeleteProgressDialog.DeleteCallback {

    override fun onDeleteSuccess() {
    }

    override fun onResult(pathes: ArrayList<String>) {
        trashActivity.removeImagesAndRecord(pathes)
        TrashActivity.refreshBottomBar(trashActivity)
        RxBus.getInstance().post(CleanResultEvent(5, 0, 0))
    }

    override fun onCancel() {
    }

    override fun onSizeDeleted(size: Long) {
        StatisticsAgent.onEvent("PictureCleanup_Recycle_List_RestoringSuccess_Show")
    }

}
