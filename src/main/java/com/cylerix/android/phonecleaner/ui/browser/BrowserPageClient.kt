/*
 * After each page load, flags BrowserWebActivity to hide extra options for no-data article URLs,
 * then runs script passing the body HTML to window.android.showSource.
 */
package com.cylerix.android.phonecleaner.ui.browser

import android.content.Context
import android.webkit.WebView
import com.pelrivik.android.base.coustom.widget.web.BrowserWebViewClient
import kotlinx.android.synthetic.main.activity_browser_web.*

class BrowserPageClient(private val activity: BrowserWebActivity, context: Context) : BrowserWebViewClient() {

    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)
        // Both spellings are tested because contains is case-sensitive.
        if (url.contains("/Article/noData/") || url.contains("/article/noData/")) {
            activity.setHideMore(true)
        }

        activity.browser_webview?.loadUrl("javascript:window.android.showSource(document.body.innerHTML);")
    }
}
