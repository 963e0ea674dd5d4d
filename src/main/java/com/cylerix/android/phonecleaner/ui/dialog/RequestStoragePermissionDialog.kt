/*
 * Asks the user to allow storage access and reports the choice through two lambdas the caller
 * assigns. Confirm logs a click and runs onConfirmClick. Cancel, a tap on the bg frame and the
 * back key run onDismiss. Every path then dismisses the dialog. showDialog shows the dialog and
 * logs a show event.
 */
package com.cylerix.android.phonecleaner.ui.dialog

import android.content.DialogInterface
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.android.pelrivik.baseui.BaseDialog
import com.android.pelrivik.statistics.StatisticsAgent
import com.cylerix.android.phonecleaner.R
import com.pelrivik.android.base.utils.AppActionUtils

open class RequestStoragePermissionDialog : BaseDialog() {
    /**
     * Both default to no-ops, so a callback left unassigned just lets the dialog dismiss.
     */
    var onConfirmClick = {}
    var onDismiss = {}
    override fun initView(view: View?) {

    }

    override fun initData() {

    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_rq_storage_permission_compo
    }

    override fun initListener() {
        view?.findViewById<TextView>(R.id.btn_cancel)?.setOnClickListener {
            onCancelClick(it)
        }
        view?.findViewById<TextView>(R.id.btn_confirm)?.setOnClickListener {
            onConfirmButtonClick(it)
        }
        view?.findViewById<FrameLayout>(R.id.bg)?.setOnClickListener {
            onBackgroundClick(it)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        // Every back key action matches, not only key-up, so onDismiss runs for each back event
        // delivered.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onDismiss()
            dismiss()
        }
        return false
    }

    private fun onCancelClick(view: View) {
        if (AppActionUtils.isFastClick()) {
            return
        }
        onDismiss()
        dismiss()
    }

    private fun onConfirmButtonClick(view: View) {
        if (AppActionUtils.isFastClick()) {
            return
        }
        StatisticsAgent.onEvent("StoragePermission_A11_Click")
        onConfirmClick()
        dismiss()
    }

    /**
     * Unlike the two buttons, the background tap has no fast-click check.
     */
    private fun onBackgroundClick(view: View) {
        onDismiss()
        dismiss()
    }

    override fun showDialog(fragmentManager: FragmentManager?) {
        // The manager must be non-null, because a null one throws at the !!. The dialog is shown
        // with an empty tag.
        show(fragmentManager!!, "")
        StatisticsAgent.onEvent("StoragePermission_A11_Show")
    }
}
