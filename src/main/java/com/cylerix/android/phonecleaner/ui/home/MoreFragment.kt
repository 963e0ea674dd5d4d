/*
 * Builds the "More" tab, whose rows open list screens, notification settings, a temperature-unit
 * dialog, a language popup, feedback, sharing, about and two web pages. All setup is deferred:
 * until loaded is true, onViewInflated only stores the root view and calls lazyLoad, and
 * bindClickListeners, loadData and onResume return at once. onPageVisible leads to
 * scheduleDeferredSetup, which posts a 100 ms task that sets loaded and then replays
 * onViewInflated, bindClickListeners, loadData and refreshItemStates in that order. The fragment
 * also listens for unit changes from the temperature dialog and writes the new symbol onto the
 * same row that loadData uses.
 */
package com.cylerix.android.phonecleaner.ui.home

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.android.pelrivik.baseui.BaseFragment
import com.android.pelrivik.statistics.StatisticsAgent
import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.command.IdCommand
import com.cylerix.android.phonecleaner.data.local.helper.TrashWhiteListInfoDaoHelper
import com.cylerix.android.phonecleaner.notification.ui.NotificationSettingActivity
import com.cylerix.android.phonecleaner.ui.browser.BrowserWebActivity
import com.cylerix.android.phonecleaner.ui.clean.TrashWhiteListActivity
import com.cylerix.android.phonecleaner.ui.dialog.LanguageRestartDialog
import com.cylerix.android.phonecleaner.ui.dialog.TemperatureUnitDialog
import com.cylerix.android.phonecleaner.ui.security.SecurityIgnoreListActivity
import com.cylerix.android.phonecleaner.ui.setting.AboutActivity
import com.cylerix.android.phonecleaner.ui.setting.FeedbackActivity
import com.cylerix.android.phonecleaner.util.ActivityNavigator
import com.cylerix.android.phonecleaner.util.CleanerUtils
import com.cylerix.android.phonecleaner.util.TemperatureFormatter
import com.cylerix.android.phonecleaner.widget.LanguagePopupWindow
import com.pelrivik.android.base.RxBus
import com.pelrivik.android.base.utils.AppActionUtils
import com.pelrivik.android.base.utils.KvStore
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlin.jvm.internal.Ref
import kotlinx.android.synthetic.main.fragment_more.*
import kotlinx.coroutines.launch

class MoreFragment : BaseFragment(), View.OnClickListener, TemperatureUnitDialog.OnUnitChangeListener {
    var dialog: LanguageRestartDialog? = null
    /**
     * Created on the first tap of the temperature row with this fragment as its listener, then
     * reused for later taps.
     */
    private var temperatureDialog: TemperatureUnitDialog? = null
    /**
     * Stays false until the delayed task in scheduleDeferredSetup sets it; it is never set back to
     * false here.
     */
    private var loaded = false
    /**
     * Saved on the first onViewInflated pass for the deferred replay; scheduleDeferredSetup does
     * nothing while it is null.
     */
    private var pendingView: View? = null

    override fun getContentLayoutId(): Int {
        return R.layout.fragment_more
    }

    override fun onViewInflated(inflateView: View, bundle: Bundle?) {
        // On the first pass nothing is built: the fragment's current root view is stored and
        // lazyLoad is called. On the replay, loaded is true, so the status bar layout is inflated
        // instead.
        if (!loaded) {
            pendingView = view
            lazyLoad()
            return
        }
        if (null != activity) {
            layoutInflater.inflate(R.layout.layout_custom_statusbar, containerLayout, true)
        }
        // The status bar that was just inflated is hidden right away.
        containerLayout?.findViewById<View>(R.id.statusbar)?.visibility = View.GONE
    }

    override fun bindClickListeners() {
        if (!loaded) return
        v_item0?.setOnClickListener(this)
        v_item1?.setOnClickListener(this)
        v_item2?.setOnClickListener(this)
        v_item3?.setOnClickListener(this)
        v_item4?.setOnClickListener(this)
        v_item5?.setOnClickListener(this)
        v_item6?.setOnClickListener(this)
        v_item8?.setOnClickListener(this)
        v_item9?.setOnClickListener(this)
        v_item10?.setOnClickListener(this)
        // Reaching the end of the scroll view posts IdCommand(32) on the RxBus for whoever
        // subscribes to it.
        scrollView?.setOnScrollStateListener { atEnd ->
            if (atEnd) {
                RxBus.getInstance().post(IdCommand(32))
            }
        }
    }

