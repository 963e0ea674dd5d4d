/*
 * Shows the app version and a line of links to the privacy policy and terms of service, and lets
 * the user check for updates. initParams builds the views and dialogs, and initData wires the
 * update button. checkForUpdate shows a placeholder dialog while an RxJava request runs off the
 * main thread, and both the result and the error path dismiss it. A stored show_update_tip flag
 * drives the red dot in onResume, and each check made with a network connection clears it.
 */
package com.cylerix.android.phonecleaner.ui.setting

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.alibaba.fastjson.parser.DialogUtils
import com.android.pelrivik.baseui.BaseActivity
import com.android.pelrivik.statistics.StatisticsAgent
import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.data.PhoneCleanerApi
import com.cylerix.android.phonecleaner.data.net.model.VersionModel
import com.cylerix.android.phonecleaner.ui.browser.BrowserWebActivity
import com.cylerix.android.phonecleaner.ui.dialog.AppUpdateDialog
import com.cylerix.android.phonecleaner.ui.dialog.PlaceholderDialog
import com.cylerix.android.phonecleaner.util.PermissionHelper2
import com.cylerix.android.phonecleaner.util.ToastUtils
import com.pelrivik.android.base.net.model.ResponseModel
import com.pelrivik.android.base.utils.AppActionUtils
import com.pelrivik.android.base.utils.KvStore
import com.pelrivik.android.base.utils.NetworkUtils
import com.pelrivik.android.base.utils.PackageUtils2
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class AboutActivity : BaseActivity() {
    /**
     * Built in initParams, then given the version model and shown only when the server reports a
     * newer version.
     */
    private var updateDialog: AppUpdateDialog? = null
    /**
     * Shown while the update request runs; both result callbacks dismiss it.
     */
    private var placeholderDialog: PlaceholderDialog? = null

    override fun getLayoutId2(): Int {
        return 2131558428
    }

    override fun setupWindow() {
    }

    override fun initView() {
    }

    @SuppressLint("SetTextI18n")
    override fun initParams(bundle: Bundle?) {
        setSystemBarTransparent()
        placeholderDialog = PlaceholderDialog()
        titleBar?.setSubPageTitle(2131757027)
        updateDialog = AppUpdateDialog()
        // Prefixes the installed version name, so 1.4.0 is displayed as v1.4.0.
        val versionName = 'v' + PackageUtils2.getVersionName(this)
        findViewById<TextView>(R.id.tv_version_name)?.text = versionName

        // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpans set
        // below.
        findViewById<TextView>(R.id.tv_policy_service)?.movementMethod = LinkMovementMethod.getInstance()
        val privacyPolicy = getString(R.string.PrivatePolicy)
        val and = getString(R.string.And)
        val termsOfService = getString(R.string.TermsOfService)
        val text = privacyPolicy + and + termsOfService
        val span = SpannableString(text)
        // indexOf finds the first match. With a 14-character policy label at the start, the span
        // covers indices 0 to 14, end exclusive. A label that is not found (-1) gets no span.
        var start = text.indexOf(privacyPolicy)
        var end: Int
        if (start != -1) {
            end = start + privacyPolicy.length
            span.setSpan(ForegroundColorSpan(ContextCompat.getColor(this, 2131100370)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            span.setSpan(ListenerClickableSpan(View.OnClickListener { openPrivacyPolicy(it) }), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        // The terms label gets the same treatment; in the joined text it starts after the policy
        // label and the joining word.
        start = text.indexOf(termsOfService)
        if (start != -1) {
            end = start + termsOfService.length
            span.setSpan(ForegroundColorSpan(ContextCompat.getColor(this, 2131100370)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            span.setSpan(ListenerClickableSpan(View.OnClickListener { openTermsOfService(it) }), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        findViewById<TextView>(R.id.tv_policy_service)?.text = span

        PermissionHelper2.setHtmlText(this, 2131758679, 2131232430, findViewById<TextView>(R.id.iv_kss_logo))
    }

    override fun initData() {
        findViewById<Button>(R.id.btn_update)?.setOnClickListener {
            checkForUpdate(it)
        }
    }

    override fun onResume() {
        super.onResume()
        // The red dot shows only when show_update_tip is stored as true; a missing key counts as
        // false.
        findViewById<TextView>(R.id.iv_update_red)?.visibility = if (KvStore.getInstance()
                        .getBoolean("show_update_tip", false)
        ) View.VISIBLE else View.GONE
    }

    override fun onStop() {
        super.onStop()
        // Dialogs are dismissed here only when isActivityDestroyed is true, not on an ordinary
        // stop.
        if (isActivityDestroyed) {
            DialogUtils.dismissDialogs(this, updateDialog, placeholderDialog)
        }
    }

    /**
     * 打开隐私协议
     */
    private fun openPrivacyPolicy(view: View) {
        BrowserWebActivity.start(this, getString(R.string.PrivatePolicy),
                "https://www.phoneapp.example/phonecleaner/privacy-policy.html")
    }

    /**
     * 打开服务条款
     */
    private fun openTermsOfService(view: View) {
        BrowserWebActivity.start(this, getString(R.string.TermsOfService),
                "https://www.phoneapp.example/phonecleaner/terms-service.html")
    }

    private fun checkForUpdate(view: View) {
        // Returns at once when AppActionUtils reports a repeat tap, so no duplicate event or
        // request is sent.
        if (AppActionUtils.isFastClick()) {
            return
        }
        StatisticsAgent.onEvent("Sidebar_About_CheckUpdateNewest_Click")
        if (NetworkUtils.isNetworkAvailable(this)) {
            // Both tip flags are cleared before the request, whatever its outcome, so the next
            // onResume hides the red dot.
            KvStore.getInstance().putBoolean("show_update_tip", false)
            KvStore.getInstance().putBoolean("show_update_tip_1", false)
            if (!isActivityDestroyed) {
                placeholderDialog?.show(supportFragmentManager, "")
            }
            // bindToLifecycle ties the subscription to this activity. The request runs on the io
            // scheduler, and both callbacks run on the main thread, where dialogs and toasts can
            // be touched.
            PhoneCleanerApi.instance.checkUpdate()
                    .compose(bindToLifecycle())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ this.onVersionLoaded(it) },
                            { this.onVersionError(it) })
        } else {
            // When offline there is only a toast: no request is made and the tip flags stay as
            // they were.
            ToastUtils.showToastResource(2131758245)
        }
    }

    private fun onVersionLoaded(model: ResponseModel<*>) {
        val versionModel = model.data as VersionModel
        // For a newer version the model is set on the dialog before it is shown; an up-to-date
        // result only shows a toast.
        if (!versionModel.isLastest) {
            updateDialog?.setVersionModel(versionModel)
            if (!isActivityDestroyed) {
                updateDialog?.show(supportFragmentManager, AppUpdateDialog::class.java.name)
            }

        } else {
            ToastUtils.showToastText(getString(2131757031))
        }
        // The placeholder dialog is closed on both the update and up-to-date paths, and in
        // onVersionError too.
        placeholderDialog?.dismiss()
    }

    private fun onVersionError(e: Throwable) {
        // Any request failure is logged and reported with a toast, and it closes the placeholder
        // dialog just as the success path does.
        e.printStackTrace()
        ToastUtils.showToastText(getString(2131757033))
        placeholderDialog?.dismiss()
    }

    /**
     * Adapts a View.OnClickListener to a ClickableSpan, so each link can call a method of this
     * activity.
     */
    inner class ListenerClickableSpan(private val listener: View.OnClickListener) : ClickableSpan(), View.OnClickListener {

        override fun onClick(widget: View) {
            this.listener.onClick(widget)
        }

        /**
         * Not calling super skips the default link colour and underline, so the text keeps the
         * ForegroundColorSpan colour and has no underline.
         */
        override fun updateDrawState(ds: TextPaint) {
            ds.isUnderlineText = false
        }
    }
}
