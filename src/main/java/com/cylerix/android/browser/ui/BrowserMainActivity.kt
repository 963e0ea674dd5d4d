package com.cylerix.android.browser.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.GridView
import androidx.core.content.ContextCompat
import com.android.pelrivik.baseui.BaseActivity
import com.android.pelrivik.baseui.utils.AddShortcutFailHelper
import com.android.pelrivik.component.ComponentManager
import com.cylerix.android.browser.R
import com.cylerix.android.browser.adapter.BrowserNavigationsAdapter
import com.cylerix.android.browser.net.model.BroswerNavigations
import com.cylerix.android.browser.net.model.BrowserNavigationsModel
import com.cylerix.android.browser.receiver.ShortcutReceiver
import com.cylerix.android.browser.ui.dialog.MenuDialog
import com.jalvator.ads.optAdApi.AdHelper
import com.pelrivik.android.base.utils.AppActionUtils

/**
 * The browser's start page: a search box that opens the search screen, the navigation tiles from
 * the browser's API and the menu. A URL handed in as intent_open_url opens at once. Leaving goes
 * through the clearing screen, which schedules the clearing of browsing data.
 */
class BrowserMainActivity : BaseActivity(), NavigationsView, View.OnClickListener, MenuDialog.MenuListener {

    private var presenter: NavigationsPresenter? = null
    private val adapter = BrowserNavigationsAdapter()
    private var menuDialog: MenuDialog? = null
    private val shortcutHelper = AddShortcutFailHelper(this)

    override fun getLayoutId(): Int = R.layout.activity_browser_main

    override fun setupWindow() {
        presenter = BrowserNavigationsPresenter(this, this)
    }

    override fun initParams(bundle: Bundle?) {
        initTitleBar()
        titleBar?.setSubPageTitle(R.string.PrivateBrowser)
        titleBar?.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_browser_main))
        initStatusBar()
    }

    override fun initView() {
        findViewById<GridView>(R.id.gv_navigations).adapter = adapter
        val cached = presenter?.getCachedNavigations()
        if (cached != null && AdHelper.isNotEmptyList(cached.data)) {
            showNavigations(cached)
        } else {
            presenter?.loadNavigations()
        }
        val url = intent.getStringExtra("intent_open_url")
        if (AdHelper.isNotEmpty(url)) {
            openPage(url)
        }
    }

    override fun initData() {
        findViewById<View>(R.id.tv_search).setOnClickListener(this)
        findViewById<View>(R.id.iv_menu).setOnClickListener(this)
        findViewById<View>(R.id.tv_load_fail).setOnClickListener(this)
        findViewById<GridView>(R.id.gv_navigations).setOnItemClickListener { _, _, position, _ ->
            val item = adapter.getItem(position) as BroswerNavigations?
            if (item != null && AdHelper.isNotEmpty(item.url)) {
                openPage(item.url)
            }
        }
        shortcutHelper.setCallback(object : AddShortcutFailHelper.ShortcutCallback {
            override fun onShortcutResult() {
                ComponentManager.getInstance().appHelper.openUrlThen(this@BrowserMainActivity, "browser", null)
            }

            override fun isCreateShortcutSuccess(): Boolean {
                return ShortcutReceiver.isReceived()
            }
        })
    }

    override fun showNavigations(browserNavigationsModel: BrowserNavigationsModel?) {
        findViewById<View>(R.id.tv_load_fail).visibility = View.GONE
        val list = browserNavigationsModel?.data ?: return
        adapter.setData(list.sortedBy { it.order_num })
    }

    override fun showLoadResult(isError: Boolean?) {
        if (adapter.count == 0) {
            findViewById<View>(R.id.tv_load_fail).visibility = View.VISIBLE
        }
    }

    override fun onClick(v: View?) {
        if (AppActionUtils.isFastClick()) {
            return
        }
        when (v?.id) {
            R.id.tv_search -> startActivityForResult(Intent(this, BrowserTopListActivity::class.java), 102)
            R.id.tv_load_fail -> presenter?.loadNavigations()
            R.id.iv_menu -> {
                if (menuDialog == null) {
                    val dialog = MenuDialog()
                    dialog.setMenuListener(this)
                    dialog.setShortcutListener(shortcutHelper)
                    menuDialog = dialog
                }
                menuDialog?.setSubBehaviorId("Home")
                menuDialog?.setHaveBookmark(false)
                menuDialog?.show(supportFragmentManager, "")
            }
        }
    }

    private fun openPage(url: String?) {
        val intent = Intent(this, BrowserTopListActivity::class.java)
        intent.putExtra("intent_url", url)
        startActivityForResult(intent, 102)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (Activity.RESULT_OK != resultCode) {
            return
        }
        if (101 == requestCode) {
            val bookmark = data?.getStringExtra("bookmark")
            if (AdHelper.isNotEmpty(bookmark)) {
                openPage(bookmark)
            }
        } else if (102 == requestCode && data?.getBooleanExtra("intent_is_out", false) == true) {
            onQuitClick()
        }
    }

    override fun onSettingsClick() {
        startActivity(Intent(this, BrowserSetActivity::class.java))
    }

    override fun onBookmarksClick() {
        startActivityForResult(Intent(this, BookmarkActivity::class.java), 101)
    }

    override fun onNextClick() {
    }

    override fun onHomeClick() {
    }

    override fun onQuitClick() {
        startActivity(Intent(this, BrowserClearActivity::class.java))
        finish()
    }

    override fun onBackPressed() {
        onQuitClick()
    }

    override fun onPause() {
        super.onPause()
        shortcutHelper.onPause()
    }

    override fun onResume() {
        super.onResume()
        shortcutHelper.start()
    }
}
