/*
 * Binds the detail rows of one trash group and child. Rows with trashType 0 are apps, shown with a
 * formatted name label and app icon and no selector; all other rows are files that can be
 * selected. Tapping an app row opens a dialog whose negative action opens the app's system
 * settings. Tapping a file row opens a whitelist dialog built on TrashDetailView: its add click
 * calls onAddClick, which sets expanded, and on dismissal handleWhiteListConfirm writes the
 * whitelist, removes the trash and notifies the listener with a refresh runnable.
 */
package com.cylerix.android.phonecleaner.adapter

import android.content.DialogInterface
import android.view.View
import android.widget.ImageView
import com.android.pelrivik.baseui.BaseActivity
import com.android.pelrivik.statistics.StatisticsAgent
import com.android.skyunion.statistics.StatisticsFacade
import com.android.pelrivik.statistics.event.WhiteListAddEvent
import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.data.local.helper.TrashWhiteListInfoDaoHelper
import com.cylerix.android.phonecleaner.data.model.TrashChild
import com.cylerix.android.phonecleaner.data.model.TrashGroup
import com.cylerix.android.phonecleaner.data.model.TrasjChildDetails
import com.cylerix.android.phonecleaner.notification.utils.NotificationUtils
import com.cylerix.android.phonecleaner.receiver.AppInstallReceiver
import com.cylerix.android.phonecleaner.ui.clean.ChangeItemAnimator
import com.cylerix.android.phonecleaner.ui.clean.TrashScanner
import com.cylerix.android.phonecleaner.ui.dialog.CommonDialog
import com.cylerix.android.phonecleaner.ui.dialog.TrashDetailView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelrivik.android.base.utils.AppActionUtils
import com.pelrivik.android.base.utils.FormatUtil
import com.pelrivik.android.base.utils.PermissionsHelper

