/*
 * Drives the loading bar of BrowserWebActivity from WebView progress and copies received page
 * titles into the activity.
 */
package com.cylerix.android.phonecleaner.ui.browser

import android.view.View
import com.jalvator.ads.optAdApi.AdHelper
import com.pelrivik.android.base.coustom.widget.web.BrowserWebView
import kotlinx.android.synthetic.main.activity_browser_web.*

class BrowserWebListener(private val activity: BrowserWebActivity) : BrowserWebView.WebViewOnLoadListener {

    // At 100 the bar and progress_view are hidden; any lower value shows the bar again at that
    // percentage.
    override fun onProgressChanged(process: Int) {
        if (process < 100) {
            activity.browser_loadingBar?.progress = process
            activity.browser_loadingBar?.visibility = View.VISIBLE
        } else {
            activity.browser_loadingBar?.visibility = View.GONE
            activity.progress_view?.visibility = View.GONE
        }
    }

    override fun onTitleReceived(title: String) {
        // Skipped when the activity disallows title changes or the title is empty.
        if (activity.getChangeTitle() && !AdHelper.isEmpty(title)) {
            activity.setPageTitle(title)
            activity.title = title
        }
    }
}
