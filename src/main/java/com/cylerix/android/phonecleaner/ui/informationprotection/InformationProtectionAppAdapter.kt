/*
 * Binds a mixed list of app rows (type 0), two section header kinds (types 1 and 2) and cover rows
 * (types 3 to 5), and derives each checkbox from the isNotified flags of app rows. App rows show
 * an icon and a checked state, and WhatsApp and Messenger also get a tip with an info dialog. Type
 * 2 headers are checked only when every tracked position row is notified. Cover rows are given
 * zero height, and their state is computed from the app rows that follow them. notifyPositionShift
 * refreshes one header row and then, 20 ms later, the row after headerPosition.
 */
package com.cylerix.android.phonecleaner.ui.informationprotection

import android.view.View
import android.widget.ImageView
import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.data.model.AppInfo
import com.cylerix.android.phonecleaner.receiver.AppInstallReceiver
import com.cylerix.android.phonecleaner.ui.dialog.CommonDialog
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelrivik.android.base.AppContext

class InformationProtectionAppAdapter : BaseMultiItemQuickAdapter<AppInfo, BaseViewHolder>(null) {
    /**
     * -1 means "not tracked". The position fields are adapter indices that type 2 headers and
     * notifyPositionShift read through getItem and notifyItemChanged.
     */
    var headerPosition = -1
    var firstItemPosition = -1
    var secondItemPosition = -1
        private set
    var thirdItemPosition = -1
        private set

    /**
     * The keys are the itemType values of AppInfo. Types 1 and 2 share one layout and differ only
     * in whether the cb checkbox is shown and computed; types 3 to 5 share the cover layout.
     */
    init {
        addItemType(0, R.layout.adapter_item_information_protection_header)
        addItemType(1, R.layout.include_recycler_view_item)
        addItemType(2, R.layout.include_recycler_view_item)
        addItemType(3, R.layout.adapter_item_information_protection_cover)
        addItemType(4, R.layout.adapter_item_information_protection_cover)
        addItemType(5, R.layout.adapter_item_information_protection_cover)
    }

    private var editMode: Boolean = false

    /**
     * Rebinds every row, because the checkbox visibility of app rows is read from editMode during
     * convert.
     */
    fun setEditMode(editMode: Boolean) {
        this.editMode = editMode
        notifyDataSetChanged()
    }

