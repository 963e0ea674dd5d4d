/*
 * Fetches account, subscription, country-config and feedback data through PhoneCleanerApi's RxJava
 * streams and writes the results into UserCache, KvStore keys, MemberStatus and RxBus events.
 * Requests run on the io scheduler. Streams that call UI callbacks switch to the main thread; the
 * others handle results on the io thread. When a network call fails, the wifi-info and receipt
 * flows save their request in KvStore and may send alarm broadcasts, and later calls read the
 * saved request or clear it. requestUserLevel compares the server's subscription detail with the
 * copy stored under "latest_subscription_detail" to set flags and announce member-level changes.
 * onEventSnid fetches an snid when none is cached, then uploads the push token.
 */
package com.cylerix.android.phonecleaner.util

import android.annotation.SuppressLint
import android.content.res.Resources
import android.text.TextUtils
import com.android.billingclient.api.Purchase
import com.android.skyunion.ad.InnovaAdUtil
import com.android.pelrivik.baseui.BaseActivity
import com.android.pelrivik.baseui.BaseDialog
import com.android.pelrivik.baseui.BaseFragment
import com.android.pelrivik.statistics.StatisticsAgent
import com.cylerix.android.phonecleaner.CleanApplication
import com.cylerix.android.phonecleaner.bean.PersonalInfo
import com.cylerix.android.phonecleaner.data.AutoJunkFileCommand
import com.cylerix.android.phonecleaner.data.AutoSafeCommand
import com.cylerix.android.phonecleaner.data.MemberLevelChangedCommand
import com.cylerix.android.phonecleaner.data.PhoneCleanerApi
import com.cylerix.android.phonecleaner.data.UserLevelStateCommand
import com.cylerix.android.phonecleaner.data.model.GooglePayVerifyReceiptModel
import com.cylerix.android.phonecleaner.data.net.model.AggregationGarbage
import com.cylerix.android.phonecleaner.data.net.model.AggregationGarbageData
import com.cylerix.android.phonecleaner.data.net.model.AggregationWhiteListModelData
import com.cylerix.android.phonecleaner.data.net.model.ConfigByCountry
import com.cylerix.android.phonecleaner.data.net.model.FeedbackModel
import com.cylerix.android.phonecleaner.data.net.model.RecoveryUserRightsModel
import com.cylerix.android.phonecleaner.data.net.model.RequestModelSecurity
import com.cylerix.android.phonecleaner.data.net.model.UserLevelDetail
import com.cylerix.android.phonecleaner.data.net.model.UserLevelModel
import com.cylerix.android.phonecleaner.notification.utils.NotificationUtils
import com.cylerix.android.phonecleaner.push.PushManager
import com.google.gson.Gson
import com.syvitia.libs.statistics.IggAgent
import core.base.data.json.utils.JsonUtils as JsonParser
import com.jalvator.ads.optAdApi.AdHelper
import com.pelrivik.android.base.AppContext
import com.pelrivik.android.base.BaseApplication
import com.pelrivik.android.base.RxBus
import com.pelrivik.android.base.common.UserCache
import com.pelrivik.android.base.common.UserModel
import com.pelrivik.android.base.net.model.ResponseError
import com.pelrivik.android.base.net.model.ResponseModel
import com.pelrivik.android.base.utils.DelayRunner
import com.pelrivik.android.base.utils.DeviceUtils
import com.pelrivik.android.base.utils.KvStore
import com.pelrivik.android.base.utils.MemberStatus
import java.io.BufferedReader
import java.io.File
import java.io.FileNotFoundException
import java.io.FileReader
import java.io.IOException
import java.util.concurrent.TimeUnit
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/*
    获取网络数据，写入缓存。
 */

