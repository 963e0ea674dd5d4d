/*
 * Application subclass that prepares logging, the key-value store and the locale before the base
 * context is attached, then sets up shared app state only in the main process. attachBaseContext
 * runs first: KvStore is initialised before LanguageHelper reads the locale, and the context
 * handed to super is the locale-wrapped one. onCreate stores the instance and, when isMainProcess
 * confirms the process, initialises AppContext and the base modules. Configuration changes reapply
 * the locale, again only in the main process.
 */
package com.cylerix.android.browser

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.res.Configuration
import android.text.TextUtils
import androidx.multidex.MultiDex
import com.android.pelrivik.language.LanguageHelper
import com.pelrivik.android.base.AppContext
import com.pelrivik.android.base.BaseApplication
import com.pelrivik.android.base.utils.KvStore
import com.pelrivik.android.base.utils.L

class BrowserApplication: BaseApplication() {
    companion object{
        private var instance: BrowserApplication? = null
    }

    /**
     * Returns true only when a running-process entry has this pid and a process name equal to the
     * package name. A process named with a suffix after the package does not match. If the process
     * list cannot be read, the result is false.
     */
    private fun isMainProcess(): Boolean {
        val myPid = android.os.Process.myPid()
        var processInfos: List<ActivityManager.RunningAppProcessInfo>? = null
        try {
            processInfos = (applicationContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).runningAppProcesses
        }catch (e: Exception){
        }
        if(processInfos != null) {
            for (info in processInfos) {
                if (info.pid == myPid && !TextUtils.isEmpty(info.processName) && info.processName == packageName) {
                    return true
                }
            }
        }
        return false
    }

    override fun initModules(application: Application?) {
        initBase(application)
    }

    override fun releaseModules(application: Application?) {
    }

    override fun attachBaseContext(base: Context?) {
        // Logging and KvStore are set up before LanguageHelper, which may need them to pick the
        // locale.
        L.init()
        KvStore.getInstance().init(base)
        LanguageHelper.initLocale(base)
        super.attachBaseContext(LanguageHelper.attachLocale(base))
        MultiDex.install(this)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (isMainProcess()) {
            applicationContext.let {
                LanguageHelper.initLocale(it)
                LanguageHelper.attachLocale(it)
                LanguageHelper.updateLocale(it)
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        if (isMainProcess()) {
            AppContext.getInstance().init(this)

            initBase(this)
        }
    }
}
