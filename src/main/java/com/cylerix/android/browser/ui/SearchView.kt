package com.cylerix.android.browser.ui

import com.pelrivik.android.base.BaseView

/**
 * The search screen: it hands each search to its SearchCallback.
 */
interface SearchView : BaseView<SearchCallback>
