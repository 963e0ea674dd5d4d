/*
 * Handles the button clicks of a whitelist dialog for one trash detail entry, passing an event
 * name to TrasjChildDetailsAdapter.reportEvent for every click. The positive button only reports;
 * the negative button reports and, unless the dialog view is expanded, also forwards the group,
 * child, details and callback to the adapter's listener.
 */
package com.cylerix.android.phonecleaner.adapter

import com.cylerix.android.phonecleaner.data.model.TrashChild
import com.cylerix.android.phonecleaner.data.model.TrashGroup
import com.cylerix.android.phonecleaner.data.model.TrasjChildDetails
import com.cylerix.android.phonecleaner.ui.dialog.CommonDialog
import com.cylerix.android.phonecleaner.ui.dialog.TrashDetailView

class WhiteListDialogListener internal constructor(
    private val adapter: TrasjChildDetailsAdapter,
    private val dialog: TrashDetailView,
    private val group: TrashGroup,
    private val child: TrashChild,
    private val details: TrasjChildDetails,
    private val callback: Runnable
) : CommonDialog.CommonDialogClickListener {

    override fun onPositive(requestCode: Int?) {
        TrasjChildDetailsAdapter.reportEvent(adapter, "JunkFiles_Cache_WhiteListDialoge_Cancle_Click")
    }

    override fun onNegative(requestCode: Int?) {
        // When expanded, only the event is reported and the listener is not told anything.
        if (dialog.expanded) {
            TrasjChildDetailsAdapter.reportEvent(adapter, "JunkFiles_Cache_WhiteListDialoge_Added_Click")
            return
        }
        TrasjChildDetailsAdapter.reportEvent(adapter, "JunkFiles_Cache_WhiteListDialoge_Clean_Click")
        // If the adapter has no listener, the safe call makes this a no-op after the event.
        adapter.listener?.onWhiteListChanged(group, child, details, true, callback)
    }
}
