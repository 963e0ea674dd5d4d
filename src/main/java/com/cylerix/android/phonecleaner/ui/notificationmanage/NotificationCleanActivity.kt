/*
 * Runs the notification-clean settings screen: a switch that turns cleaning on or off, entry rows
 * for keyword rules and information protection, and a sectioned list of installed apps whose
 * notifications are or are not intercepted. On start, initView scans launcher apps on an IO thread
 * into notifiedApps, socialApps and otherApps. filterProtectedApps then derives
 * filteredSocialApps, and emitAdapterItems flattens these lists into header and app rows for
 * NotificationAppAdapter. Clicks on rows toggle an app's state, persist it through
 * NotificationCleanAppDaoHelper and post NotificationAppsChangedCommand on RxBus so other
 * components can react. Feature flags and first-run markers live in KvStore under string keys.
 */
package com.cylerix.android.phonecleaner.ui.notificationmanage

import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.pelrivik.baseui.BaseActivity
import com.android.pelrivik.statistics.StatisticsAgent
import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.command.IndexCommand
import com.cylerix.android.phonecleaner.command.NotificationAppsChangedCommand
import com.cylerix.android.phonecleaner.command.NotificationCleanOnCommand
import com.cylerix.android.phonecleaner.command.NotificationCountCommand
import com.cylerix.android.phonecleaner.command.SizeCommand
import com.cylerix.android.phonecleaner.constants.StorageConstants
import com.cylerix.android.phonecleaner.data.local.helper.InformationProtectionAppDaoHelper
import com.cylerix.android.phonecleaner.data.local.helper.NotInterceptNotIficationModelDaoHelper
import com.cylerix.android.phonecleaner.data.local.helper.NotificationCleanAppDaoHelper
import com.cylerix.android.phonecleaner.data.local.helper.NotificationCleanKeyDaoHelper
import com.cylerix.android.phonecleaner.data.local.helper.NotificationDaoHelper
import com.cylerix.android.phonecleaner.data.model.AppInfo
import com.cylerix.android.phonecleaner.data.model.NotificationCleanApp
import com.cylerix.android.phonecleaner.data.model.NotificationCleanKey
import com.cylerix.android.phonecleaner.receiver.AppInstallReceiver
import com.cylerix.android.phonecleaner.service.NotificationMonitorService
import com.cylerix.android.phonecleaner.ui.dialog.CommonDialog
import com.cylerix.android.phonecleaner.ui.informationprotection.InformationProtectionActivity
import com.cylerix.android.phonecleaner.ui.informationprotection.InformationProtectionEnableActivity
import com.cylerix.android.phonecleaner.util.EventTracker
import com.cylerix.android.phonecleaner.util.PermissionHelper
import com.cylerix.android.phonecleaner.util.ToastUtils
import com.pelrivik.android.base.AppContext
import com.pelrivik.android.base.RxBus
import com.pelrivik.android.base.utils.AppActionUtils
import com.pelrivik.android.base.utils.KvStore
import com.pelrivik.android.base.utils.PermissionsHelper
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_notification_clean.*

/**
 * 通知清理
 */
class NotificationCleanActivity : BaseActivity(), CommonDialog.CommonDialogClickListener {

    // Persists the apps whose notifications are intercepted. It is created in initView, so it is
    // null until then and every use goes through a safe call.
    private var cleanAppHelper: NotificationCleanAppDaoHelper? = null
    // Store of not-intercepted notification records. It is created in initView, used to rank
    // otherApps by recent activity and pruned in onStop.
    private var notInterceptHelper: NotInterceptNotIficationModelDaoHelper? = null
    // Source of the packages registered for information protection, which filterProtectedApps
    // removes from the social list.
    private var protectionAppHelper = InformationProtectionAppDaoHelper()
    private var notificationHelper = NotificationDaoHelper()
    private var notificationSwitch: SwitchCompat? = null
    // 通知过的app
    private val notifiedApps = mutableListOf<AppInfo>()
    // 重要App(IM,SocialNetworking)
    private val socialApps = mutableListOf<AppInfo>()
    // Copy of socialApps minus protected packages. It is rebuilt by filterProtectedApps and read
    // by emitAdapterItems to build the IM and social sections.
    private val filteredSocialApps = mutableListOf<AppInfo>()
    // 其他App
    private var otherApps: MutableList<AppInfo> = mutableListOf()

