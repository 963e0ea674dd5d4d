/*
 * Shows the sensitive-permission details of one app passed in through the intent. initView reads
 * the serialized DangerousPermissionsApp, logs which list opened the screen, and fills in the
 * icon, name and count line. It then asks PermissionHelper2.collectPermissions to report back
 * through onResult, this class's ResultCallback2 side. onResult shows or hides two sections,
 * appends one PermissionsApp row per reported code and scrolls back to the top after a delay. The
 * button opens the system settings page for the package and then starts GuideUsageActivity.
 */
package com.cylerix.android.phonecleaner.ui.permission

import android.annotation.SuppressLint
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.pelrivik.baseui.BaseActivity
import com.android.pelrivik.statistics.StatisticsAgent
import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.adapter.AppDetailAdapter
import com.cylerix.android.phonecleaner.data.DangerousPermissionsApp
import com.cylerix.android.phonecleaner.data.PermissionsApp
import com.cylerix.android.phonecleaner.util.PermissionHelper2
import com.cylerix.android.phonecleaner.util.ResultCallback2
import com.cylerix.android.phonecleaner.widget.PermissionManager
import com.jalvator.ads.optAdApi.AdHelper
import com.pelrivik.android.base.AppContext
import com.pelrivik.android.base.common.AppConstants
import com.pelrivik.android.base.utils.AppActionUtils
import com.pelrivik.android.base.utils.PermissionsHelper

