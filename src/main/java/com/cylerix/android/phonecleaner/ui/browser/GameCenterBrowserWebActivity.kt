/*
 * Shows one URL in a WebView for the game center, fetched with GET or sent as a URL-encoded form
 * POST. initParams reads the launch settings from the intent or a saved bundle, normalizes the
 * URL, and installs GameCenterPageClient and GameCenterWebListener before calling initView to
 * load. Those two callbacks read and write fields here such as hideMore, changeTitle, pageTitle,
 * gameItem and recorded. Back navigation, pause, resume and teardown are passed on to the WebView.
 */
package com.cylerix.android.phonecleaner.ui.browser

import android.annotation.SuppressLint
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.view.View
import lib.common.net.core.state.NetworkChecker as NetworkUtil
import lib.common.util.DebugFlags
import sdk.base.core.Logger
import com.android.pelrivik.baseui.BaseActivity
import com.cylerix.android.phonecleaner.data.GameItem
import com.jalvator.ads.optAdApi.AdHelper
import kotlinx.android.synthetic.main.activity_browser_web.*
import java.net.URLEncoder

class GameCenterBrowserWebActivity : BaseActivity() {

    companion object {
    }

    /**
     * Address to load; initParams may prefix a scheme, and onBackPressed overwrites it with the
     * page being left.
     */
    private var url: String? = null
    var pageTitle: String? = null
    /**
     * URL as received, before any scheme prefix; shown as the title when offline and no page title
     * is set.
     */
    private var originalUrl: String? = null
    var hideMore = false
    private var fromCollect = false

    internal var gameItem: GameItem? = null
    private var parameters: HashMap<String, String>? = null
    private var showReport = false
    /**
     * Set by GameCenterPageClient so the game is added to the recent list once per activity
     * instance; it is not written to the saved state.
     */
    internal var recorded = false
    var changeTitle = true

    /**
     * Finishes the activity from the base class's stop hook, so it is not kept once stopped.
     */
    override fun onStop2() {
        finish()
    }

    override fun getLayoutId2(): Int {
        return 2131558452
    }

    override fun initView() {
        // With showReport set the title is left alone; otherwise pageTitle wins, and the original
        // URL is shown only when there is no page title and no network.
        if (!showReport) {
            if (!AdHelper.isEmpty(pageTitle))
                title = pageTitle
            else {
                if (!NetworkUtil.isNetworkAvailable(this))
                    title = originalUrl
            }
        }

        if (!AdHelper.isEmpty(url)) {
            // Tabs, carriage returns and newlines anywhere in the URL are removed before trimming,
            // so a URL split across lines is joined.
            url = url!!.replace("[\t\n\r]".toRegex(), "").trim()
            if (parameters == null) {
                browser_webview?.loadUrl(url!!)
            } else {
                try {
                    var postData = ""
                    for ((key, value) in parameters!!) {
                        // Each value is URL-encoded and every pair ends with &, so {a: "x y", b:
                        // "1"} gives "a=x+y&b=1&" in the map's iteration order, trailing &
                        // included.
                        postData += key + "=" + URLEncoder.encode(
                            value,
                            "UTF-8"
                        ) + "&"
                    }
                    if (AdHelper.isNotEmpty(url)) {
                        browser_webview?.postUrl(
                            url!!,
                            postData.toByteArray(charset("UTF-8"))
                        )
                    }
                } catch (e: Throwable) {
                    // Encoding or posting errors are logged and not rethrown.
                    Logger.log("Browser loadUrlAndPostData:${e.message}")
                }

            }
        }
    }

    override fun onBackPressed() {
        // Back walks WebView history while the current page differs from url, storing the page
        // being left in url first; the activity finishes when there is no WebView URL, no history,
        // or the current page equals url.
        if (browser_webview != null && browser_webview.url != null) {
            if (browser_webview.canGoBack()) {
                if (browser_webview.url != url) {
                    url = browser_webview.url
                    browser_webview.goBack()
                } else {
                    finish()
                }
            } else {
                finish()
            }
        } else
            finish()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            addStatusBarView(true)
        } else {
            addStatusBarView(false)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // If the base onCreate throws, the extra URL (read only if url is still empty) is opened
        // in an external browser activity in a new task and this activity finishes; failures there
        // are only printed.
        try {
            super.onCreate(savedInstanceState)
        } catch (e: Exception) {
            e.printStackTrace()
            try {
                if (AdHelper.isEmpty(url)) {
                    url = intent?.getStringExtra("extrs_url")
                }
                if (!AdHelper.isEmpty(url)) {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity")
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent)
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }

            finish()
        }

    }

