/*
 * A test screen whose first button shows the daily report and fifth opens SplashActivity, while
 * the other buttons have empty handlers. Views are found through a per-activity cache keyed by
 * view id.
 */
package com.cylerix.android.phonecleaner.ui

import android.os.Bundle
import android.view.View
import android.widget.Button

import com.android.pelrivik.baseui.BaseActivity
import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.util.TodayUseFunctionUtils

class TestActivity : BaseActivity() {
    private val viewCache = mutableMapOf<Int, View>()

    /**
     * A button id missing from the layout gives null, and the safe call then leaves that button
     * unwired.
     */
    override fun initParams(bundle: Bundle?) {

        (getCachedView(R.id.btn1) as Button?)?.setOnClickListener { TodayUseFunctionUtils.showTodayReport() }
        (getCachedView(R.id.btn2) as Button?)?.setOnClickListener { }
        (getCachedView(R.id.btn3) as Button?)?.setOnClickListener { }
        (getCachedView(R.id.btn4) as Button?)?.setOnClickListener { }
        (getCachedView(R.id.btn5) as Button?)?.setOnClickListener {
            openSplashActivity()
        }

        (getCachedView(R.id.btnLoadAd1) as Button?)?.setOnClickListener { }
        (getCachedView(R.id.btnLoadAd2) as Button?)?.setOnClickListener { }
    }


    
    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onStop() {
        super.onStop()
    }

    private fun openSplashActivity() {
        startActivityByClass(SplashActivity::class.java)
    }
    override fun getLayoutId2(): Int {
        return 2131558526
    }

    override fun setupWindow() {
    }

    override fun initView() {
    }

    override fun initData() {
    }
    
    /**
     * If findViewById returns null, the non-local return exits with null before getOrPut stores
     * anything, so a later call searches again rather than caching the miss.
     */
    fun getCachedView(viewId: Int): View? {
        return viewCache.getOrPut(viewId) {
            findViewById(viewId) ?: return null
        }
    }
}
