package com.cylerix.android.phonecleaner.util

/**
 * 后台弹出窗口的权限
 * CANNOT_JUDGE 无法判断
 * YES  开启
 * NO 关闭
 */
enum class BackgroundPermission {
    /**
     * Cannot be detected, so treat it as neither granted nor denied.
     */
    CANNOT_JUDGE,//无法判断
    YES,//开启
    NO//关闭
}
