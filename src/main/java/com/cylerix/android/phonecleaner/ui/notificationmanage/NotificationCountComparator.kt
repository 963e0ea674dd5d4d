/*
 * Orders AppInfo items by how many notifications each package has had since startTime, most first.
 * Each package's count is queried through the activity's not-intercept helper only on its first
 * comparison and is then cached in the activity's package index map, so later comparisons and
 * sorts reuse it. startTime is read at each query, but cached counts are not refreshed when it
 * changes.
 */
package com.cylerix.android.phonecleaner.ui.notificationmanage

import com.cylerix.android.phonecleaner.data.model.AppInfo
import kotlin.jvm.internal.Ref
import java.util.Comparator

/**
 * 按起始时间之后的通知数量降序比较应用，数量缓存在 activity 的映射中
 */
class NotificationCountComparator<T> constructor(
        private val activity: NotificationCleanActivity,
        private val startTime: Ref.LongRef) :
    Comparator<Any?> {

    /**
     * Both arguments must be AppInfo, or the cast throws. compareValues ranks a null count lowest,
     * and passing the arguments in swapped order gives descending order: A=3 and B=7 puts B first,
     * and packages with no count go last.
     */
    override fun compare(o1: Any?, o2: Any?): Int {
        val app2 = o2 as AppInfo
        if (!activity.getPackageIndexMap().containsKey(app2.packageName)) {
            activity.getNotInterceptHelper()?.let {
                activity.getPackageIndexMap()[app2.packageName] = it.queryCountByPackageNameAndStartTime(app2.packageName,
                    startTime.element).toInt()
            }
        }
        val count2 = activity.getPackageIndexMap()[app2.packageName]

        val app1 = o1 as AppInfo
        if (!activity.getPackageIndexMap().containsKey(app1.packageName)) {
            activity.getNotInterceptHelper()?.let {
                activity.getPackageIndexMap()[app1.packageName] = it.queryCountByPackageNameAndStartTime(app1.packageName,
                    startTime.element).toInt()
            }
        }
        val count1 = activity.getPackageIndexMap()[app1.packageName]
        return compareValues(count2, count1)
    }

}
