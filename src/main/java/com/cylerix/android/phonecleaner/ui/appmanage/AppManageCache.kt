/*
 * Keeps app-management results in one process-wide object: the app list with per-package sizes and
 * totals, trash scan groups, and the APK scan result with its count. The has methods only test for
 * null, so an empty list still counts as present. clear resets every field to null or zero.
 */
package com.cylerix.android.phonecleaner.ui.appmanage

import com.cylerix.android.phonecleaner.data.model.ApkTrash
import com.cylerix.android.phonecleaner.data.model.AppInfo
import com.cylerix.android.phonecleaner.data.model.TrashGroup

/**
 * 应用管理数据缓存 - 单例
 * 存储已计算好的应用列表、垃圾扫描结果、apk扫描结果等数据
 */
object AppManageCache {
    
    // 应用列表相关
    @JvmStatic
    var appList: MutableList<AppInfo>? = null
    @JvmStatic
    var sizeMap: MutableMap<String, Long>? = null
    @JvmStatic
    var totalSize: Long = 0
    @JvmStatic
    var appCount: Int = 0
    
    // 垃圾扫描结果
    @JvmStatic
    var trashGroups: List<TrashGroup>? = null
    
    // Apk 扫描结果
    @JvmStatic
    var apkTrash: ApkTrash? = null
    @JvmStatic
    var apkCount: Int = 0
    
    @JvmStatic
    fun hasAppList(): Boolean = appList != null
    
    @JvmStatic
    fun hasTrashGroups(): Boolean = trashGroups != null
    
    fun clear() {
        appList = null
        sizeMap = null
        totalSize = 0
        appCount = 0
        trashGroups = null
        apkTrash = null
        apkCount = 0
    }
}
