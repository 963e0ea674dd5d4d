/*
 * Lists installed apps for one permission group, chosen by the "permission_mode" extra, and opens
 * AppDetailActivity for the tapped app. initParams reads the mode, sets the header and attaches an
 * empty AutoStartAdapter. initView builds appList on an io thread inside an Observable composed
 * with bindToLifecycle. refreshAdapter then copies that list into itemList on the main thread and
 * hands it to the adapter. Modes 0 to 7 keep apps that request any permission of the group; mode 8
 * keeps only packages named in the stored "competition_list" model and flags them as competition.
 * Each row carries name, PNG icon bytes, a permission count and that flag, all forwarded to the
 * detail screen.
 */
package com.cylerix.android.phonecleaner.ui.permission

import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.pelrivik.baseui.BaseActivity
import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.constants.PermissionConstants
import com.cylerix.android.phonecleaner.data.DangerousPermissionsApp
import com.cylerix.android.phonecleaner.data.net.model.CompetitionListModel
import com.cylerix.android.phonecleaner.receiver.AppInstallReceiver
import com.cylerix.android.phonecleaner.util.PermissionHelper2
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.jalvator.ads.optAdApi.AdHelper
import com.pelrivik.android.base.utils.BitmapUtils
import com.pelrivik.android.base.utils.KvStore
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 应用权限管理-自启动管理
 */
class AutoStartListActivity : BaseActivity() {

    /**
     * Only non-null views are cached; a missing id is looked up again on each call.
     */
    val viewCache: MutableMap<Int, View> = mutableMapOf()
    /**
     * Reassigned to a new list at the start of every background build and filled on the io thread.
     * It is read on the main thread only after onNext.
     */
    private var appList: ArrayList<AppData>? = null
    /**
     * Rebuilt as a fresh copy of appList on each refresh, so the adapter never holds appList
     * itself.
     */
    private var itemList: ArrayList<MultiItemEntity>? = null
    private var adapter: AutoStartAdapter? = null
    /**
     * 8 is both the initial value and the getIntExtra fallback, so a missing extra runs the mode 8
     * branch.
     */
    private var permissionMode = 8

    override fun getLayoutId2(): Int {
        return R.layout.activity_auto_start_list_inno
    }

    override fun setupWindow() {
    }

    override fun initParams(bundle: Bundle?) {
        applyDefaultBackground()

        // The mode must be read here because initView branches on it; any value outside 0 to 8
        // falls to the empty else branch and the list stays empty.
        permissionMode =
            intent.getIntExtra(
                "permission_mode",
                8
            )
        (getViewById(
            R.id.tv_header
        ) as TextView?)?.run {
            this.setText(
                PermissionHelper2.getPermissionTitleRes(
                    permissionMode,
                    false
                )
            )
        }

        val linearLayoutManager = LinearLayoutManager(this)
        (getViewById(R.id.recyclerview) as RecyclerView?)?.run {
            layoutManager = linearLayoutManager
        }
        // The adapter starts with no rows; rows arrive only through refreshAdapter.
        adapter =
            AutoStartAdapter(
                mutableListOf()
            )
        (getViewById(R.id.recyclerview) as RecyclerView?)?.run {
            // The qualified name is needed because, inside run, a bare adapter would refer to the
            // RecyclerView's own adapter property.
            adapter = this@AutoStartListActivity.adapter
        }
    }

