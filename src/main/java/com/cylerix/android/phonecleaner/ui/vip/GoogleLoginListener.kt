/*
 * Receives Google login results for VipLoginActivity. On success it saves the nickname, avatar and
 * email under personal_info_for_login with platform code 1. It then hands the account id and id
 * token to loginWithPlatform; the cancel, fail, error, start and finish callbacks have no effect.
 */
package com.cylerix.android.phonecleaner.ui.vip

import com.social.android.auth.LoginCallback
import com.social.android.auth.model.LoginResult
import com.cylerix.android.phonecleaner.bean.PersonalInfo
import com.pelrivik.android.base.utils.KvStore

class GoogleLoginListener internal constructor(private val activity: VipLoginActivity) : LoginCallback {
    override fun onFinish() {
    }

    override fun onCancel() {
    }

    override fun onSuccess(loginResult: LoginResult?) {
        KvStore.getInstance().putObject(
            "personal_info_for_login",
            PersonalInfo(1, loginResult?.nickname, loginResult?.avatar, loginResult?.email)
        )
        // Platform 1 makes loginWithPlatform send this token as id_token.
        activity.loginWithPlatform(
            1, loginResult?.accountId,
            loginResult?.idToken, loginResult?.nickname, loginResult?.avatar, loginResult?.email
        )
    }

    override fun onFail(e: Any?) {
        "mGoogleAuth:onGoogleFail$e"
    }

    override fun onError(e: Exception?) {
        e?.message
    }

    override fun onStart() {
    }
}
