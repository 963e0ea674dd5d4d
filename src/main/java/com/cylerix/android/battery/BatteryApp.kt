package com.cylerix.android.battery

import android.app.Application
import com.android.pelrivik.component.ComponentManager
import com.cylerix.android.battery.component.BatteryComponent
import com.pelrivik.android.base.BaseApplication

class BatteryApp : BaseApplication() {

    override fun init(application: Application?) {
        initCommon(application)
        // The app opens the battery screens and hands on its battery broadcasts through this
        // component.
        ComponentManager.getInstance().registerComponent(BatteryComponent())
    }
}