    override fun convert(helper: BaseViewHolder?, item: AppInfo?) {
        // App row. The checkbox view is only visible in edit mode, while cb shows the stored
        // isNotified value.
        if (item?.itemType == 0) {
            val checkBox = helper?.getView<View>(R.id.checkbox)
            checkBox?.visibility = if (editMode) View.VISIBLE else View.GONE
            helper?.setText(R.id.tvAppName, item.appName)
            helper?.setChecked(R.id.cb, item.isNotified)
            val ivIcon = helper?.getView<ImageView>(R.id.ivIcon)
            val appIcon = AppInstallReceiver.getAppIcon(item.packageName)
            // The icon is cleared when none is found, so a recycled holder never keeps the
            // previous app's icon.
            if (appIcon != null) {
                ivIcon?.setImageDrawable(appIcon)
            } else {
                ivIcon?.setImageDrawable(null)
            }
            // BaseViewHolder.setGone takes a "visible" flag, so passing true shows the tip icon
            // and text. The click listener is set again on each bind, so a recycled holder uses
            // the dialog for its current package.
            if (item.packageName == "com.whatsapp") {
                helper?.setGone(R.id.tipIcon, true)
                helper?.setGone(R.id.tv_tip, true)
                helper?.setText(R.id.tv_tip,R.string.protect_WhatsApp_tip)
                helper?.getView<View>(R.id.tipIcon)?.setOnClickListener {
                    // 提示对话框
                    showWhatsAppDialog()
                }
            } else if (item.packageName == "com.facebook.orca") {
                helper?.setGone(R.id.tipIcon, true)
                helper?.setGone(R.id.tv_tip, true)
                helper?.setText(R.id.tv_tip,R.string.protect_Messenger_tip)
                helper?.getView<View>(R.id.tipIcon)?.setOnClickListener {
                    // 提示对话框
                    showFacebookDialog()
                }
            } else {
                // Hides the tip for every other package, so a holder recycled from a WhatsApp or
                // Messenger row loses it.
                helper?.setGone(R.id.tipIcon, false)
                helper?.setGone(R.id.tv_tip, false)
            }
        } else {
            helper?.setText(R.id.tv_cover_title, item?.label)
            if (item?.itemType == 1) {
                helper?.getView<View>(R.id.cb)?.visibility = View.GONE
            } else if (item?.itemType == 2) {
                helper?.getView<View>(R.id.cb)?.visibility = View.VISIBLE

                // Checked only when every tracked item position is notified
                when {
                    -1 != firstItemPosition && -1 != secondItemPosition && -1 != thirdItemPosition -> {
                        item.isNotified = getItem(firstItemPosition)?.isNotified == true &&
                                getItem(secondItemPosition)?.isNotified == true &&
                                getItem(thirdItemPosition)?.isNotified == true
                    }
                    -1 != firstItemPosition && -1 != secondItemPosition && -1 == thirdItemPosition -> {
                        item.isNotified = getItem(firstItemPosition)?.isNotified == true &&
                                getItem(secondItemPosition)?.isNotified == true
                    }
                    -1 == firstItemPosition && -1 != secondItemPosition && -1 != thirdItemPosition -> {
                        item.isNotified = getItem(secondItemPosition)?.isNotified == true &&
                                getItem(thirdItemPosition)?.isNotified == true
                    }
                    -1 != firstItemPosition && -1 == secondItemPosition && -1 != thirdItemPosition -> {
                        item.isNotified = getItem(firstItemPosition)?.isNotified == true &&
                                getItem(thirdItemPosition)?.isNotified == true
                    }
                    -1 != firstItemPosition && -1 == secondItemPosition && -1 == thirdItemPosition -> {
                        item.isNotified = getItem(firstItemPosition)?.isNotified == true
                    }

                    -1 == firstItemPosition && -1 != secondItemPosition && -1 == thirdItemPosition -> {
                        item.isNotified = getItem(secondItemPosition)?.isNotified == true
                    }

                    -1 == firstItemPosition && -1 == secondItemPosition && -1 != thirdItemPosition -> {
                        item.isNotified = getItem(thirdItemPosition)?.isNotified == true
                    }
                }
                helper?.setChecked(R.id.cb, item.isNotified)
            } else if (item?.itemType == 3 || item?.itemType == 4 || item?.itemType == 5) {
                val layoutParams =
                    if (helper == null || helper.itemView == null) null else helper.itemView.layoutParams
                // Zero height keeps the cover row in the data and bound, but takes up no space on
                // screen.
                layoutParams?.height = 0
                helper?.itemView?.layoutParams = layoutParams
                // Enabled only if the app items following this cover, up to the next other item, are all notified
                var enable = false
                val coverType = item.itemType
                // Scans the data for the first row of this cover's type, then walks the rows after
                // it. Example: [cover3, app(notified), app(notified), header] gives true. [cover3,
                // app(not notified), …] gives false. A cover followed directly by a non-app row,
                // or a type missing from the list, stays false.
                data?.let {
                    var current = false
                    for (d in it) {
                        if (!current && null != d && coverType == d.itemType) {
                            current = true
                            continue
                        }
                        if (!current) continue
                        if (null != d && d.itemType == 0) {
                            if (d.isNotified) {
                                enable = true
                            } else {
                                enable = false
                                break
                            }
                        } else {
                            break
                        }
                    }
                }
                // The derived value is written back to the item, so later reads of this cover's
                // isNotified see it.
                item.isNotified = enable
                helper?.setChecked(R.id.cb, item.isNotified)
            }
        }
    }

    /**
     * The when takes only its first matching branch, checked from the third position down, so at
     * most one header row is refreshed. Example: first=0, second=4, third=9, shift=6 skips the
     * third branch (6 > 9 is false) and refreshes row 5.
     */
    fun notifyPositionShift(positionShift: Int) {
        when {
            -1 != thirdItemPosition && positionShift > thirdItemPosition -> {
                notifyItemChanged(thirdItemPosition + 1)
            }
            -1 != secondItemPosition && positionShift > secondItemPosition -> {
                notifyItemChanged(secondItemPosition + 1)
            }
            -1 != firstItemPosition && positionShift > firstItemPosition -> {
                notifyItemChanged(firstItemPosition + 1)
            }
        }
        // After 20 ms, also refreshes the row after headerPosition; with headerPosition at -1 that
        // is row 0.
        AppContext.runDelayed({
            refreshAfterDelay()
        }, 20)
    }

    /**
     * Shows a one-button info dialog tied to the adapter's context. Both callbacks are empty, so
     * the dialog only shows the text.
     */
    private fun showWhatsAppDialog() {
        CommonDialog().apply {
            setContentResId(R.string.WhatsApp_prompt)
            setConfirmResId(R.string.ok)
            bindLifecycle(mContext)
            setClickListener(object : CommonDialog.CommonDialogClickListener {
                override fun onPositive(integer: Int?) {
                }

                override fun onNegative(integer: Int?) {
                }
            })
            showIn(mContext)
        }
    }

    private fun showFacebookDialog() {
        CommonDialog().apply {
            setContentResId(R.string.Messenger_prompt)
            setConfirmResId(R.string.ok)
            bindLifecycle(mContext)
            setClickListener(object : CommonDialog.CommonDialogClickListener {
                override fun onPositive(integer: Int?) {
                }

                override fun onNegative(integer: Int?) {
                }
            })
            showIn(mContext)
        }
    }

    /**
     * Runs from the delayed task in notifyPositionShift.
     */
    private fun refreshAfterDelay() {
        notifyItemChanged(headerPosition + 1)
    }
}
