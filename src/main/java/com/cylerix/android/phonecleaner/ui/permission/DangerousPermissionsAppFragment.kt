/*
 * Lists installed non-system, non-whitelisted apps that hold at least one counted permission, and
 * opens an app's details when tapped. initData runs loadApps on an io thread through an
 * Observable. On the main thread it then sets scanStatus to 1, posts BooleanCommand(true) on RxBus
 * and calls refreshList. On state save the list goes to PermissionAppsCache and the status to the
 * Bundle. initView restores both, and initData returns early once scanStatus is nonzero, so a
 * restored fragment does not scan again.
 */
package com.cylerix.android.phonecleaner.ui.permission

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.skyunion.ad.event.AdRefreshEvent
import com.android.pelrivik.baseui.BaseFragment
import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.adapter.DangerousPermissionsAdapter
import com.cylerix.android.phonecleaner.command.BooleanCommand
import com.cylerix.android.phonecleaner.data.DangerousPermissionsApp
import com.cylerix.android.phonecleaner.data.net.model.CompetitionListModel
import com.cylerix.android.phonecleaner.notification.utils.NotificationUtils
import com.cylerix.android.phonecleaner.util.AppUtils
import com.cylerix.android.phonecleaner.util.AppWhitelist
import com.cylerix.android.phonecleaner.util.PermissionHelper2
import com.pelrivik.android.base.RxBus
import com.pelrivik.android.base.utils.AppActionUtils
import com.pelrivik.android.base.utils.BitmapUtils
import com.pelrivik.android.base.utils.KvStore
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

class DangerousPermissionsAppFragment : BaseFragment() {
    /**
     * Created in initView before initListener attaches its click listener.
     */
    private var adapter: DangerousPermissionsAdapter? = null
    /**
     * Null until loadApps or a cache restore fills it; refreshList does nothing while it is null.
     */
    private var appList: ArrayList<DangerousPermissionsApp>? = null
    /**
     * Created in initView; holds the load observer so onStop can dispose it.
     */
    private var disposable: CompositeDisposable? = null
    private var scanStatus = 0

    companion object {
        fun setScanStatus(fragment: DangerousPermissionsAppFragment, status: Int) {
            fragment.scanStatus = status
        }

        fun reloadAppList(fragment: DangerousPermissionsAppFragment) {
            fragment.refreshList()
        }

        /**
         * isFastClick drops repeated taps; the extras pass the app and a marker saying it was
         * opened from the by-app list.
         */
        private fun onAppClicked(fragment: DangerousPermissionsAppFragment, view: View?, app: DangerousPermissionsApp, i: Int) {
            if (AppActionUtils.isFastClick()) return
            val intent = Intent(fragment.context, AppDetailActivity::class.java)
            intent.putExtra("DangerousPermissionsApp", app)
            intent.putExtra("dangerous_permissions_app_from", "from_sort_by_app")
            fragment.startActivity(intent)
        }

        /**
         * The adapter is only redrawn while the host activity is alive and the event's
         * shouldRefresh is true.
         */
        private fun onPermissionChanged(fragment: DangerousPermissionsAppFragment, event: AdRefreshEvent) {
            fragment.activity.let {
                if (it == null || it.isFinishing) return@let
                if (!event.shouldRefresh()) return@let
                fragment.adapter?.notifyDataSetChanged()
            }
        }

        private fun onLoadError(throwable: Throwable) {
            throwable.message
        }

        private fun loadApps(fragment: DangerousPermissionsAppFragment, context: Context, subscriber: io.reactivex.ObservableEmitter<String>) {
            fragment.appList = arrayListOf()
            val competitionInfo = KvStore.getInstance().getObject("competition_list") as CompetitionListModel?
            val packageManager = context.packageManager
            // Packages are visited newest install first; the stable sort later keeps that order
            // among apps with equal count and flag.
            AppUtils.getInstalledPackages(context).sortedByDescending { it.firstInstallTime }.forEach {
                val appName = it.applicationInfo.loadLabel(packageManager).toString()
                if (AppUtils.isSystemApp(it.applicationInfo) || AppWhitelist.getWhiteListSet().contains(it.packageName)) return@forEach

                // A failed icon load leaves icon null instead of aborting the scan.
                val icon = try {
                    it.applicationInfo.loadIcon(packageManager)
                } catch (e: Exception) {
                    null
                }
                val permissionCount = PermissionHelper2.countPermissions(context, it.packageName)
                // Apps with no counted permissions never enter the list.
                if (permissionCount <= 0) return@forEach
                var isCompetition = false
                var hasCompetitionInfo = true
                if (competitionInfo == null) hasCompetitionInfo = false
                val competitionData = competitionInfo?.data
                if (competitionData == null || competitionData.isEmpty()) hasCompetitionInfo = false
                // An app is flagged only when a non-empty competition_list is stored and contains
                // its package name.
                if (hasCompetitionInfo && competitionInfo != null) {
                    isCompetition = competitionInfo.data?.contains(it.packageName) ?: false
                }
                val model = DangerousPermissionsApp(appName, BitmapUtils.drawableToBytes(icon, Bitmap.CompressFormat.PNG), permissionCount, isCompetition)
                model.packageName = it.packageName
                fragment.appList?.add(model)
            }
            try {
                // Sorts by count descending, then flagged apps first. Example: C(5), B(3,
                // flagged), A(3) ends as C, B, A.
                fragment.appList?.sortWith(compareBy({ -it.count }, { !it.isCompetition }))
            } catch (e: Exception) {
                subscriber.onError(Throwable("sortData"))
            }
            subscriber.onNext("")
            subscriber.onComplete()
        }
    }


