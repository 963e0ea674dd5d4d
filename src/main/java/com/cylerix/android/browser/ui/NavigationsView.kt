/*
 * Receives navigation data from the presenter, or a load status whose isError flag is true only
 * for request failures.
 */
package com.cylerix.android.browser.ui

import com.cylerix.android.browser.net.model.BrowserNavigationsModel
import com.pelrivik.android.base.BaseView

/**
 * 接口: BrowserNavigations
 *
 */

interface NavigationsView : BaseView<NavigationsPresenter> {

    /**
     * 显示浏览器导航
     */
    fun showNavigations(browserNavigationsModel: BrowserNavigationsModel?)

    fun showLoadResult(isError: Boolean?)
}
