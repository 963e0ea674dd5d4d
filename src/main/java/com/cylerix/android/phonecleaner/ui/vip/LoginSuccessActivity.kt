/*
 * Shows a confirmation after sign-in, with the picture and text chosen by the login_type value in
 * KvStore. The title bar is hidden and the OK button closes the screen.
 */
package com.cylerix.android.phonecleaner.ui.vip

import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat

import com.android.pelrivik.baseui.BaseActivity
import com.cylerix.android.phonecleaner.R
import com.pelrivik.android.base.utils.AppActionUtils
import com.pelrivik.android.base.utils.KvStore

import kotlinx.android.synthetic.main.activity_login_success.*

class LoginSuccessActivity : BaseActivity(), View.OnClickListener {


    override fun getLayoutId2(): Int {
        return R.layout.activity_login_success
    }

    override fun setupWindow() {
    }

    override fun initParams(savedInstanceState: Bundle?) {
        applyDefaultBackground()
        statusBarView?.setBackgroundColor(
            ContextCompat.getColor(
                this,
                R.color.c_4785ff
            )
        )
        hideTitleBar()
    }

    override fun initView() {
        val loginType = KvStore.getInstance().getInt("login_type", 0)
        // 1 selects the gp picture with the sign-in-to-subscribe text, and 2 selects the fb
        // picture with the fast sign-in text. Any other value, including the default 0 when
        // nothing is stored, closes the screen at once.
        when (loginType) {
            1 -> {
                iv_pic?.setImageResource(R.drawable.pic_success_gp_01)
                tv_desc?.setText(R.string.Membership_SignInToSubscribe)
            }
            2 -> {
                iv_pic?.setImageResource(R.drawable.pic_success_fb_01)
                tv_desc?.setText(R.string.Membership_SignInFast)
            }
            else -> {
                finish()
            }
        }
    }

    override fun initData() {
        btn_ok?.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // Repeated taps within the fast-click window are dropped.
        if (AppActionUtils.isFastClick()) {
            return
        }
        when (v?.id) {
            R.id.btn_ok -> {
                finish()
            }
        }
    }
}
