/*
 * A browser screen that either opens a URL passed in the launching intent or shows a search box
 * with the stored search history. Typed text, history taps and bookmark results go through
 * navigateTo and searchKeyword into browser_webview. Text that is not a URL becomes a Google or
 * Baidu search URL, and the search term is put at the front of the "keyword" list in KvStore.
 * currentUrl holds the first page loaded, and onBackPressed uses it to decide when to finish.
 * Settings (request 100) and bookmarks (request 101) return through onActivityResult, and the
 * companion functions expose currentUrl, referrer and the refresh/clear button to callers outside
 * the instance.
 */
package com.cylerix.android.browser.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Patterns
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import androidx.core.content.ContextCompat
import lib.common.util.DebugFlags
import com.android.pelrivik.baseui.BaseActivity
import com.android.pelrivik.baseui.utils.AddShortcutFailHelper
import com.android.pelrivik.component.ComponentManager
import com.android.pelrivik.statistics.StatisticsAgent
import com.cylerix.android.browser.R
import com.cylerix.android.browser.adapter.HistoryAdapter
import com.cylerix.android.browser.bean.KeywordList
import com.cylerix.android.browser.receiver.ShortcutReceiver
import com.cylerix.android.browser.ui.dialog.MenuDialog
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.Utils
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.jalvator.ads.optAdApi.AdHelper
import com.pelrivik.android.base.utils.AppActionUtils
import com.pelrivik.android.base.utils.DeviceUtils
import com.pelrivik.android.base.utils.KvStore
import kotlinx.android.synthetic.main.activity_browser_top_list.*
import java.net.URLEncoder

/**
 * 顶联列表-浏览器
 */
