package com.cylerix.android.browser.ui

import android.content.Context
import com.cylerix.android.browser.net.DataManager
import com.cylerix.android.browser.net.model.BrowserSearchModel
import com.pelrivik.android.base.BasePresenter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Reports each search of the search screen to the browser's API (POST browser/search).
 */
class SearchPresenter(context: Context?, view: SearchView?) : BasePresenter<SearchView?>(view), SearchCallback {

    override fun onSearchRequested(searchType: String, keyword: String?) {
        val model = BrowserSearchModel()
        model.keyword = keyword
        model.search_type = searchType
        DataManager.instance.browserSearch(model)
            .compose(viewRef?.get()?.lifecycleProvider())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ }, { err -> err.message })
    }
}