    override fun loadData() {
        if (!loaded) return
        // Shows the unit symbol first; the coroutine below replaces that text with the threat
        // count once it has it.
        v_item3?.setSize(true, TemperatureFormatter.getUnitSymbol(context))
        // IntRef gives the coroutine and the fallback path one shared counter to write.
        val threatCount = Ref.IntRef()
        try {
            lifecycleScope.launch {
                threatCount.element = CleanerUtils.getThreatCount()
                val activity = activity
                if (activity != null && !activity.isFinishing) {
                    // The badge is shown only when the count is positive. A count of 3 gives
                    // setSize(true, "3"), and 0 gives setSize(false, "0").
                    v_item3?.setSize(threatCount.element > 0, threatCount.element.toString())
                }
            }
        } catch (e: Throwable) {
            // If the launch throws, the count is read directly. A single 0 is then emitted on the
            // io scheduler and observed on the main thread, which moves the row update onto the UI
            // thread. Adding it leaves the count unchanged, so 4 + 0 still shows "4".
            threatCount.element = 0
            threatCount.element = threatCount.element + CleanerUtils.getThreatCount()
            // bindToLifecycle ties this one-shot subscription to the fragment's lifecycle.
            Observable.create { emitter: ObservableEmitter<Int> ->
                emitter.onNext(0)
                emitter.onComplete()
            }.compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { integer ->
                    val activity = activity
                    if (activity != null && !activity.isFinishing) {
                        threatCount.element = threatCount.element + integer
                        v_item3?.setSize(threatCount.element > 0, threatCount.element.toString())
                    }
                }
        }
    }

    override fun onClick(v: View) {
        // Rapid repeat taps are dropped before any flag or navigation work.
        if (AppActionUtils.isFastClick()) {
            return
        }
        val id = v.id
        // Clicks outside the listed views switch off the recommend-only notification flag
        if (KvStore.getInstance().getBoolean("is_show_only_Recommend_noti", true) && id != 0 && id != 2131362293 && id != 2131363047) {
            when (id) {
                // These six ids leave the flag as it is. Any other id that gets here writes false,
                // so after one such tap the check above fails on every later click.
                2131362414, 2131362415, 2131362416, 2131362417, 2131362418, 2131362419 -> {
                }
                else -> KvStore.getInstance().putBoolean("is_show_only_Recommend_noti", false)
            }
        }
        // Navigation does not depend on the flag step above. Ids not listed here do nothing.
        when (id) {
            R.id.v_item0 -> {
                StatisticsAgent.onEvent("More_WhiteList_Click")
                startActivity(Intent(context, TrashWhiteListActivity::class.java))
            }
            R.id.v_item1 -> {
                StatisticsAgent.onEvent("Setting_IgnoreRisk_Click")
                startActivity(Intent(context, SecurityIgnoreListActivity::class.java))
            }

            R.id.v_item2 -> {
                startActivity(Intent(context, NotificationSettingActivity::class.java))
            }
            R.id.v_item3 -> {
                StatisticsAgent.onEvent("More_Tempture_Click")
                val activity = activity
                // The dialog is shown only while the activity is alive; otherwise the tap records
                // only the click event.
                if (activity != null && !activity.isFinishing && !activity.isDestroyed) {
                    if (temperatureDialog == null) {
                        temperatureDialog = TemperatureUnitDialog().apply {
                            setListener(this@MoreFragment)
                        }
                    }
                    val supportFragmentManager = activity.supportFragmentManager
                    // Logged on every show, right after the click event.
                    StatisticsAgent.onEvent("More_Tempture_Dialoge_Show")
                    temperatureDialog?.show(supportFragmentManager, "")
                }
            }

            R.id.v_item4 -> {
                showLanguagePopupWindow()
            }
            R.id.v_item5 ->{
                showFeedbackActivity()
            }
            R.id.v_item6 -> {

                showShareActivity()
            }
            R.id.v_item8 -> {
                showAboutActivity()
            }
            R.id.v_item9 -> {
                // Opens only when a context is present. The title comes from a string resource and
                // the page address is fixed.
                context?.let { BrowserWebActivity.start(it, getString(R.string.more_privacy_policy), "https://www.appmaker.example/legal/privacy-policy.html") }
            }
            R.id.v_item10 -> {
                context?.let { BrowserWebActivity.start(it, getString(R.string.text_terms_conditions), "https://www.appmaker.example/legal/terms-service.html") }
            }
        }
    }

