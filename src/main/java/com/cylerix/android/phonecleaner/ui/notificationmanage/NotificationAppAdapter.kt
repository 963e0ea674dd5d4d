/*
 * Shows a sectioned list of apps with a notification switch for each app. Rows of type 0 are apps,
 * types 1 and 2 are inner headers, and types 3 to 5 are outer headers. A header has no state of
 * its own: on each bind, convert recomputes its isNotified from the app rows it covers and writes
 * the result back into the header item. Type 2 reads the apps at the three recorded positions,
 * while types 3 to 5 scan the run of app rows below them. The position fields are public and set
 * from outside, and onItemInserted uses them to rebind headers after a row is added.
 */
package com.cylerix.android.phonecleaner.ui.notificationmanage

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView.NO_POSITION
import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.data.model.AppInfo
import com.cylerix.android.phonecleaner.receiver.AppInstallReceiver
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelrivik.android.base.AppContext

class NotificationAppAdapter :
    BaseMultiItemQuickAdapter<AppInfo, BaseViewHolder>(null) {

    /**
     * Positions of the apps whose states decide a type-2 header's check; -1, which equals
     * NO_POSITION, means not recorded.
     */
    var firstItemPosition = -1
    var secondItemPosition = -1
    var thirdItemPosition = -1
    /**
     * onItemInserted rebinds the row after this one following a delay, so with -1 that row is 0.
     */
    var anchorPosition = -1

    private var editMode = false

    init {
        // Types 1 and 2 share the inner header layout and types 3 to 5 share the outer one; only
        // convert tells them apart, by how it fills the checkbox.
        addItemType(0, R.layout.item_notification_app)
        addItemType(1, R.layout.item_notification_app_inner)
        addItemType(2, R.layout.item_notification_app_inner)
        addItemType(3, R.layout.item_notification_app_outer)
        addItemType(4, R.layout.item_notification_app_outer)
        addItemType(5, R.layout.item_notification_app_outer)
    }

    /**
     * 刷新布局
     */
    fun setEditMode(e: Boolean) {
        this.editMode = e
        // Rebinds every row so that convert shows or hides each app's edit icon for the new mode.
        notifyDataSetChanged()
    }

    /**
     * Binds one row by its type; header rows also have isNotified overwritten here, so a header's
     * stored state is only as current as its last bind.
     */
    override fun convert(holder: BaseViewHolder?, item: AppInfo?) {
        val appInfo = item
        if (appInfo != null && appInfo.itemType == 0) {
            val ivEdit = holder?.getView<View>(R.id.iv_edit)
            ivEdit?.visibility = if (!editMode) View.GONE else View.VISIBLE

            holder?.setText(R.id.tv_app_name, appInfo.appName)
            holder?.setChecked(R.id.checkbox, appInfo.isNotified)

            val ivAppIcon = holder?.getView<ImageView>(R.id.iv_app_icon)
            val icon: Drawable? = AppInstallReceiver.getAppIcon(appInfo.packageName)
            if (icon != null) {
                // An OutOfMemoryError while setting the icon is only logged, so the row is left
                // without its new icon and the list keeps running.
                try {
                    if (ivAppIcon != null) {
                        ivAppIcon.setImageDrawable(icon)
                    }
                } catch (e: OutOfMemoryError) {
                    e.printStackTrace()
                }

            } else {
                if (ivAppIcon != null) {
                    // Clears the icon so that a recycled view does not keep the previous app's
                    // icon.
                    ivAppIcon.setImageDrawable(null)
                }
            }
        } else {
            // Every row that is not an app, including one with a null item, gets its label as the
            // title.
            holder?.setText(R.id.tv_title, appInfo?.label)
            if (appInfo?.itemType == 1) {
                val checkBox = holder?.getView<View>(R.id.checkbox)
                checkBox?.visibility = View.GONE
            } else if (appInfo != null && appInfo.itemType == 2) {
                val checkBox = holder?.getView<View>(R.id.checkbox)
                checkBox?.visibility = View.GONE
                // 标题的勾选状态取决于已记录位置上的应用是否全部勾选
                if (NO_POSITION != firstItemPosition || NO_POSITION != secondItemPosition || NO_POSITION != thirdItemPosition) {
                    // With all three positions recorded, the header is checked only if all three
                    // apps are notified; a missing or non-AppInfo item counts as unchecked, so
                    // true, true, false gives false.
                    if (NO_POSITION != firstItemPosition && NO_POSITION != secondItemPosition && NO_POSITION != thirdItemPosition) {
                        var isAllSystemChecked: Boolean
                        val firstItem = getItem(firstItemPosition) as? AppInfo?
                        isAllSystemChecked = if (firstItem != null && firstItem.isNotified) {
                            val secondItem = getItem(secondItemPosition) as? AppInfo
                            if (secondItem != null && secondItem.isNotified) {
                                val thirdItem = getItem(thirdItemPosition) as? AppInfo
                                thirdItem != null && thirdItem.isNotified
                            } else
                                false
                        } else
                            false
                        appInfo.isNotified = isAllSystemChecked
                    } else if (NO_POSITION != firstItemPosition && NO_POSITION != secondItemPosition && NO_POSITION == thirdItemPosition) {
                        // When exactly two positions are recorded, only those two apps must both
                        // be notified.
                        var isAllSystemChecked: Boolean
                        val firstItem = getItem(firstItemPosition) as? AppInfo
                        isAllSystemChecked = if (firstItem != null && firstItem.isNotified) {
                            val secondItem = getItem(secondItemPosition) as? AppInfo
                            secondItem != null && secondItem.isNotified
                        } else
                            false
                        appInfo.isNotified = isAllSystemChecked
                    } else if (NO_POSITION == firstItemPosition && NO_POSITION != secondItemPosition && NO_POSITION != thirdItemPosition) {
                        var isAllSystemChecked: Boolean
                        val secondItem = getItem(secondItemPosition) as? AppInfo
                        isAllSystemChecked = if (secondItem != null && secondItem.isNotified) {
                            val thirdItem = getItem(thirdItemPosition) as? AppInfo
                            thirdItem != null && thirdItem.isNotified
                        } else
                            false
                        appInfo.isNotified = isAllSystemChecked
                    } else if (NO_POSITION != firstItemPosition && NO_POSITION == secondItemPosition && NO_POSITION != thirdItemPosition) {
                        var isAllSystemChecked: Boolean
                        val firstItem = getItem(firstItemPosition) as? AppInfo
                        isAllSystemChecked = if (firstItem != null && firstItem.isNotified) {
                            val thirdItem = getItem(thirdItemPosition) as? AppInfo
                            thirdItem != null && thirdItem.isNotified
                        } else
                            false
                        appInfo.isNotified = isAllSystemChecked
                    } else if (NO_POSITION != firstItemPosition && NO_POSITION == secondItemPosition && NO_POSITION == thirdItemPosition) {
                        // When only the first position is recorded, the header copies that app's
                        // state, or false if the item is missing.
                        val firstItem = getItem(firstItemPosition) as? AppInfo
                        appInfo.isNotified = firstItem?.isNotified ?: false
                    } else if (NO_POSITION != firstItemPosition || NO_POSITION == secondItemPosition || NO_POSITION != thirdItemPosition) {
                        // By this point only two cases remain: this inner test takes the case
                        // where only the third position is recorded and copies that app's state,
                        // and the else below is reached only when only the second position is
                        // recorded.
                        if (NO_POSITION == firstItemPosition && NO_POSITION == secondItemPosition && NO_POSITION != thirdItemPosition) {
                            val thirdItem = getItem(thirdItemPosition) as? AppInfo
                            appInfo.isNotified = thirdItem?.isNotified ?: false
                        }
                    } else {
                        // Only the second position is recorded, so the header copies its state.
                        val secondItem = getItem(secondItemPosition) as? AppInfo
                        appInfo.isNotified = secondItem?.isNotified ?: false
                    }
                }
                holder?.setChecked(R.id.checkbox, appInfo.isNotified)
            } else if (appInfo != null && listOf(3, 4, 5)
                            .contains(appInfo.itemType)) {
                // The scan finds the first item of this header's type, then reads the app rows
                // after it until a row that is not an app, or the end of the data.
                val type = appInfo.itemType
                var isChecked = false
                var hasInner = false
                // 标题下的应用至少有一个且全部勾选时，标题才勾选
                for (any in data.orEmpty()) {
                    val item = any as? AppInfo
                    // Examples: [type 3, app on, app off, type 4] ends false at the second app;
                    // [type 3, type 4] is false because no app follows; [type 3, app on, app on]
                    // is true.
                    if (!hasInner && item != null && (type == item.itemType)) {
                        hasInner = true
                        continue
                    }
                    if (!hasInner)
                        continue
                    if (item != null && 0 == item.itemType) {
                        if (item.isNotified) {
                            isChecked = true
                            continue
                        }
                        isChecked = false
                        break
                    }
                    // Any row that is not an app ends the section.
                    break
                }
                appInfo.isNotified = isChecked
                holder?.setChecked(R.id.checkbox, appInfo.isNotified)
            }
        }
    }

    /**
     * Checks the third, then the second, then the first position, and rebinds the header row right
     * after the first recorded position found that lies before index i; for example, third 12 and
     * i 15 rebinds row 13. If no recorded position lies before i, nothing is rebound here.
     */
    fun onItemInserted(i: Int) {
        if (NO_POSITION != thirdItemPosition && i > thirdItemPosition) {
            notifyItemChanged(thirdItemPosition + 1)
        } else if (NO_POSITION != secondItemPosition && i > secondItemPosition) {
            notifyItemChanged(secondItemPosition + 1)
        } else if (NO_POSITION != firstItemPosition && i > firstItemPosition) {
            notifyItemChanged(firstItemPosition + 1)
        }

        val adapter = this
        // The row after anchorPosition is rebound later, through AppContext.postDelayed with 20 as
        // the delay, not during this call.
        AppContext.postDelayed({
            adapter.notifyItemChanged(adapter.anchorPosition + 1)
        }, 20)
    }
}