@SuppressLint("CheckResult")
fun fetchSnid(callback: ActionCallback?) {
    // The try covers only building and subscribing the stream. Errors inside the stream reach the
    // error lambda instead, while a setup exception is swallowed and neither callback method runs.
    try {
        PhoneCleanerApi.getInstance()
            .snid
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                if (response.data != null && !AdHelper.isEmptyText((response.data as UserModel).snid)) {
                    // The user is cached only when data carries a non-empty snid. A successful
                    // response without one calls neither callback method, so a caller gets no
                    // signal in that case.
                    val userModel = response.data as UserModel
                    UserCache.saveUser(userModel)
                    val snid = (response.data as UserModel).snid
                    IggAgent.getSharedInstance().bindUserId(snid)
                    callback?.onConfirmWithText(snid)
                }
            }, {
                // On a stream error only the text-less onConfirm fires. Callers can tell failure
                // from success by which method is called.
                callback?.onConfirm()
                it?.message
            })
    } catch (ignored: Throwable) {
    }
}

/**
 * Alias kept so callers that refresh the token run the same snid fetch.
 */
fun updateToken(callback: ActionCallback?) = fetchSnid(callback)

@SuppressLint("CheckResult")
fun uploadWifiInfo(wifiInfo: MutableMap<String, Any>?, isChangeWifiInfo: Boolean?) {
    // A null wifiInfo means "retry": the map saved under "record_wifi_info" by an earlier failed
    // upload is sent instead. If neither exists, no request is made.
    val info = wifiInfo
        ?: KvStore.getInstance().getObject("record_wifi_info") as MutableMap<String, Any>?
        ?: return

    // There is no observeOn, so both handlers below run on an io thread.
    PhoneCleanerApi.getInstance()
        .recordWifiInfo(info)
        .subscribeOn(Schedulers.io())
        .subscribe({
            // A successful upload clears any pending copy so it is not sent again.
            KvStore.getInstance().removeFromPrefs("record_wifi_info")
        }, {
            // A ResponseError is treated as a server answer, so the pending map is dropped. Any
            // other error keeps the map for a later retry.
            if (it is ResponseError) {
                KvStore.getInstance().removeFromPrefs("record_wifi_info")
            } else {
                KvStore.getInstance().putObject("record_wifi_info", info)
                // A null or false isChangeWifiInfo schedules a retry through the "register_retry"
                // alarm broadcast; true only stores the map.
                if (isChangeWifiInfo != true) {
                    try {
                        AppContext.getInstance()?.application?.let { app ->
                            NotificationUtils.sendAlarmBroadcast(
                                app,
                                "register_retry"
                            )
                        }
                    } catch (ex: Throwable) {
                        ex.printStackTrace()
                    }
                }
            }
            it.printStackTrace()
            it.message
        })
}

