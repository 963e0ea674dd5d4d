/*
 * Contract for the app-management screen: single size updates, batched list updates, and access to
 * the host Activity.
 */
package com.cylerix.android.phonecleaner.ui.appmanage

import android.app.Activity
import com.cylerix.android.phonecleaner.data.model.AppInfo
import com.pelrivik.android.base.BaseView

interface AppManageView : BaseView<Any> {

    fun updateSingleAppSize(appInfo: AppInfo?, appSize: Long)

    fun updateAppList(appList: List<AppInfo>?, appCount: Long, isSystemApp: Boolean, isLast: Boolean)

    fun getActivity3(): Activity?
}
