package com.cylerix.android.phonecleaner.ui.largefile

import android.util.Log
import com.android.pelrivik.statistics.StatisticsAgent
import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.command.TextOnlyCommand
import com.cylerix.android.phonecleaner.ui.dialog.DeleteFileConfirmDialog
import com.pelrivik.android.base.RxBus
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import uk.co.senab.photoview.HackyViewPager

/**
 * Handles the answer from the delete confirm dialog for the photo browser. onConfirm reads the
 * current page and its path on the main thread, then moves the file to trash on the IO scheduler.
 * It handles the result on the main thread. The subscription is bound to the activity lifecycle,
 * so a result arriving after the activity ends is dropped. A successful move posts a
 * TextOnlyCommand and removes the page. Whatever the outcome, an interstitial ad is queued for the
 * next resume.
 */
internal class PhotoBrowseDeleteCallback(
    private val activity: PhotoBrowseActivity
) : DeleteFileConfirmDialog.ConfirmCallback {
    companion object {
        /**
         * Emits exactly one Boolean and completes; an exception thrown here is routed by
         * Observable.create to onError and so to onDeleteError.
         */
        private fun deleteOnEmitter(activity: PhotoBrowseActivity, itemPath: String?, emitter: ObservableEmitter<Boolean>) {
            val isDelete = PhotoBrowseActivity.moveFileToTrash(activity, itemPath)
            emitter.onNext(isDelete)
            emitter.onComplete()
        }

        private fun onDeleteResult(
            itemPath: String?,
            activity: PhotoBrowseActivity,
            index: Int,
            isDelete: Boolean
        ) {
            // A false result leaves the list untouched, but the ad below is still scheduled.
            if (isDelete) {
                RxBus.getInstance().post(TextOnlyCommand(itemPath))
                val adapter = activity.getAdapter()
                if (adapter != null) {
                    val list = adapter.getData()
                    // index is the page captured when Confirm was pressed, so the entry removed
                    // matches the file that was moved even if the user swiped meanwhile.
                    list.removeAt(index)
                    adapter.setData(list)
                    if (list.size == 0) {
                        activity.finish()
                    } else {
                        // Same clamping as ignore: removing the last of 3 pages selects page 1,
                        // and removing a middle page keeps the same index.
                        if (index >= list.size) {
                            activity.findViewById<HackyViewPager>(R.id.viewPagerPhoto)
                                ?.setCurrentItem(adapter.count - 1)
                        } else {
                            activity.findViewById<HackyViewPager>(R.id.viewPagerPhoto)
                                ?.setCurrentItem(index)
                        }
                    }
                }
            }
            // The ad waits until the activity is resumed rather than appearing over a paused
            // screen.
            activity.runOnResume {
                PhotoBrowseActivity.showAd(activity)
            }
        }

        private fun onDeleteError(throwable: Throwable) {
            Log.e("PhotoBrowseDeleteCallback", "Moving file to trash failed", throwable)
        }
    }


    override fun onConfirm() {
        val activity = activity
        StatisticsAgent.logEvent("BigFile_Picture_Clean_CheckDialoge_Delete_Click")
        // Index and path are read here, before the background work, so that both refer to the same
        // page.
        val index = activity.findViewById<HackyViewPager>(R.id.viewPagerPhoto).currentItem
        val itemPath = activity.getAdapter()?.getItem(index)
        Observable.create<Boolean> { emitter ->
            deleteOnEmitter(
                activity,
                itemPath,
                emitter
            )
        }
            .compose(activity.bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { isDelete ->
                    onDeleteResult(
                        itemPath,
                        activity,
                        index,
                        isDelete
                    )
                },
                {
                    onDeleteError(
                        it
                    )
                }
            )
    }

    /**
     * Cancelling only logs the event and deletes nothing.
     */
    override fun onCancel() {
        StatisticsAgent.logEvent("BigFile_Picture_Clean_CheckDialoge_Cancel_Click")
    }


}
