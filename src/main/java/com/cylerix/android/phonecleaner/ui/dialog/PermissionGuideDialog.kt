/*
 * Asks the user to allow notifications and closes itself once the permission is found granted. All
 * three clickable views share onClick, which ignores fast repeat taps. The confirm button stores a
 * Launchable in pendingCallback before opening the permission guide. onResume runs that callback
 * when the user returns, so the check happens only after the guide has been left. The close icon
 * and the outer layout only log and dismiss, and the outer layout then also invokes onBackPress.
 */
package com.cylerix.android.phonecleaner.ui.dialog

import android.content.DialogInterface
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.android.pelrivik.baseui.BaseDialog
import com.android.pelrivik.statistics.StatisticsAgent
import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.util.Launchable
import com.cylerix.android.phonecleaner.util.PermissionHelper2
import com.pelrivik.android.base.utils.AppActionUtils
import com.pelrivik.android.base.utils.PermissionsHelper
import java.util.LinkedHashMap

class PermissionGuideDialog : BaseDialog(), View.OnClickListener {
    private var pendingCallback: Launchable? = null
    /**
     * Runs after dismiss when the outer layout is tapped. It is an empty lambda unless assigned.
     */
    private var onBackPress: () -> Unit = {}

    override fun getLayoutId(): Int = 2131558687
    override fun initData() {}
    /**
     * A view missing from the layout is skipped by the safe call and gets no listener.
     */
    override fun initListener() {
        getCachedView(R.id.btn_confirm)?.let {
            (it as Button).setOnClickListener(this)
        }
        getCachedView(R.id.cl_all)?.let {
            (it as ConstraintLayout).setOnClickListener(this)
        }
        getCachedView(R.id.iv_close)?.let {
            (it as AppCompatImageView).setOnClickListener(this)
        }
    }

    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        return false
    }

    override fun initView(view: View) {
        (getCachedView(R.id.tv_desc) as TextView?)?.setText(2131756444)
        (getCachedView(R.id.btn_confirm) as Button?)?.setText(2131756443)
        StatisticsAgent.logEvent("NoticePermission_Show", "Home_dialog_Recommend")
        StatisticsAgent.logEvent("NesscessaryPermission_Requied_Show", "Permissionname=Permission_AllowNotice;Permissionlocation=Home_dialog_Recommend")
    }

    override fun onResume() {
        super.onResume()
        // pendingCallback is null until confirm is tapped, so any resume before that does nothing.
        pendingCallback?.open()
    }

    override fun onClick(v: View?) {
        if (AppActionUtils.isFastClick()) return
        when (v?.id) {
            R.id.btn_confirm -> {
                StatisticsAgent.logEvent("NesscessaryPermission_Requied_Click", "Permissionname=Permission_AllowNotice;Permissionlocation=Exit_APP")
                // Checked again when the user comes back from the settings screen
                pendingCallback = object: Launchable {
                    override fun open() {
                        // While the permission is still missing the callback stays set, so every
                        // later resume repeats the check until it passes.
                        if (PermissionsHelper.hasNotificationPermission(context)) {
                            StatisticsAgent.logEvent("NoticePermission__Enabled", "Home_dialog_Recommend")
                            StatisticsAgent.logEvent("NesscessaryPermission_Requied_Enabled", "Permissionname=Permission_AllowNotice;Permissionlocation=Home_dialog_Recommend")
                            // Clearing the callback before dismissing stops a later resume from
                            // logging the enabled events again.
                            pendingCallback = null
                            dismiss()
                        }
                    }
                }
                PermissionHelper2.showNotificationPermissionGuide(false, activity)
            }
            R.id.iv_close -> {
                StatisticsAgent.logEvent("NesscessaryPermission_Requied_Close", "Permissionname=Permission_AllowNotice;Permissionlocation=Exit_APP")
                dismiss()
            }
            R.id.cl_all -> {
                StatisticsAgent.logEvent("NesscessaryPermission_Requied_Close", "Permissionname=Permission_AllowNotice;Permissionlocation=Exit_APP")
                dismiss()
                onBackPress.invoke()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cached views belong to the destroyed hierarchy, so they are dropped and looked up afresh
        // next time.
        viewCache.clear()
    }

    val viewCache: MutableMap<Int, View> = LinkedHashMap()
    fun getCachedView(resId: Int): View? {
        var cached = viewCache[resId]
        if (cached == null) {
            // Returns null when the fragment has no view or the id is absent, and such misses are
            // not cached.
            cached = view?.findViewById<View>(resId) ?: return null
            viewCache[resId] = cached
        }
        return cached
    }
}