@SuppressLint("CheckResult")
fun onEventSnid() {
    // Both branches run the same background work: at once when the cache already holds an snid, or
    // after fetchSnid succeeds. If the fetch fails, onConfirm does nothing, so neither the events
    // nor the token upload happen.
    val userModel = UserCache.getUser()
    if (userModel == null || TextUtils.isEmpty(userModel.snid)) {
        fetchSnid(object : ActionCallback {
            override fun onConfirm() {

            }

            // fetchSnid delivers on the main thread, so the work is moved to the background here.
            override fun onConfirmWithText(text: String?) {
                DelayRunner.runInBackground {
                    try {
                        if (BaseApplication.isDebugMode) {
                            StatisticsAgent.onDebugSnidEvent()
                        }
                        StatisticsAgent.onSnidEvent()
                        //拿到SNID后 再上传token
                        val token = KvStore.getInstance().getString("push_token", null)
                        // The token comes from the "push_token" key and may be null; it is passed
                        // on unchanged.
                        PushManager.getInstance().uploadFcmToken(token)
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }
            }
        })
    } else {
        val snid = userModel.snid
        DelayRunner.runInBackground {
            try {
                if (BaseApplication.isDebugMode) {
                    StatisticsAgent.onDebugSnidEvent()
                }
                StatisticsAgent.onSnidEvent()
                //拿到SNID后 再上传token
                val token = KvStore.getInstance().getString("push_token", null)
                PushManager.getInstance().uploadFcmToken(token)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }
}

@SuppressLint("CheckResult")
fun recoverUserRights(cb: NullableIntegerCallback?, model: RecoveryUserRightsModel) {
    // Result codes sent to cb: 1 when user_type is 0, 2 when the account was restored, and 0 for
    // an unsuccessful response, missing data or any other user_type. onRecoverUserRightsError adds
    // -1 for stream errors.
    if (model.success && model.data != null) {
        when (model.data.user_type) {
            0 -> {
                cb?.onValue(1)
            }
            1 -> {
                // The update starts from the cached user, so fields the response lacks keep their
                // old values.
                var user: UserModel? = UserCache.getUser()
                if (user == null) {
                    user = UserModel()
                }

                val loginUser = model.data.loginUser
                val userLevelDetail = model.data.detail
                if (loginUser != null) {
                    // The snid is overwritten only when the server sends a non-null user_id.
                    loginUser.user_id?.also {
                        user.snid = it
                    }
                    user.memberlevel = loginUser.user_level
                }
                if (userLevelDetail != null) {
                    user.exist = userLevelDetail.exist
                }
                // status, expireTime and item_id are copied only when the subscription exists or
                // has status 9. Otherwise the cached values stay.
                if (userLevelDetail != null && (userLevelDetail.exist || 9 == userLevelDetail.status)) {
                    if (userLevelDetail != null) {
                        user.status = userLevelDetail.status
                    }
                    if (userLevelDetail != null) {
                        user.expireTime = userLevelDetail.expire_time
                    }
                    if (userLevelDetail != null) {
                        userLevelDetail.item_id?.also {
                            user.item_id = it
                        }
                    }
                }
                val personalInfo = PersonalInfo(
                    model.data.platform,
                    loginUser?.nickname ?: null,
                    loginUser?.avatar ?: null,
                    loginUser?.email ?: null
                )
                KvStore.getInstance().putObject("personal_info_for_login", personalInfo)
                // login_type is 1 when platform is 1 and 2 for any other platform, so platform 3
                // stores 2.
                KvStore.getInstance().putInt(
                    "login_type",
                    if (1 != model.data.platform) {
                        2
                    } else {
                        1
                    }
                )
                user.userid = model.data.user_id.toString()
                user.token = model.data.token.toString()
                // The user is saved before cb reports 2, so the callback's handlers read the
                // restored account from UserCache.
                UserCache.saveUser(user)

                cb?.onValue(2)
            }
            else -> {
                cb?.onValue(0)
            }
        }
    } else {
        cb?.onValue(0)
    }
}

/**
 * -1 separates a failed request from a response the server rejected (0).
 */
fun onRecoverUserRightsError(cb: NullableIntegerCallback?, it: Throwable) {
    cb?.onValue(-1)
    it.message
}

@SuppressLint("CheckResult")
fun requestUserLevel(force: Boolean) {
    // No request is made until the privacy policy is agreed.
    if (!NotificationUtils.isPrivacyPolicyAgreed()) {
        return
    }
    if (!force) {
        // Unless forced, a call within one hour of the last successful update is skipped. For
        // example, a difference of 2,400,000 ms is under 3,600,000 and returns. A stored 0 (never
        // updated) always proceeds.
        val lastUpdateTime = KvStore.getInstance().getLong("LAST_UPDATE_USER_LEVEL_TIME", 0)
        // 距离上次更新时间不足1小时
        if (lastUpdateTime > 0 && System.currentTimeMillis() - lastUpdateTime < TimeUnit.MINUTES.toMillis(
                60
            )
        ) {
            return
        }
    }
    try {
        // userLevel may be null, which skips the request. There is no observeOn, so the handler,
        // its KvStore writes and its RxBus posts run on an io thread.
        PhoneCleanerApi.getInstance()
            .userLevel?.apply {
                subscribeOn(Schedulers.io())?.apply {
                    subscribe({ model ->
                        if (null != model && model.code == 0) {
                            StringBuilder("恢复订阅:.memberlevel:")
                                .append((model.data as UserLevelModel?)?.memberlevel).toString()
                            // The timestamp is written only for code 0 responses, so a failed
                            // request does not start the one-hour wait.
                            KvStore.getInstance()
                                .putLong(
                                    "LAST_UPDATE_USER_LEVEL_TIME",
                                    System.currentTimeMillis()
                                )
                            var userModel = UserCache.getUser()
                            // Without a cached user, only the timestamp above changes.
                            if (userModel != null && model.data != null) {
                                val userLevelModel = model.data as UserLevelModel
                                val latestSubscriptionDetail =
                                    KvStore.getInstance()
                                        .getObject("latest_subscription_detail") as UserLevelDetail?
                                StringBuilder("getUserLevel,当前状态exist:").append(userLevelModel.detail?.exist)
                                    .append(",state:").append(userLevelModel.detail?.status).append(",memberlevel:")
                                    .append(userLevelModel.memberlevel).toString()
                                // With a stored detail that existed or had status 9, a move from a
                                // non-1 status to server status 1 sets "subscription_restored".
                                // For example, stored 3 with server 1 sets the flag. The stored
                                // detail is then replaced by the server's, which may be null. A
                                // stored detail that neither existed nor had status 9 is cleared.
                                // With nothing stored, the server detail is kept only if it exists
                                // or has status 9.
                                if (latestSubscriptionDetail != null) {
                                    if (latestSubscriptionDetail.exist || 9 == latestSubscriptionDetail.status) {
                                        //原来之前有
                                        if (1 != latestSubscriptionDetail.status && userLevelModel.detail != null && 1 == userLevelModel.detail.status) {
                                            KvStore.getInstance()
                                                .putBoolean("subscription_restored", true)
                                        }
                                        KvStore.getInstance()
                                            .putObject(
                                                "latest_subscription_detail",
                                                userLevelModel.detail
                                            )
                                    } else {
                                        KvStore.getInstance()
                                            .putObject("latest_subscription_detail", null)
                                    }
                                } else if (userLevelModel.detail != null && userLevelModel.detail.exist) {
                                    KvStore.getInstance()
                                        .putObject(
                                            "latest_subscription_detail",
                                            userLevelModel.detail
                                        )
                                } else if (userLevelModel.detail != null && !userLevelModel.detail.exist && 9 == userLevelModel.detail.status) {
                                    KvStore.getInstance()
                                        .putObject(
                                            "latest_subscription_detail",
                                            userLevelModel.detail
                                        )
                                }
                                // On a level change, the MemberStatus caches are reset so the next
                                // read recomputes them. Any non-zero level counts as VIP.
                                // "auto_junk_file" is written only with storage permission, but
                                // both commands are posted either way.
                                if (userModel.memberlevel != userLevelModel.memberlevel) {
                                    MemberStatus.setCachedMember(null)
                                    MemberStatus.setCachedVip(null)
                                    userModel.memberlevel = userLevelModel.memberlevel
                                    val isVip = userModel.memberlevel != 0
                                    if (PermissionHelper.hasStoragePermission()) {
                                        KvStore.getInstance()
                                            .putBoolean("auto_junk_file", isVip)
                                    }
                                    KvStore.getInstance().putBoolean("auto_safe", isVip)
                                    RxBus.getInstance()
                                        .post(AutoJunkFileCommand(isVip))
                                    RxBus.getInstance().post(AutoSafeCommand(isVip))
                                    RxBus.getInstance().post(MemberLevelChangedCommand())
                                    // VIP users stop ad preloading. Non-VIP users restart it only
                                    // when ads are enabled.
                                    if (isVip) {
                                        InnovaAdUtil.stopPreload()
                                    } else if (BaseApplication.isAdEnabled) {
                                        InnovaAdUtil.startPreload()
                                    }
                                }
                                if (userLevelModel.detail != null) {
                                    userModel.expireTime = userLevelModel.detail.expire_time
                                }
                                userModel.period = userLevelModel.period

                                // A missing detail is recorded as not existing.
                                userModel.exist = userLevelModel.detail?.exist ?: false
                                // && binds tighter than ||. The branch runs when the detail has
                                // status 9, even if unchanged, or when it exists and its status
                                // differs from the cached one.
                                if (userLevelModel.detail != null && 9 == userLevelModel.detail.status || userLevelModel.detail != null && userLevelModel.detail.exist && userModel.status != userLevelModel.detail.status) {
                                    reportVipStatus(
                                        userLevelModel.detail.status,
                                        "Vip_Status_Change"
                                    )
                                    // "status_other_device" becomes true only when the server
                                    // status is 9 and the cached status was not. Cached 1 with
                                    // server 9 gives true; cached 9 with server 9 gives false;
                                    // server 1 gives false.
                                    val isOtherStatus =
                                        userModel.status == 9 || userLevelModel.detail.status != 9
                                    KvStore.getInstance().putBoolean(
                                        "status_other_device",
                                        !isOtherStatus
                                    )
                                    // The cached status is updated only after the comparisons
                                    // above, which need the old value.
                                    userModel.status = userLevelModel.detail.status
                                    StringBuilder("getUserLevel:UserLevelStateCommand")
                                        .append(userModel.status).append(',')
                                        .append(userLevelModel.detail?.status).toString()
                                    RxBus.getInstance().post(UserLevelStateCommand())
                                }

                                // The user is saved on every code 0 response with data, even when
                                // nothing changed.
                                UserCache.saveUser(userModel)

                            }
                        }
                    }, { it?.message })
                }
            }
    } catch (ex: Throwable) {
        ex.printStackTrace()
    }

}

@SuppressLint("CheckResult")
fun requestSubscriptionItems(
    context: BaseActivity?,
    baseDialog: BaseDialog?,
    call: SubscriptionDataListener?
) {
    val h = PhoneCleanerApi.getInstance().subscriptionAllItems
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())

    if (context == null || h.compose(context.bindToLifecycle()) == null) {
        baseDialog?.also {
            h.compose(baseDialog.bindToLifecycle())
        }
    }

    // Success needs both vip and svip lists with at least three entries each. For example, vip of
    // 3 and svip of 2 ends in onLoadFailed, as does any stream error.
    h.subscribe({ model ->
        if (model != null && model.data != null && AdHelper.isNotEmptyList(model.data.vip)) {
            if (model.data.vip.size >= 3) {
                if (AdHelper.isNotEmptyList(model.data.svip)) {
                    if (model.data.svip.size >= 3) {
                        call?.onDataLoaded(model.data)
                    } else {
                        call?.onLoadFailed()
                    }
                } else {
                    call?.onLoadFailed()
                }
            } else {
                call?.onLoadFailed()
            }
        } else {
            call?.onLoadFailed()
        }
    }, {
        call?.onLoadFailed()
        it.message
    })
}

/**
 * Alias with the same arguments and behaviour as requestSubscriptionItems.
 */
fun loadSubscriptionItems(context: BaseActivity?, baseDialog: BaseDialog?, call: SubscriptionDataListener?) =
    requestSubscriptionItems(context, baseDialog, call)

@SuppressLint("CheckResult")
fun configByCountry() {
    // 距上次请求不足12小时则不再请求
    val cTime =
        System.currentTimeMillis() - KvStore.getInstance().getLong("config_by_country_time2", 0L)
    if (cTime > 0 && cTime < TimeUnit.HOURS.toMillis(12)) {
        return
    }
    StatisticsAgent.onEvent("Country_Gray_Config_Request")
    PhoneCleanerApi.getInstance()
        .configByCountry
        .subscribeOn(Schedulers.io())
        .subscribe({
            // The config is kept in memory through CountryConfigHelper and as JSON under
            // "ConfigByCountry2". The time is stored only on success, so a failure is retried on
            // the next call.
            if (null != it && it.success && it.data != null) {
                ThrottleGuard.setLastCTime(System.currentTimeMillis())
                CountryConfigHelper.setCachedConfig(it.data as ConfigByCountry)
                KvStore.getInstance().putString("ConfigByCountry2", JsonParser.getGson().toJson(it.data))
                KvStore.getInstance().putLong("config_by_country_time2", System.currentTimeMillis())
                CleanApplication.updateNotifyActivityList()
            }
        }, {
            it.message
            // The failure event is logged off the io thread that delivered the error.
            DelayRunner.runInBackground {
                StatisticsAgent.onEvent("Country_Gray_Config_Failure")
            }
        })
}

@SuppressLint("CheckResult")
fun verifyGooglePayReceipt(
    packageName: String?,
    productId: String?,
    purchaseToken: String?,
    call: BooleanCallback?,
    context: BaseActivity?,
    baseFragment: BaseFragment?,
    dialog: BaseDialog?
) {
    // run makes the built model `this`, so the error handler can save that same request under
    // "vip_pay" for a retry.
    GooglePayVerifyReceiptModel().apply {
        package_name = packageName
        product_id = productId
        purchase_token = purchaseToken
    }.run {
        val h = PhoneCleanerApi.getInstance()
            .verifyGooglePayReceipt(this)
            .map {
                // The callback receives only the response's success flag, not the whole response.
                it.success
            }

        if (context == null || h.compose(context.bindToLifecycle()) == null) {
            baseFragment?.let {
                h.compose(baseFragment.bindToLifecycle())
            } ?: dialog?.also {
                h.compose(dialog.bindToLifecycle())
            }
        }

        h.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                call?.onResult(it)
            }, {
                // Each broadcast has its own try, so a failure sending "retry_net" still lets
                // "register_retry" go out. The callback then gets false.
                KvStore.getInstance().putObject("vip_pay", this)
                try {
                    AppContext.getInstance()?.application?.let { app ->
                        NotificationUtils.sendAlarmBroadcast(
                            app,
                            "retry_net"
                        )
                    }
                } catch (ex: Throwable) {
                    ex.printStackTrace()
                }
                try {
                    AppContext.getInstance()?.application?.let { app ->
                        NotificationUtils.sendAlarmBroadcast(
                            app,
                            "register_retry"
                        )
                    }
                } catch (ex: Throwable) {
                    ex.printStackTrace()
                }
                call?.onResult(false)
                it.message
            })
    }
}