    override fun initView() {
        when (permissionMode) {
            0, 1, 2, 3, 4, 5, 6, 7 -> {
                // The application context, not the activity, is captured by the background work
                // that queries the package manager.
                applicationContext?.let { context ->
                    Observable.create<Any> { emitter ->
                        appList = ArrayList()
                        // If getInstalledApps returns null, nothing is added, yet onNext still
                        // fires and an empty list is shown.
                        val appPackages =
                            AppInstallReceiver.getInstalledApps()
                        // 按安装时间倒序，筛选申请了该权限组权限的应用
                        appPackages?.sortedWith(Comparator { o1, o2 ->
                            o2.firstInstallTime.compareTo(o1.firstInstallTime)
                        })?.forEach { packages ->
                            val permissions =
                                PermissionConstants.getPermissionsForGroup(
                                    permissionMode
                                )
                            var isDangerous = false
                            val packageName = packages.packageName
                            // Empty package names are skipped, leaving isDangerous false, so those
                            // apps are never listed.
                            if (!AdHelper.isNullOrEmptyText(packageName)) {
                                // getPackageInfo throws when a package is no longer installed; the
                                // exception is printed and that app is left out.
                                try {
                                    context.packageManager?.run {
                                        getPackageInfo(
                                            packageName,
                                            PackageManager.GET_PERMISSIONS
                                        )?.requestedPermissions?.run {
                                            val requestedPermissions = this
                                            // Only names starting with "android.permission" are
                                            // compared with the group, and the labeled break stops
                                            // at the first match.
                                            loop@ for (requestedPermission in requestedPermissions) {
                                                if (requestedPermission.startsWith(
                                                        "android.permission"
                                                    )
                                                ) {
                                                    if (permissions.contains(requestedPermission)) {
                                                        isDangerous = true
                                                        break@loop
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }

                            // Only matching apps pay for icon loading and permission counting;
                            // they are added with competition set to false.
                            if (isDangerous) {
                                val icon =
                                    AppInstallReceiver.getAppIcon(packages.packageName)
                                val count =
                                    PermissionHelper2.countPermissions(
                                        context,
                                        packages.packageName
                                    )
                                // The icon is compressed to PNG bytes here; the detail screen
                                // later receives these same bytes inside DangerousPermissionsApp.
                                appList?.add(
                                    AppData(
                                        packages.packageName,
                                        packages.appName,
                                        BitmapUtils.drawableToBytes(icon, Bitmap.CompressFormat.PNG),
                                        count,
                                        false
                                    )
                                )
                            }
                        }
                        // A single dummy emission marks the list as ready; the subscriber ignores
                        // the value and just calls refreshAdapter.
                        emitter.onNext("")
                        emitter.onComplete()
                    }.compose(bindToLifecycle())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            refreshAdapter()
                        }, {
                            it.message
                        })
                }
            }
            8 -> {
                applicationContext?.let { context ->
                    Observable.create<Any> { emitter ->
                        appList = ArrayList()
                        val permissionOfNotification =
                            AppInstallReceiver.getInstalledApps()
                        // If nothing is stored under this key, or its data is null, the filter
                        // keeps nothing and the list is empty.
                        val appMode =
                            KvStore.getInstance().getObject(
                                "competition_list"
                            ) as CompetitionListModel?
                        // 只保留竞品列表中的应用，按安装时间倒序
                        permissionOfNotification?.filter {
                            // Membership is a plain package-name lookup in the model's data,
                            // tested once per installed app.
                            appMode?.data?.contains(it.packageName) ?: false
                        }?.run {
                            this.sortedWith(
                                Comparator { o1, o2 ->
                                    o2.firstInstallTime.compareTo(o1.firstInstallTime)
                                }
                            ).forEach { packages ->
                                val icon =
                                    AppInstallReceiver.getAppIcon(packages.packageName)
                                val count =
                                    PermissionHelper2.countPermissions(
                                        context,
                                        packages.packageName
                                    )
                                // These rows are created with competition true, which makes the
                                // adapter show tv_en and a count raised by one.
                                appList?.add(
                                    AppData(
                                        packages.packageName,
                                        packages.appName,
                                        BitmapUtils.drawableToBytes(icon, Bitmap.CompressFormat.PNG),
                                        count,
                                        true
                                    )
                                )
                            }
                        }
                        emitter.onNext("")
                        emitter.onComplete()
                    }.compose(bindToLifecycle())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            refreshAdapter()
                        }, {
                            it.message
                        })
                }
            }
            else -> {}
        }
    }

    private fun refreshAdapter() {
        // A null appList leaves the adapter unchanged; otherwise setNewData replaces every row
        // with the new copy.
        appList?.run {
            itemList = ArrayList()
            itemList?.addAll(this)
            adapter?.setNewData(itemList)
        }
    }

    override fun initData() {
        adapter?.run {
            // Only AppData items react to taps. The bean is built from the row's fields, and the
            // package name is set afterwards because the constructor takes no package.
            this.setOnItemClickListener { adapter, _, position ->
                adapter.getItem(position)?.run {
                    if (this is AppData) {
                        val bean =
                            DangerousPermissionsApp(
                                this.getAppName(),
                                this.getIcon(),
                                this.getPermissionCount(),
                                this.isCompetition()
                            )
                        bean.packageName = this.getPackageName()

                        val intent =
                            Intent(
                                this@AutoStartListActivity,
                                AppDetailActivity::class.java
                            )
                        intent.putExtra("DangerousPermissionsApp", bean)
                        // Any source other than "from_sort_by_app" makes AppDetailActivity log the
                        // by-permission show event.
                        intent.putExtra(
                            "dangerous_permissions_app_from",
                            "from_sort_by_permission"
                        )
                        startActivity(intent)
                    }
                }
            }
        }
    }

    fun getViewById(id: Int): View? {
        return viewCache[id] ?: findViewById<View?>(id)?.also {
            viewCache[id] = it
        }
    }

    /**
     * Every instance reports item type 0, the only type registered by AutoStartAdapter.
     */
    private inner class AppData(
        private val packageName: String,
        private val appName: String,
        private val icon: ByteArray?,
        private val permissionCount: Int,
        private val competition: Boolean
    ) : MultiItemEntity {

        override fun getItemType(): Int {
            return 0
        }

        fun getPermissionCount(): Int {
            return permissionCount
        }

        fun getIcon(): ByteArray? {
            return icon
        }

        fun getAppName(): String {
            return appName
        }

        fun getPackageName(): String {
            return packageName
        }

        fun isCompetition(): Boolean {
            return competition
        }
    }

    inner class AutoStartAdapter(data: List<MultiItemEntity>) :
        BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(
            data
        ) {
        /**
         * Type 0 is the only registered layout; items of any other type reach the empty else
         * branch and are not bound.
         */
        init {
            addItemType(0, R.layout.lcr_item_auto_start)
        }

        override fun convert(helper: BaseViewHolder?, item: MultiItemEntity?) {
            // A null item is skipped, and the cast below treats every type-0 item as AppData.
            item ?: return

            when (item.itemType) {
                0 -> {
                    val appData = item as AppData
                    if (AdHelper.isNull(appData)) {
                        return
                    }
                    val imageView = helper?.getView<ImageView>(R.id.iv_mic)

                    // When there are no icon bytes, displayIcon is not called for this row.
                    appData.getIcon()?.run {
                        AdHelper.displayIcon(
                            this@AutoStartListActivity,
                            this,
                            imageView,
                            20
                        )
                    }
                    helper?.setText(R.id.tv_app_name, appData.getAppName())
                    // Competition rows show tv_en and the count plus one, e.g. a stored count of 6
                    // shows "7", matching the headline in AppDetailActivity.
                    if (appData.isCompetition()) {
                        helper?.setVisible(R.id.tv_en, true)
                        helper?.setText(
                            R.id.tv_permission_count,
                            applicationContext.getString(
                                R.string.permission_manage_permission_view_7,
                                (appData.getPermissionCount() + 1).toString()
                            )
                        )
                    } else {
                        // tv_en is hidden explicitly so a recycled holder from a competition row
                        // does not keep showing it.
                        helper?.setVisible(R.id.tv_en, false)
                        helper?.setText(
                            R.id.tv_permission_count,
                            applicationContext.getString(
                                R.string.permission_manage_permission_view_7,
                                appData.getPermissionCount().toString()
                            )
                        )
                    }
                }
                else -> {
                }
            }
        }
    }
}
