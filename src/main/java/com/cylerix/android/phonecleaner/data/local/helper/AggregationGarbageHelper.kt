/*
 * Reads and writes the aggregated cleanup rule tables through the greenDAO session held by
 * DaoManager. One is a general table whose rows carry a type (plain garbage, ad garbage or special
 * garbage). The other is a special-garbage table keyed by package name. Each instance fetches the
 * DaoManager singleton in init, and every DAO lookup goes through it with safe calls, so a null
 * manager or session turns writes into no-ops and reads into null or default results. Most query
 * failures are caught and printed, so callers get null, an empty list or a default value rather
 * than an exception.
 */
package com.cylerix.android.phonecleaner.data.local.helper

import android.database.Cursor
import common.lang.text.builder.KeyBuilder
import com.cylerix.android.phonecleaner.constants.StorageConstants
import com.cylerix.android.phonecleaner.data.local.AggregationGarbageModelDao
import com.cylerix.android.phonecleaner.data.local.AggregationSpGarbageModelDao
import com.cylerix.android.phonecleaner.data.model.AggregationGarbageModel
import com.cylerix.android.phonecleaner.data.model.AggregationSpGarbageModel
import com.jalvator.ads.optAdApi.AdHelper

/**
 * 描述：聚合垃圾表操作帮助类
 */
class AggregationGarbageHelper {

    /**
     * Set once in init; every DAO and query-builder access below chains through it with safe
     * calls.
     */
    private var daoManager: DaoManager? = null

    private fun getAggregationGarbageModelDao(): AggregationGarbageModelDao? {
        return daoManager?.daoSession?.aggregationGarbageModelDao
    }

    private fun getAggregationSpGarbageModelDao(): AggregationSpGarbageModelDao? {
        return daoManager?.daoSession?.aggregationSpGarbageModelDao
    }

    init {
        daoManager = DaoManager.getInstance()
    }

    companion object {
        /**
         * These values are stored in the Type column of the general table. listAdCacheType
         * hard-codes 2 in its SQL, so TYPE_ADS_GARBAGE must keep that value unless the query
         * changes with it.
         */
        const val TYPE_GARBAGE = 1      //type_garbage
        const val TYPE_ADS_GARBAGE = 2  //type_ads_garbage
        const val TYPE_SPECIAL_GARBAGE = 3//type_sp_garbage
        /**
         * Returns "Unknown" both for a null package and for one missing from the map; the two
         * listed packages map to the same display name.
         */
        fun getSpAppName(packageName: String?): String {
            if (packageName == null)
                return "Unknown"
            return spPackageToName[packageName] ?: "Unknown"
        }

        // 包名到应用名字的映射
        private val spPackageToName =
            mapOf(
                    "com.zhiliaoapp.musically" to "Tiktok",
                    "com.ss.android.ugc.trill" to "Tiktok")
    }

    /**
     * 垃圾库版本号 获取
     */
    val garbageVersion: Long?
        get() {
        // Each version getter passes -1 as the default to KeyBuilder for its own key.
        return KeyBuilder.get<Long>("version_garbage", -1)
    }

    /**
     * 广告垃圾库版本号 获取
     */
    val adsGarbageVersion: Long?
        get() {
        return KeyBuilder.get<Long>("version_ads_garbage", -1)
    }

    val spGarbageVersion: Long?
        get() {
        return KeyBuilder.get<Long>("version_sp_garbage", -1)
    }

    /**
     * 插入垃圾数据
     */
    fun insertGarbage(list: ArrayList<AggregationGarbageModel>, type: Int) {
        try {
            // insertOrReplaceInTx writes the whole batch in one transaction, replacing rows with
            // the same key. Any failure is caught and dropped without logging, and the type
            // argument is not read here.
            getAggregationGarbageModelDao()?.insertOrReplaceInTx(list)
        } catch (throwable: Throwable) {
        }
    }

