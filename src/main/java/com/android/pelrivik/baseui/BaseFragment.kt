/*
 * Serves as the base for pages that load their data lazily, defer work until resumed, and react to
 * denied permissions. lazyLoad runs once, as soon as both onActivityCreated has run and the page
 * has been marked visible, in whichever order those two happen. runWhenResumed runs a function at
 * once unless the fragment is paused; otherwise it queues the function, and onResume replays the
 * queue. A denied permission goes to a live BaseActivity host when there is one; otherwise the
 * fragment itself shows a settings dialog chosen by the first denied permission.
 */
package com.android.pelrivik.baseui

import android.Manifest
import android.os.Build
import android.os.Bundle
import android.view.View
import com.android.pelrivik.statistics.StatisticsAgent
import com.blankj.utilcode.util.AppUtils
import com.pelrivik.android.base.BaseFragment2
import com.pelrivik.android.base.common.dialog.CommonDialog
import com.pelrivik.android.base.utils.AppActionUtils
import com.pelrivik.android.base.utils.Utils
import com.yanzhenjie.permission.RationaleListener

abstract class BaseFragment : BaseFragment2() {

    /**
     * Set once in onActivityCreated and never cleared; it is one of the two conditions for
     * lazyLoad.
     */
    private var activityCreated: Boolean = false

    private var userVisible: Boolean = false

    private var dataLoaded: Boolean = false

    private var currentDialog: CommonDialog? = null

    /**
     * Starts false, so runWhenResumed called before the first onPause runs its function
     * immediately instead of queueing it.
     */
    private var paused: Boolean = false
    private var hasPendingResumeFunc = false
    /**
     * Stays null until the first deferred call, and is emptied and nulled again after onResume
     * replays it.
     */
    private var pendingResumeFuncs: ArrayList<(() -> Unit)>? = null

    /**
     * Emptied by clearViewCache on every onDestroyView, so cached views never outlive the view
     * hierarchy they came from.
     */
    @JvmField
    val viewCache = mutableMapOf<Int, View>()

    protected fun isActivityCreated() = activityCreated

