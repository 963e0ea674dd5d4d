/*
 * Receives Facebook login results for VipLoginActivity. On success it saves the nickname, avatar
 * and email under personal_info_for_login with platform code 2. It then passes the account id and
 * token to loginWithPlatform; the other callbacks do nothing.
 */
package com.cylerix.android.phonecleaner.ui.vip

import com.social.android.auth.LoginCallback
import com.social.android.auth.model.LoginResult
import com.cylerix.android.phonecleaner.bean.PersonalInfo
import com.pelrivik.android.base.utils.KvStore

class FacebookLoginListener internal constructor(private val activity: VipLoginActivity) : LoginCallback {
    override fun onSuccess(loginResult: LoginResult?) {
        KvStore.getInstance().putObject(
            "personal_info_for_login",
            PersonalInfo(2, loginResult?.nickname, loginResult?.avatar, loginResult?.email)
        )
        // Platform 2 makes loginWithPlatform send this token as access_token.
        activity.loginWithPlatform(
            2, loginResult?.accountId,
            loginResult?.idToken, loginResult?.nickname, loginResult?.avatar, loginResult?.email
        )
    }

    override fun onCancel() {
    }

    override fun onFail(e: Any?) {

    }

    override fun onError(e: Exception?) {
        e?.message
    }

    override fun onStart() {
    }

    override fun onFinish() {
    }
}
