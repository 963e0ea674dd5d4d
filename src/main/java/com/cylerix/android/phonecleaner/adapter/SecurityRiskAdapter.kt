/*
 * Binds AppInfo rows of the item_malware layout with the app's name, its icon and a "from" label
 * naming the install source.
 */
package com.cylerix.android.phonecleaner.adapter

import android.widget.ImageView
import android.widget.TextView
import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.data.model.AppInfo
import com.cylerix.android.phonecleaner.receiver.AppInstallReceiver
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class SecurityRiskAdapter : BaseQuickAdapter<AppInfo, BaseViewHolder>(R.layout.item_malware) {
    override fun convert(helper: BaseViewHolder?, item: AppInfo?) {
        if (helper == null || item == null) {
            return
        }
        helper.setText(R.id.tv_app_name, item.appName)
        val tvFromStore = helper.getView<TextView>(R.id.tv_from_store)
        val img = helper.getView<ImageView>(R.id.img)
        // Uses the held icon reference when it still yields a drawable. If icon is null or its
        // get() returns null, the icon is looked up by package name instead.
        img.setImageDrawable(item.icon?.get() ?: AppInstallReceiver.getAppIcon(item.packageName))

        // A null or blank fromName falls back to the unknown string. The leading "" makes the
        // CharSequence concatenation produce a String.
        if (item.fromName.isNullOrBlank()) {
            tvFromStore.text = "" + mContext.getText(R.string.scanningresults_from) + mContext.getText(R.string.apkmanager_unknown)
        } else {
            tvFromStore.text = "" + mContext.getText(R.string.scanningresults_from) + item.fromName
        }
    }
}
