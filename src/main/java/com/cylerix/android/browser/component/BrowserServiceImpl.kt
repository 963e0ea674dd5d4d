/*
 * Message callback through which the component manager drives the browser: onInit refreshes
 * navigation data, onAttach and onMessage open BrowserMainActivity, and onDetach wipes browsing
 * data. The navigation request runs on the io scheduler, and its result or error is delivered on
 * the main thread to BrowserNavigationsHelper. onMessage passes a non-empty URL to the activity as
 * the intent_open_url extra.
 */
package com.cylerix.android.browser.component

import android.content.Context
import android.content.Intent
import android.webkit.CookieManager
import android.webkit.WebStorage
import android.webkit.WebView
import com.alibaba.fastjson.parser.AppHelpers
import com.android.pelrivik.component.defaults.MessageCallback
import com.cylerix.android.browser.net.DataManager
import com.cylerix.android.browser.ui.BrowserMainActivity
import com.jalvator.ads.optAdApi.AdHelper
import com.pelrivik.android.base.AppContext
import com.pelrivik.android.base.utils.KvStore
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import com.cylerix.android.browser.util.BrowserNavigationsHelper
import java.util.concurrent.TimeUnit

class BrowserServiceImpl: MessageCallback {
    override fun onInit() {
        val lastTime = KvStore.getInstance().getLong("to_net_browser_navigations_last_time", 0)
        // A fetch happens when no last time is stored (0) or more than 7 days have passed. A
        // stored time 8 days old gives a difference above 604,800,000 ms, so the request goes out.
        if(0L == lastTime || System.currentTimeMillis() - lastTime > TimeUnit.DAYS.toMillis(7)) {
            DataManager.instance.browserNavigations().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { source ->
                        BrowserNavigationsHelper.handleNavigations(source)
                    },
                    { e ->
                        BrowserNavigationsHelper.handleError(e)
                    }
                )

        }
    }

    override fun onAttach(context: Context?) {
        // The activity starts only when AppHelpers.isContextAvailable accepts the context.
        if(AppHelpers.isContextAvailable(context)){
            val intent = Intent(context, BrowserMainActivity::class.java)
            context?.startActivity(intent)
        }
    }

    override fun onMessage(context: Context?, url: String?) {
        if(AppHelpers.isContextAvailable(context)){
            val intent = Intent(context,BrowserMainActivity::class.java)
            if(AdHelper.isNotEmpty(url))intent.putExtra("intent_open_url",url)
            context?.startActivity(intent)
        }
    }

    override fun onDetach(detachContext: Context?) {
        // The shared AppContext context is used when none is passed; if neither is available,
        // nothing is cleared.
        var context = detachContext
        if(null == context){
            context = AppContext.getInstance().getContext()
        }
        if(null != context){
            try {
                // 清除网页访问留下的缓存
                val mWebView = WebView(context.applicationContext)
                mWebView.clearCache(true)
                mWebView.clearFormData()
                // 清除当前webview访问的历史记录
                mWebView.clearHistory()
                mWebView.clearSslPreferences()
                // The temporary view exists only to reach these clear calls and is destroyed at
                // once.
                mWebView.destroy()

                // The cookie removal runs with no completion callback and is then flushed to
                // storage.
                CookieManager.getInstance().removeAllCookies(null)
                CookieManager.getInstance().flush()

                context.deleteDatabase("webview.db")
                context.deleteDatabase("webviewCache.db")

                // The stored keyword is reset and all web storage is deleted. An exception at any
                // earlier step skips everything after it.
                KvStore.getInstance().putObject("keyword", null)
                WebStorage.getInstance().deleteAllData()
            }
            catch (throwable: Throwable){
                throwable.printStackTrace()
            }
        }
    }
}
