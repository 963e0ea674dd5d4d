package com.cylerix.android.phonecleaner.ui.setting

import android.os.Bundle
import android.view.View
import android.widget.EditText
import com.android.pelrivik.baseui.BaseActivity
import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.util.Callback
import com.cylerix.android.phonecleaner.util.ToastUtils
import com.cylerix.android.phonecleaner.util.submitFeedback

/** The user's feedback and how to reach them, sent to the app's server. */
class FeedbackActivity : BaseActivity(), Callback {

    override fun getLayoutId2(): Int = R.layout.activity_feedback

    override fun initParams(savedInstanceState: Bundle?) {
        titleBar?.setSubPageTitle(R.string.feedback_title)
    }

    override fun initData() {
        findViewById<View>(R.id.btn_submit)?.setOnClickListener {
            val content = findViewById<EditText>(R.id.et_content)?.text?.toString()?.trim()
            val contact = findViewById<EditText>(R.id.et_contact)?.text?.toString()?.trim()
            submitFeedback(this, content, contact, "Feedback", null, null, this)
        }
    }

    override fun onShow() {
        showLoadingDialog()
    }

    override fun onRefresh() {
        dismissLoadingDialog()
        ToastUtils.showFeedbackSuccess(this)
        finish()
    }

    override fun onHide() {
        dismissLoadingDialog()
        ToastUtils.showFeedbackFailure(this)
    }
}
