/*
 * Passes delete-progress callbacks on to a DepthCleanVideoOrVoiceActivity through its static
 * helpers. Each deleted size goes to setDelTotalSize. onResult drops the deleted paths from the
 * media list and records their count. onDeleteSuccess passes the stored size and count to
 * launchDeleteUpdate.
 */
package com.cylerix.android.phonecleaner.ui.depthclean

import com.cylerix.android.phonecleaner.bean.Media
import com.cylerix.android.phonecleaner.ui.dialog.DeleteProgressDialog

import java.util.ArrayList
import java.util.HashMap

class VideoOrVoiceCallback(private val activity: DepthCleanVideoOrVoiceActivity) : DeleteProgressDialog.DeleteCallback {
    override fun onSizeDeleted(size: Long) {
        DepthCleanVideoOrVoiceActivity.setDelTotalSize(activity, size)
    }

    /**
     * A path-to-Media index is built first so each deleted path finds its list entry. The outer
     * loop runs once and returns, and the recorded count is pathes.size, which includes paths that
     * had no matching media.
     */
    override fun onResult(pathes: ArrayList<String>) {
        val mediaHashMap = HashMap<String, Media>()
        val mediaList = DepthCleanVideoOrVoiceActivity.getMediaList(activity)
        if (mediaList != null) {
            for (media in mediaList) {
                mediaHashMap[media.path] = media
            }
        }
        val it = pathes.iterator()
        while (true) {
            while (it.hasNext()) {
                val path = it.next()
                val mList = DepthCleanVideoOrVoiceActivity.getMediaList(activity)
                mList?.remove(mediaHashMap[path])
            }
            DepthCleanVideoOrVoiceActivity.setDelCount(
                activity,
                pathes.size
            )
            return
        }
    }

    override fun onDeleteSuccess() {
        DepthCleanVideoOrVoiceActivity.launchDeleteUpdate(
            activity,
            DepthCleanVideoOrVoiceActivity.getDelTotalSize(
                activity
            ),
            DepthCleanVideoOrVoiceActivity.getDelCount(activity)
        )
    }

    override fun onCancel() {
    }
}