    override fun onSaveInstanceState(outState: Bundle) {
        try {
            // The list goes to PermissionAppsCache rather than the Bundle; the activity clears
            // that cache in finish.
            appList?.let { PermissionAppsCache.putPermissionApps("dangerouspermissionsapp_dangerouspermissionsapps", it) }
            outState.putInt("dangerouspermissionsapp_status", scanStatus)
            super.onSaveInstanceState(outState)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getLayoutId(): Int = 2131558735

    override fun initView(view: View?, savedInstanceState: Bundle?) {
        disposable = CompositeDisposable()
        hideStatusBar()
        hideTitleBar()
        requireView().findViewById<RecyclerView>(R.id.recyclerview).layoutManager = LinearLayoutManager(context)
        adapter = DangerousPermissionsAdapter()
        requireView().findViewById<RecyclerView>(R.id.recyclerview).adapter = adapter
        // On restore, the saved status and cached list are applied and shown right away.
        if (savedInstanceState == null) return
        scanStatus = savedInstanceState.getInt("dangerouspermissionsapp_status", 0)
        PermissionAppsCache.getPermissionApps("dangerouspermissionsapp_dangerouspermissionsapps")?.let { appList = it }
        refreshList()
    }


    override fun initData() {
        // A finished scan (restored status 1) skips loading again.
        if (scanStatus != 0) return
        val context = context ?: return
        val observer = object : DisposableObserver<String>() {
            override fun onComplete() {
            }

            override fun onNext(t: String) {
                activity.let {
                    // The result is dropped if the activity is gone or finishing.
                    if (it == null || it.isFinishing) return
                    setScanStatus(this@DangerousPermissionsAppFragment, 1)
                    RxBus.getInstance().post(BooleanCommand(true))
                    reloadAppList(this@DangerousPermissionsAppFragment)
                }
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()
            }
        }
        disposable?.add(observer)
        // loadApps runs on an io thread, and the observer receives its result on the main thread.
        Observable.create<String> { loadApps(this, context, it) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .unsubscribeOn(Schedulers.io())
            .subscribe(observer)
    }

    override fun initListener() {
        adapter?.setOnItemClickListener { view, app, i -> onAppClicked(this, view, app as DangerousPermissionsApp, i) }
        RxBus.getInstance().observeEvent(AdRefreshEvent::class.java)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { onPermissionChanged(this, it) },
                {
                    onLoadError(it)
                }
            )
    }

    override fun onStop() {
        super.onStop()
        // The load is disposed only when there is no activity or it is finishing; a plain stop
        // keeps it running.
        if (activity != null && activity?.isFinishing != true) return
        disposable?.let { NotificationUtils.disposeQuietly(it) }
    }

    @SuppressLint("SetTextI18n")
    private fun refreshList() {
        appList?.let {
            val items = ArrayList(it)
            if (items.size > 0) {
                // An extra entry with empty name, no icon, count 0 and its last flag true goes in
                // at index 1, just after the first app, and only when there is at least one app.
                items.add(1, DangerousPermissionsApp("", null, 0, false, true))
            }
            adapter?.addAll(items)
            // The count comes from appList, which never holds the inserted entry. Example: 4 apps
            // make a list of 5, and 4 is shown.
            view?.findViewById<TextView>(R.id.tv_count)?.text = getString(2131756996, it.size)
        }
    }
}
