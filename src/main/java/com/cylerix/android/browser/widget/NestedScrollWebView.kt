package com.cylerix.android.browser.widget

import android.content.Context
import android.util.AttributeSet
import com.pelrivik.android.base.coustom.widget.web.BrowserWebView

/**
 * The browser's page view: a BrowserWebView that scrolls together with the screen around it.
 */
class NestedScrollWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    BrowserWebView(context, attrs) {

    init {
        isNestedScrollingEnabled = true
    }
}