@SuppressLint("CheckResult")
fun verifyGooglePurchase(
    purchase: Purchase,
    call: BooleanCallback?,
    context: BaseActivity?,
    baseFragment: BaseFragment?,
    dialog: BaseDialog?
) {
    // Only the purchase's first product id is sent for verification.
    verifyGooglePayReceipt(
        purchase.packageName,
        purchase.skus[0] as String,
        purchase.purchaseToken,
        call,
        context,
        baseFragment,
        dialog
    )
}

@SuppressLint("CheckResult")
fun submitFeedback(
    activity: BaseActivity,
    content: String?,
    connection: String?,
    module: String?,
    questions: ArrayList<String>?,
    photoUris: ArrayList<File>?,
    onFeedbackListener: Callback
) {
    val signBean = RequestModelSecurity()
    val feedbackModel = FeedbackModel()

    // Optional fields are set only when non-empty, so empty inputs keep FeedbackModel's defaults.
    if (AdHelper.isNotEmptyText(content)) {
        feedbackModel.content = content
    }
    if (AdHelper.isNotEmptyList(questions)) {
        feedbackModel.questions = questions
    }
    if (AdHelper.isNotEmptyText(connection)) {
        feedbackModel.contactInfo = connection
    }
    if (AdHelper.isNotEmptyText(module)) {
        feedbackModel.module = module
    }
    // The first line of /proc/cpuinfo is split at the first colon and the whitespace after it, and
    // the text after is kept. For example, "Processor\t: AArch64 Processor" gives "AArch64
    // Processor". A missing file or a read error gives "".
    feedbackModel.cpuModel = try {
        BufferedReader(FileReader("/proc/cpuinfo")).use { it.readLine() }.split(":\\s+".toRegex(), limit = 2)
            .let {
                for (i in it.indices) {
                }
                it[1]
            }
    } catch (e: FileNotFoundException) {
        e.printStackTrace()
        ""
    } catch (e: IOException) {
        e.printStackTrace()
        ""
    }
    // Written as width*height in pixels, such as "1080*2340"; any error gives "".
    feedbackModel.screen = try {
        Resources.getSystem().displayMetrics.widthPixels.toString() + "*" +
                Resources.getSystem().displayMetrics.heightPixels.toString()
    } catch (e: Throwable) {
        e.printStackTrace()
        ""
    }
    // Read from system resources rather than the app's own.
    feedbackModel.dpi = Resources.getSystem().displayMetrics.densityDpi
    feedbackModel.ram = DeviceUtils.getTotalMemoryGb().toString() + "GB"

    val jsonData = Gson().toJson(feedbackModel)
    signBean.data = jsonData

    val requestBody: MultipartBody.Builder = MultipartBody.Builder()
        .setType(MultipartBody.FORM)
        .addPart(MultipartBody.Part.createFormData("content", null, RequestBody.create(null, Gson().toJson(signBean))))
    if (AdHelper.isNotEmptyList(photoUris)) {
        val srcSize = photoUris!!.size
        for (i in 0 until srcSize) {
            requestBody.addPart(
                MultipartBody.Part.createFormData(
                    "file_$i",
                    photoUris[i].name,
                    RequestBody.create(
                        MediaType.parse("image/*"),
                        photoUris[i]
                    )
                )
            )
        }
    }
    val body = requestBody.build()
    // onShow fires before the request, then onRefresh on success or onHide on failure. The stream
    // is bound to the activity's lifecycle.
    onFeedbackListener.onShow()
    PhoneCleanerApi.getInstance()
        .sendFeedback(body)
        .compose(activity.bindToLifecycle())
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({ _ ->
            onFeedbackListener.onRefresh()
        }, {
            it.printStackTrace()
            onFeedbackListener.onHide()
        })
}

