/*
 * Forwards a confirm tap on a CommonTipDialog to AdUtil.onDialogConfirm, passing the MainActivity
 * it was built with.
 */
package com.cylerix.android.phonecleaner.ui.home

import com.cylerix.android.phonecleaner.ui.dialog.CommonTipDialog
import com.cylerix.android.phonecleaner.util.AdUtil

class HomeDialogListener(private val activity: MainActivity):CommonTipDialog.OnConfirmListener {

    override fun onConfirm() { AdUtil.onDialogConfirm(activity) }

}
