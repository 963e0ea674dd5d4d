/*
 * Builds explicit intents for the cleaner's screens and starts them, passing each screen's
 * arguments as string-keyed extras. Some keys are shared between methods, so a sender and its
 * target screen must agree on them: the trash flows reuse "extra_from", "intent_trash_result_size"
 * and "is_first_risk_scaning", and the app-special flows reuse "intent_app_special_pkg_name" and
 * "intent_app_special_show_type". When the context is null, most methods build the intent and then
 * start nothing. startPhotoCompress still records its usage events first. The notification entry
 * point checks two stored preferences to choose between the list screen and the clean screen.
 */
package com.cylerix.android.phonecleaner.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.cylerix.android.phonecleaner.bean.Media
import com.cylerix.android.phonecleaner.ui.clean.TrashCleanAnimationActivity
import com.cylerix.android.phonecleaner.ui.clean.TrashCleanResultActivity
import com.cylerix.android.phonecleaner.ui.depthclean.DepthCleanResultActivity
import com.cylerix.android.phonecleaner.ui.home.RecommendActivity
import com.cylerix.android.phonecleaner.ui.notificationmanage.NotificationCleanActivity
import com.cylerix.android.phonecleaner.ui.notificationmanage.NotificationListActivity
import com.cylerix.android.phonecleaner.ui.photoimprove.PhotoImproveGuideNewActivity
import com.cylerix.android.phonecleaner.ui.special.clean.AppSpecialCleanNewActivity
import com.cylerix.android.phonecleaner.ui.special.clean.AppSpecialCleanResultActivity
import com.cylerix.android.phonecleaner.ui.special.clean.AppSpecialMediaChooseActivity
import com.cylerix.android.phonecleaner.ui.special.clean.AppSpecialMediaViewActivity
import com.android.pelrivik.statistics.StatisticsAgent
import com.pelrivik.android.base.utils.KvStore

object ActivityNavigator {
    @JvmStatic
    @JvmOverloads
    fun startAppSpecialMediaChoose(
        context: Context?,
        fileType: Int?,
        showType: Int,
        pkgName: String?
    ) {
        val intent = Intent(context, AppSpecialMediaChooseActivity::class.java)
        // The Int? argument is boxed, so putExtra resolves to its Serializable overload. A null
        // value is stored as a null extra rather than being skipped.
        intent.putExtra("intent_app_special_file_type", fileType)
        intent.putExtra("", true)
        intent.putExtra("intent_app_special_show_type", showType)
        intent.putExtra("intent_app_special_pkg_name", pkgName)
        context?.startActivity(intent)
    }


    /**
     * Opens the notification list only when the stored select-all default is false and the clean
     * switch is on. Both keys read as true when unset, so a fresh install goes to the clean
     * screen. Examples: select_all=false with switch_on=true opens the list; select_all=false with
     * switch_on=false opens the clean screen.
     */
    @JvmStatic
    fun startNotificationCleanOrList(context: Context?) {
        if (!KvStore.getInstance()
                .getBoolean("notification_clean_others_app_default_select_all", true)) {
            if (KvStore.getInstance().getBoolean("notification_clean_switch_on", true)
            ) {
                val intent = Intent(context, NotificationListActivity::class.java)
                context?.startActivity(intent)
                return
            }
        }
        startNotificationClean(context)
    }

    /**
     * 照片压缩
     */
    @JvmStatic
    fun startPhotoCompress(context: Context?) {
        // The statistics event and the today-use record are written before the null check on
        // context, so they are counted even when no screen opens.
        StatisticsAgent.onEvent("Sum_PhotoCompress_Use")
        TodayUseFunctionUtils.recordUse(
            0,
            TodayUseFunctionUtils.UseFunction.PhotoCompress,
            false
        )
        val intent = Intent(context, PhotoImproveGuideNewActivity::class.java)
        if (context != null) {
            context.startActivity(intent)
        }
    }

    /**
     * 推荐应用
     */
    @JvmStatic
    fun startRecommend(context: Context?) {
        val intent = Intent(context, RecommendActivity::class.java)
        // NEW_TASK allows this to be started from a non-Activity context, such as the application
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        if (context != null) {
            context.startActivity(intent)
        }
    }


