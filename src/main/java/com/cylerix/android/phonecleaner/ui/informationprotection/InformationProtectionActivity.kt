/*
 * Shows the apps whose notifications are intercepted, with a master switch in a header row.
 * initView loads data on an IO thread: apps from AppInstallReceiver plus one launcher app whose
 * package looks like messaging, marked as notified when their package is stored in the DAO. The
 * result is split into notifiedApps and unnotifiedApps, and on the main thread it becomes the
 * adapter list: two title rows, then unnotified, then notified apps. Clicks toggle single apps or
 * cascade from a title row to the content rows after it, persisting through daoHelper and posting
 * RxBus refresh commands. The switch state lives in KvStore under
 * "information_protection_switch_on" and drives the adapter's edit mode.
 */
package com.cylerix.android.phonecleaner.ui.informationprotection

import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.pelrivik.baseui.BaseActivity
import com.android.pelrivik.statistics.StatisticsAgent
import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.command.IndexCommand
import com.cylerix.android.phonecleaner.command.InformationProtectionEnabledCommand
import com.cylerix.android.phonecleaner.command.InformationProtectionRefreshCommand
import com.cylerix.android.phonecleaner.command.InformationProtectionSwitchCommand
import com.cylerix.android.phonecleaner.constants.StorageConstants
import com.cylerix.android.phonecleaner.data.local.helper.InformationProtectionAppDaoHelper
import com.cylerix.android.phonecleaner.data.local.helper.InformationProtectionNotificationDaoHelper
import com.cylerix.android.phonecleaner.data.model.AppInfo
import com.cylerix.android.phonecleaner.data.model.InformationProtectionApp
import com.cylerix.android.phonecleaner.receiver.AppInstallReceiver
import com.cylerix.android.phonecleaner.ui.dialog.CommonDialog
import com.cylerix.android.phonecleaner.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.pelrivik.android.base.RxBus
import com.pelrivik.android.base.utils.AppActionUtils
import com.pelrivik.android.base.utils.KvStore
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 信息保护
 */
class InformationProtectionActivity : BaseActivity() {
    /**
     * Header switch; its checked state decides whether a tap on the header asks to turn protection
     * off or turns it on at once.
     */
    private var switchButton: SwitchCompat? = null
    /**
     * Created in initParams and null before that, so every use goes through a safe call.
     */
    private var appAdapter: InformationProtectionAppAdapter? = null
    /**
     * Persists the packages marked as notified; a stored package is what makes an app count as
     * notified on the next load.
     */
    private var daoHelper: InformationProtectionAppDaoHelper? = null
    /**
     * Filled on the IO thread and read by the main-thread subscriber. Both lists are only ever
     * appended to, never cleared.
     */
    private val notifiedApps = ArrayList<AppInfo>()
    private val unnotifiedApps = ArrayList<AppInfo>()

    override fun setupWindow() {
    }

    override fun getLayoutId(): Int {
        return 2131558484
    }

