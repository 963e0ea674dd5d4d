/*
 * Application subclass whose module setup runs the base initialisation and then registers a
 * BrowserServiceImpl as the ComponentManager message callback; releasing modules does nothing.
 */
package com.cylerix.android.browser

import android.app.Application
import com.android.pelrivik.component.ComponentManager
import com.cylerix.android.browser.component.BrowserServiceImpl
import com.pelrivik.android.base.BaseApplication

class BrowserApp : BaseApplication() {
    override fun initModules(application: Application?) {
        initBase(application)
        ComponentManager.getInstance().setMessageCallback(BrowserServiceImpl())
    }

    override fun releaseModules(application: Application?) {
    }
}
