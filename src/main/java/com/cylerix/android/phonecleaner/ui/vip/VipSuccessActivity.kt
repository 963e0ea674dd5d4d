/*
 * Shown after a membership purchase to offer sign-in. The Google and Facebook rows start the login
 * flows inherited from VipLoginActivity, and the close icon and the pass row simply finish. After
 * a successful login, onUserLoggedIn opens LoginSuccessActivity, returns RESULT_OK and finishes.
 */
package com.cylerix.android.phonecleaner.ui.vip

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.android.pelrivik.statistics.StatisticsAgent
import com.cylerix.android.phonecleaner.R
import com.pelrivik.android.base.common.UserModel
import com.pelrivik.android.base.utils.AppActionUtils

class VipSuccessActivity : VipLoginActivity(), View.OnClickListener{
    /**
     * Click wiring happens here. Each view is looked up as nullable, so a missing one is skipped.
     */
    override fun setupWindow() {
        findViewById<RelativeLayout?>(R.id.rl_gp)?.setOnClickListener(this)
        findViewById<RelativeLayout?>(R.id.rl_fb)?.setOnClickListener(this)
        findViewById<RelativeLayout?>(R.id.rl_pass)?.setOnClickListener(this)
        findViewById<AppCompatImageView?>(R.id.iv_close)?.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // The fast-click guard drops repeated taps so a login flow is not started twice.
        if (AppActionUtils.isFastClick()) {
            return
        }
        when (v?.id) {
            R.id.iv_close-> finish()
            R.id.rl_gp -> startGoogleLogin()
            R.id.rl_fb-> startFacebookLogin()
            R.id.rl_pass-> finish()
        }
    }
    override fun getLayoutId2(): Int = R.layout.activity_vip_success

    override fun initParams(bundle: Bundle?) {
        StatisticsAgent.logEvent("Vip_Purchased_Login_Show")
        applyDefaultBackground()
        statusBarView?.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_vip))
        hideTitleBar()
    }

    override fun initData() {
    }

    /**
     * The result is set before finish so the calling screen receives RESULT_OK.
     */
    override fun onUserLoggedIn(userModel: UserModel?) {
        startActivityByClass(LoginSuccessActivity::class.java)
        setResult(RESULT_OK)
        finish()
    }
}
