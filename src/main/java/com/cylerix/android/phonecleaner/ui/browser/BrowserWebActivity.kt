/*
 * Shows a web page inside the app in a BrowserWebView. The launch intent, or the saved bundle
 * after recreation, supplies the URL, title, optional POST parameters and flags. initParams stores
 * them in fields, normalizes the URL, attaches the page client and load listener to the view, and
 * then calls initView, which sets the title and either loads the URL or posts the form-encoded
 * parameters. Back presses walk the view's history before finishing, and the view is looked up by
 * id each time rather than kept in a field.
 */
package com.cylerix.android.phonecleaner.ui.browser

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import lib.common.util.DebugFlags
import sdk.base.core.Logger
import lib.common.net.core.state.NetworkChecker as NetworkUtil
import com.android.pelrivik.baseui.BaseActivity
import com.cylerix.android.phonecleaner.R
import com.pelrivik.android.base.coustom.widget.web.BrowserWebView
import java.net.URLEncoder
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

/**
 * Browser
 */
class BrowserWebActivity : BaseActivity() {

    /**
     * Address the view loads; after initParams it carries a scheme, and onBackPressed overwrites
     * it with the page being left.
     */
    private var url: String? = null
    private var pageTitle: String? = null
    private var originalUrl: String? = null
    private var hideMore: Boolean = false
    private var fromCollect: Boolean = false
    /**
     * Null means initView loads the URL with a plain GET; non-null means these entries are sent as
     * a form POST body instead.
     */
    private var parameters: HashMap<String, String>? = null
    private var showReport: Boolean = false
    private var changeTitle: Boolean = true

    /**
     * The base class calls this hook, and the activity closes rather than staying in the back
     * stack.
     */
    override fun onStop2() {
        finish()
    }

    fun setPageTitle(pageTitle: String?) {
        this.pageTitle = pageTitle
    }

    fun setHideMore(hideMore: Boolean) {
        this.hideMore = hideMore
    }

    override fun getLayoutId2(): Int {
        return 2131558452
    }

    override fun setupWindow() {
    }

    override fun initData() {
    }

    override fun initView() {
        // The title is only touched when the report flag is off: a non-empty pageTitle wins,
        // otherwise originalUrl is shown, but only while offline.
        if (!showReport) {
            if (!com.jalvator.ads.optAdApi.AdHelper.isEmpty(pageTitle)) {
                title = pageTitle
            } else {
                if (!NetworkUtil.isNetworkAvailable(this)) {
                    title = originalUrl
                }
            }
        }
        if (!com.jalvator.ads.optAdApi.AdHelper.isEmpty(url)) {
            url = url!!.replace("[\t\n\r]".toRegex(), "").trim()
            if (parameters == null) {
                findViewById<BrowserWebView>(R.id.browser_webview)?.loadUrl(url!!)
            } else {
                try {
                    // Builds key=value& pairs in HashMap order with only values URL-encoded, e.g.
                    // {"q":"a b"} becomes "q=a+b&", trailing ampersand included.
                    var postData = ""
                    for ((key, value) in parameters!!) {
                        postData += key + "=" + URLEncoder.encode(value, "UTF-8") + "&"
                    }
                    // The bytes are posted as UTF-8; if the loop throws, nothing is loaded.
                    if (com.jalvator.ads.optAdApi.AdHelper.isNotEmpty(url)) {
                        findViewById<BrowserWebView>(R.id.browser_webview)?.postUrl(url!!, postData.toByteArray(charset("UTF-8")))
                    }
                } catch (e: Throwable) {
                    // Any encoding or posting failure is only logged, leaving the view blank.
                    Logger.log("Browser loadUrlAndPostData:" + e.message)
                }
            }
        }
    }

    override fun onBackPressed() {
        // Back navigates inside the view only when it has a current page and history; otherwise
        // the activity finishes.
        if (findViewById<BrowserWebView>(R.id.browser_webview) != null && findViewById<BrowserWebView>(R.id.browser_webview)!!.url != null && findViewById<BrowserWebView>(R.id.browser_webview)!!.canGoBack()) {
            // If the view's page differs from the stored url, the stored url becomes that page
            // before going back; when they match, the activity closes instead of going back.
            if (findViewById<BrowserWebView>(R.id.browser_webview)!!.url != url) {
                url = findViewById<BrowserWebView>(R.id.browser_webview)!!.url
                findViewById<BrowserWebView>(R.id.browser_webview)!!.goBack()
                return
            }
            finish()
            return
        }
        finish()
    }