    fun insertSpGarbage(list: ArrayList<AggregationSpGarbageModel>) {
        try {
            // Same batch write for the special table, except that a failure is printed.
            getAggregationSpGarbageModelDao()?.insertOrReplaceInTx(list)
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    /**
     * 根据不同集合删除数据
     *
     * @param type   删除哪一种集合的数据
     */
    fun deleteByType(type: Int) {
        // Deletes only rows of the given type. executeDeleteWithoutDetachingEntities removes them
        // in SQL, but entities already loaded into the session stay attached.
        getAggregationGarbageModelDao()?.queryBuilder()?.apply {
            where(AggregationGarbageModelDao.Properties.Type.eq(type))
            buildDelete()?.executeDeleteWithoutDetachingEntities()
        }
    }

    fun deleteSpGarbage() {
        // Clears the entire special table, whatever the package.
        getAggregationSpGarbageModelDao()?.deleteAll()
    }

    /**
     * 检测是否能被删除/检测应用是否能被移除白名单
     */
    fun checkPath(path: String?): Boolean {
        // An empty or null path counts as removable without touching the database.
        if (AdHelper.isEmpty(path)) {
            return true
        }
        var list: MutableList<AggregationGarbageModel>? = null
        try {
            daoManager?.daoSession?.queryBuilder(AggregationGarbageModel::class.java)?.apply {
                where(AggregationGarbageModelDao.Properties.Type.eq(TYPE_GARBAGE), AggregationGarbageModelDao.Properties.Path.eq(path))
                // The list() call inside apply assigns the outer variable; if the session is null,
                // the variable stays null.
                list = list()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        // Returns true when no TYPE_GARBAGE row has exactly this path, and also when the query
        // threw or the session was missing. For example, a path stored only with type 2 still
        // gives true.
        return (list?.isEmpty() ?: true)
    }

    /**
     * Returns the id of the first row matching both type and path. It returns -1 when nothing
     * matches, when the query fails or when that first id is null.
     */
    private fun checkPath(path: String?, type: Int): Long {
        var list: MutableList<AggregationGarbageModel>? = null
        try {
            daoManager?.daoSession?.queryBuilder(AggregationGarbageModel::class.java)?.apply {
                where(AggregationGarbageModelDao.Properties.Type.eq(type), AggregationGarbageModelDao.Properties.Path.eq(path))
                list = list()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        if (AdHelper.isEmpty(list)) {
            return -1
        }
        return list!![0]?.id ?: -1
    }

    /**
     * 获取广告缓存类型的列表
     */
    fun listAdCacheType(): List<String>? {
        val result = ArrayList<String>()
        var c: Cursor? = null
        try {
            // Raw SQL with a hard-coded table name. The 2 equals TYPE_ADS_GARBAGE, and DISTINCT
            // makes each cache type appear once.
            val sql = "SELECT DISTINCT " + AggregationGarbageModelDao.Properties.CacheType.columnName + " FROM AGGREGATION_GARBAGE_MODEL WHERE " + AggregationGarbageModelDao.Properties.Type.columnName + " = 2"
            c = daoManager?.daoSession?.database?.rawQuery(sql, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            // moveToFirst is false on an empty cursor, so the loop is skipped. The result is never
            // null; after a read failure it holds whatever was collected before the error.
            if (c != null && c.moveToFirst()) {
                do {
                    result.add(c.getString(0))
                } while (c.moveToNext())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: Throwable) {
            e.printStackTrace()
        } finally {
            // Closes the cursor on every path, including when the read threw.
            c?.close()
        }
        return result
    }

    /**
     * 根据广告缓存类型，查询广告缓存垃圾
     */
    fun queryAdCacheByCacheType(cacheType: String?): List<AggregationGarbageModel>? {
        try {
            // The return inside apply exits the whole function with the rows. Falling through to
            // null means the session or builder was null, or the query threw.
            daoManager?.daoSession?.queryBuilder(AggregationGarbageModel::class.java)?.apply {
                where(AggregationGarbageModelDao.Properties.Type.eq(TYPE_ADS_GARBAGE), AggregationGarbageModelDao.Properties.CacheType.eq(cacheType))
                return list()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * 根据包名type，查询该应用的所有缓存垃圾
     */
    fun queryAppCacheByPkg(pkgName: String?): List<AggregationGarbageModel>? {
        try {
            // Matches TYPE_GARBAGE rows whose PkgNameOrType equals the given package; it has the
            // same early-return shape as the ad-cache query.
            daoManager?.daoSession?.queryBuilder(AggregationGarbageModel::class.java)?.apply {
                where(AggregationGarbageModelDao.Properties.Type.eq(TYPE_GARBAGE), AggregationGarbageModelDao.Properties.PkgNameOrType.eq(pkgName))
                return list()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return null
    }

    fun queryAppSpCacheByCacheType(packageName: String, cacheType: String?): List<AggregationSpGarbageModel>? {
        try {
            // Successive where calls are ANDed together. With a null cacheType, all special rows
            // for the package are returned.
            daoManager?.daoSession?.queryBuilder(AggregationSpGarbageModel::class.java)?.apply {
                where(AggregationSpGarbageModelDao.Properties.PkgNameOrType.eq(packageName))
                if (cacheType != null) {
                    where(AggregationSpGarbageModelDao.Properties.CacheType.eq(cacheType))
                }
                return list()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return null
    }

    fun querySpPathType(packageName: String?, path: String): List<String>? {
        var list: List<AggregationSpGarbageModel>? = null
        try {
            // 路径以SD卡根目录开头时，同时按去掉根目录后的相对路径查询
            val sdPath: String? = if (path.startsWith(StorageConstants.SD_PATH)) {
                path.replace(StorageConstants.SD_PATH, "")
            } else {
                null
            }
            val queryBuilder = daoManager?.daoSession?.queryBuilder(AggregationSpGarbageModel::class.java)
            // A null package leaves the query unrestricted by package.
            if (packageName != null) {
                queryBuilder?.where(AggregationSpGarbageModelDao.Properties.PkgNameOrType.eq(packageName))
            }
            if (sdPath != null) {
                // whereOr accepts either the full path or the root-relative path, and this is
                // ANDed with the package condition.
                queryBuilder?.whereOr(AggregationSpGarbageModelDao.Properties.Path.eq(path), AggregationSpGarbageModelDao.Properties.Path.eq(sdPath))
            } else {
                queryBuilder?.where(AggregationSpGarbageModelDao.Properties.Path.eq(path))
            }
            list = queryBuilder?.list()
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
            list = null
        }
        // Gives null both for no matches and for a failed query, never an empty list.
        if (list.isNullOrEmpty()) {
            return null
        }
        val result = ArrayList<String>()
        // Adds one entry per matching row in query order, so duplicates are kept.
        list.forEach {
            result.add(it.cacheType)
        }
        return result
    }
}
