/*
 * Settings screen that wires rows v_item0 to v_item10 to one click handler and keeps the badges on
 * the right of each row up to date. updateItems fills the whitelist count and the share red dot,
 * both on first setup and on every resume. initView loads the risk-ignore count in a coroutine and
 * writes it to v_item3 when the load finishes. onClick opens other screens, web pages, a language
 * popup or a share sheet. The temperature and language dialogs are created on first use and then
 * reused, and TemperatureUnitDialog reports the chosen unit back through onUnitChanged.
 */
package com.cylerix.android.phonecleaner.ui.setting

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ScrollView
import androidx.lifecycle.lifecycleScope
import com.android.pelrivik.baseui.BaseActivity
import com.android.pelrivik.statistics.StatisticsAgent
import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.data.local.helper.TrashWhiteListInfoDaoHelper
import com.cylerix.android.phonecleaner.notification.ui.NotificationSettingActivity
import com.cylerix.android.phonecleaner.ui.browser.BrowserWebActivity
import com.cylerix.android.phonecleaner.ui.clean.TrashWhiteListActivity
import com.cylerix.android.phonecleaner.ui.dialog.TemperatureUnitDialog
import com.cylerix.android.phonecleaner.ui.dialog.LanguageRestartDialog
import com.cylerix.android.phonecleaner.ui.security.SecurityIgnoreListActivity
import com.cylerix.android.phonecleaner.util.CleanerUtils
import com.cylerix.android.phonecleaner.util.ActivityNavigator
import com.cylerix.android.phonecleaner.util.TemperatureFormatter
import com.cylerix.android.phonecleaner.widget.LanguagePopupWindow
import com.pelrivik.android.base.utils.AppActionUtils
import com.pelrivik.android.base.utils.KvStore
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SettingActivity : BaseActivity(), View.OnClickListener, TemperatureUnitDialog.OnUnitChangeListener {

    /**
     * Created on the first language pick and reused after that; its language and dismiss callback
     * are reassigned on every pick.
     */
    private var languageDialog: LanguageRestartDialog? = null
    /**
     * Created on the first temperature tap, with this activity registered as its listener once,
     * and then reused.
     */
    private var temperatureDialog: TemperatureUnitDialog? = null

    override fun getLayoutId2(): Int {
        return 2131558522
    }

    override fun initParams(bundle: Bundle?) {
        applyDefaultBackground()
        titleBar?.setSubPageTitle(2131757688)
        // Fills the badges before the first display; onResume calls this again so the values are
        // current after returning from another screen.
        updateItems()
    }

    override fun setupWindow() {}

    override fun initView() {
        (findViewById<View>(R.id.v_item3) as? SettingItemView)?.setSize(true, TemperatureFormatter.format(this))
        var ignoreSize = 0
        try {
            // The count is read on the IO dispatcher, and setSize then runs back on the main
            // thread. The coroutine belongs to lifecycleScope, so it is cancelled with the
            // activity. Example: 3 threats show "3", and 0 hides the badge.
            lifecycleScope.launch {
                withContext(Dispatchers.IO) {
                    ignoreSize += CleanerUtils.getThreatCount()
                }
                ignoreSize += 0
                withContext(Dispatchers.IO) {
                    ignoreSize += 0
                }
                (findViewById<View>(R.id.v_item3) as? SettingItemView)?.setSize(ignoreSize > 0, ignoreSize.toString())
            }
        } catch (e: Throwable) {
            ignoreSize = 0
            ignoreSize = CleanerUtils.getThreatCount() + 0 + 0
            Observable.create<Int> {
                it.onNext(0)
                it.onComplete()
            }.compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    updateIgnoreCount(ignoreSize, it)
                }
        }
    }

    override fun initData() {
        // Every row routes to onClick; the safe call skips any row id the inflated layout does not
        // contain.
        findViewById<SettingItemView>(R.id.v_item0)?.setOnClickListener(this)
        findViewById<SettingItemView>(R.id.v_item1)?.setOnClickListener(this)
        findViewById<SettingItemView>(R.id.v_item2)?.setOnClickListener(this)
        findViewById<SettingItemView>(R.id.v_item3)?.setOnClickListener(this)
        findViewById<SettingItemView>(R.id.v_item4)?.setOnClickListener(this)
        findViewById<SettingItemView>(R.id.v_item5)?.setOnClickListener(this)
        findViewById<SettingItemView>(R.id.v_item6)?.setOnClickListener(this)
        findViewById<SettingItemView>(R.id.v_item7)?.setOnClickListener(this)
        findViewById<SettingItemView>(R.id.v_item8)?.setOnClickListener(this)
        findViewById<SettingItemView>(R.id.v_item9)?.setOnClickListener(this)
        findViewById<SettingItemView>(R.id.v_item10)?.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        // Returns early when isFastClick reports true, so a quick double tap does not open a
        // screen or dialog twice.
        if (AppActionUtils.isFastClick()) {
            return
        }
        when (v.id) {
            R.id.v_item0 -> { // 垃圾信任
                StatisticsAgent.onEvent("More_WhiteList_Click")
                startActivity(Intent(this, TrashWhiteListActivity::class.java))
            }
            R.id.v_item3 -> { // 风险忽略
                StatisticsAgent.onEvent("Setting_IgnoreRisk_Click")
                startActivity(Intent(this, SecurityIgnoreListActivity::class.java))
            }
            R.id.v_item4 -> { // 服务条款
                BrowserWebActivity.start(this, getString(2131757233), "https://www.vendor.example/phonecleaner/terms-service.html")
            }
            R.id.v_item5 -> { // 通知大师
                startActivity(Intent(this, NotificationSettingActivity::class.java))
            }
            R.id.v_item6 -> { // 温度单位
                StatisticsAgent.onEvent("More_Tempture_Click")
                // The dialog is not shown while the activity is finishing.
                if (isFinishing) {
                } else {
                    // Because the dialog is created lazily, its listener is set only once, and
                    // later taps show the same instance.
                    if (temperatureDialog == null) {
                        temperatureDialog = TemperatureUnitDialog()
                        temperatureDialog?.setListener(this)
                    }
                    StatisticsAgent.onEvent("More_Tempture_Dialoge_Show")
                    temperatureDialog?.show(supportFragmentManager, "")
                }
            }
            R.id.v_item1 -> { // 语言
                StatisticsAgent.onEvent("Sidebar_Language_Click")
                // A new popup is built on every tap. Its listener passes the chosen language to
                // the shared restart dialog.
                val pop = LanguagePopupWindow(this)
                // On each pick the restart dialog gets a new dismiss callback bound to this popup,
                // so dismissing the dialog also clears this popup's selection.
                pop.listener =
                    { _, language ->
                        if (languageDialog == null) {
                            languageDialog = LanguageRestartDialog()
                        }
                        languageDialog?.dismissCallback = {
                            languageDialog?.dismiss()
                            pop.resetSelection()
                        }
                        languageDialog?.language = language
                        if (!isFinishing) {
                            languageDialog?.show(
                                supportFragmentManager, LanguageRestartDialog::class.java.name
                            )
                        }
                    }
                if (!isFinishing) {
                    // Centred with zero offsets over the window of the scroll view, and shown only
                    // if the activity is not finishing.
                    pop.showAtLocation(
                        (findViewById<View>(R.id.scrollView) as? ScrollView),
                        Gravity.CENTER,
                        0,
                        0
                    )
                }
            }
            R.id.v_item10 -> { // 反馈
                StatisticsAgent.onEvent("Sidebar_Feedback_Click")
                ActivityNavigator.isFeatureEnabled()
                startActivity(Intent(this, FeedbackActivity::class.java))
            }
            R.id.v_item8 -> { // Share
                StatisticsAgent.onEvent("Sidebar_Share_Click")
                // The share text comes from string resources. The link is read from KvStore under
                // share_url_key, and the built-in link is used when that key is unset.
                AppActionUtils.shareToApps(
                    this,
                    getString(2131757009),
                    getString(2131757102),
                    getString(2131757101),
                    KvStore.getInstance()
                        .getString("share_url_key", "https://go.onelink.me/app/SHARE_LINK_ID")
                )
            }
            R.id.v_item2 -> { // 关于我们
                StatisticsAgent.onEvent("Sidebar_About_Click")
                startActivity(Intent(this, AboutActivity::class.java))
            }
            R.id.v_item7 -> { // 隐私条款
                BrowserWebActivity.start(this, getString(2131756687), "https://www.vendor.example/phonecleaner/privacy-policy.html")
            }
            else -> {
            }
        }
    }

    override fun onResume() {
        super.onResume()
        updateItems()
    }

    /**
     * The red dot follows the show_update_tip flag, which defaults to false. The whitelist badge
     * is hidden unless the count is above 0; for example, a count of 5 shows "5".
     */
    private fun updateItems() {
        ((findViewById<View>(R.id.v_item8)) as? SettingItemView)?.setRedVisibility(
            KvStore.getInstance().getBoolean("show_update_tip", false)
        )
        if (!isFinishing) {
            val showCount = TrashWhiteListInfoDaoHelper.getInstance().getShowCount()
            (findViewById<View>(R.id.v_item0) as? SettingItemView)?.setSize(showCount > 0, showCount.toString())
        }
    }

    /**
     * Adds the two counts and hides the badge when the sum is not positive. It returns early if
     * the activity is already destroyed, because the callback can arrive after that.
     */
    private fun updateIgnoreCount(ignoreCount: Int, count: Int) {
        if (isActivityDestroyed()) {
            return
        }
        val total = ignoreCount + count
        (findViewById<View>(R.id.v_item3) as? SettingItemView)?.setSize(total > 0, total.toString())
    }

    /**
     * Writes the Celsius or Fahrenheit degree sign as the visible right-hand text of v_item6.
     */
    override fun onUnitChanged(isCelsius: Boolean) {
        val unit = if (isCelsius) {
            "\u2103"
        } else {
            "\u2109"
        }
        (findViewById<View>(R.id.v_item6) as? SettingItemView)?.setSize(true, unit)
    }

}