    override fun onDestroy() {
        try {
            // The WebView is stopped and emptied, then detached from fl_container before destroy;
            // destroy is skipped when the container is missing.
            if (browser_webview != null) {
                browser_webview?.stopLoading()
                browser_webview?.removeAllViews()

                if (fl_container != null) {
                    fl_container?.removeView(browser_webview)
                    browser_webview?.destroy()
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
            // Teardown errors are logged, and super.onDestroy still runs afterwards.
            Logger.logWithTag("MLog", "onDestroy_catch:${e.message}")
        }

        super.onDestroy()
    }

    @SuppressLint("MissingSuperCall")
    override fun onPause() {
        super.onPause()
        browser_webview?.onPause()
    }

    @SuppressLint("MissingSuperCall")
    override fun onResume() {
        super.onResume()
        browser_webview?.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Each key matches one read back in the restore branch of initParams.
        super.onSaveInstanceState(outState)
        outState.putString("extrs_title", pageTitle)
        outState.putString("extrs_url", url)
        outState.putSerializable("extrs_parameters", parameters)
        outState.putBoolean("extrs_ishide_more", hideMore)
        outState.putBoolean("extrs_is_changetitle", changeTitle)
        outState.putBoolean("extrs_isshow_report", showReport)
        outState.putBoolean("extrs_is_from_collect", fromCollect)
        outState.putSerializable("extrs_game_bean", gameItem)
    }

    override fun setupWindow() {
    }

    override fun initParams(savedInstanceState: Bundle?) {
        // A null bundle means a fresh launch, so values come from intent extras with their
        // defaults (changeTitle true, the other flags false); otherwise the saved values are
        // restored.
        if (null == savedInstanceState) {
            url = intent?.getStringExtra("extrs_url")
            pageTitle = intent?.getStringExtra("extrs_title")
            val map = intent?.getSerializableExtra("extrs_parameters")
            if (map != null) {
                parameters = map as HashMap<String, String>
            }
            hideMore = intent?.getBooleanExtra("extrs_ishide_more", false) ?: false
            changeTitle = intent?.getBooleanExtra("extrs_is_changetitle", true) ?: true
            intent?.getBooleanExtra("extrs_is_enable_score", false)
            showReport = intent?.getBooleanExtra("extrs_isshow_report", false) ?: false
            fromCollect = intent?.getBooleanExtra("extrs_is_from_collect", false) ?: false
            intent?.getBooleanExtra("extrs_is_game", false)
            intent?.getStringExtra("extrs_game_id")
            val gameItem = intent?.getSerializableExtra("extrs_game_bean")
            if (gameItem != null) {
                this.gameItem = gameItem as GameItem
            }
        } else {
            url = savedInstanceState.getString("extrs_url")
            pageTitle = savedInstanceState.getString("extrs_title")
            val savedParameters = savedInstanceState.getSerializable("extrs_parameters")
            if (savedParameters != null) {
                parameters = savedParameters as HashMap<String, String>
            }
            hideMore = savedInstanceState.getBoolean("extrs_ishide_more")
            // getBoolean without a default gives false for a missing key, but onSaveInstanceState
            // always writes this one.
            changeTitle = savedInstanceState.getBoolean("extrs_is_changetitle")
            savedInstanceState.getBoolean("extrs_is_enable_score", false)
            showReport = savedInstanceState.getBoolean("extrs_isshow_report", false)
            fromCollect = savedInstanceState.getBoolean("extrs_is_from_collect", false)
            savedInstanceState.getBoolean("extrs_is_game", false)
            savedInstanceState.getString("extrs_game_id")
            val savedItem = savedInstanceState.getSerializable("extrs_game_bean")
            if (savedItem != null) {
                this.gameItem = savedItem as GameItem
            }
        }

        if (DebugFlags.isDebug){
            browser_webview.setAlwaysDrawnWithCacheEnabled(true)
        }
        originalUrl = url
        if (!AdHelper.isEmpty(originalUrl) && url!!.toLowerCase().contains("file:///")) {
            // Local file URLs are loaded as given
        } else if (!AdHelper.isEmpty(url) && !url!!.toLowerCase().startsWith("http://") && !url!!.toLowerCase().startsWith("https://")) {
            url = "http://$url"
        }

        applyDefaultBackground()

        titleBar.setSubPageTitle(pageTitle)

        // The progress view stays visible until the listener reports progress 100.
        progress_view?.visibility = View.VISIBLE

        browser_webview?.initSettings()
        // Client and listener are installed before initView so they receive the first load.
        browser_webview?.setWebViewClient(GameCenterPageClient(this, applicationContext))
        browser_webview?.setWebViewOnLoadListener(GameCenterWebListener(this))

        initView()

    }

    override fun initData() {
    }

}