/**
 * Statuses 0 to 5 map to event values. Null and any other status, such as 9, send nothing.
 */
fun reportVipStatus(status: Int?, value: String) {
    when (status) {
        0 -> StatisticsAgent.onEventValue(value, "Hold")
        1 -> StatisticsAgent.onEventValue(value, "Active")
        2 -> StatisticsAgent.onEventValue(value, "Cancel")
        3 -> StatisticsAgent.onEventValue(value, "Pause")
        4 -> StatisticsAgent.onEventValue(value, "Grace")
        5 -> StatisticsAgent.onEventValue(value, "Expire")
    }
}

/**
 * Keeps the two responses in order so dispatchAggregationResult reads them as first and second.
 */
internal fun pairResponses(
    bean1: ResponseModel<*>,
    bean2: ResponseModel<*>
): Pair<ResponseModel<*>, ResponseModel<*>> {
    return Pair(bean1, bean2)
}

internal fun onAggregationError(callback: GarbageUpdateCallback?, throwable: Throwable) {
    callback?.onFailure()
    throwable.message
}

/**
 * Each response is checked on its own. If the first succeeds and the second fails, onDataUpdated
 * fires and then onFailure. onSuccess fires only when both succeed.
 */
internal fun dispatchAggregationResult(
    callback: GarbageUpdateCallback?,
    pair: Pair<ResponseModel<*>, ResponseModel<*>>
) {
    var isFail = false
    if (pair.first.success && AdHelper.isNotNull(pair.first.data)) {
        callback?.onDataUpdated(pair.first.data as AggregationGarbageData)
    } else {
        isFail = true
    }

    if (pair.second.success && AdHelper.isNotNull(pair.second.data)) {
        callback?.onGarbageUpdated(pair.second.data as AggregationGarbage)
    } else {
        isFail = true
    }
    if (isFail) {
        callback?.onFailure()
    } else {
        callback?.onSuccess()
    }
}