    private fun showFeedbackActivity(){
        StatisticsAgent.onEvent("Sidebar_Feedback_Click")
        ActivityNavigator.isFeatureEnabled()
        startActivity(Intent(context, FeedbackActivity::class.java))
    }
    private fun showShareActivity(){
        StatisticsAgent.onEvent("Sidebar_Share_Click")
        // The share link is read from KvStore, with a fixed default used when the key is unset.
        AppActionUtils.shareToApps(
            context,
            getString(R.string.text_share),
            getString(2131757102),
            getString(R.string.text_share_suggest),
            KvStore.getInstance().getString("share_url_key", "https://share.appmaker.example/app")
        )
    }

    /**
     * 显示关于
     */
    private fun showAboutActivity(){
        StatisticsAgent.onEvent("Sidebar_About_Click")
        startActivity(Intent(context, AboutActivity::class.java))
    }
    private fun showLanguagePopupWindow(){
        StatisticsAgent.onEvent("Sidebar_Language_Click")
        // The popup is built only when there is a context. Its listener, a LanguageSelectAction,
        // holds both this fragment and the popup.
        val menuView = context?.let { LanguagePopupWindow(it) }
        if (menuView != null) {
            menuView.listener = LanguageSelectAction(this, menuView)
        }

        activity?.let {
            if (!it.isFinishing && !it.isDestroyed && menuView != null) {
                // Shown centred over scrollView, and only while the activity is neither finishing
                // nor destroyed.
                menuView.showAtLocation(scrollView, Gravity.CENTER, 0, 0)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Before deferred setup nothing refreshes. After it, each resume re-reads the update-tip
        // flag and the white-list count, so changes made in screens opened from here show when the
        // user comes back.
        if (!loaded) return
        refreshItemStates()
    }

    override fun onStop() {
        super.onStop()
        activity?.isFinishing
    }

    /** This tab became current: its deferred setup runs. */
    fun onPageVisible() {
        // Later calls return at once because loaded is already true.
        scheduleDeferredSetup()
    }

    fun scheduleDeferredSetup() {
        // Stops when setup has already run, when the activity is not created yet, or when no view
        // was stored.
        if (loaded || !isActivityCreated()) return
        val targetView = pendingView ?: return
        // Here context is this fragment, not an Android Context.
        val context = this
        Handler(Looper.getMainLooper()).postDelayed({
            // The != false test treats a missing activity as finishing, so a detached fragment
            // skips setup.
            if (context.activity?.isFinishing != false || context.activity?.isDestroyed != false) {
                return@postDelayed
            }
            // loaded is set before the replay so that each of the four methods gets past its own
            // guard.
            context.loaded = true
            context.onViewInflated(targetView, null)
            context.bindClickListeners()
            context.loadData()
            context.refreshItemStates()
        }, 100)
    }

    private fun refreshItemStates() {
        // The red dot on the about row follows this flag, which defaults to false.
        val show = KvStore.getInstance().getBoolean("show_update_tip", false)
        v_item8?.setRedVisibility(show)

        val count = TrashWhiteListInfoDaoHelper.getInstance().showCount
        // The white-list badge shows only for a positive count; 0 hides it but still sets the text
        // "0".
        v_item0?.setSize(count > 0, count.toString())
    }

    override fun onUnitChanged(isCelsius: Boolean) {
        // Overwrites whatever text loadData last put on this row with the chosen unit symbol.
        v_item3?.setSize(true, if (isCelsius) "℃" else "℉")
    }
}
