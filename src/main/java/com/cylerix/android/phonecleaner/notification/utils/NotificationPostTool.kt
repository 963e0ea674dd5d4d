/*
 * Posts a prompt for a tag as a notification when NotifyCompat.pushEnabled is false, otherwise as
 * an activity, closing any NotifyBaseActivity on top first. On the activity path a six-second job
 * falls back to the notification unless onTagRequested has confirmed the tag by then. postedTags
 * and requestedTags track per tag which of the two happened, and pendingJobs holds the fallback
 * job.
 */
package com.cylerix.android.phonecleaner.notification.utils

import com.android.skyunion.ad.InnovaAdUtil
import com.cylerix.android.phonecleaner.notification.ui.NotifyBaseActivity
import com.jalvator.ads.optAdApi.AdHelper
import com.pelrivik.android.base.AppContext
import com.pelrivik.android.base.utils.KvStore
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object NotificationPostTool {

    @JvmField
    var isPosting: Boolean = false
    @JvmField
    var postedTags = HashSet<String>()
    // 已调用 onTagRequested 的 tag
    @JvmStatic
    val requestedTags = HashSet<String>()

    private val pendingJobs = HashMap<String, Job>()

    @JvmStatic
    fun postNotification(status: Int, onPostNotify: () -> Unit, onPostActivity: () -> Unit, showTag: String) {
        try {
            // Any Throwable from posting is swallowed, so callers never see a failure.
            postNotificationOrActivity(status, 0, onPostNotify, onPostActivity, showTag)
        } catch (t: Throwable) {

        }
    }

    @JvmStatic
    fun postNotificationOrActivity(type: Int, status: Int, onPostNotify: () -> Unit, onPostActivity: () -> Unit, showTag: String) {
        // Clearing the tag from both sets lets a repeated post for the same tag be judged afresh
        // by the fallback and by onTagRequested.
        isPosting = false
        requestedTags.remove(showTag)
        postedTags.remove(showTag)
        var activity = com.pelrivik.android.base.ActivityStack.getInstance().getTopActivity()
        if (activity != null && (activity is NotifyBaseActivity)) {
            activity.finish()
        }
        if (!NotifyCompat.pushEnabled) {
            // 弹出通知时记入 postedTags
            postedTags.add(showTag)
            try {
                onPostNotify.invoke()
                KvStore.getInstance().putLong("last_check_push_time", System.currentTimeMillis())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            try {
                onPostActivity.invoke()
                KvStore.getInstance().putLong("last_check_push_time", System.currentTimeMillis())
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Cancelling first keeps one fallback per tag: posting the same tag twice within six
            // seconds leaves only the second timer running.
            pendingJobs[showTag]?.cancel()
            pendingJobs[showTag] = AdHelper.getCoroutineScope().launch {
                // 等待 6 秒，超时后降级走通知路径
                delay(6000)
                if (!requestedTags.contains(showTag)) {
                    // onTagRequested 未被调用，降级走通知路径
                    postedTags.add(showTag)
                    try {
                        onPostNotify.invoke()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
        try {
            InnovaAdUtil.loadAdsForScene(AppContext.getInstance().getContext(), true)
        } catch (t: Throwable) {

        }
    }

    // 记录到 requestedTags 并取消降级任务；尚未弹出通知时上报并回调
    @JvmStatic
    fun onTagRequested(tag: String, onPostNotify: (() -> Unit)?) {
        requestedTags.add(tag)
        pendingJobs[tag]?.cancel()
        // If the fallback already showed the notification, postedTags holds the tag, so logging
        // and the callback are skipped to avoid a duplicate.
        if (!postedTags.contains(tag)) {
            PushStatistics.logPushShow(tag)
            onPostNotify?.invoke()
        }
    }
}
