/*
 * Binds AppCache.TmpAppInfo rows with an icon and a name. The icon comes from the first source
 * that works: the stored drawable, then a generic icon for the Other apps entry, then the icon
 * loaded from the package manager.
 */
package com.cylerix.android.phonecleaner.adapter

import android.text.TextUtils
import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.data.model.AppCache
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class UseReportAppCacheAdapter : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_report_appcache, null) {
    override fun convert(holder: BaseViewHolder, item: Any) {
        item.let {
            it as AppCache.TmpAppInfo
            holder.run {
                try {
                    val drawable = it.appInfo?.drawable
                    // A stored drawable is set here and ends the chain. The Other apps check
                    // compares the name against the localised string.
                    if (drawable != null && setImageDrawable(R.id.iv_icon, drawable) != null) {
                        // icon already set
                    } else if (TextUtils.equals(it.appInfo.name, mContext.getString(R.string.ClassifiedFile_OtherApps))) {
                        setImageResource(R.id.iv_icon, R.drawable.ic_no_app_icon)
                    } else {
                        // A failed lookup falls back to the generic no-app icon.
                        try {
                            setImageDrawable(R.id.iv_icon, it.appInfo.applicationInfo.loadIcon(mContext.packageManager))
                        } catch (t: Throwable) {
                            setImageResource(R.id.iv_icon, R.drawable.ic_no_app_icon)
                        }
                    }
                } catch (t: Exception) {
                    // Any other failure while choosing the icon is printed, and the name below is
                    // still set.
                    t.printStackTrace()
                }

                // A null name leaves tv_name as it was.
                it.appInfo?.name?.let { text ->
                    setText(R.id.tv_name, text)
                }
            }

        }
    }
}
