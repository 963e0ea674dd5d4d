/*
 * Keeps whitelist rows in one greenDAO table, split by a Type column into four lists: package and
 * path whitelists for garbage and for ad garbage. insertWhiteList replaces a whole list by
 * deleting every row of that type and inserting the new batch inside one session transaction.
 * getWhiteList reads back the path strings of one type. The DaoManager singleton is fetched in
 * init; if it or its session is null, writes do nothing and reads return an empty list.
 */
package com.cylerix.android.phonecleaner.data.local.helper

import common.lang.text.builder.KeyBuilder
import com.cylerix.android.phonecleaner.data.local.AggregationWhitelistModelDao
import com.cylerix.android.phonecleaner.data.model.AggregationWhitelistModel

/**
 * 描述：聚合垃圾表之白名单操作帮助类
 */
class AggregationWhiteListHelper {

    private var daoManager: DaoManager? = null

    private fun getAggregationWhitelistModelDao() : AggregationWhitelistModelDao?{
        return daoManager?.daoSession?.aggregationWhitelistModelDao
    }

    init {
        daoManager = DaoManager.getInstance()
    }

    companion object {
        /**
         * These values are written to the Type column and passed as the type argument to every
         * method below.
         */
        const val TYPE_GARBAGE_PACKAGE_WHITELIST = 1
        const val TYPE_GARBAGE_WHITELIST = 2
        const val TYPE_ADS_GARBAGE_PACKAGE_WHITELIST = 3
        const val TYPE_ADS_GARBAGE_WHITELIST = 4
    }

    val garbagePackageWhiteListVersion: Long?
        get() {
        // Each version getter passes -1 as the default to KeyBuilder for its own key.
        return KeyBuilder.get<Long>("version_garbage_package_whitelist", -1)
    }

    val garbageWhiteListVersion: Long?
        get() {
        return KeyBuilder.get<Long>("garbage_whitelist", -1)
    }

    val adsGarbagePackageWhiteListVersion: Long?
        get() {
        return KeyBuilder.get<Long>("ads_garbage_package_whitelist", -1)
    }

    val adsGarbageWhiteListVersion: Long?
        get() {
        return KeyBuilder.get<Long>("ads_garbage_whitelist", -1)
    }

    /**
     * 插入数据
     */
    fun insertWhiteList(list: ArrayList<AggregationWhitelistModel>, type: Int) {
        try {
            // runInTx commits the delete and the insert together. The inner catch prints and
            // rethrows so the transaction rolls back. The outer catch then discards the error, so
            // the caller sees nothing and the old list remains.
            daoManager?.daoSession?.runInTx {
                try {
                    // deleteWhiteListAll catches its own errors, so a failed delete does not abort
                    // the transaction and the insert still runs.
                    deleteWhiteListAll(type)
                    getAggregationWhitelistModelDao()?.insertOrReplaceInTx(list)
                } catch (throwable: Throwable) {
                    throwable.printStackTrace()
                    throw throwable
                }
            }
        } catch (throwable: Throwable) {
        }
    }

    private fun deleteWhiteListAll(type: Int) {
        try {
            getAggregationWhitelistModelDao()?.queryBuilder()?.apply {
                where(AggregationWhitelistModelDao.Properties.Type.eq(type))
                // Deletes in SQL without detaching entities already loaded into the session.
                buildDelete()?.executeDeleteWithoutDetachingEntities()
            }
        } catch (throwable: Throwable) {
        }
    }

    /**
     * 获取不同集合的数据
     */
    fun getWhiteList(type: Int): ArrayList<String> {
        try {
            // run returns the result of list() as models. A null DAO gives null models and
            // therefore an empty result.
            val models = getAggregationWhitelistModelDao()?.queryBuilder()?.run {
                where(AggregationWhitelistModelDao.Properties.Type.eq(type))
                list()
            }
            val result = ArrayList<String>()
            models?.forEach {
                result.add(it.path)
            }
            return result
        } catch (throwable: Throwable) {
            // Any failure yields an empty list, which looks the same as a type with no rows.
            return ArrayList()
        }
    }

}
