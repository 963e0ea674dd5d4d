/*
 * Shows an app update prompt filled from a VersionModel, with a callback to report the user's
 * choice; both must be set before initData runs. When the model asks for a forced update, the
 * close button is hidden and the dialog cannot be cancelled. Each button logs a statistics event
 * and then either records the version as skipped or sends the user to a download URL or the store
 * page. show also logs a display event after the dialog is shown.
 */
package com.cylerix.android.phonecleaner.ui.dialog

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.text.method.ScrollingMovementMethod
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.android.pelrivik.baseui.BaseDialog
import com.android.pelrivik.statistics.StatisticsAgent
import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.data.net.model.VersionModel
import com.cylerix.android.phonecleaner.ui.home.MainActivity
import com.pelrivik.android.base.utils.AppActionUtils
import com.pelrivik.android.base.utils.KvStore

class AppUpdateDialog : BaseDialog() {

    /**
     * All displayed values and the force-update behaviour come from this model. While it is null,
     * initData fills nothing. onCloseClick and onUpdateClick still notify the callback, but
     * onNextTimeClick does not.
     */
    private var versionModel: VersionModel? = null

    /**
     * This is optional. When it is null, clicks only log events and then dismiss or navigate.
     */
    private var updateListener: MainActivity.UpdateCallback? = null

    override fun initView(view: View) {
    }

    @SuppressLint
    override fun initData() {
        versionModel?.let { model ->
            view?.findViewById<TextView>(R.id.tv_vn)?.text = "v" + model.version
            // Update_Png_Tips is a format string that takes updateRate as its argument.
            view?.findViewById<TextView>(R.id.tv_sub_tip)?.text = context?.getString(R.string.Update_Png_Tips, model.updateRate)
            view?.findViewById<TextView>(R.id.tvUpdateContent)?.text = model.comment
            // The scrolling movement method lets long release notes scroll inside the TextView.
            view?.findViewById<TextView>(R.id.tvUpdateContent)?.movementMethod = ScrollingMovementMethod.getInstance()
            // The next-time button is hidden for every model, although initListener still wires
            // its handler.
            view?.findViewById<TextView>(R.id.tvNextTime)?.visibility = View.GONE
            // A forced update removes both ways out other than updating. For example,
            // forceUpdate=true gives close GONE and isCancelable=false.
            view?.findViewById<FrameLayout>(R.id.ivClose)?.run { visibility = if (model.forceUpdate) View.GONE else View.VISIBLE }
            this.isCancelable = !model.forceUpdate

        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_app_update
    }

    override fun initListener() {
        // Views are found through the fragment's view, so this needs the view to exist. A missing
        // id is skipped by the safe call.
        view?.findViewById<TextView>(R.id.tvNextTime)?.setOnClickListener {
            onNextTimeClick(it)
        }
        view?.findViewById<FrameLayout>(R.id.ivClose)?.setOnClickListener {
            onCloseClick(it)
        }
        view?.findViewById<TextView>(R.id.tvUpdate)?.setOnClickListener {
            onUpdateClick(it)
        }
    }


    /**
     * Returning false leaves keys to default dialog handling, where isCancelable decides whether
     * back closes the dialog.
     */
    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        return false
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun onNextTimeClick(view: View) {
        // Repeated rapid taps are dropped when AppActionUtils.isFastClick reports one, so events
        // and callbacks fire once per click.
        if (AppActionUtils.isFastClick()) {
            return
        }
        StatisticsAgent.onEvent("Sidebar_About_UpdateDialogNextTime_Click")
        versionModel?.let { model ->
            StatisticsAgent.onEvent("UpdatePopup_Next_Click")
            // Unless forceType is 2, the version is added to the ignore_version set. The stored
            // set is copied into a new HashSet, extended and written back. A version that is
            // already present leaves the set unchanged.
            if (model.forceType != 2) {
                val version = model.version
                val set = HashSet<String>(KvStore.getInstance().getStringSet("ignore_version"))
                set.add(version)
                KvStore.getInstance().putStringSet("ignore_version", set)
            }
            // onSkip is only reached when a model is present, and the dialog is dismissed either
            // way.
            updateListener?.onSkip()
        }
        dismiss()
    }

    private fun onCloseClick(view: View) {
        if (AppActionUtils.isFastClick()) {
            return
        }
        StatisticsAgent.onEvent("UpdatePopup_Close_Click")
        updateListener?.onSkip()
        dismiss()
    }

    private fun onUpdateClick(view: View) {
        if (AppActionUtils.isFastClick()) {
            return
        }
        StatisticsAgent.onEvent("Sidebar_About_UpdateDialogUpadateNow_Click")
        // forceType is inserted as it is, so a null model logs Type=null.
        StatisticsAgent.onEventWithParams("UpdatePopup_Update_Click", "Style=1;Type=${versionModel?.forceType}")
        // The callback hears proceed before navigation, even with no model or activity. This
        // handler does not dismiss the dialog.
        updateListener?.onProceed()
        versionModel?.let { model ->
            activity?.let { activity ->
                if (model.updateMethod == 4 && !model.downloadUrl.isNullOrEmpty()) {
                    AppActionUtils.openUrl(activity, model.downloadUrl)
                } else {
                    AppActionUtils.openAppStorePage(activity, activity.packageName)
                }
            }
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        // The show event is logged after super.show has been called.
        StatisticsAgent.onEventWithParams("UpdatePopup_Show", "Style=1;Type=${versionModel?.forceType}")
    }

    /**
     * initData reads this field, so it must be set before initData runs.
     */
    fun setVersionModel(model: VersionModel) {
        this.versionModel = model
    }

    fun setUpdateCallback(updateListener: MainActivity.UpdateCallback?) {
        this.updateListener = updateListener
    }
}