class TrasjChildDetailsAdapter//R.layout.item_trash_child
(data: List<TrasjChildDetails>, var group: TrashGroup, var child: TrashChild, val listener: OnItemActionListener?, itemAnimator: ChangeItemAnimator) :
        BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_trash_child, data) {

    // The adapter is typed Any, so every item must be a TrasjChildDetails or this cast throws.
    override fun convert(helper: BaseViewHolder, item: Any) {
        val it = item as TrasjChildDetails
        if (it.trashType == 0) {
            try {
                // A formatting or resource failure is only printed, and the view keeps whatever
                // name it showed before.
                helper.setText(R.id.tv_app_name, helper.itemView.resources.getString(R.string.apkmanager_label, it.name))
            } catch (e: Exception) {
                e.printStackTrace()
            }

            helper.setImageDrawable(R.id.img, AppInstallReceiver.getAppIcon(it.icon))
        } else {
            helper.setImageResource(R.id.img, R.drawable.ic_file)
            // The label is the first non-null value of cacheTypeName, cacheType and path.
            helper.setText(R.id.tv_app_name, it.cacheTypeName
                    ?: (it.cacheType ?: it.path))
        }

        val fileSize = FormatUtil.getFileSize(it.size)
        // FormatUtil.getFileSize splits the byte count into a value and a unit, which are joined
        // here with no space between them.
        helper.setText(R.id.tv_trash_size, NotificationUtils.formatSizeCompact(fileSize) + fileSize.unit)

        // Only file rows get the selector; app rows cannot be selected.
        helper.setVisible(R.id.img_select, it.trashType != 0)

        val imgSel = helper.getView<ImageView>(R.id.img_select)
        // Holders are reused across rows, so selection is reapplied from the model and the click
        // listener is replaced on every bind.
        imgSel.isSelected = it.isSelect
        imgSel.setOnClickListener { v ->
            if (AppActionUtils.isFastClick()) {
                return@setOnClickListener
            }

            // The view is toggled first, then the model copies its state, and then the listener
            // receives the new state along with the group and child.
            imgSel.isSelected = !imgSel.isSelected
            it.isSelect = imgSel.isSelected
            listener?.onItemSelected(imgSel.isSelected, group, child, it)
        }

        helper.itemView.setOnClickListener { v ->
            if (AppActionUtils.isFastClick()) {
                return@setOnClickListener
            }

            if (it.trashType == 0) {
                val dialog = CommonDialog()
                dialog.setTitle(it.name)
                dialog.setContent(helper.itemView.resources.getString(R.string.plsgive_clear_data) + FormatUtil.formatFileSize(it.size))
                dialog.setClickListener(object : CommonDialog.CommonDialogClickListener {
                    override fun onPositive(position: Int?) {

                    }

                    override fun onNegative(position: Int?) {
                        // mContext must be a BaseActivity here and in the show call below,
                        // otherwise the cast throws.
                        PermissionsHelper.startAppDetailsSettings(mContext as BaseActivity, 0, it.packageName)
                    }
                })
                dialog.setConfirmResId(R.string.ClassifiedFile_AddWhitelist)
                dialog.show((mContext as BaseActivity).supportFragmentManager, "")
            } else {
                // group and child are var properties; copying them fixes the values that the
                // dialog and its callbacks use.
                val currentGroup = group
                val currentChild = child
                val ctx = mContext

                // Passed on through handleWhiteListConfirm and WhiteListDialogListener so the
                // listener can refresh the whole list once it is done.
                val onDialogDismissListener = Runnable {
                    notifyDataChanged()
                }
                val dataInfo = " , data:$currentChild"

                val detailView = TrashDetailView(ctx, it)
                val commonDialog = CommonDialog().apply {
                    // Every dismissal runs handleWhiteListConfirm, but it commits only when the
                    // add click has set expanded.
                    setOnDismissListener(DialogInterface.OnDismissListener { di ->
                        handleWhiteListConfirm(detailView, this@TrasjChildDetailsAdapter, it, currentGroup, currentChild, onDialogDismissListener, di)
                    })

                    val confirmView = View.OnClickListener {
                        onAddClick(detailView, this@TrasjChildDetailsAdapter, this)
                    }

                    // Set entry details.
                    when (currentChild.trashType) {
                        // The layout follows the child's trashType, not the row's: type 1 binds
                        // the detail list and type 4 a single file, while any other type binds
                        // neither.
                        1 -> {
                            detailView.bindDetails(confirmView)
                        }

                        4 -> {
                            detailView.bindSingleFile(confirmView)
                        }
                    }

                    setTitle(currentChild.name)
                    setConfirmResId(R.string.ClassifiedFile_AddWhitelist)
                    setCustomView(detailView.rootView)
                }

                // Callback actions.
                commonDialog.setClickListener(WhiteListDialogListener(
                        adapter = this@TrasjChildDetailsAdapter,
                        dialog = detailView,
                        group = currentGroup,
                        child = currentChild,
                        details = it,
                        callback = onDialogDismissListener)
                )

                // Show dialog.
                commonDialog.show((ctx as BaseActivity).supportFragmentManager, "")
                StatisticsAgent.onEvent("JunkFiles_Cache_WhiteListDialoge_Show")
            }
        }
    }

    // Puts the dialog in its confirmed state: expanded becomes true so the coming dismissal
    // commits, and the single button shows the done text. The agreement click undoes this by
    // restoring the action button and both dialog buttons and clearing expanded, so a later
    // dismissal does nothing.
    private fun onAddClick(dialogViewHolder: TrashDetailView, adapter: TrasjChildDetailsAdapter, dialog: CommonDialog) {
        StatisticsAgent.onEvent("JunkFiles_Cache_WhiteListDialoge_Add_Click")

        dialogViewHolder.expanded = true
        dialogViewHolder.bindAgreement(View.OnClickListener {
            dialogViewHolder.showActionButton()
            dialog.showTwoButtons()
            dialogViewHolder.expanded = false

            StatisticsAgent.onEvent("JunkFiles_Cache_WhiteListDialoge_Added_Cancel_Click")
        })
        dialog.setSingleButtonText(R.string.ClassifiedFile_AddWhitelist_Done)
    }

    private fun notifyDataChanged() {
        notifyDataSetChanged()
    }

    /**
     * Callback when item state changed.
     */
    interface OnItemActionListener {
        /**
         * handleWhiteListConfirm calls this with add set to false and the runnable that refreshes
         * this adapter.
         */
        fun onWhiteListChanged(group: TrashGroup, child: TrashChild, details: TrasjChildDetails, add: Boolean, runnable: Runnable)
        /**
         * Called after a row's selector toggles, with the new state already stored in
         * details.isSelect.
         */
        fun onItemSelected(isChecked: Boolean, group: TrashGroup, child: TrashChild, details: TrasjChildDetails)
    }

    companion object {

        /**
         * Runs when the dialog is dismissed and does nothing unless onAddClick has set expanded.
         * Closing without adding, or after the agreement cancel, therefore leaves the whitelist
         * untouched.
         */
        @JvmStatic
        fun handleWhiteListConfirm(dialogViewHolder: TrashDetailView, adapter: TrasjChildDetailsAdapter, details: TrasjChildDetails, group: TrashGroup, child: TrashChild, onDialogDismissListener: Runnable, di: DialogInterface) {
            if (!dialogViewHolder.expanded) {
                return
            }

            // Add to white-list DB.
            if (details.isLogsCache) {
                // A log cache is whitelisted as one entry, its whole logFileList is removed from
                // the scanner's trash, and the event names the cache type.
                TrashWhiteListInfoDaoHelper.getInstance().add(details)

                StatisticsFacade.report(WhiteListAddEvent(details.packageName, details.cacheType))

                TrashScanner.getInstance().removeTrash(details.logFileList, false)
            } else {
                // Other entries are keyed by path: the event carries the path, and only that one
                // path is passed to removeTrash.
                TrashWhiteListInfoDaoHelper.getInstance().add(details)

                StatisticsFacade.report(WhiteListAddEvent(details.packageName, details.path))

                val list = mutableListOf<String>()
                if (!list.contains(details.path)) {
                    list.add(details.path)
                }

                TrashScanner.getInstance().removeTrash(list, false)
            }

            // Update UI below.

            if (adapter.listener != null) {
                // The listener, if any, receives the refresh runnable and decides when to run it.
                adapter.listener.onWhiteListChanged(group, child, details, false, onDialogDismissListener)
            }
        }

        @JvmStatic
        fun reportEvent(adapter: TrasjChildDetailsAdapter, event: String) {
            StatisticsAgent.onEvent(event)
        }

    }
}