internal fun dispatchWhiteList(
    callback: AggregationWhiteListCallback2?,
    model: ResponseModel<*>
) {
    // Needs both a success flag and non-null data; anything else reports onRequestFailed.
    if (model.success && AdHelper.isNotNull(model.data)) {
        callback?.onDataLoaded(model.data as AggregationWhiteListModelData)
    } else {
        callback?.onRequestFailed()
    }
}

internal fun onWhiteListError(
    callback: AggregationWhiteListCallback2?,
    throwable: Throwable
) {
    callback?.onRequestFailed()
    throwable.message
}

fun onVipPaySuccess(isSuccess: Boolean?) {
    // The pending receipt is cleared whatever isSuccess holds, so verifyGooglePayReceipt's saved
    // copy is not retried.
    KvStore.getInstance().removeFromPrefs("vip_pay")
}

fun extractReceiptSuccess(
    model: com.cylerix.android.phonecleaner.data.net.model.GooglePayVerifyReceiptModel
): Boolean? {
    return model.success
}

fun handleVipPayError(throwable: Throwable) {
    // This follows uploadWifiInfo: a ResponseError drops the saved receipt, while other errors
    // keep it for a later retry.
    if (throwable is ResponseError) {
        KvStore.getInstance().removeFromPrefs("vip_pay")
    }
    throwable.message
}
