/*
 * Shows a non-cancellable privacy consent dialog whose text joins the policy title, a connector
 * and the terms title, with both titles coloured and clickable so they open in an in-app browser
 * page. The host sets onCoutinue before the dialog is shown. Accepting calls it, stores the
 * agreement flag under a fixed key and dismisses; declining finishes the host activity. Back
 * presses are consumed, so the dialog cannot be left without a choice.
 */
package com.cylerix.android.phonecleaner.ui.dialog

import android.content.DialogInterface
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.View
import androidx.core.content.ContextCompat
import com.android.pelrivik.baseui.BaseDialog
import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.ui.browser.BrowserWebActivity
import com.pelrivik.android.base.utils.AppActionUtils
import com.pelrivik.android.base.utils.KvStore
import kotlinx.android.synthetic.main.dialog_privacy_policy.*

class PrivacyPolicyDialog : BaseDialog() {

    var onCoutinue: () -> Unit = { }

    // Wraps a view click listener so that a text span can forward its tap to it; both titles use
    // one each.
    inner class LinkClickSpan(private val mListener: View.OnClickListener) : ClickableSpan(), View.OnClickListener {
        override fun onClick(v: View) {
            mListener.onClick(v)
        }

        override fun updateDrawState(ds: TextPaint) {
            // The superclass is not called, so neither the default underline nor the link colour
            // is applied; the colour comes from the separate foreground span.
            ds.isUnderlineText = false
        }
    }

    override fun initListener() {
        cancel_button?.setOnClickListener {
            if (AppActionUtils.isFastDoubleClick()) return@setOnClickListener
            // Declining closes the whole host activity, not just the dialog.
            activity?.finish()
        }
        confirm_button?.setOnClickListener {
            if (AppActionUtils.isFastDoubleClick()) return@setOnClickListener
            // The callback runs before the flag is saved and the dialog is dismissed.
            onCoutinue()
            KvStore.getInstance().putBoolean("is_agreed_privacy_policy", true)
            dismiss()
        }
    }

    override fun initDialogParams() {
        // Stops the back key and outside taps from cancelling the dialog; onKey also consumes
        // every key.
        setCancelable(false)
    }

    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        // 为了禁止Dialog back键
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_privacy_policy
    }

    override fun initView(inflate: View?) {
        // Without LinkMovementMethod, the clickable spans would not receive taps.
        tvPolicyAndService?.movementMethod = LinkMovementMethod.getInstance()
        val tvPolicyStrT1 = getString(R.string.PrivatePolicy)
        val tvPolicyStrAnd = getString(R.string.And)
        val tvTermsTitle = getString(R.string.TermsOfService)
        val tvPolicyFullStr = tvPolicyStrT1 + tvPolicyStrAnd + tvTermsTitle
        val ss = SpannableString(tvPolicyFullStr)
        // The policy title is the prefix, so policyStart is always 0.
        val policyStart = tvPolicyFullStr.indexOf(tvPolicyStrT1, 0)
        if (policyStart != -1) {
            val policyEnd = policyStart + tvPolicyStrT1.length
            val color = ContextCompat.getColor(context!!,R.color.colorPrimary)
            ss.setSpan(ForegroundColorSpan(color), policyStart, policyEnd,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            ss.setSpan(LinkClickSpan(View.OnClickListener { handlePrivacyClick(this, it) }),
                policyStart, policyEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        // The search starts at 0, so the first match wins: with a 14-character policy title and a
        // 5-character connector, termsStart is 19 and termsEnd adds the terms title length.
        val termsStart = tvPolicyFullStr.indexOf(tvTermsTitle, 0)
        if (termsStart != -1) {
            val termsEnd = termsStart + tvTermsTitle.length
            val color = ContextCompat.getColor(context!!,R.color.colorPrimary)
            ss.setSpan(ForegroundColorSpan(color), termsStart, termsEnd,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            ss.setSpan(LinkClickSpan(View.OnClickListener { handleTermsClick(this, it) }),
                termsStart, termsEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        tvPolicyAndService?.text = ss
    }

    // Opens the browser activity with the localised policy title and its fixed page address; the
    // clicked view is not used.
    private fun handlePrivacyClick(dialog:PrivacyPolicyDialog, it:View?)= Unit.run{
        BrowserWebActivity.start(dialog.context!!, dialog.getString(R.string.PrivatePolicy), "https://www.policy-docs.example/phonecleaner/privacy-policy.html")
    }

    // Works like handlePrivacyClick, but for the terms of service page.
    private fun handleTermsClick(dialog:PrivacyPolicyDialog, it:View?)= Unit.run{
        BrowserWebActivity.start(dialog.context!!, dialog.getString(R.string.TermsOfService), "https://www.policy-docs.example/phonecleaner/terms-service.html")
    }
}
