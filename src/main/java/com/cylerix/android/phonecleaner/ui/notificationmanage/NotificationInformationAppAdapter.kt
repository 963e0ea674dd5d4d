/*
 * Lists apps by name and icon in a single row type, with no checkbox and no header logic.
 */
package com.cylerix.android.phonecleaner.ui.notificationmanage

import android.widget.ImageView
import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.data.model.AppInfo
import com.cylerix.android.phonecleaner.receiver.AppInstallReceiver
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class NotificationInformationAppAdapter :
    BaseMultiItemQuickAdapter<AppInfo, BaseViewHolder>(mutableListOf()) {

    init {
        addItemType(0, R.layout.item_sensitive_app)
    }

    override fun convert(holder: BaseViewHolder?, appInfo: AppInfo) {
        holder?.setText(R.id.tv_app_name, appInfo.appName)

        val ivAppIcon = holder?.getView<ImageView>(R.id.iv_app_icon)
        val icon = AppInstallReceiver.getAppIcon(appInfo.packageName)
        // When there is no icon, the view is cleared so a recycled row does not show the previous
        // app's icon.
        if (icon != null) {
            ivAppIcon?.setImageDrawable(icon)
        } else {
            ivAppIcon?.setImageDrawable(null)
        }
    }
}
