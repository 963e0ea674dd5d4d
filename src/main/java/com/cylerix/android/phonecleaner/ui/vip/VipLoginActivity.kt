/*
 * Base screen for signing in with Google or Facebook. initView builds both auth clients with
 * listeners that call back into loginWithPlatform, which sends the profile and token to the
 * server. The reply is merged into the cached user and login_type is stored. Subclasses then
 * receive the user through onUserLoggedIn. Activity results are forwarded to both clients, which
 * are released in onStop once the activity is destroyed.
 */
package com.cylerix.android.phonecleaner.ui.vip

import android.content.Intent
import com.social.android.auth.google.GoogleAuth
import com.android.pelrivik.baseui.BaseActivity
import com.android.pelrivik.statistics.StatisticsAgent
import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.data.PhoneCleanerApi
import com.cylerix.android.phonecleaner.data.model.LoginModel
import com.cylerix.android.phonecleaner.data.net.model.LoginListModel
import com.cylerix.android.phonecleaner.util.reportVipStatus as reportVipStatusChange
import com.syvitia.android.auth.fb.FacebookAuth
import com.jalvator.ads.optAdApi.AdHelper
import com.pelrivik.android.base.common.UserCache
import com.pelrivik.android.base.common.UserModel
import com.pelrivik.android.base.utils.KvStore
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

abstract class VipLoginActivity : BaseActivity() {
    private var facebookAuth: FacebookAuth? = null
    private var googleAuth: GoogleAuth? = null

    /**
     * Merges the server reply into the cached user, or into a new UserModel if none is cached,
     * copying only non-null fields so the rest keep their earlier values. For example, a reply
     * with a token but no user_level updates the token and leaves memberlevel unchanged.
     */
    private fun handleLoginListResult(platform: Int, loginListModel: LoginListModel?) {
        "恢复订阅-loginListModel:$loginListModel"
        dismissLoadingDialog()
        var userModel = UserCache.getUser()
        if (userModel == null) {
            userModel = UserModel()
        }
        val loginData = loginListModel?.data
        val loginUser = loginData?.loginUser
        val userDetail = loginData?.detail
        // A present user_id fills both userid and snid.
        if (loginUser?.user_id != null) {
            userModel.userid = loginUser.user_id
        }
        if (loginUser?.token != null) {
            userModel.token = loginUser.token
        }
        if (loginUser?.user_id != null) {
            userModel.snid = loginUser.user_id
        }
        loginUser?.user_level?.let {
            userModel.memberlevel = it
        }
        if (userDetail?.exist != null) {
            userModel.exist = userDetail.exist!!
        }
        // Subscription details are taken over for existing users and for status 9
        if ((userDetail?.exist == true) ||
            (userDetail?.exist == false && userDetail?.status == 9)
        ) {
            // Status is set and reported only when present; for a user that does not exist, the
            // only status reaching this branch is 9.
            userDetail?.status?.let {
                userModel.status = it
                reportVipStatusChange(
                    it,
                    "Vip_Login_Success_Status"
                )
            }
            userDetail?.expire_time?.let {
                userModel.expireTime = it
            }
            if (userDetail?.item_id != null) {
                userModel.item_id = userDetail.item_id!!
            }
        } else {
            // Users outside the branch, including a reply without detail, are reported as NonVip
            // and keep their cached status, expiry and item.
            StatisticsAgent.onEvent("Vip_Login_Success_Status", "NonVip")
        }
        UserCache.saveUser(userModel)
        // login_type 1 means Google and 2 any other platform; BaseVipSubscribeActivity treats any
        // nonzero value as logged in.
        KvStore.getInstance()
            .putInt("login_type", if (1 == platform) 1 else 2)

        StatisticsAgent.onEvent("Vip_Login_Success", if (1 == platform) "Google" else "Facebook")
        onUserLoggedIn(userModel)
    }

    /**
     * On failure the cached user and login_type are left as they were; only the loading dialog is
     * closed and a failure event is logged.
     */
    private fun handleLoginError(throwable: Throwable?) {
        dismissLoadingDialog()
        StatisticsAgent.onEvent("Vip_Login_Fail")
        throwable?.message
    }

    /**
     * Called by the login listeners on success; the loading dialog shown here is closed by either
     * the result handler or the error handler.
     */
    fun loginWithPlatform(
        platform: Int,
        accountId: String?,
        idToken: String?,
        nickName: String?,
        avatar: String?,
        email: String?
    ) {
        showLoadingDialog()
        val loginModel = LoginModel()
        loginModel.nickname = nickName
        loginModel.avatar = avatar
        loginModel.email = email
        loginModel.platform = platform
        loginModel.account_id = accountId
        // Platform 1 (Google) sends an id token, the other platform an access token
        if (1 == platform) {
            loginModel.id_token = idToken
        } else {
            loginModel.access_token = idToken
        }
        // Bound to the lifecycle, so a reply arriving after the activity ends is not handled.
        PhoneCleanerApi.getInstance().userLogin(loginModel)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                handleLoginListResult(platform, it)
            }, {
                handleLoginError(it)
            })
    }

    override fun initView() {
        // Both clients hold this activity through their listeners; onStop releases and clears them
        // once the activity is destroyed.
        googleAuth = GoogleAuth(this, getString(R.string.google_client_id), GoogleLoginListener(this))
        // 50 dp converted to pixels is passed as both size arguments of FacebookAuth.
        val iconSize = AdHelper.dpToPx(this, 50.0f)
        facebookAuth = FacebookAuth(this, iconSize, iconSize, FacebookLoginListener(this))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result goes to both clients whatever the request code; the Google client is not
        // given resultCode.
        facebookAuth?.handleActivityResult(requestCode, resultCode, data)
        googleAuth?.handleActivityResult(requestCode, data)
    }

    override fun onStop() {
        super.onStop()
        // Clients are released only when the activity is being destroyed, so an ordinary stop
        // keeps them for a later login.
        if (isActivityDestroyed) {
            facebookAuth?.release()
            facebookAuth = null
            googleAuth?.release()
            googleAuth = null
        }
    }

    fun startFacebookLogin() {
        StatisticsAgent.onEvent("Vip_Login_Start", "Facebook")
        facebookAuth?.login()
    }

    /**
     * A NullPointerException during login rebuilds the Google client, but the login itself is not
     * retried in this call.
     */
    fun startGoogleLogin() {
        try {
            StatisticsAgent.onEvent("Vip_Login_Start", "Google")
            googleAuth?.login()
        } catch (e: NullPointerException) {
            e.printStackTrace()
            googleAuth = GoogleAuth(this, getString(R.string.google_client_id), GoogleLoginListener(this))
        }
    }

    /**
     * Receives the saved user after a successful server login; from handleLoginListResult the
     * value is never null.
     */
    abstract fun onUserLoggedIn(userModel: UserModel?)
}