    override fun onConfigurationChanged(config: Configuration) {
        super.onConfigurationChanged(config)
        // Passes true in portrait and false in any other orientation to the base class status bar
        // helper.
        if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            addStatusBarView(true)
        } else {
            addStatusBarView(false)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // If the base setup throws, the activity tries to hand the URL to the stock browser and
        // then finishes.
        try {
            super.onCreate(savedInstanceState)
        } catch (e: Exception) {
            e.printStackTrace()
            try {
                if (com.jalvator.ads.optAdApi.AdHelper.isEmpty(url)) {
                    // Falls back to the launch intent's "extrs_url" when no url has been set yet.
                    url = intent?.getStringExtra("extrs_url")
                }
                if (!com.jalvator.ads.optAdApi.AdHelper.isEmpty(url)) {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    // Targets the stock browser activity by explicit name; if it is absent,
                    // startActivity throws and the catch below only logs it.
                    intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity")
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent)
                }
            } catch (e1: Exception) {
                e1.printStackTrace()
            }
            // Runs whether or not the external browser started, so a failed setup never leaves
            // this activity open.
            finish()
        }
    }

    override fun onDestroy() {
        try {
            if (findViewById<BrowserWebView>(R.id.browser_webview) != null) {
                findViewById<BrowserWebView>(R.id.browser_webview)?.stopLoading()
                findViewById<BrowserWebView>(R.id.browser_webview)?.removeAllViews()
                // The view is removed from its container before destroy; it is destroyed only when
                // the container is found.
                if (findViewById<FrameLayout>(R.id.fl_container) != null) {
                    val webView = findViewById<BrowserWebView>(R.id.browser_webview)
                    findViewById<FrameLayout>(R.id.fl_container)?.removeView(webView)
                    webView?.destroy()
                }
            }
        } catch (e: Exception) {
            // Failures are logged so super.onDestroy still runs.
            e.printStackTrace()
            Logger.log("MLog", "onDestroy_catch:" + e.message)
        }
        super.onDestroy()
    }


    override fun onPause() {
        super.onPause()
        // Forwards the pause to the web view so it stops work while hidden.
        findViewById<BrowserWebView>(R.id.browser_webview)?.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Resumes the web view that onPause paused.
        findViewById<BrowserWebView>(R.id.browser_webview)?.onResume()
    }


    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Keys match the ones initParams reads back from the saved bundle after recreation.
        outState.putString("extrs_title", pageTitle)
        outState.putString("extrs_url", url)
        outState.putSerializable("extrs_parameters", parameters)
        outState.putBoolean("extrs_ishide_more", hideMore)
        outState.putBoolean("extrs_is_changetitle", changeTitle)
        outState.putBoolean("extrs_isshow_report", showReport)
        outState.putBoolean("extrs_is_from_collect", fromCollect)
    }

    override fun initParams(savedInstanceState: Bundle?) {
        // A null bundle means a fresh launch, so values come from the intent, with changeTitle
        // defaulting to true.
        if (savedInstanceState == null) {
            url = intent?.getStringExtra("extrs_url")
            pageTitle = intent?.getStringExtra("extrs_title")
            val temp = intent?.getSerializableExtra("extrs_parameters")
            if (temp != null) {
                parameters = temp as HashMap<String, String>
            }
            hideMore = intent?.getBooleanExtra("extrs_ishide_more", false) ?: false
            changeTitle = intent?.getBooleanExtra("extrs_is_changetitle", true) ?: true
            var enableScore = intent?.getBooleanExtra("extrs_is_enable_score", false)
            showReport = intent?.getBooleanExtra("extrs_isshow_report", false) ?: false
            fromCollect = intent?.getBooleanExtra("extrs_is_from_collect", false) ?: false
            var isGame = intent?.getBooleanExtra("extrs_is_game", false)
            var packageName = intent?.getStringExtra("extrs_game_id")
        } else {
            url = savedInstanceState.getString("extrs_url")
            pageTitle = savedInstanceState.getString("extrs_title")
            val temp = savedInstanceState.getSerializable("extrs_parameters")
            if (temp != null) {
                parameters = temp as HashMap<String, String>
            }
            hideMore = savedInstanceState.getBoolean("extrs_ishide_more")
            changeTitle = savedInstanceState.getBoolean("extrs_is_changetitle")
            var enableScore = savedInstanceState.getBoolean("extrs_is_enable_score", false)
            showReport = savedInstanceState.getBoolean("extrs_isshow_report", false)
            fromCollect = savedInstanceState.getBoolean("extrs_is_from_collect", false)
            var isGame = savedInstanceState.getBoolean("extrs_is_game", false)
            var packageName = savedInstanceState.getString("extrs_game_id")
        }

        if (DebugFlags.isDebug) {
            findViewById<BrowserWebView>(R.id.browser_webview).setAlwaysDrawnWithCacheEnabled(true)
        }
        // Captured before the scheme prefix below, so the offline title shows the address as
        // given.
        originalUrl = url
        // 处理url
        if (!com.jalvator.ads.optAdApi.AdHelper.isEmpty(originalUrl)) {
            if (!url!!.toLowerCase().contains("http://")) {
                if (!url!!.toLowerCase().contains("https://")) {
                    url = "http://$url"
                }
            }
        }
        applyDefaultBackground()
        // 标题栏
        titleBar.setSubPageTitle(pageTitle)
        // 初始化加载
        findViewById<RelativeLayout>(R.id.progress_view)?.visibility = View.VISIBLE
        findViewById<BrowserWebView>(R.id.browser_webview)?.initWebView()
        // 初始化webview
        findViewById<BrowserWebView>(R.id.browser_webview)?.webViewClient = BrowserPageClient(this, applicationContext)
        // 页面加载监听
        findViewById<BrowserWebView>(R.id.browser_webview)?.setWebViewOnLoadListener(BrowserWebListener(this))
        // Called last because it needs the parsed fields and a view that already has its client
        // and listener.
        initView()
    }

    fun getChangeTitle(): Boolean {
        return changeTitle
    }

    companion object {

        @JvmStatic
        @JvmOverloads
        fun start(c: Context, title: String?, url: String?, hideMore: Boolean = false, changeTitle: Boolean = true) {
            try {
                val intent = Intent(c, BrowserWebActivity::class.java)
                // The new-task flag lets callers start this from a non-activity Context; any
                // launch exception is swallowed.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.putExtra("extrs_title", title)
                intent.putExtra("extrs_url", url)
                intent.putExtra("extrs_ishide_more", hideMore)
                intent.putExtra("extrs_is_changetitle", changeTitle)
                c.startActivity(intent)
            } catch (e: Exception) {
            }
        }
    }

}
