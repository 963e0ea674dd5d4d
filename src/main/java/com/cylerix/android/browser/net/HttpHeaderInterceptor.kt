/*
 * Makes sure a snid is cached before requests go out. When none is stored, it fetches one
 * synchronously, binds it to the statistics agent, logs a launch event and saves the user.
 */
package com.cylerix.android.browser.net

import android.text.TextUtils
import com.android.skyunion.statistics.StatisticsFacade
import com.android.pelrivik.statistics.event.AppLaunchEvent
import com.syvitia.libs.statistics.IggAgent
import com.pelrivik.android.base.common.UserCache
import com.pelrivik.android.base.net.model.ResponseError
import com.pelrivik.android.base.remote.interceptor.BaseHeaderInterceptor
import java.util.concurrent.atomic.AtomicBoolean

class HttpHeaderInterceptor  : BaseHeaderInterceptor() {
    private val requesting = AtomicBoolean(false)
    override fun checkSnid(url: String) {
        // The snid request itself is skipped, so fetching the snid does not start another fetch of
        // itself.
        if (!url.contains(DataManager.BASE_URL + "device/getsnid")) {
            // Only one thread fetches at a time; any thread that arrives meanwhile returns at once
            // without waiting for the result.
            if (requesting.compareAndSet(false, true)) {
                try {
                    var user = UserCache.getUser()
                    if (user == null || TextUtils.isEmpty(user.snid)) {
                        user = DataManager.instance.synGetSnid()?.let { call ->
                            call.execute()?.run {
                                body()?.data
                            }
                        }
                        if (user == null || TextUtils.isEmpty(user.snid)) {
                            // Thrown into the catch below, which prints it, so a missing snid only
                            // skips the binding and saving.
                            throw ResponseError().apply { code = 404; setMessage("sin is null") }
                        }
                        IggAgent.getSharedInstance().bindUserId(user.snid);
                        StatisticsFacade.onEvent(AppLaunchEvent.newLaunchEvent())
                        UserCache.saveUser(user)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    // Resetting the flag here lets a later request retry after a failure.
                    requesting.set(false)
                }
            }
        }
    }
}
