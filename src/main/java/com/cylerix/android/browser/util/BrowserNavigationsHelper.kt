/*
 * Caches a network navigation response. handleNavigations stores a model that is present,
 * successful and carries data in KvStore under browserNavigations, along with the time it was
 * saved. handleError passes a failure on to logError.
 */
package com.cylerix.android.browser.util

import com.cylerix.android.browser.net.model.BrowserNavigationsModel
import com.jalvator.ads.optAdApi.AdHelper
import com.pelrivik.android.base.utils.KvStore

object BrowserNavigationsHelper {
    @JvmStatic
    fun handleNavigations(model: BrowserNavigationsModel?) {
        cacheNavigations(model)
    }

    private fun cacheNavigations(model: BrowserNavigationsModel?) {
        // The !! is reached only after AdHelper.isNullOrEmpty has returned false. A failed or
        // empty response leaves the earlier cached object and its timestamp untouched.
        if (AdHelper.isNullOrEmpty(model)
                || !model!!.success // 请求未成功返回
                || AdHelper.isEmpty(model.data) // 返回数据为空
        ) {
            return
        }

        KvStore.getInstance().putObject("browserNavigations", model)
        KvStore.getInstance().putLong("to_net_browser_navigations_last_time", System.currentTimeMillis())
    }

    @JvmStatic
    fun handleError(e: Throwable) {
        logError(e)
    }

    private fun logError(e: Throwable) {
        e.message
    }
}