    @JvmStatic
    fun startAppSpecialCleanResult(
        activity: Activity?, deleteFileSize: Long?, requestCode: Int?,
        pkgName: String?
    ) {
        val intent = Intent(activity, AppSpecialCleanResultActivity::class.java)
        intent.putExtra("intent_app_special_delete_file_size", deleteFileSize)
        intent.putExtra("intent_app_special_pkg_name", pkgName)
        // Nothing starts unless both requestCode and activity are non-null, because the screen is
        // launched for a result under that code.
        if (requestCode != null) {
            activity?.startActivityForResult(intent, requestCode)
        }
    }

    @JvmStatic
    fun startAppSpecialClean(context: Context?, pkgName: String?) {
        val intent = Intent(context, AppSpecialCleanNewActivity::class.java)
        intent.putExtra("intent_app_special_pkg_name", pkgName)
        context?.startActivity(intent)
    }


    @JvmStatic
    @JvmOverloads
    fun startAppSpecialMediaView(
        context: Context?, calculateType: Int, info: Media?, onlyView: Boolean?,
        extraByType: Int?, showType: Int
    ) {
        val intent = Intent(context, AppSpecialMediaViewActivity::class.java)
        intent.putExtra("intent_app_special_image_calculate_type", calculateType)
        intent.putExtra("intent_app_special_image_info", info)
        intent.putExtra("", onlyView)
        intent.putExtra("extra_by_type", extraByType)
        intent.putExtra("intent_app_special_show_type", showType)
        context?.startActivity(intent)
    }


    /**
     * 通知清理
     */
    @JvmStatic
    fun startNotificationClean(context: Context?) {
        // Any exception from building or starting the activity is printed and dropped, so callers
        // never see a failure.
        try {
            val intent = Intent(context, NotificationCleanActivity::class.java)
            context?.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 垃圾清理动画
     * @param context Context
     * @param trashPaths ArrayList<String>? 垃圾路径
     * @param size Long? 待清理垃圾总大小
     * @param from Int? 扫描途径
     * @param isFirstRiskScanning Boolean? 是否是首次风险扫描
     */
    @JvmStatic
    fun startTrashCleanAnimation(
        context: Context?,
        trashPaths: ArrayList<String>?,
        size: Long?,
        isResidual: Boolean?,
        from: Int?,
        isFirstRiskScanning: Boolean?,
        showInsertAdType: Int,
        extraBg: Int
    ) {
        // The path list reaches the animation screen through its static field rather than as an
        // intent extra. The field is assigned before the intent is built, even when context is
        // null.
        TrashCleanAnimationActivity.pendingTrashPaths = trashPaths
        val intent = Intent(context, TrashCleanAnimationActivity::class.java)
        intent.putExtra(
            "intent_trash_result_size",
            size
        )
        // isResidual is stored under the "is_clean_ram" key, and the receiving screen must read it
        // by that key.
        intent.putExtra(
            "is_clean_ram",
            isResidual
        )
        intent.putExtra("extra_from", from)
        intent.putExtra(
            "is_first_risk_scaning",
            isFirstRiskScanning
        )
        intent.putExtra("intent_show_insert_ad_type", showInsertAdType)
        intent.putExtra("extra_bg", extraBg)
        context?.startActivity(intent)
    }


    /**
     * Always returns false; there is no path that yields true.
     */
    @JvmStatic
    fun isFeatureEnabled(): Boolean {
        return false
    }

    /**
     * 垃圾清理结果
     * @param context Context
     * @param from Int? 扫描途径
     * @param size Long? 待清理垃圾总大小
     * @param isFirstRiskScanning Boolean? 是否是首次风险扫描
     */
    @JvmStatic
    fun startTrashCleanResult(context: Context?, from: Int?, size: Long?, isFirstRiskScanning: Boolean?) {
        // Uses the same from, size and first-scan keys as the animation screen. Failures to start
        // are printed and swallowed.
        try {
            val intent = Intent(
                context,
                TrashCleanResultActivity::class.java
            )
            intent.putExtra("extra_from", from)
            intent.putExtra("intent_trash_result_size", size)
            intent.putExtra("is_first_risk_scaning", isFirstRiskScanning)
            context?.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun startDepthCleanResult(context: Context?, size: Long?) {
        val intent = Intent(
            context,
            DepthCleanResultActivity::class.java
        )
        // Only the size is passed, under the same key the trash result screen reads.
        intent.putExtra("intent_trash_result_size", size)
        context?.startActivity(intent)
    }
}
