package com.cylerix.android.browser.ui

import com.cylerix.android.browser.net.model.BrowserNavigationsModel

/**
 * 接口: BrowserNavigations
 *
 */
interface NavigationsPresenter {

    /**
     * 加载浏览器导航
     */
    fun loadNavigations()

    /**
     * cached 浏览器导航
     */
    fun getCachedNavigations(): BrowserNavigationsModel?
}