class AppDetailActivity :
    BaseActivity(),
    ResultCallback2,
    View.OnClickListener {
    private var app: DangerousPermissionsApp? = null
    private var adapter: AppDetailAdapter? = null
    /**
     * Memoizes view lookups by id. Only non-null views are stored, so an id missing from the
     * layout is searched again on every call.
     */
    val viewCache: MutableMap<Int, View> = mutableMapOf()
    /**
     * Any value other than "from_sort_by_app", including null, is logged as the by-permission
     * source in initView.
     */
    private var fromSource: String? = ""

    override fun getLayoutId2(): Int {
        return R.layout.activity_app_detail_inno
    }

    override fun setupWindow() {
    }

    /**
     * The adapter created here is the one onResult later appends rows to; while it is null, those
     * appends are silently skipped by the safe calls.
     */
    override fun initParams(bundle: Bundle?) {
        this.setStatusBarColor2(R.color.lcr_FF008CFF)
        titleBar?.setSubPageTitle(R.string.permission_manage_permission_view_3)
        titleBar?.setPageLeftBackDrawable(
            this,
            R.drawable.icon_back,
        )
        titleBar?.setBackgroundColorResource(
            ContextCompat.getColor(this, R.color.lcr_FF008CFF)
        )
        titleBar?.setSubTitleColor(ContextCompat.getColor(this, R.color.lcr_white))

        val linearLayoutManager = LinearLayoutManager(this)
        (getViewById(R.id.recyclerview) as RecyclerView).layoutManager = linearLayoutManager
        adapter =
            AppDetailAdapter()
        (getViewById(R.id.recyclerview) as RecyclerView).adapter = adapter
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        // The cast is to a nullable type, so a missing extra leaves app null, the whole app?.run
        // block is skipped, and no permissions are requested.
        app =
            intent.getSerializableExtra("DangerousPermissionsApp") as DangerousPermissionsApp?
        fromSource = intent?.getStringExtra("dangerous_permissions_app_from")
        if (fromSource == "from_sort_by_app") {
            StatisticsAgent.logEventWithParam(
                "SensitivePermissions_App_Show",
                "From_By_APP"
            )
        } else {
            StatisticsAgent.logEventWithParam(
                "SensitivePermissions_App_Show",
                "From_By_Permission"
            )
        }

        app?.run {
            this.icon?.run {
                AdHelper.loadIcon(
                    this@AppDetailActivity,
                    this,
                    AppConstants.defaultMarginPx,
                    getViewById(R.id.iv_pic) as ImageView?
                )
            }
            (getViewById(R.id.tv_apk_name) as TextView).text = this.name

            // Competition apps display one more than their count, e.g. count 4 shows 5. onResult
            // and AutoStartListActivity apply the same plus one.
            if (isCompetition) {
                (getViewById(R.id.tv_apk_size) as TextView).text =
                    getString(
                        R.string.permission_manage_permission_view_7,
                        this.count + 1
                    )
            } else {
                (getViewById(R.id.tv_apk_size) as TextView).text =
                    getString(
                        R.string.permission_manage_permission_view_7,
                        this.count
                    )
            }

            // The activity is passed twice, as the context and as the ResultCallback2 whose
            // onResult receives the codes and count.
            PermissionHelper2.collectPermissions(
                this@AppDetailActivity,
                this.packageName,
                this@AppDetailActivity
            )
        }
    }

    override fun initData() {
        (getViewById(R.id.btn_see_details) as Button?)?.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // Repeated taps within the fast-click window are dropped, so settings and the guide open
        // only once.
        if (AppActionUtils.isFastClick()) {
            return
        }
        when (v?.id) {
            R.id.btn_see_details -> {
                StatisticsAgent.logEvent("SensitivePermissions_AppDetail_Click")

                // If app is null, a null package name is handed to openAppSettings.
                PermissionsHelper.openAppSettings(
                    this,
                    0,
                    app?.packageName,
                )

                // After 88 ms the guide screen is started with argument 3, but only if the
                // activity has not been destroyed in the meantime.
                AppContext.runDelayed(
                    Runnable {
                        if (!isActivityDestroyed()) {
                            GuideUsageActivity.start(this, 3)
                        }
                    },
                    88
                )
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // The guide is switched off every time this screen comes back to the foreground.
        PermissionManager.setGuideEnabled(false)
    }

    override fun onStop() {
        super.onStop()
        // Cleanup runs only once the activity counts as destroyed. The icon's bitmap is recycled,
        // and the drawable is then cleared so the view no longer points at a recycled bitmap; the
        // clear also runs for non-bitmap drawables.
        if (isActivityDestroyed()) {
            val img = getViewById(R.id.iv_pic) as ImageView?
            img?.run {
                val picDrawable = this.drawable
                if (picDrawable != null) {
                    if (picDrawable is BitmapDrawable) {
                        val bitmap = picDrawable.bitmap
                        if (bitmap != null) {
                            if (!bitmap.isRecycled) {
                                bitmap.recycle()
                            }
                        }
                    }
                }
                this.setImageDrawable(null)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onResult(
        permissionCodeList: MutableList<Int>?,
        permissionCount: Int
    ) {

        // The reported count alone decides the rl_1 section; zero or a negative count hides it.
        if (permissionCount > 0) {
            (getViewById(
                R.id.tv_count_un
            ) as TextView?)?.run {
                this.text =
                    getString(
                        R.string.permission_manage_permission_view_25,
                        permissionCount
                    )
            }

            (getViewById(R.id.rl_1) as RelativeLayout?)?.run {
                this.visibility = View.VISIBLE
            }
        } else {
            (getViewById(R.id.rl_1) as RelativeLayout?)?.run {
                this.visibility = View.GONE
            }
        }

        // A null or empty code list hides rl_2 and adds no rows.
        if (!AdHelper.isNullOrEmptyList(permissionCodeList)) {
            (getViewById(R.id.rl_2) as RelativeLayout?)?.run {
                this.visibility = View.VISIBLE
            }

            // Competition apps get an extra PermissionsApp(8) row ahead of the codes, and the
            // total counts it, e.g. 3 codes show "4" over 4 rows.
            if (app?.isCompetition == true) {
                adapter?.add(PermissionsApp(8))
                (getViewById(
                    R.id.tv_count
                ) as TextView?)?.run {
                    this.text =
                        getString(
                            R.string.permission_manage_permission_view_25,
                            permissionCodeList?.size?.plus(
                                1
                            )
                        )
                }
            } else {
                (getViewById(
                    R.id.tv_count
                ) as TextView?)?.run {
                    this.text =
                        getString(
                            R.string.permission_manage_permission_view_25,
                            permissionCodeList?.size
                        )
                }
            }
            // Rows are only appended here; nothing in this class clears the adapter first.
            permissionCodeList?.forEach {
                adapter?.add(PermissionsApp(it))
            }

            // 延迟后滚动到顶部
            AppContext.runDelayed(
                Runnable {
                    // The destroyed check is repeated after the hop to the UI thread, because the
                    // activity can be destroyed between the delayed callback and the posted
                    // scroll.
                    if (!isActivityDestroyed()) {
                        runOnUiThread {
                            if (!isActivityDestroyed()) {
                                (getViewById(R.id.nsv) as NestedScrollView?)?.smoothScrollTo(0, 0)
                            }
                        }
                    }
                },
                100
            )
        } else {
            (getViewById(R.id.rl_2) as RelativeLayout?)?.run {
                this.visibility = View.GONE
            }
        }
    }

    /**
     * Checks the cache first, then falls back to findViewById. Found views stay cached for the
     * activity's lifetime.
     */
    fun getViewById(id: Int): View? {
        return viewCache[id] ?: findViewById<View?>(id)?.also {
            viewCache[id] = it
        }
    }
}
