/*
 * Shows installed user apps whose installer source is not on a white list, and lets the user tap
 * an entry to open that package. initParams creates the adapter and RecyclerView. initView then
 * runs queryRiskApps on an IO thread and hands the single resulting list to the adapter on the
 * main thread. The subscription is bound to the activity lifecycle.
 */
package com.cylerix.android.phonecleaner.ui.security

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.pelrivik.baseui.BaseActivity
import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.adapter.SecurityRiskAdapter
import com.cylerix.android.phonecleaner.data.model.AppInfo
import com.cylerix.android.phonecleaner.data.net.model.InstallerWhiteListModel
import com.cylerix.android.phonecleaner.receiver.AppInstallReceiver
import com.cylerix.android.phonecleaner.util.AppWhitelist
import com.chad.library.adapter.base.BaseQuickAdapter
import com.pelrivik.android.base.common.PackageActions
import com.pelrivik.android.base.utils.AppActionUtils
import com.pelrivik.android.base.utils.KvStore

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.lang.ref.WeakReference

class SecurityRiskListActivity : BaseActivity() {

    private var securityRiskAdapter: SecurityRiskAdapter? = null

    override fun getLayoutId2(): Int {
        return 2131558521
    }

    override fun initData() {

    }

    override fun setupWindow() {

    }

    private fun updateAdapterData(list: List<AppInfo>?) {
        // The safe call means a list that arrives before initParams has created the adapter is
        // dropped.
        securityRiskAdapter?.setNewData(list)
    }

    override fun initView() {
        // Each subscription runs the query once; the emitter receives one list and then
        // completion.
        Observable.create<List<AppInfo>> {
            queryRiskApps(it)
        }
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                updateAdapterData(it)
            }, {
                it.message
            })
    }

    override fun initParams(savedInstanceState: Bundle?) {
        applyDefaultBackground()
        titleBar.setSubPageTitle(2131758352)

        securityRiskAdapter = SecurityRiskAdapter().apply {
            setOnItemClickListener { adapter, view, position ->
                onItemClick(adapter, view, position)
            }
        }

        findViewById<RecyclerView>(R.id.rv).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv).adapter = securityRiskAdapter
    }

    private fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Rapid repeated taps are ignored.
        if (AppActionUtils.isFastClick()) {
            return
        }
        // The position indexes the adapter's current data, so it matches the list last passed to
        // setNewData.
        val info = securityRiskAdapter?.data?.get(position)
        PackageActions.openPackage(this, info?.packageName)
    }

    // Installed apps whose installer is not on the remote (or built-in) white list
    private fun queryRiskApps(emitter: ObservableEmitter<List<AppInfo>>) {
        val apps = AppInstallReceiver.getUserAppInfos()
        val appList = java.util.ArrayList<AppInfo>()
        apps?.let { apps ->
            val remoteList: InstallerWhiteListModel? = KvStore.getInstance().getObject("Installer_White_List") as InstallerWhiteListModel?
            for (apk in apps) {
                // A stored remote list replaces the built-in whitelist rather than being merged
                // with it. For example, an installer that is only on the built-in list is flagged
                // whenever a remote list exists.
                if (remoteList != null) {
                    if (!remoteList.data.contains(apk.from)) {
                        appList.add(apk)
                    }
                } else {
                    // The built-in list is used only when nothing is stored under the remote key.
                    if (!AppWhitelist.getWhitelist().contains(apk.from)) {
                        appList.add(apk)
                    }
                }
            }
        }
        // Icons are loaded only for flagged apps, and only where the reference is missing or
        // already cleared.
        for (appEntity in appList) {
            if (appEntity.icon?.get() == null) {
                // The icon is held through a WeakReference, so it can be collected again later.
                appEntity.icon = WeakReference(AppInstallReceiver.getAppIcon(appEntity.packageName))
            }
        }

        // If getUserAppInfos returns null, an empty list is emitted.
        emitter.onNext(appList)
        emitter.onComplete()
    }

}
