/*
 * Sign-in screen with a Google entry and a Facebook entry. Each tap starts the matching login flow
 * from the base class, and a logged-in user is handed back to the caller as the activity result
 * before the screen closes.
 */
package com.cylerix.android.phonecleaner.ui.vip

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat

import com.cylerix.android.phonecleaner.R
import com.pelrivik.android.base.common.UserModel
import com.pelrivik.android.base.utils.AppActionUtils

import kotlinx.android.synthetic.main.activity_login.*

class LoginActivity : VipLoginActivity(), View.OnClickListener {
    override fun getLayoutId2(): Int {
        return R.layout.activity_login
    }

    override fun setupWindow() {
    }

    override fun initParams(savedInstanceState: Bundle?) {
        applyDefaultBackground()
        statusBarView.setBackgroundColor(
            ContextCompat.getColor(
                this,
                R.color.c_4785ff
            )
        )
        titleBar.setBackgroundColorResource(ContextCompat.getColor(this, R.color.c_4785ff))
        titleBar.setSubPageTitle(R.string.GDPR_Title_SignIn)
    }

    override fun initData() {
        rl_gp?.setOnClickListener(this)
        rl_fb?.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // Drops taps that isFastClick reports as too close together, so a double tap does not
        // start two logins.
        if (AppActionUtils.isFastClick()) {
            return
        }
        when (v?.id) {
            R.id.rl_gp -> {
                startGoogleLogin()
            }
            R.id.rl_fb -> {
                startFacebookLogin()
            }
        }
    }

    // Always returns RESULT_OK with login_is_show_dialog set to true. The user is added under
    // user_bean_key only when not null, so callers must handle a result without it.
    override fun onUserLoggedIn(user: UserModel?) {
        val data = Intent()
        data.putExtra("login_is_show_dialog",true)
        if (null != user) {
            val bundle = Bundle()
            bundle.putSerializable("user_bean_key", user)
            data.putExtras(bundle)
        }
        setResult(Activity.RESULT_OK, data)
        finish()
    }


}
