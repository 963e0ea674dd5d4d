package com.cylerix.android.browser.ui

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.cylerix.android.browser.R
import com.cylerix.android.browser.ui.dialog.CleanCacheTimeDialog
import com.cylerix.android.browser.ui.dialog.FontSizeDialog
import com.cylerix.android.browser.ui.dialog.SearchEngineDialog
import com.android.pelrivik.baseui.BaseActivity
import com.pelrivik.android.base.utils.AppActionUtils
import com.pelrivik.android.base.utils.KvStore

/**
 * The browser's settings: font size, search engine and when browsing data is cleared. Returns
 * RESULT_OK so the page re-reads the font size.
 */
class BrowserSetActivity : BaseActivity(), View.OnClickListener, FontSizeDialog.FontSizeListener,
    SearchEngineDialog.SearchEngineListener, CleanCacheTimeDialog.OnCacheTimeSelectedListener {

    override fun getLayoutId(): Int = R.layout.activity_browser_set

    override fun initParams(bundle: Bundle?) {
        initTitleBar()
        titleBar?.setSubPageTitle(R.string.PrivateBrowser_Settings)
        setResult(Activity.RESULT_OK)
    }

    override fun initView() {
        showFontSize(KvStore.getInstance().getInt("font_size", 100))
        showSearchEngine(KvStore.getInstance().getString("search_engine", "Google.com"))
        showCleanCacheTime(KvStore.getInstance().getInt("clean_cache_time", 0))
    }

    override fun initData() {
        findViewById<View>(R.id.rl_font_size).setOnClickListener(this)
        findViewById<View>(R.id.rl_search_engine).setOnClickListener(this)
        findViewById<View>(R.id.rl_clean_cache_time).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        if (AppActionUtils.isFastClick()) {
            return
        }
        when (v?.id) {
            R.id.rl_font_size -> FontSizeDialog().setFontSizeListener(this).show(supportFragmentManager, "")
            R.id.rl_search_engine -> SearchEngineDialog().setSearchEngineListener(this).show(supportFragmentManager, "")
            R.id.rl_clean_cache_time -> CleanCacheTimeDialog().setListener(this).show(supportFragmentManager, "")
        }
    }

    override fun onFontSizeChanged(fontSize: Int) = showFontSize(fontSize)

    override fun onEngineSelected(searchEngine: String) = showSearchEngine(searchEngine)

    override fun onCacheTimeSelected(time: Int) = showCleanCacheTime(time)

    private fun showFontSize(size: Int) {
        findViewById<TextView>(R.id.tv_font_size).text = "$size%"
    }

    private fun showSearchEngine(engine: String?) {
        findViewById<TextView>(R.id.tv_search_engine).text = engine
    }

    private fun showCleanCacheTime(time: Int) {
        val names = resources.getStringArray(R.array.browser_clean_cache_times)
        findViewById<TextView>(R.id.tv_clean_cache_time).text = names[time.coerceIn(0, names.size - 1)]
    }
}