    // Shared by the turn-off confirmation and the information-protection prompt; each click
    // replaces it with a new dialog.
    private var commonDialog: CommonDialog? = null
    private var adapter: NotificationAppAdapter? = null
    // Maps a package name to its count of recent not-intercepted notifications. It is filled
    // lazily by the sort in scanInstalledApps and exposed through getPackageIndexMap.
    private val packageIndexMap = hashMapOf<String, Int>()
    // The view_state child of the information-protection header row, shown while protection is off
    // or has not yet been opened.
    private var protectionEntryView:View? = null

    fun getPackageIndexMap() = packageIndexMap

    // Returns null if called before initView has created the helper.
    fun getNotInterceptHelper() = notInterceptHelper


    override fun getLayoutId2(): Int {
        return R.layout.activity_notification_clean
    }

    override fun setupWindow() {
    }

    override fun initParams(bundle: Bundle?) {
        // Marks the screen as visited, so this flag reads false after the first entry.
        KvStore.getInstance().putBoolean("is_first_to_notification_clean", false)
        initTitleBar()
        // 初始化标题
        titleBar?.setSubPageTitle(R.string.module_notification_clean)
        // Recycle View 样式
        val layoutManager = LinearLayoutManager(applicationContext)
        recycler_view?.layoutManager = layoutManager
        recycler_view?.itemAnimator = null
        // 配置适配器
        adapter = NotificationAppAdapter()

        // 配置通知开关顶部View
        val headView = layoutInflater.inflate(R.layout.activity_notification_clean_head, recycler_view, false)
        // The switch only reflects state; toggling happens through the header click below, which
        // decides whether to confirm first.
        notificationSwitch = headView.findViewById(R.id.switch_item) as SwitchCompat?
        headView.setOnClickListener {
            // 点击开关
            if (AppActionUtils.isFastClick()) {
                return@setOnClickListener
            }
            // Turning off needs confirmation: the dialog's cancel button carries the turn-off
            // label and maps to onNegative, which disables cleaning. Turning on happens at once.
            if (notificationSwitch?.isChecked == true) {
                StatisticsAgent.onEvent("Notificationbarcleanup_cleanup_CloseTipDialoge_Show")
                commonDialog = CommonDialog()
                commonDialog?.setTitleResId(R.string.clean_turn_off_tip)
                commonDialog?.setCancelResId(R.string.clean_turn_off)
                // The dialog is shown only while the activity is alive; the listener is attached
                // either way.
                if (!isActivityDestroyed()) {
                    commonDialog?.show(supportFragmentManager, "")
                }
                commonDialog?.setClickListener(this@NotificationCleanActivity)
            } else {
                StatisticsAgent.onEvent("Notificationbarcleanup_cleanup_Opened")
                setNotificationCleanEnabled(true)
            }
        }
        // 1.取保存的数据
        var isCleanSwitch: Boolean = KvStore.getInstance().getBoolean("notification_clean_switch_on", true)


        // This flag stays true until scanInstalledApps or updateAdapterData clears it. On a first
        // entry, cleaning is therefore forced on and the placeholder notifications are seeded,
        // even if the stored switch was off.
        if (KvStore.getInstance().getBoolean("notification_clean_others_app_default_select_all", true)) {
            // 仅第一次进入
            if (!isCleanSwitch) {
                KvStore.getInstance().putBoolean("notification_clean_switch_on", true)
                isCleanSwitch = true
            }

            insertDefaultNotification()
        }
        notificationSwitch?.isChecked = isCleanSwitch
        val eventValue = if (isCleanSwitch) "True" else "False"
        EventTracker.logFirebaseEvent("Notify_Clean_User",eventValue)
        // Edit mode is the inverse of the switch: with cleaning off, the adapter is shown in edit
        // mode.
        adapter?.setEditMode(!isCleanSwitch)
        adapter?.addHeaderView(headView)

        // 配置关键字顶部View
        val keywordTooltipView = layoutInflater.inflate(R.layout.activity_notification_clean_keyword_view, recycler_view, false)
        keywordTooltipView.setOnClickListener {
            if (AppActionUtils.isFastClick()) {
                return@setOnClickListener
            }
            // 点击
            StatisticsAgent.onEvent("Notificationbarcleanup_Keyword_Click")
            startActivity(Intent(this@NotificationCleanActivity, NotificationCleanKeyHintActivity::class.java))
        }
        adapter?.addHeaderView(keywordTooltipView)


        // 配置信息保护顶部View
        val nclView = layoutInflater.inflate(R.layout.ncl_head_keyword, recycler_view, false)
        nclView.setOnClickListener {
            if (AppActionUtils.isFastClick()) {
                return@setOnClickListener
            }
            StatisticsAgent.onEvent("Notificationbarcleanup_SocialApp_Click")
            StatisticsAgent.onEvent("Sum_InformationProtection_Use")
            // The notification-listener permission decides between the protection list and the
            // screen that enables protection.
            if (PermissionsHelper.checkPermission(AppContext.getInstance().getContext(),
                            "android.permission.BIND_NOTIFICATION_LISTENER_SERVICE")) {
                startActivity(Intent(this, InformationProtectionActivity::class.java))
            } else {
                startActivity(Intent(this, InformationProtectionEnableActivity::class.java))
            }
        }

        // Protection counts as closed unless it was opened and its switch is on; onResume
        // recomputes the same condition after the user returns from the protection pages.
        val isClose = (!KvStore.getInstance().getBoolean("information_protection_open", false) || !KvStore.getInstance()
                .getBoolean("information_protection_switch_on", true))
        protectionEntryView = nclView?.findViewById<View>(R.id.view_state)
        protectionEntryView?.visibility = (if (isClose) View.VISIBLE else View.GONE)
        protectionEntryView?.setOnClickListener {
            if (AppActionUtils.isFastClick()) {
                return@setOnClickListener
            }
            commonDialog = CommonDialog()
            commonDialog?.setHeaderResId(2131758426)
            commonDialog?.setTitleResId(2131758425)
            commonDialog?.setCancelResId(2131755190)
            if (!isActivityDestroyed()) {
                commonDialog?.showDialog(supportFragmentManager)
            }
            // Only the negative button acts here, opening the enable screen; the positive button
            // does nothing.
            commonDialog?.setClickListener(object : CommonDialog.CommonDialogClickListener {
                override fun onPositive(entity: Int?) {
                }

                override fun onNegative(entity: Int?) {
                    startActivity(Intent(this@NotificationCleanActivity, InformationProtectionEnableActivity::class.java))
                }
            })
        }
        adapter?.addHeaderView(nclView)

        recycler_view?.adapter = adapter
        // Posted after the adapter is attached, so listeners see the current app selection.
        RxBus.getInstance().post(NotificationAppsChangedCommand())
    }

