/*
 * Decides how strongly to prompt a memory clean and guesses whether the user is playing a game.
 * getCleanLevel turns a clean size, a deduction and a source type into level 0, 1, 2, 3, 5 or 6,
 * and showCleanNotification formats the size and hands that level to AdStatistics. isGameApp
 * inspects the top app against game and checked package sets kept in KvStore. When a package is
 * not yet checked and Wi-Fi is on, queryGameGenre fills those sets in the background from the
 * package's Google Play page, so the answer can change on a later call.
 */
package com.cylerix.android.phonecleaner.util

import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Build
import android.text.TextUtils
import android.util.Log
import com.cylerix.android.phonecleaner.CleanApplication
import com.cylerix.android.phonecleaner.notification.utils.NotificationUtils
import com.pelrivik.android.base.AppContext
import com.pelrivik.android.base.utils.DeviceUtils
import com.pelrivik.android.base.utils.FormatUtil
import com.pelrivik.android.base.utils.KvStore
import com.pelrivik.android.base.utils.NetworkUtils
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.jsoup.Jsoup
import org.jsoup.select.Selector
import java.util.Locale

object CleanStrategy {
    /**
     * Exposes the object as a static field so Java callers can write CleanStrategy.instance.
     */
    @JvmField
    val instance: CleanStrategy = this

    /**
     * @param cleanSize 要清理的大小
     * @param serviceRuningSize 需从清理大小中扣除的大小
     * @param from 来源类型，0 时按上次点击清理的时间判断
     */
    fun getCleanLevel(cleanSize: Long, serviceRuningSize: Long?, from: Int?): Int {
        // A null serviceRuningSize counts as zero; for example 150 MB to clean with 60 MB deducted
        // gives 90 MB, which misses the 100 MB level-1 threshold.
        val finalCleanSize = cleanSize - (serviceRuningSize ?: 0L)
        val memoryInfo = FormatUtil.getMemoryInfo()
        // A null from falls into the else branch, which returns 6 rather than 5 when the adjusted
        // size exceeds 10 MB; only from == 1 yields 5.
        return when (from) {
            0 -> {
                // Stored time of the last clean click in milliseconds; 0 means none was recorded,
                // which lets the size and memory checks run.
                val currentTime = KvStore.getInstance().getLong("click_clean_time", 0L)
                // Within 30 minutes of a clean click the level stays 0.
                if (0L == currentTime || System.currentTimeMillis() - currentTime >= 30 * 60 * 1000) {
                    // Conditions are tried in order, so level 2 tests the raw cleanSize and is
                    // reached only when the adjusted size is at most 100 MB, e.g. 1.2 GB scanned
                    // with 1.15 GB deducted; level 3 then depends only on available memory being
                    // below 30 percent of total.
                    when {
                        // 级别1：要清理的大小 > 100MB
                        finalCleanSize > 100 * 1024 * 1024 -> 1
                        // 级别2：本次扫描清理的大小 > 1G
                        cleanSize > 1024 * 1024 * 1024 -> 2
                        // 级别3：剩余内存占总内存的百分比（availableMem / totalMem）< 30%
                        memoryInfo.availMem.toDouble() / memoryInfo.totalMem < 0.3 -> 3
                        else -> 0
                    }
                } else {
                    0
                }
            }
            else -> if (finalCleanSize > 10 * 1024 * 1024) {
                if (from == 1) 5 else 6
            } else {
                0
            }
        }
    }

    /**
     * 计算清理级别并交给 AdStatistics 处理
     *
     * @param cleanSize 要清理的大小
     * @param serviceRuningSize 需从清理大小中扣除的大小
     * @param from 来源类型
     */
    fun showCleanNotification(cleanSize: Long, serviceRuningSize: Long?, from: Int?, from2: Int) {
        // Any failure in formatting, level calculation or reporting is swallowed, so callers never
        // see an exception.
        try {
            // Formats the full cleanSize, not the deducted amount, so the shown value can be
            // larger than the size that decided the level.
            val sizeInfo = FormatUtil.formatFileSize(cleanSize)
            val cleanLevel = getCleanLevel(cleanSize, serviceRuningSize, from)

            // Level 0 reports an empty unit without formatting; any other level passes the
            // formatted value and unit.
            if (cleanLevel == 0) {
                val unit = ""
                AdStatistics.report(unit, cleanLevel)
            } else {
                // 格式化大小与单位
                val unit = NotificationUtils.formatValueWithUnit(sizeInfo.value, sizeInfo.unit)
                AdStatistics.report(unit, cleanLevel)
            }
        } catch (e: Throwable) {
        }
    }