    override fun onPermissionsDenied(requestCode: Int, deniedPermissions: MutableList<String>) {
        val act = activity
        if (act != null && !act.isFinishing && act is BaseActivity) { // 有打开的activity，则由activity统一处理dialog
            act.onPermissionsDenied(requestCode, deniedPermissions)
            return
        }
        // When AppActionUtils.isFastTap() reports true, this callback shows nothing.
        if (AppActionUtils.isFastTap()) {
            return
        }
        if (com.jalvator.ads.optAdApi.AdHelper.isEmpty(deniedPermissions)) { // 空数组也不用处理
            return
        }
        // A dialog is built only when AndPermission reports a permission as always denied; other
        // denials return without any UI.
        if (com.yanzhenjie.permission.AndPermission.hasAlwaysDeniedPermission(this, deniedPermissions)) {
            if (deniedPermissions.size > 0) {
                val firstPermission = deniedPermissions[0]
                // Only the first entry picks the dialog, so [CAMERA, READ_EXTERNAL_STORAGE] gets
                // the camera text.
                if (Manifest.permission.CAMERA == deniedPermissions[0]) {
                    currentDialog = CommonDialog().apply {
                        setContent(
                            this@BaseFragment.getString(
                                R.string.please_open_camera_permission,
                                Utils.getAppName(this@BaseFragment.context))
                        )
                        setConfirmResId(R.string.permission_setting)
                        setCancelResId(R.string.permission_cancel)
                    }
                    currentDialog?.setConfirmListener { AppUtils.launchAppDetailsSettings() }
                } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R
                    && (Manifest.permission.READ_EXTERNAL_STORAGE == deniedPermissions[0] || Manifest.permission.WRITE_EXTERNAL_STORAGE == deniedPermissions[0])
                ) {
                    // The show, confirm and cancel actions of the storage dialog each log their
                    // own statistics event.
                    StatisticsAgent.logEvent("StoragePermissionsDialogShow")
                    currentDialog = CommonDialog().apply {
                        setContent(
                        this@BaseFragment.getString(
                            R.string.please_open_storage_permission,
                            Utils.getAppName(this@BaseFragment.context)))
                    setConfirmResId(R.string.permission_setting);setCancelResId(R.string.permission_cancel)}
                    currentDialog?.let {
                        it.setConfirmListener { onStoragePermissionSettingClick() }
                        it.setCancelListener { StatisticsAgent.logEvent("StoragePermissionsDialogCancelClick") }
                    }
                } else {
                    currentDialog = CommonDialog().apply {
                        setContentResId(R.string.dialog_permisson_faile_desc)
                        setConfirmResId(R.string.permission_setting)
                        setCancelResId(R.string.permission_cancel)
                    }
                    currentDialog?.setConfirmListener { AppUtils.launchAppDetailsSettings() }
                }
            }
            val act = activity
            // The dialog is shown only while the host activity exists and is not finishing, using
            // the activity's fragment manager.
            if (currentDialog != null && act != null && !act.isFinishing) {
                currentDialog?.show(act.supportFragmentManager, "")
            }
        }
    }

    private fun onStoragePermissionSettingClick() {
        StatisticsAgent.logEvent("StoragePermissionsDialogSetupClick")
        AppUtils.launchAppDetailsSettings()
    }

    /**
     * Covers the order where the visible hint arrived before the activity was created.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        activityCreated = true
        if (userVisible && !dataLoaded) {
            dataLoaded = true
            lazyLoad()
        }
    }


    /**
     * The dialog is dismissed and dropped only when the host is gone or finishing; otherwise the
     * reference is kept.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (activity == null || activity!!.isFinishing()) {
            if (currentDialog != null) {
                if (currentDialog?.isVisible() == true) {
                    currentDialog?.dismissAllowingStateLoss()
                }
                currentDialog = null
            }
        }
    }

    override fun onPause()  {
        super.onPause()
        paused = true
    }

    override fun onResume()  {
        super.onResume()
        paused = false
        // Queued functions run in the order they were queued, and then the queue is reset so that
        // none runs twice.
        if (hasPendingResumeFunc) {
            pendingResumeFuncs?.forEach {
                it.invoke()
            }
            hasPendingResumeFunc = false
            pendingResumeFuncs?.clear()
            pendingResumeFuncs = null
        }
        // backHandler comes from the base class; when it is non-null, this fragment is registered
        // again on every resume.
        backHandler?.apply {
            registerOnResume(this@BaseFragment)
        }
        javaClass.simpleName
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        userVisible = isVisibleToUser
        // dataLoaded flips once, the first time the page is visible once onActivityCreated has run,
        // and is never reset; that is when the page's lazyLoad runs.
        if (isVisibleToUser && activityCreated && !dataLoaded) {
            dataLoaded = true
            lazyLoad()
        }
    }

    override fun initTitleBar() {
        super.initTitleBar()
        titleBar?.setSubPageTitle(getString(R.string.app_name_clean))
        titleBar?.setPageLeftBackDrawable(context, R.drawable.ic_return)
    }

    /**
     * For example, a call made while paused is queued and runs at the next onResume, while a call
     * made while resumed runs synchronously.
     */
    protected fun runWhenResumed(onResumeFunc: () -> Unit) {
        if (!paused) { // 已处于onResume
            onResumeFunc()
            return
        }
        hasPendingResumeFunc = true
        if (pendingResumeFuncs == null) {
            pendingResumeFuncs = ArrayList()
        }
        if (pendingResumeFuncs?.isNotEmpty() == true) {
            // contains compares function objects, so only the same lambda instance is skipped; two
            // separate lambdas with identical bodies are both queued.
            if (pendingResumeFuncs?.contains(onResumeFunc) == true) { // 去重
                return
            }
        }
        pendingResumeFuncs?.add(onResumeFunc)
    }

    open fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Unless overridden, returns the fragment itself as the permission rationale listener.
     */
    open fun getPermissionHelper(): RationaleListener? = this

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
