/*
 * Registers a NetManageNavigator as the status callback of the shared ComponentManager, after the
 * common application setup has run.
 */
package com.cylerix.android.wifi

import android.app.Application
import com.android.pelrivik.component.ComponentManager
import com.cylerix.android.wifi.component.NetManageNavigator
import com.pelrivik.android.base.BaseApplication

class WifiApp : BaseApplication() {
    /**
     * No extra initialization runs for this app.
     */
    override fun initExtra(application: Application?) {}

    override fun init(application: Application?) {
        initCommon(application)
        ComponentManager.getInstance().setStatusCallback(NetManageNavigator())
    }
}
