/*
 * Logs page starts and render errors to StatisticsAgent. When a page finishes, it asks the page to
 * send its body HTML to a JavaScript bridge, keeps the first finished URL as the current URL,
 * shows the URL in the address field and refreshes the search button.
 */
package com.cylerix.android.browser.ui

import android.content.Context
import android.graphics.Bitmap
import android.webkit.WebView
import android.widget.EditText
import com.android.pelrivik.statistics.StatisticsAgent
import com.cylerix.android.browser.R
import com.cylerix.android.browser.widget.NestedScrollWebView
import com.jalvator.ads.optAdApi.AdHelper
import com.pelrivik.android.base.coustom.widget.web.BaseWebViewClient

/**
 * <pre>
 * web view client
 * <pre/>
 *
 */
class TopListWebViewClient(private val activity: BrowserTopListActivity, context: Context) : BaseWebViewClient() {

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        StatisticsAgent.logEvent("Browser_Page_Requested")
    }

    override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
        super.onReceivedError(view, errorCode, description, failingUrl)
        StatisticsAgent.logEvent("Browser_Render_Error")
    }

    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)
        val nestedScrollWebView = activity.findViewById(R.id.browser_webview) as NestedScrollWebView?
        nestedScrollWebView?.loadUrl("javascript:window.android.showSource(document.body.innerHTML);")

        // While the current URL is empty, the finished URL becomes it; once it is set, later pages
        // leave it unchanged.
        if (AdHelper.isEmpty(BrowserTopListActivity.getCurrentUrl(activity))) {
            BrowserTopListActivity.setCurrentUrl(activity, url)
        }
        val editText = activity.findViewById(R.id.edt_url) as EditText?
        editText?.setText(url)

        BrowserTopListActivity.updateSearchButtonState(activity, true, true)
    }

}