    override fun initView() {
        daoHelper = InformationProtectionAppDaoHelper()
        // The emitted value is ignored by the subscriber; the map step exists to run the loading
        // work on Schedulers.io().
        Observable.just(1).map {
            var flag = false
            val map = AppInstallReceiver.getAppInfoMap()
            // With a null or empty map nothing is loaded, both lists stay empty and the subscriber
            // hands the adapter an empty list.
            if (map?.isNotEmpty() == true) {
                if (KvStore.getInstance().getBoolean("first_open_notification_clean", true)) {
                    KvStore.getInstance().putBoolean("first_open_notification_clean", false)
                }
                // Membership of a package in this list is what marks an app as notified below.
                val localInfos = daoHelper?.loadAll()
                if (!flag) flag = true
                // 默认拉取短信应用
                val pckManager = packageManager
                val appList = ArrayList<ResolveInfo>()
                // Only apps with a launcher activity are candidates for the messaging app.
                val intent = Intent(Intent.ACTION_MAIN, null).apply {
                    addCategory(Intent.CATEGORY_LAUNCHER)
                }
                // A failed query leaves appList empty, so no messaging app is added.
                try {
                    appList.addAll(pckManager.queryIntentActivities(intent, 0))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                var smsAppInfo: AppInfo? = null
                for (resolveInfo in appList) {
                    val activityInfo = resolveInfo.activityInfo ?: continue
                    val pkgName = activityInfo.packageName ?: continue
                    // The first launcher package containing "mms" or "messaging" whose label can
                    // be read is taken. If reading the label throws, the loop moves on to the next
                    // candidate; on success it breaks.
                    if (pkgName.contains("mms") || pkgName.contains("messaging")) {
                        try {
                            val applicationInfo = pckManager.getApplicationInfo(pkgName, PackageManager.GET_UNINSTALLED_PACKAGES)
                            val label = pckManager.getApplicationLabel(applicationInfo).toString()
                            smsAppInfo = AppInfo(pkgName, label)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            continue
                        }
                        break
                    }
                }
                if (smsAppInfo != null) {
                    if (localInfos?.isNotEmpty() == true) {
                        // return@forEach only skips to the next stored entry rather than ending
                        // the loop; setting the flag again is harmless.
                        localInfos.forEach {
                            if (it.packageName == smsAppInfo.packageName) {
                                smsAppInfo.isNotified = true
                                return@forEach
                            }
                        }
                    }
                    // Unlike the map entries below, the messaging app is kept even when it is not
                    // in HOT_SOCIAL.
                    if (smsAppInfo.isNotified) {
                        notifiedApps.add(smsAppInfo)
                    } else {
                        unnotifiedApps.add(smsAppInfo)
                    }
                }
                // Each installed app is marked notified if it is stored. Notified apps are always
                // shown; unnotified ones are shown only if listed in StorageConstants.HOT_SOCIAL,
                // and the rest are dropped.
                map.forEach {
                    // 匹配已监控通知列表
                    if (localInfos?.isNotEmpty() == true) {
                        localInfos.forEach { info ->
                            if (info.packageName == it.packageName) {
                                it.isNotified = true
                                return@forEach
                            }
                        }
                    }
                    if (it.isNotified) {
                        // 如果已添加监控，那么放到已监控列表里
                        notifiedApps.add(it)
                    } else if (StorageConstants.HOT_SOCIAL.contains(it.packageName)) {
                        // 热门社交应用放到未监控列表里
                        unnotifiedApps.add(it)
                    }
                }
            }
            return@map flag
        }.compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The list is built on the main thread after the IO work, so the screen may
                    // already be gone.
                    if (isActivityDestroyed()) {
                        return@subscribe
                    }
                    val datas = ArrayList<AppInfo>()
                    // With both lists empty, no title rows are added and the adapter receives an
                    // empty list.
                    if (unnotifiedApps.isNotEmpty() || notifiedApps.isNotEmpty()) {
                        appAdapter?.headerPosition = datas.size
                        val secondTitleApp = AppInfo(2, getString(2131755798))
                        val firstTitleApp = AppInfo(3, getString(2131756386))
                        //当ListView中只有已屏蔽，没有未屏蔽时，已屏蔽应该是全选状态
                        if (unnotifiedApps.size == 0 && notifiedApps.size > 0) {
                            secondTitleApp.isNotified = true
                            firstTitleApp.isNotified = true
                        }
                        // Only on the first open (the key defaults to true) every unnotified app
                        // is marked and saved, and both titles are checked. The key is then set to
                        // false, so later opens show the stored state. For example, three
                        // unnotified hot social apps on the first open are all inserted into the
                        // DAO.
                        if (KvStore.getInstance().getBoolean("information_protection_default_select_all", true)) {
                            StatisticsAgent.onEvent("InformationProtection_cleanup_Opened")
                            KvStore.getInstance().putBoolean("information_protection_default_select_all", false)
                            secondTitleApp.isNotified = true
                            firstTitleApp.isNotified = true
                            unnotifiedApps.forEach {
                                it.isNotified = true
                                saveNotifiedApp(it)
                            }
                        }
                        // Resulting order, for example with two unnotified apps and one notified
                        // app: index 0 is the type 2 title, index 1 the type 3 title (recorded as
                        // firstItemPosition), indexes 2 and 3 the unnotified apps, and index 4 the
                        // notified app.
                        datas.add(secondTitleApp)
                        appAdapter?.firstItemPosition = datas.size
                        datas.add(firstTitleApp)
                        if (unnotifiedApps.isNotEmpty()) {
                            datas.addAll(unnotifiedApps)
                        }
                        if (notifiedApps.isNotEmpty()) {
                            datas.addAll(notifiedApps)
                        }
                    }
                    appAdapter?.setNewData(datas)
                }, {
                    // Errors are swallowed; the list simply stays as it was.
                    it.message
                })
    }

    override fun initParams(savedInstanceState: Bundle?) {
        applyDefaultBackground()
        titleBar.setSubPageTitle(2131755826)
        val layoutManager = LinearLayoutManager(applicationContext)
        findViewById<RecyclerView>(R.id.recycler_view)?.layoutManager = layoutManager
        // With no item animator, the frequent notifyItemChanged calls redraw rows without change
        // animations.
        findViewById<RecyclerView>(R.id.recycler_view)?.itemAnimator = null
        appAdapter = InformationProtectionAppAdapter()
        val headerView = layoutInflater.inflate(2131558889, findViewById<RecyclerView>(R.id.recycler_view), false)
        switchButton = headerView.findViewById(R.id.switch_information_protection)
        // When protection is on, turning it off goes through a confirmation dialog. Turning it on
        // takes effect immediately.
        headerView.findViewById<View>(R.id.layout_container).setOnClickListener {
            if (switchButton != null && switchButton!!.isChecked) {
                showCloseTipDialog()
            } else {
                StatisticsAgent.onEvent("InformationProtection_cleanup_Opened")
                setProtectionEnabled(true)
            }
        }
        // Protection counts as on until it has been explicitly turned off; the edit mode is always
        // the inverse of the switch.
        val isProtectionEnabled = KvStore.getInstance().getBoolean("information_protection_switch_on", true)
        KvStore.getInstance().putBoolean("information_protection_open", true)
        switchButton?.isChecked = isProtectionEnabled
        appAdapter?.setEditMode(!isProtectionEnabled)
        // The header occupies adapter row 0. That is why item updates elsewhere call
        // notifyItemChanged with position + 1, while click positions index the data list.
        appAdapter?.addHeaderView(headerView)
        findViewById<RecyclerView>(R.id.recycler_view)?.adapter = appAdapter
        RxBus.getInstance().post(InformationProtectionRefreshCommand())
    }

    override fun initData() {
        appAdapter?.onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
            val appInfo = appAdapter?.getItem(position) as? AppInfo ?: return@OnItemClickListener
            // itemType 0 is an app content row. The other handled types are title rows that
            // cascade to the content rows following them.
            when (appInfo.itemType) {
                0 -> {
                    // Passes the current state, so applyNotifiedState flips it, persists it and
                    // shows the per-app toast.
                    applyNotifiedState(appInfo, appInfo.isNotified, position, true)
                }
                // For title types 5, 3 and 4, rapid repeat clicks are ignored. A state-dependent
                // toast is shown, then the new state is pushed to this row and the content rows
                // after it.
                5 -> {
                    if (AppActionUtils.isFastClick()) return@OnItemClickListener
                    val resId = if (appInfo.isNotified) 2131755801 else 2131755803
                    ToastUtils.showToastText(getString(resId, getString(2131756382)))
                    updateItemNotified(appInfo, !appInfo.isNotified, position, false)
                }
                3 -> {
                    if (AppActionUtils.isFastClick()) return@OnItemClickListener
                    val resId = if (appInfo.isNotified) 2131755801 else 2131755803
                    ToastUtils.showToastText(getString(resId, getString(2131756386)))
                    updateItemNotified(appInfo, !appInfo.isNotified, position, false)
                }
                4 -> {
                    if (AppActionUtils.isFastClick()) return@OnItemClickListener
                    val resId = if (appInfo.isNotified) 2131755801 else 2131755803
                    ToastUtils.showToastText(getString(resId, getString(2131756388)))
                    updateItemNotified(appInfo, !appInfo.isNotified, position, false)
                }
                // The type 2 row acts as the master title. It pushes its new state to the rows at
                // firstItemPosition, secondItemPosition and thirdItemPosition, and each of those
                // cascades to its own content rows. A position with no AppInfo yields null and is
                // skipped by let.
                2 -> {
                    if (AppActionUtils.isFastClick()) return@OnItemClickListener
                    val resId = if (appInfo.isNotified) 2131755801 else 2131755803
                    ToastUtils.showToastText(getString(resId))

                    val firstTitlePosition = appAdapter?.firstItemPosition ?: -1
                    val firstTitleApp = appAdapter?.getItem(firstTitlePosition) as? AppInfo
                    // showToast = true makes updateItemNotified skip its own refresh and
                    // broadcast; this branch does both once at the end.
                    firstTitleApp?.let { updateItemNotified(it, !appInfo.isNotified, firstTitlePosition, true) }

                    val secondTitlePosition = appAdapter?.secondItemPosition ?: -1
                    val secondTitleApp = appAdapter?.getItem(secondTitlePosition) as? AppInfo
                    secondTitleApp?.let { updateItemNotified(it, !appInfo.isNotified, secondTitlePosition, true) }

                    val forcedTipsPosition = appAdapter?.thirdItemPosition ?: -1
                    val forcedTipsApp = appAdapter?.getItem(forcedTipsPosition) as? AppInfo
                    forcedTipsApp?.let { updateItemNotified(it, !appInfo.isNotified, forcedTipsPosition, true)  }


                    // Flipped only after the cascades, which were given the negation of the old
                    // value.
                    appInfo.isNotified = !appInfo.isNotified
                    appAdapter?.notifyItemChanged(position + 1)
                    refreshNotifiedState()


                    RxBus.getInstance().post(InformationProtectionRefreshCommand())
                }
                else -> {}
            }
        }
    }

    /**
     * isNotified is the row's current state and is inverted here. true removes the package from
     * the DAO, false marks it and inserts it. showToast = true means a direct click, which also
     * shows a toast, shifts positions and broadcasts a refresh. Cascaded calls pass false to avoid
     * a toast and broadcast per row.
     */
    private fun applyNotifiedState(appInfo: AppInfo, isNotified: Boolean, position: Int, showToast: Boolean) {
        if (isNotified) {
            //取消通知表格
            appInfo.isNotified = false
            if (showToast) {
                ToastUtils.showToastText(getString(2131755802, appInfo.appName))
            }
            daoHelper?.remove(appInfo.packageName)
        } else {
            appInfo.isNotified = true
            if (showToast) {
                ToastUtils.showToastText(getString(2131755804, appInfo.appName))
            }
            saveNotifiedApp(appInfo)
        }
        appAdapter?.notifyItemChanged(position + 1)
        if (showToast) {
            // Compares adapter row numbers. For example, with headerPosition 0 and data position
            // 2: 0 < 3, so notifyPositionShift is called.
            if ((appAdapter?.headerPosition ?: 0) < position + 1) {
                appAdapter?.notifyPositionShift(position)
            }
            refreshNotifiedState()
            RxBus.getInstance().post(InformationProtectionRefreshCommand())
        }
    }

    /**
     * Scans the adapter data for the first row with this row's itemType, then applies the state to
     * each following content row until a non-content or null row. It passes !isNotified because
     * applyNotifiedState inverts its argument. For example, turning a type 3 title at index 1 on
     * gives every following type 0 row the value true and inserts it into the DAO.
     */
    private fun updateItemNotified(appInfo: AppInfo, isNotified: Boolean, position: Int, showToast: Boolean) {
        val type = appInfo.itemType
        var start = false
        // 更新该标题之后的内容项，遇到下一个非内容项时停止
        run loop@{
            appAdapter?.data?.forEachIndexed { index, info ->
                if (!start && info != null && type == info.itemType) {
                    start = true
                } else if (start) {
                    if (info == null || info.itemType != 0) {
                        // Leaves the run block, which ends the whole scan and not just this
                        // element.
                        return@loop
                    }
                    applyNotifiedState(info, !isNotified, index, false)
                }
            }
        }
        appInfo.isNotified = isNotified
        appAdapter?.notifyItemChanged(position + 1)
        // Here showToast = false means a title click that wants the refresh. The master title
        // passes true and does the refresh itself after all its cascades.
        if (showToast.not()) {
            val pos = appAdapter?.headerPosition ?: 0
            appAdapter?.notifyItemChanged(pos + 1)

            refreshNotifiedState()

            RxBus.getInstance().post(InformationProtectionRefreshCommand())
        }
    }

    /**
     * Stores the switch and sets edit mode to its inverse. Enabling while stored notifications
     * exist sets the direct-open flag and posts InformationProtectionEnabledCommand; disabling
     * posts IndexCommand(1). InformationProtectionSwitchCommand is posted in both cases.
     */
    private fun setProtectionEnabled(enable: Boolean) {
        switchButton?.isChecked = enable
        KvStore.getInstance().putBoolean("information_protection_switch_on", enable)
        if (enable) {
            appAdapter?.setEditMode(false)
            if (InformationProtectionNotificationDaoHelper().queryCount() > 0) {
                KvStore.getInstance().putBoolean("information_protection_direct_open_list", true)
                RxBus.getInstance().post(InformationProtectionEnabledCommand())
            }
        } else {
            appAdapter?.setEditMode(true)
            RxBus.getInstance().post(IndexCommand(1))
        }
        RxBus.getInstance().post(InformationProtectionSwitchCommand())
    }

    private fun refreshNotifiedState(){
        // 只读取内容项的通知状态，不做任何更新
        appAdapter?.data?.forEach { info ->
            if (info != null && info.itemType == 0){
                info.isNotified
            }
        }
    }

    /**
     * Only the negative button turns protection off; the positive button just logs the cancel. The
     * dialog is shown only while the activity is alive.
     */
    private fun showCloseTipDialog() {
        StatisticsAgent.onEvent("InformationProtection_cleanup_CloseTipDialoge_Show")
        val commonDialog = CommonDialog()
        commonDialog.setContentResId(2131755823)
        commonDialog.setConfirmResId(2131757907)
        commonDialog.bindLifecycle(this)
        commonDialog.setClickListener(object : CommonDialog.CommonDialogClickListener {
            override fun onNegative(from: Int?) {
                setProtectionEnabled(false)
                StatisticsAgent.onEvent("InformationProtection_cleanup_CloseTipClose_Click")
            }

            override fun onPositive(from: Int?) {
                StatisticsAgent.onEvent("InformationProtection_cleanup_CloseTipCancle_Click")
            }
        })
        if (isActivityDestroyed().not()) {
            commonDialog.showIn(this)
        }
    }

    /**
     * Each saved app also logs one statistics event, so the first-open select-all logs one per
     * app.
     */
    private fun saveNotifiedApp(app: AppInfo) {
        daoHelper?.insert(InformationProtectionApp(app.packageName, app.appName))
        StatisticsAgent.onEvent("InformationProtection_cleanup_AppOpened_number")
    }

    override fun onBackPressed() {
        // When intercepted notifications are stored, leaving this screen opens their list before
        // this activity finishes.
        if (InformationProtectionNotificationDaoHelper().queryCount() > 0) {
            val intent = Intent(this@InformationProtectionActivity, InformationProtectionNotificationListActivity::class.java)
            startActivity(intent)
        }
        super.onBackPressed()
    }

    override fun onDestroy() {
        RxBus.getInstance().post(InformationProtectionRefreshCommand())
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Re-read on every resume, so a switch change made elsewhere shows up here.
        val isProtectionEnabled = KvStore.getInstance().getBoolean("information_protection_switch_on", true)
        switchButton?.isChecked = isProtectionEnabled
        appAdapter?.setEditMode(!isProtectionEnabled)
    }

    override fun onStop() {
        // The direct-open flag is cleared only when isActivityDestroyed() reports true and the
        // switch is off.
        if (isActivityDestroyed() && switchButton?.isChecked == false) {
            KvStore.getInstance().putBoolean("information_protection_direct_open_list", false)
        }
        super.onStop()
    }
}
