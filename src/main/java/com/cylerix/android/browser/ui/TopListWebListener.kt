package com.cylerix.android.browser.ui

import com.pelrivik.android.base.coustom.widget.web.BrowserWebView

/**
 * Hands the page's title to the search screen as the name its bookmark gets, and turns the
 * search button to refresh once the page has loaded.
 */
class TopListWebListener(private val activity: BrowserTopListActivity) : BrowserWebView.WebViewOnLoadListener {

    override fun onProgressChanged(process: Int) {
        if (process >= 100) {
            BrowserTopListActivity.updateSearchButtonState(activity, true, true)
        }
    }

    override fun onTitleReceived(title: String?) {
        BrowserTopListActivity.setReferrer(activity, title)
    }
}
