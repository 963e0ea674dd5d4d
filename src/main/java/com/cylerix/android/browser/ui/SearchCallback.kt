package com.cylerix.android.browser.ui

interface SearchCallback {
    /**
     * searchType tells how the search was started: "1" typed in the search box, "2" picked from
     * the history.
     */
    fun onSearchRequested(searchType: String, keyword: String?)
}