class BrowserTopListActivity : BaseActivity(), SearchView, TextWatcher, View.OnClickListener,
    MenuDialog.MenuListener, HistoryAdapter.OnItemDeleteListener {

    /**
     * Created in setupWindow. It is told about every search, with source "1" for typed text and
     * "2" for a tapped history item.
     */
    private var presenter: SearchCallback? = null
    private var historyAdapter: HistoryAdapter? = null
    /**
     * Set only through the companion setReferrer, and passed with the WebView's URL to the menu
     * dialog as bookmark data.
     */
    private var referrer: String? = null
    /**
     * The first page this screen loaded. It comes from the intent, or is set by searchKeyword or
     * navigateTo only while it is still empty.
     */
    private var currentUrl: String? = null
    private var menuDialog: MenuDialog? = null
    /**
     * Decides what iv_refresh_or_del does: when true it shows the refresh icon and reloads on
     * click; when false it shows the clear icon and empties the field.
     */
    private var isLoading = false
    private var refreshAnimation: Animation? = null
    /**
     * Kept as one instance so the delayed post in startRefreshAnimation always schedules the same
     * stop of the spin.
     */
    private val clearAnimRunnable = Runnable { runClearAnimation() }
    /**
     * The last searched term; navigateTo resets it to "" when the input is a URL.
     */
    private var searchKeyword = ""
    /**
     * The text zoom percentage last applied. After settings return, it is compared with the stored
     * "font_size" so an unchanged value is not applied again.
     */
    private var textSize = 100
    /**
     * Handed to the menu dialog as its shortcut listener. It is started in onResume and paused in
     * onPause.
     */
    private val shortcutHelper = AddShortcutFailHelper(this)
    override fun onBookmarksClick() {
        // Request code 101; the returned "bookmark" extra is loaded in onActivityResult.
        startActivityForResult(Intent(this, BookmarkActivity::class.java), 101)
    }

    override fun onSettingsClick() {
        // Request code 100; on return the font size is read again from KvStore.
        startActivityForResult(Intent(this, BrowserSetActivity::class.java), 100)
    }

    override fun onQuitClick() {
        // Finishes with RESULT_OK and the intent_is_out flag, which sets this exit apart from a
        // plain back press.
        val intent = Intent()
        intent.putExtra("intent_is_out", true)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * A non-empty field shows the button in clear mode and an empty one hides it. Because
     * isLoading is reset to false here, typing during a load turns refresh into clear.
     */
    override fun afterTextChanged(s: Editable?) {
        var length = 0
        if (s != null) {
            length = s.length
        }
        updateSearchButton(length > 0, false)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_browser_top_list
    }

    /**
     * Goes forward when history allows it; otherwise it tells the dialog there is no forward page
     * through setHaveBookmark(false).
     */
    override fun onNextClick() {
        val webView = browser_webview
        if (webView != null && webView.canGoForward()) {
            browser_webview?.goForward()
        } else {
            menuDialog?.setHaveBookmark(false)
        }
    }

    /**
     * Two modes. With intent_url, the field is not focusable during the first load so the keyboard
     * stays down; after 1 s focus is allowed again and the keyboard is hidden. Without it, the
     * search panel shows at most the 10 newest history entries, newest first because searchKeyword
     * prepends (14 stored gives entries 0 to 9), and the keyboard opens after 800 ms.
     */
    override fun initView() {
        currentUrl = intent.getStringExtra("intent_url")
        if (AdHelper.isNotEmpty(currentUrl)) {
            showWebView()
            edt_url?.setFocusable(false)
            edt_url?.setFocusableInTouchMode(false)
            edt_url?.setText(currentUrl)
            navigateTo(currentUrl!!, false)
            edt_url?.postDelayed({
                edt_url?.setFocusable(true)
                edt_url?.setFocusableInTouchMode(true)
                hideKeyboard()
            }, 1000)
        } else {
            StatisticsAgent.logEvent("Browser_Search_Show")
            val flexboxLayoutManager = FlexboxLayoutManager(this)
            flexboxLayoutManager.flexDirection = FlexDirection.ROW
            flexboxLayoutManager.justifyContent = JustifyContent.FLEX_START
            recyclerview_history.layoutManager = flexboxLayoutManager
            historyAdapter = HistoryAdapter()
            historyAdapter!!.setListener(this)
            recyclerview_history.adapter = historyAdapter
            val keywordList = KvStore.getInstance().getObject("keyword") as KeywordList?
            val list = keywordList?.list
            if (list != null && AdHelper.isNotEmptyList(list)) {
                historyAdapter?.setNewData(
                    if (list.size > 10)
                        list.subList(0, 10)
                    else list
                )
            } else {
                hideHistory()
            }
            edt_url?.postDelayed({
                showKeyboard()
            }, 800)
        }
    }

    override fun initData() {
        edt_url?.addTextChangedListener(this)
        // When a non-empty field regains focus, the clear button comes back.
        edt_url?.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                val url = edt_url?.text?.toString()
                if (AdHelper.isNotEmpty(url)) {
                    updateSearchButton(show = true, isLoading = false)
                }
            }
        }
        // Input that is blank after trimming is ignored. Returning false leaves the action
        // unconsumed.
        edt_url?.setOnEditorActionListener { v, actionId, event ->
            when (actionId) {
                EditorInfo.IME_ACTION_GO, EditorInfo.IME_ACTION_SEARCH, EditorInfo.IME_ACTION_NEXT -> {
                    val keyword = edt_url?.text?.toString()?.trim()
                    if (keyword != null && AdHelper.isNotEmpty(keyword)) {
                        hideKeyboard()
                        showWebView()
                        navigateTo(keyword, true)
                    }
                }
            }
            false
        }
        iv_del_history?.setOnClickListener(this)
        iv_refresh_or_del?.setOnClickListener(this)
        iv_url_icon?.setOnClickListener(this)
        iv_menu?.setOnClickListener(this)
        // historyAdapter exists only in search mode, so in URL mode no item listener is set. A tap
        // puts the button in loading mode and reports source "2". searchKeyword then prepends the
        // term again, so repeated searches appear as duplicate entries.
        historyAdapter?.setOnItemClickListener { adapter, view, position ->
            if (AppActionUtils.isFastClick()) {
                return@setOnItemClickListener
            }
            val item = historyAdapter?.getItem(position) as String?
            if (item != null) {
                StatisticsAgent.logEvent("Browser_Search_HistoryItem_Click")
                hideKeyboard()
                showWebView()
                updateSearchButton(show = true, isLoading = true)
                startRefreshAnimation()
                presenter?.onSearchRequested("2", item)
                searchKeyword(item)
            }
        }
        shortcutHelper.setCallback(object : AddShortcutFailHelper.ShortcutCallback {
            // Once a shortcut result arrives, it opens "browser" through appHelper. Success is
            // read from ShortcutReceiver.isReceived().
            override fun onShortcutResult() {
                ComponentManager.getInstance().appHelper.openUrlThen(this@BrowserTopListActivity, "browser", null)
            }

            override fun isCreateShortcutSuccess(): Boolean {
                return ShortcutReceiver.isReceived()
            }
        })
    }

    override fun setupWindow() {
        presenter = SearchPresenter(this, this)
    }

    /**
     * Results other than RESULT_OK are ignored. From settings, a stored size of 120 against a
     * textSize of 100 calls applyTextZoom(120). A bookmark URL is loaded directly, skipping
     * navigateTo, so it gets no https rewrite and does not change currentUrl.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (Activity.RESULT_OK != resultCode) {
            return
        }
        if (100 == requestCode) {
            val kvSize = KvStore.getInstance().getInt("font_size", 100)
            if (textSize != kvSize) {
                applyTextZoom(kvSize)
            }
        } else if (101 == requestCode) {
            if (data != null) {
                val uri = data.getStringExtra("bookmark")
                if (AdHelper.isNotEmpty(uri)) {
                    showWebView()
                    edt_url?.setText(uri)
                    browser_webview?.loadUrl(uri!!)
                }
            }
        }
    }

    /**
     * A null show hides the button, and a null isLoading counts as false.
     */
    private fun updateSearchButton(show: Boolean?, isLoading: Boolean?) {
        this.isLoading = isLoading ?: false
        iv_refresh_or_del?.visibility = if (show == true) View.VISIBLE else View.GONE
        iv_refresh_or_del?.setImageResource(if (this.isLoading) R.drawable.search_ic_refresh else R.drawable.ad_closed)
    }

    /**
     * With no currentUrl (search page), back finishes. Otherwise the WebView goes back while it
     * has history and is not on currentUrl. For example, after opening A and following a link to
     * B, back returns to A and the next back finishes. The check is an exact string comparison.
     */
    public override fun onBackPressed() {
        if (AdHelper.isEmpty(currentUrl)) {
            finish()
            return
        }
        val webView = browser_webview
        if (webView != null && webView.url != null) {
            if (webView.canGoBack()) {
                if (webView.url != currentUrl) {
                    webView.goBack()
                } else {
                    finish()
                }
            } else {
                finish()
            }
            return
        }
        finish()
    }

    override fun onClick(v: View?) {
        // Clicks that come too fast after the previous one are dropped.
        if (AppActionUtils.isFastClick()) {
            return
        }
        when (v?.id) {
            R.id.iv_del_history -> {
                StatisticsAgent.logEvent("Browser_Search_History_Clear_Click")
                // Empties the adapter's list, hides the history section and removes the stored
                // list by writing null.
                historyAdapter?.data?.clear()
                hideHistory()
                KvStore.getInstance().putObject("keyword", null)
            }
            R.id.iv_refresh_or_del -> {
                // Loading mode reloads the page with a spin; otherwise the field is cleared, and
                // afterTextChanged then hides the button.
                if (isLoading) {
                    StatisticsAgent.logEvent("Browser_SeachBox_Refresh_Click")
                    startRefreshAnimation()
                    browser_webview?.reload()
                } else {
                    StatisticsAgent.logEvent("Browser_SeachBox_Clear_Click")
                    edt_url?.setText("")
                }
            }
            R.id.iv_menu -> {
                hideKeyboard()
                // The dialog is created once and reused.
                if (menuDialog == null) {
                    val menuDialog = MenuDialog()
                    menuDialog.setMenuListener(this)
                    this.menuDialog = menuDialog
                    menuDialog.setShortcutListener(shortcutHelper)
                }
                // "Content" when the WebView is visible, "Search" otherwise. Forward availability
                // is passed through setHaveBookmark, and bookmark data is set only when the
                // WebView has a URL.
                val type = if (browser_webview != null && browser_webview?.visibility == View.VISIBLE) "Content" else "Search"
                StatisticsAgent.logEventWithValue("Browser_Menu_Click", type)
                menuDialog?.setSubBehaviorId(type)
                menuDialog?.setHaveBookmark(browser_webview != null && browser_webview!!.canGoForward())

                val bookmark = browser_webview?.url
                if (bookmark != null) {
                    menuDialog?.setBookmarkData(bookmark, referrer)
                }
                menuDialog?.show(supportFragmentManager, "")
            }
            R.id.iv_url_icon -> {
                DeviceUtils.showShortToast(R.string.Traceless_online_ing)
            }
            else -> {

            }
        }
    }

    override fun onPause() {
        // Disables the transition animation before pausing the WebView and the shortcut helper.
        overridePendingTransition(0, 0)
        super.onPause()
        browser_webview?.onPause()
        hideKeyboard()
        shortcutHelper.onPause()
    }

    override fun onRestart() {
        super.onRestart()
        ComponentManager.getInstance().appHelper.reset()
    }

    override fun onResume() {
        super.onResume()
        browser_webview?.onResume()
        shortcutHelper.start()
    }

    override fun onStop() {
        super.onStop()
        // Teardown runs only when isActivityDestroyed() reports true. Each step has its own try
        // block, so a failed animation cancel does not skip releasing the WebView.
        if (isActivityDestroyed()) {
            try {
                refreshAnimation?.cancel()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            try {
                val webView = browser_webview
                if (webView != null) {
                    webView.stopLoading()
                    webView.setWebViewOnLoadListener(null)
                    webView.setWebChromeClient(null)
                    webView.settings.javaScriptEnabled = false
                    webView.stopLoading()
                    webView.removeAllViews()
                    // The WebView is detached from cl_main before destroy, and destroy runs only
                    // when cl_main exists.
                    if (cl_main != null) {
                        cl_main?.removeView(webView)
                        webView.destroy()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onHomeClick() {
        finish()
    }

    override fun initParams(savedInstanceState: Bundle?) {
        initTitleBar()
        titleBar?.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_browser_main))
        initStatusBar()
        if (DebugFlags.DEBUG) {
            browser_webview?.isAlwaysDrawnWithCacheEnabled = true
        }
        // The zoom defaults to 100 when no "font_size" is stored. The client and the load listener
        // both receive this activity.
        browser_webview?.initSettings()
        applyTextZoom(KvStore.getInstance().getInt("font_size", 100))
        browser_webview?.webViewClient = TopListWebViewClient(this, applicationContext)
        browser_webview?.setWebViewOnLoadListener(TopListWebListener(this))
    }

    override fun onItemDelete(url: String?) {
        // Removes the first matching entry from the stored list. An empty URL, a missing list or a
        // null list changes nothing.
        if(AdHelper.isEmpty(url)) return
        val historyList = KvStore.getInstance().getObject("keyword") as KeywordList?
        if (historyList != null) {
            val list = historyList.list
            if (list != null) {
                list.remove(url)
                KvStore.getInstance().putObject("keyword", KeywordList(list))
            }
        }
    }

    private fun searchKeyword(keyword: String?) {
        searchKeyword = keyword ?: ""
        // The term is put at the front of the stored history with no duplicate check.
        if (!AdHelper.isEmpty(keyword)) {
            // newest keyword goes first in the stored history
            val historyList = KvStore.getInstance().getObject("keyword") as KeywordList?
            val list = historyList?.list
            if (list != null) {
                list.add(0, keyword!!)
                KvStore.getInstance().putObject("keyword", KeywordList(list))
            } else {
                val newList = ArrayList<String>()
                newList.add(0, keyword!!)
                KvStore.getInstance().putObject("keyword", KeywordList(newList))
            }
        }
        var url = if (KvStore.getInstance().getString("search_engine", "Google.com") == "Baidu.com") "https://m.baidu.com/s?word=" else "https://www.google.com/search?q="
        url = url + URLEncoder.encode(keyword, "UTF-8")
        // Only the first load of the screen sets currentUrl.
        if (AdHelper.isEmpty(currentUrl)) {
            currentUrl = url
        }
        browser_webview?.loadUrl(url)
    }

    /**
     * The percentage goes straight to WebView textZoom, where 100 is normal size.
     */
    private fun applyTextZoom(size: Int) {
        textSize = size
        browser_webview?.settings?.textZoom = textSize
    }

    private fun hideKeyboard() {
        if (edt_url != null) {
            // Focus is cleared first so the focus listener does not keep the field active. The
            // window token of edt_url identifies which window's keyboard to hide.
            edt_url.clearFocus()
            Utils.getApp().getSystemService(Context.INPUT_METHOD_SERVICE)?.let {
                val imm = it as InputMethodManager
                imm.hideSoftInputFromWindow(edt_url.windowToken, 0)
            }
        }
    }

    private fun hideHistory() {
        iv_del_history?.visibility = View.GONE
        tv_history_top?.visibility = View.GONE
        tv_history_top?.visibility = View.GONE
        v_history_line?.visibility = View.GONE
        recyclerview_history?.visibility = View.GONE
    }

    /**
     * Swaps the search and history panel (nsv_web) for the WebView; nothing here swaps them back.
     */
    private fun showWebView() {
        nsv_web?.visibility = View.GONE
        browser_webview?.visibility = View.VISIBLE
    }

    private fun runClearAnimation() {
        // Posted to the UI thread because the runnable runs from a delayed post.
        runOnUiThread { clearRefreshAnimation() }
    }

    private fun clearRefreshAnimation() {
        iv_refresh_or_del?.clearAnimation()
    }

    private fun startRefreshAnimation() {
        // Each call loads a fresh rotation and schedules a stop after 3 s, so a spin never lasts
        // longer than that unless it is restarted.
        refreshAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_anim_fast)
        iv_refresh_or_del?.startAnimation(refreshAnimation)
        iv_refresh_or_del?.postDelayed(clearAnimRunnable, 3000)
    }

    private fun showKeyboard() {
        edt_url?.let {
            it.requestFocus()
            KeyboardUtils.showSoftInput(edt_url)
        }
    }

    /**
     * Patterns.WEB_URL decides between search and page. Non-URLs, or a matcher that throws, become
     * a search with source "1". isGo is true only for the keyboard action and affects logging
     * only.
     */
    private fun navigateTo(keyword: String?, isGo: Boolean) {
        var keyword = keyword
        val isUrl = try {
            Patterns.WEB_URL.matcher(keyword).matches()
        } catch (ignore: Throwable) {
            false
        }
        if (!isUrl) {
            if (isGo) {
                StatisticsAgent.logEventWithValue("Browser_SeachBox_Enter_Pressed", "Search")
            }
            presenter?.onSearchRequested("1", keyword)
            searchKeyword(keyword)
        } else {
            if (isGo) {
                StatisticsAgent.logEventWithValue("Browser_SeachBox_Enter_Pressed", "Page")
            }
            searchKeyword = ""
            if (!keyword!!.toLowerCase().startsWith("https")) {
                if (keyword.toLowerCase().startsWith("http://")) {
                    keyword = keyword.replaceFirst("http://", "https://", true)
                } else if (keyword.toLowerCase().startsWith("www")) {
                    keyword = "https://" + keyword
                } else {
                    keyword = "https://$keyword"
                }
            }
            if (AdHelper.isEmpty(currentUrl)) {
                currentUrl = keyword
            }
            browser_webview?.loadUrl(keyword)
        }
        hideKeyboard()
    }

    /**
     * Static accessors that let callers holding an instance read or change its private state.
     */
    companion object {
        /** The page this screen opened first (see onBackPressed). */
        @JvmStatic
        fun getCurrentUrl(activity: BrowserTopListActivity): String? = activity.currentUrl

        @JvmStatic
        fun setCurrentUrl(activity: BrowserTopListActivity, url: String?) {
            activity.currentUrl = url
        }

        @JvmStatic
        fun updateSearchButtonState(activity: BrowserTopListActivity, show: Boolean?, isLoading: Boolean?) {
            // Takes the same null rules as updateSearchButton, where null isLoading means clear
            // mode.
            activity.updateSearchButton(show, isLoading)
        }

        /** The title the current page's bookmark gets. */
        @JvmStatic
        fun setReferrer(activity: BrowserTopListActivity, title: String?) {
            activity.referrer = title
        }
    }
}