    override fun initView() {
        notInterceptHelper = NotInterceptNotIficationModelDaoHelper()
        // Dismissed in reloadOtherApps or onLoadError once the scan has finished.
        showLoadingDialog()
        // 添加默认过滤关键字
        if (KvStore.getInstance().getBoolean("notification_clean_add_default_key", true)) {
            // The flag is cleared before inserting, so the five default keywords are added at most
            // once, even if an insert fails.
            KvStore.getInstance().putBoolean("notification_clean_add_default_key", false)
            val defaultKeys = mutableListOf(getString(R.string.notificaton_tip_accounts_excl),
                    getString(R.string.notificaton_clean_verification_excl),
                    getString(R.string.notificaton_clean_appointment_excl),
                    getString(R.string.notificaton_clean_verification_tips_excl),
                    getString(R.string.notificaton_clean_order_excl))

            val helper = NotificationCleanKeyDaoHelper()
            for (excl in defaultKeys) {
                helper.insert(NotificationCleanKey(excl))
            }
        }

        cleanAppHelper = NotificationCleanAppDaoHelper()

        // Scans on an IO thread and hands the result to reloadOtherApps on the main thread;
        // bindToLifecycle drops the result if the screen goes away first.
        Observable.just(0x1)
            .map {
                // 扫描已安装的app
                return@map scanInstalledApps(it)
            }
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // The Boolean is false when no installed apps were found. reloadOtherApps still
                // builds the list from whatever the lists hold, which is nothing when the scan
                // returned early.
                reloadOtherApps(it)
            }, {
                onLoadError(it)
            })
    }

    override fun initData() {
        // Item types as emitAdapterItems lays them out: 0 is an app row, 1 the noted header, 2 the
        // anchor header over all candidate sections, 3 the IM header, 4 the social header and 5
        // the others header. Type 1 has no branch, so clicks on it do nothing.
        adapter?.setOnItemClickListener { _, _, position ->
            val info = adapter?.getItem(position) as? AppInfo ?: return@setOnItemClickListener
            val type = info.itemType
            when (type) {
                0 -> {
                    // Passing the current state makes updateAppNotified flip it, because true
                    // there means stop intercepting.
                    updateAppNotified(info, info.isNotified, position, true)
                }
                2 -> {
                    if (AppActionUtils.isFastClick()) return@setOnItemClickListener
                    // The toast wording uses the state before the toggle; for example, an anchor
                    // that is currently notified shows the cancel text.
                    ToastUtils.showToastText(getString(if (info.isNotified) R.string.notification_cancel_tips else R.string.notification_noted_tips, getString(R.string.notificaton_informationprotecterd_apps)))
                    // 更新第1个列表的元素
                    adapter?.firstItemPosition?.let { firstPosition ->
                        (adapter?.getItem(firstPosition) as? AppInfo)?.let { childInfo ->
                            setItemNotified(childInfo, !info.isNotified, firstPosition, true)
                        }
                    }

                    // 更新第2个列表的元素
                    adapter?.secondItemPosition?.let { secondPosition ->
                        (adapter?.getItem(secondPosition) as? AppInfo)?.let { childInfo ->
                            setItemNotified(childInfo, !info.isNotified, secondPosition, true)
                        }
                    }

                    // 更新第3个列表的元素
                    adapter?.thirdItemPosition?.let { thirdPosition ->
                        (adapter?.getItem(thirdPosition) as? AppInfo)?.let { childInfo ->
                            setItemNotified(childInfo, !info.isNotified, thirdPosition, true)
                        }
                    }

                    // 更新自己以及rv
                    info.isNotified = !info.isNotified
                    // Each of the three section headers was set to the inverse of the anchor's old
                    // state through setItemNotified, which also cascades that state to its app
                    // rows. Passing showToast true suppresses setItemNotified's own anchor refresh
                    // and broadcast, so this branch refreshes the anchor row and broadcasts once
                    // here.
                    adapter?.notifyItemChanged(position + 1)

                    refreshSelectionState()
                    RxBus.getInstance().post(NotificationAppsChangedCommand())
                }
                3 -> {
                    if (AppActionUtils.isFastClick()) return@setOnItemClickListener
                    ToastUtils.showToastText(getString(if (info.isNotified) R.string.notification_cancel_tips else R.string.notification_noted_tips, getString(R.string.notification_clean_im)))
                    // showToast false makes setItemNotified also refresh the anchor row and post
                    // NotificationAppsChangedCommand after it flips this header and its apps.
                    setItemNotified(info, !info.isNotified, position, false)
                }
                4 -> {
                    if (AppActionUtils.isFastClick()) return@setOnItemClickListener
                    ToastUtils.showToastText(getString(if (info.isNotified) R.string.notification_cancel_tips else R.string.notification_noted_tips, getString(R.string.notification_clean_social)))
                    setItemNotified(info, !info.isNotified, position, false)
                }
                5 -> {
                    if (AppActionUtils.isFastClick()) return@setOnItemClickListener
                    ToastUtils.showToastText(getString(if (info.isNotified) R.string.notification_cancel_tips else R.string.notification_noted_tips, getString(R.string.notificaton_others_apps)))
                    setItemNotified(info, !info.isNotified, position, false)
                }
            }
        }
    }

    override fun onBackPressed() {
        // A fresh helper counts the stored notifications; if any exist, back leads to the
        // notification list instead of the previous screen.
        val count = NotificationDaoHelper().queryCount()
        if (count > 0) {
            startActivity(Intent(this, NotificationListActivity::class.java))
            finish()
        } else {
            super.onBackPressed()
        }
    }

    override fun onRestart() {
        super.onRestart()
        refreshFilteredSocialList()
    }

    override fun onResume() {
        super.onResume()
        protectionEntryView?.visibility = if (KvStore.getInstance().getBoolean("information_protection_open", false) &&
                KvStore.getInstance().getBoolean("information_protection_switch_on", true)) View.GONE else View.VISIBLE
    }

    override fun onStop() {
        super.onStop()
        // This cleanup runs only when the activity is being destroyed, not on every stop.
        if (isActivityDestroyed()) {
            RxBus.getInstance().post(NotificationAppsChangedCommand())
            // 优化数据库数据量,不超过5千条
            notInterceptHelper?.let {
                val dbSize = it.queryCount()
                // Once the table holds more than 5,000 rows, it is emptied with clearAllData
                // rather than trimmed, so the per-app rankings start again from zero.
                if (dbSize > 5 * 1000) {
                    it.clearAllData()
                }
            }
            // scanInstalledApps uses this timestamp, after clamping, as the reference point for
            // counting each app's recent notifications.
            KvStore.getInstance()
                    .putLong("notification_clean_activity_destroy_timestamp", System.currentTimeMillis())
        }
    }

    // Listener for the turn-off dialog: the positive button keeps cleaning on and only logs an
    // event.
    override fun onPositive(entity: Int?) {
        StatisticsAgent.onEvent("Notificationbarcleanup_cleanup_CloseTipCancle_Click")
    }

    override fun onNegative(entity: Int?) {
        StatisticsAgent.onEvent("Notificationbarcleanup_cleanup_CloseTipClose_Click")
        setNotificationCleanEnabled(false)
    }

    // Called by the header click to enable and by the confirmation dialog to disable. Every call
    // persists the switch, logs the value and ends by posting NotificationCountCommand.
    private fun setNotificationCleanEnabled(enabled: Boolean) {
        notificationSwitch?.isChecked = enabled
        KvStore.getInstance().putBoolean("notification_clean_switch_on", enabled)
        val eventValue = if (enabled) "True" else "False"
        EventTracker.logFirebaseEvent("Notify_Clean_User",eventValue)
        if (enabled) {
            // Seeds the placeholder notifications if the store is empty, then leaves edit mode;
            // NotificationCleanOnCommand is posted only when stored notifications exist.
            insertDefaultNotification()
            adapter?.setEditMode(false)
            if (NotificationDaoHelper().queryCount() > 0) {
                RxBus.getInstance().post(NotificationCleanOnCommand())
            }
        } else {
            // 转为编辑模式
            adapter?.setEditMode(true)
            // Disabling puts the list in edit mode and posts IndexCommand.
            RxBus.getInstance().post(IndexCommand())
        }
        RxBus.getInstance().post(NotificationCountCommand())
    }

    private fun insertDefaultNotification() {
        // Returns at once when any notification is stored, so the placeholders are added only to
        // an empty store.
        if (notificationHelper.queryCount() > 0) {
            return
        }
        // The launcher icon is decoded and saved off the main thread. getNotificationIconKey
        // returns its catch value instead of throwing, and any error raised while inserting
        // reaches the empty error handler.
        Observable.just(0x1)
            .map {
                return@map getNotificationIconKey(it)
            }
            .subscribeOn(Schedulers.io())
            .subscribe({
                insertLocalNotification(it)
            }, {

            })
    }

    // Runs on the IO thread that insertDefaultNotification subscribes on.
    private fun insertLocalNotification(key: String) {
        val timestamp = System.currentTimeMillis()
        // The feedback row is stamped one second after now. The auto-start tip, if added, uses
        // now, so the two rows are 1,000 ms apart.
        val insertLocalApp = notificationHelper.insertLocalApp(packageName, getString(R.string.notificaton_title), getString(R.string.feedback_title), getString(
                R.string.feedback_content), timestamp + 1000, key)
        if (insertLocalApp) {
            // The auto-start tip is added at most once. This happens only while its show flag is
            // set, the device reports an auto-start permission and the user has not yet allowed
            // background auto-start; the flag is then cleared.
            if (KvStore.getInstance().getBoolean("auto_start_noti_tiem_show", true)
                    && PermissionHelper.hasAutoStartPermission()
                    && !KvStore.getInstance().getBoolean("background_auto_start_is_allowed", false)) {
                KvStore.getInstance().putBoolean("auto_start_noti_tiem_show", false)
                notificationHelper.insertLocalApp(packageName, getString(R.string.notificaton_title), getString(R.string.auto_start_tips_title), getString(R.string.auto_start_tips), timestamp,
                        key)
            }
            // Count and size listeners are told only when the first insert succeeded.
            RxBus.getInstance().post(NotificationCountCommand())
            RxBus.getInstance().post(SizeCommand())
        }
    }

    // Saves the launcher icon through NotificationMonitorService and returns the key that call
    // produces; any Throwable yields the catch value instead.
    private fun getNotificationIconKey(it: Int?): String {
        return try {
            val bitmap = BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher)
            NotificationMonitorService.saveBitmapToFile(bitmap)
        } catch (e: Throwable) {
            ""
        }
    }

    /**
     * 按类型构建列表数据
     */
    private fun emitAdapterItems(it: ObservableEmitter<List<AppInfo>>) {
        // Builds the flattened rows and records the section indexes in the adapter. Example:
        // filteredSocialApps holds one messaging app and two HOT_SOCIAL apps, otherApps holds
        // three and notifiedApps two. The anchor is at 0, the IM header at 1 with its app at 2,
        // and the social header at 3 with apps 4–5. The others header is at 6 with apps 7–9, and
        // the noted header at 10 with apps 11–12, for 13 rows in all.
        val data = mutableListOf<AppInfo>()

        // List order is the anchor header (type 2), then the IM header (type 3) and the social
        // header (type 4) with their apps, then the "others" header (type 5), then the other apps,
        // then the "noted" header (type 1) and the notified apps. If both the filtered social apps
        // and otherApps are empty, neither the first header nor the anchor is set.
        if (filteredSocialApps.isNotEmpty() || otherApps.isNotEmpty()) {
            adapter?.anchorPosition = data.size
            data.add(AppInfo(2, getString(R.string.notificaton_informationprotecterd_apps)))
            // partition puts HOT_SOCIAL packages first, and everything else in filteredSocialApps
            // goes to the IM section. With the lists filled by scanInstalledApps, that section can
            // only hold the detected messaging app.
            val (socialSection, imSection) = filteredSocialApps.partition {
                StorageConstants.HOT_SOCIAL.contains(it.packageName)
            }
            // A section header and its position field are set only if the section has apps, so a
            // skipped section leaves its position field at whatever the adapter held before.
            if (imSection.isNotEmpty()) {
                adapter?.firstItemPosition = data.size
                data.add(AppInfo(3, getString(R.string.notification_clean_im)))
                data.addAll(imSection)
            }
            if (socialSection.isNotEmpty()) {
                adapter?.secondItemPosition = data.size
                data.add(AppInfo(4, getString(R.string.notification_clean_social)))
                data.addAll(socialSection)
            }
            if (otherApps.isNotEmpty()) {
                data.add(AppInfo(5, getString(R.string.notificaton_others_apps)).apply {
                    // apply runs before add, so this records the index the type 5 header
                    // takes.
                    adapter?.thirdItemPosition = data.size
                })
                data.addAll(otherApps)
            }
        }
        // The noted section is built regardless of the anchor, so with no candidates the list
        // starts with the noted header.
        if (notifiedApps.isNotEmpty()) {
            data.add(AppInfo(1, getString(R.string.notification_clean_noted)))
            data.addAll(notifiedApps)
        }
        // Emits once and completes; reloadOtherApps subscribes on an IO thread, so this runs off
        // the main thread.
        it.onNext(data)
        it.onComplete()
    }

    private fun updateAdapterData(it: List<AppInfo>) {
        adapter?.setNewData(it)
        // Clears the first-entry flag once data is shown; scanInstalledApps has normally cleared
        // it already.
        if (KvStore.getInstance().getBoolean("notification_clean_others_app_default_select_all", true)) {
            KvStore.getInstance().putBoolean("notification_clean_others_app_default_select_all", false)
        }
    }

    private fun refreshSelectionState() {
        // 刷新切换状态
        if (adapter == null) return
        for (info in adapter?.data ?: listOf()) {
            if (info?.itemType == 0 && info.isNotified) {
            }
        }
    }

    private fun scanInstalledApps(it: Int?): Boolean {
        val packages = AppInstallReceiver.getInstalledApps()
        // Without installed apps, the lists stay untouched and the caller receives false.
        if (packages == null || packages.isEmpty()) {
            return false
        }

        if (KvStore.getInstance().getBoolean("first_open_notification_clean", true)) {
            KvStore.getInstance().putBoolean("first_open_notification_clean", false)
        }
        // Stored NotificationCleanApp rows; an app whose package matches one of them is treated as
        // already intercepted.
        val list = cleanAppHelper?.loadAll()


        //获取一个包管理器
        val packageManager = packageManager
        var resolveInfoList: MutableList<ResolveInfo> = mutableListOf()

        //通过使用PacketManager的另一个方法queryIntentActivities(Intent intent, int flags)，来获取到应用程序包的信息
        val intent = Intent(Intent.ACTION_MAIN, null)
        intent.addCategory(Intent.CATEGORY_LAUNCHER)

        try {
            //通过查询，获得所有ResolveInfo对象.
            resolveInfoList = packageManager.queryIntentActivities(intent, 0)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        var smsApp: AppInfo? = null
        val loop = resolveInfoList.iterator()
        while (loop.hasNext()) {
            val resolveInfo = loop.next()
            val activityInfo = resolveInfo.activityInfo ?: continue
            val pkgName = activityInfo.packageName ?: continue
            // The first launcher package whose name contains mms or messaging and whose label
            // loads becomes the messaging app. The break ignores later matches, and a failed label
            // lookup moves on to the next entry.
            if (pkgName.contains("mms") || pkgName.contains("messaging")) {
                var appName: String
                try {
                    val appInfo = packageManager
                            .getApplicationInfo(pkgName, PackageManager.GET_UNINSTALLED_PACKAGES)
                    appName = packageManager.getApplicationLabel(appInfo).toString()
                    smsApp = AppInfo(pkgName, appName)
                    break
                } catch (e: Exception) {
                    e.printStackTrace()
                    continue
                }

            }
        }
        if (smsApp != null) {
            if (list != null && list.isNotEmpty()) {
                list.forEach {
                    if (it.packageName == smsApp!!.packageName) {
                        smsApp!!.isNotified = true
                        return@forEach
                    }
                }
            }
            // The messaging app goes to notifiedApps if it is stored, otherwise to socialApps, so
            // that it ends up in the IM section.
            if (smsApp!!.isNotified) {
                notifiedApps.add(smsApp!!)
            } else {
                socialApps.add(smsApp!!)
            }
        }

        // Each installed app goes to notifiedApps if it is stored, else to socialApps for
        // HOT_SOCIAL packages, else to otherApps.
        for (appInfo in packages) {
            if (list != null && list.isNotEmpty()) {
                list.forEach {
                    if (it.packageName == appInfo.packageName) {
                        appInfo.isNotified = true
                        return@forEach
                    }
                }
            }
            if (appInfo.isNotified) {
                notifiedApps.add(appInfo)
            } else {
                if (StorageConstants.HOT_SOCIAL.contains(appInfo.packageName)) {
                    socialApps.add(appInfo)
                } else {
                    otherApps.add(appInfo)
                }
            }
        }

        // 首次进入时默认选中全部其他App
        if (KvStore.getInstance().getBoolean("notification_clean_others_app_default_select_all", true)) {
            StatisticsAgent.onEvent("InformationProtection_cleanup_Opened")

            // First entry only: every other app is marked intercepted, stored and moved to
            // notifiedApps. This leaves otherApps empty, so no sort follows.
            KvStore.getInstance().putBoolean("notification_clean_others_app_default_select_all", false)
            // 全部完成,更新到数据库
            for (appInfo in otherApps) {
                appInfo.isNotified = true
                cleanAppHelper?.insert(NotificationCleanApp(appInfo.packageName, appInfo.appName))
            }
            // 直接全部设置并进行通知状态
            notifiedApps.addAll(otherApps)
            otherApps.clear()
        }

        // 参照时间限制在最近1天以内、5分钟以前
        val currentTimeMillis = System.currentTimeMillis()
        var referenceTime = KvStore.getInstance().getLong("notification_clean_activity_destroy_timestamp", 0)
        // Clamps the last destroy time into the window from 24 hours ago to 5 minutes ago.
        // Example: a stored 0 becomes now minus 86,400,000 ms. A time two minutes ago becomes now
        // minus 300,000 ms, and a time three hours ago is kept.
        referenceTime = when {
            referenceTime < currentTimeMillis - 24 * 60 * 60 * 1000 -> currentTimeMillis - 24 * 60 * 60 * 1000
            referenceTime > currentTimeMillis - 5 * 60 * 1000 -> currentTimeMillis - 5 * 60 * 1000
            else -> referenceTime
        }
        // 对otherApp进行通知优先级的处理
        if (otherApps.size > 1) {
            // Sorts in descending order by the count of not-intercepted notifications since the
            // reference time. Each package is queried once and cached in packageIndexMap, and a
            // missing helper counts as 0. Example: counts of 4 and 9 put the app with 9 first.
            otherApps.sortWith(Comparator { app1, app2 ->
                val count1 = packageIndexMap.getOrPut(app1.packageName) {
                    notInterceptHelper?.queryCountByPackageNameAndStartTime(app1.packageName, referenceTime)?.toInt() ?: 0
                }
                val count2 = packageIndexMap.getOrPut(app2.packageName) {
                    notInterceptHelper?.queryCountByPackageNameAndStartTime(app2.packageName, referenceTime)?.toInt() ?: 0
                }
                count2.compareTo(count1)
            })
        }

        // Filtered here, on the scan's thread, so the list built next already holds the result.
        filterProtectedApps(null)
        // Filtering is done by this point, so emitAdapterItems sees the filtered social list.
        return true
    }

    private fun refreshFilteredSocialList() {
        // Re-filters on an IO thread after the user returns from another screen. The subscriber
        // takes no action, so rows already in the adapter are not rebuilt here.
        Observable.create<Any> {
            filterProtectedApps(it)
        }
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {

                },
                {
                    it.message
                }
            )
    }

    // Called with null from scanInstalledApps, which needs no emission, or with an emitter from
    // refreshFilteredSocialList, which then receives one item and completion.
    private fun filterProtectedApps(it: ObservableEmitter<Any>?) {
        val informationList = protectionAppHelper.loadAll()
        val protectedByPackage = informationList.associateBy { it.packageName }

        filteredSocialApps.clear()
        filteredSocialApps.addAll(socialApps)

        // Protected packages are removed only while the protection switch is on, and that switch
        // defaults to true; otherwise every social app stays.
        if(KvStore.getInstance().getBoolean("information_protection_switch_on", true)){
            filteredSocialApps.removeAll {
                protectedByPackage.containsKey(it.packageName)
            }
        }
        it?.onNext("")
        it?.onComplete()
    }

    // Only the loading dialog is dismissed; the error itself is not shown.
    private fun onLoadError(it: Throwable) {
        dismissLoadingDialog()
    }

    private fun reloadOtherApps(it: Boolean) {
        // Skips everything, including dismissing the loading dialog, if the screen is already
        // destroyed.
        if (isActivityDestroyed()) return
        Observable.create<List<AppInfo>> {
            emitAdapterItems(it)
        }
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                updateAdapterData(it)
            }, {
                it.message
            })
        // Runs right after subscribing, before emitAdapterItems has delivered any rows.
        dismissLoadingDialog()
    }

    /**
     * 设置标题的通知状态，并把标题下的App切换为同一状态
     * @param: info 标题项
     * @param: isNotified 新的通知状态
     * @param: position 需要通知rv更新的子项
     * @param: showToast false:同时刷新锚点项并发送更新消息
     */
    private fun setItemNotified(info: AppInfo, isNotified: Boolean, position: Int, showToast: Boolean) {
        val itemType = info.itemType
        val data = adapter?.data
        var isFindListTitle = false
        if (data != null) {
            for ((index, it) in data.withIndex()) {
                // Finds the first row with the header's type, then walks the rows after it.
                if (!isFindListTitle && itemType == it?.itemType) { // 找到对应列表的标题
                    isFindListTitle = true
                } else if (isFindListTitle) {
                    // App rows after the header get the header's new state. updateAppNotified
                    // receives the inverse, which it flips, and showToast false stops it from
                    // toasting or broadcasting for each app. The first non-app row ends the
                    // section.
                    if (it?.itemType == 0) {
                        updateAppNotified(it, !isNotified, index, false)
                    } else {
                        // 这是下一类别的List了,这里直接跳出
                        break
                    }
                }
            }
        }

        // 更新自身
        info.isNotified = isNotified
        // The header's own row is refreshed at position + 1, the same offset that every
        // notifyItemChanged call in this class adds to an item index.
        adapter?.notifyItemChanged(position + 1)

        if (!showToast) {
            val anchorPosition = adapter?.anchorPosition
            anchorPosition?.let {
                adapter?.notifyItemChanged(it + 1)
            }
            refreshSelectionState()
            RxBus.getInstance().post(NotificationAppsChangedCommand())
        }
    }

    /**
     * @param: info 需要设置通知状态的app信息
     * @param: isNotified true:取消通知 false:设置通知
     * @param: position 需要通知rv更新的子项
     * @param: showToast true:显示toast false:不显示toast
     */
    private fun updateAppNotified(info: AppInfo?, isNotified: Boolean, position: Int, showToast: Boolean) {
        // The flag is the current state: true removes the stored package and marks the app not
        // intercepted, while false stores a new NotificationCleanApp and marks it intercepted.
        if (isNotified) {
            info?.isNotified = false
            if (showToast) {
                ToastUtils.showToastText(getString(R.string.notification_cancel_tips, info?.appName))
            }
            cleanAppHelper?.remove(info?.packageName)
        } else {
            info?.isNotified = true
            if (showToast) {
                ToastUtils.showToastText(getString(R.string.notification_noted_tips, info?.appName))
            }
            val notificationCleanApp = NotificationCleanApp(info?.packageName, info?.appName)
            cleanAppHelper?.insert(notificationCleanApp)
        }
        adapter?.notifyItemChanged(position + 1)

        if (showToast) {
            val anchorPosition = adapter?.anchorPosition ?: 0
            // Only rows after the anchor are passed to adapter.onItemInserted, and a missing
            // anchor counts as 0. Example: with the anchor at 0, a click at position 5 gives 0 <
            // 6, so the call is made.
            if (anchorPosition < position + 1) {
                adapter?.onItemInserted(position)
            }
            // Single-app changes broadcast here; section changes leave this to setItemNotified or
            // to the anchor branch.
            refreshSelectionState()
            RxBus.getInstance().post(NotificationAppsChangedCommand())
        }
    }

}