    /**
     * 查询应用在 Google Play 上的分类，记录游戏应用和已查询过的应用
     */
    private fun queryGameGenre(
        packageName: String,
        gameSet: MutableSet<String>?,
        checkedSet: MutableSet<String>?,
        it: ObservableEmitter<Any>
    ) {
        try {
            // Loads the package's Google Play details page and reads the href of the first genre
            // link; a genre URL containing "game" in any letter case marks the package as a game.
            Jsoup.connect("https://play.google.com/store/apps/details?id=$packageName")
                .get()
                .let { doc ->
                    Selector.select("a[itemprop=genre]", doc)?.attr("href")?.let { href ->
                        if (href.lowercase(Locale.getDefault()).contains("game")) {
                            gameSet!!.add(packageName)
                            KvStore.getInstance().putStringSet("GAME_DB_SET", gameSet)
                        }
                    }
                    // Every page that loads is recorded as checked, game or not, so later calls
                    // use the cache instead of fetching again; a failed fetch records nothing and
                    // is retried on a later call.
                    checkedSet!!.add(packageName)
                    KvStore.getInstance().putStringSet("CHECKED_GAME_DB_SET", checkedSet)
                }
        } catch (e: Exception) {
        }
        // The emitter always gets one item and completion, even after a failure, because errors
        // are caught above.
        it.onNext("")
        it.onComplete()
    }

    private fun logGoogleError(e: Throwable?) {
        Log.e("InGameCheckLog", "get google err = ${e?.message}")
    }

    /**
     * 当前是否在玩游戏
     */
    @Throws(PackageManager.NameNotFoundException::class)
    fun isGameApp(showType: Int): Boolean {
        // With the screen off and AdStatistics.isSkipped true for this showType, the method
        // reports a game without inspecting the top app.
        if (!DeviceUtils.isScreenOn(AppContext.getInstance().getApplication()) && AdStatistics.isSkipped(showType)) {
            return true
        }
        val app = AppContext.getInstance().getApplication()
        val packageName = AppUtils.getTopAppPackageName(app)
        // 判断是否是游戏
        val topAppIsGame = if (!TextUtils.isEmpty(packageName)) {
            val context = app ?: AppContext.getInstance().getApplication()
            var appInfo: PackageInfo? = null
            try {
                // A lookup failure leaves appInfo null, which makes both system flags false so the
                // package is still examined.
                appInfo = context.packageManager.getPackageInfo(packageName, 0)
            } catch (e: Throwable) {
                e.message
            }
            // FLAG_SYSTEM is the bit value 1, so comparing the masked flags with 1 tests whether
            // that bit is set.
            val isSystem = appInfo?.applicationInfo?.let { (it.flags and ApplicationInfo.FLAG_SYSTEM) == 1 } ?: false
            val isSystemOrUpdateSystem = appInfo?.applicationInfo?.let { (it.flags and ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0 } ?: false
            if (!isSystem && !isSystemOrUpdateSystem) {
                // The app's own package never counts as a game.
                if (context.packageName == packageName) {
                    false
                } else {
                    val gameSet = KvStore.getInstance().getStringSet("GAME_DB_SET")
                    val checkedSet = KvStore.getInstance().getStringSet("CHECKED_GAME_DB_SET")
                    // Only a package already in the checked set uses the cache; inside this branch
                    // the second operand is always false, so the result is just membership in the
                    // game set.
                    val isCheckedGame = if (gameSet != null && checkedSet != null && checkedSet.contains(packageName)) {
                        Log.e("InGameCheckLog", "already checked")
                        // 已经请求过一次了就不在请求了
                        gameSet.contains(packageName) || !checkedSet.contains(packageName)
                    } else {
                        if (NetworkUtils.isWifiConnected()) {
                            // The genre query runs on an IO thread and its result is only stored
                            // for later calls; this call treats the cache answer as false.
                            Observable
                                .create<Any> { emitter -> queryGameGenre(packageName, gameSet, checkedSet, emitter) }
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe({}, { logGoogleError(it) })
                        } else {
                            Log.e("InGameCheckLog", "no wifi connected")
                        }
                        false
                    }
                    // When the cache says no, falls back to platform metadata: the category field
                    // on API 26 and later, the FLAG_IS_GAME bit before that. getApplicationInfo
                    // can throw NameNotFoundException, which the method declares.
                    isCheckedGame || (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        app.packageManager.getApplicationInfo(packageName, 0).category == ApplicationInfo.CATEGORY_GAME
                    } else {
                        val applicationInfo = app.packageManager.getApplicationInfo(packageName, 0)
                        (applicationInfo.flags and ApplicationInfo.FLAG_IS_GAME) != 0
                    })
                }
            } else {
                false
            }
        } else false

        // 判断当前画面是否在横屏
        val isGamePlaying = topAppIsGame || (CleanApplication.screenOrientation == Configuration.ORIENTATION_LANDSCAPE)
        return isGamePlaying
    }
}
