/*
 * Hosts a two-page ViewPager with tabs: the app list page first and the APK page second.
 * initParams builds new fragments or restores them from saved state, then attaches the pager
 * adapter and tabs. onSaveInstanceState stores each fragment under its simple class name, the same
 * key initParams reads back. Storage-permission results reach the APK page: a grant triggers its
 * one-time load, and a denial releases its lock and returns to page 0. Views are fetched through
 * getCachedView, which memoizes findViewById.
 */
package com.cylerix.android.phonecleaner.ui.appmanage

import android.Manifest
import android.annotation.SuppressLint
import android.os.Bundle
import android.os.PersistableBundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.android.pelrivik.baseui.BaseActivity
import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.ui.dialog.CommonDialog
import com.google.android.material.tabs.TabLayout
import com.pelrivik.android.base.utils.KvStore
import java.util.LinkedHashMap

/**
 * @desc : 应用管理Activity
 */
class AppManageActivity: BaseActivity(), ViewPager.OnPageChangeListener {

    // 视图缓存
    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    init {
        CommonDialog()
    }

    /**
     * A view is cached only when found, so an id missing from the layout is searched again on
     * every call.
     */
    fun getCachedView(id: Int): View? {
        val cache = this.viewCache
        var v = cache[id]
        if (v == null) {
            v = findViewById(id)
            if (v != null) cache.put(id, v)
        }
        return v
    }

    private var pagerAdapter: PagerAdapter? = null
    private val fragments = mutableListOf<Fragment>()

    // 权限授予回调：获得读写存储权限后通知 APK 页面
    override fun onPermissionsGranted(requestCode: Int, grantPermissions: MutableList<String>) {
        // Only the first granted permission decides whether the APK page reloads.
        val perm = grantPermissions[0]
        val needRefreshByReadOrWrite = perm == Manifest.permission.READ_EXTERNAL_STORAGE ||
                perm == Manifest.permission.WRITE_EXTERNAL_STORAGE
        if (needRefreshByReadOrWrite) {
            // apkFragment stays null until initParams has run, so an earlier grant does nothing.
            apkFragment?.loadApksOnce()
        }
    }

    private var apkFragment: ApkManageFragment? = null

    // 是否直接打开安装包页面（由外部传参）
    private var isGoToApk = false

    override fun initView() {
        // The extra, when true, selects page 1, which is the APK fragment because initParams adds
        // it second.
        isGoToApk = intent.getBooleanExtra("TAG_IS_GO_APK", false)
        if (isGoToApk) {
            (getCachedView(R.id.view_pager) as ViewPager?)?.setCurrentItem(1)
        }
    }

    override fun initData() {
        (getCachedView(R.id.view_pager) as ViewPager?)?.addOnPageChangeListener(this)
    }

    // 在系统回收Activity前保存Fragment实例状态以便重建后复原
    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        super.onSaveInstanceState(outState, outPersistentState)
    }

    /**
     * Keys are the fragments' simple class names, matching the lookups in initParams.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        fragments.forEach {f ->
            supportFragmentManager.putFragment(outState, f::class.java.simpleName, f)
        }
    }

    override fun initParams(bundle: Bundle?) {
        // Clears the first-visit flag each time this screen is set up.
        KvStore.getInstance().putBoolean("is_first_to_app_manage", false)

        initTitleBar()
        titleBar?.setSubPageTitle(R.string.app_manage)
        // Each branch adds exactly two fragments, app page then APK page. If either saved fragment
        // cannot be restored, a fresh pair replaces both, keeping apkFragment pointing at the
        // instance actually shown.
        if (bundle == null) {
            fragments.add(AppManageFragment())
            apkFragment = ApkManageFragment()
            fragments.add(apkFragment!!)
        } else {
            val appManageFragment = supportFragmentManager.getFragment(
                bundle,
                AppManageFragment::class.java.simpleName
            ) as AppManageFragment?
            val apkManageFragment = supportFragmentManager.getFragment(
                bundle,
                ApkManageFragment::class.java.simpleName
            ) as ApkManageFragment?
            if (appManageFragment != null && apkManageFragment != null) {
                fragments.add(appManageFragment)
                fragments.add(apkManageFragment)
                apkFragment = apkManageFragment
            } else {
                fragments.add(AppManageFragment())
                apkFragment = ApkManageFragment()
                fragments.add(apkFragment!!)
            }
        }
        // Only the visible page is resumed by this behavior. Tabs created by setupWithViewPager
        // are then removed and replaced with two tabs carrying explicit titles.
        pagerAdapter = PagerAdapter(supportFragmentManager)
        (getCachedView(R.id.view_pager) as ViewPager?)?.setAdapter(pagerAdapter)

        //标题
        val titles = arrayOf(
            getString(R.string.app_manage_tab0), getString(2131757133)
        )
        (getCachedView(R.id.tab_layout) as TabLayout?)?.setupWithViewPager((getCachedView(R.id.view_pager) as ViewPager?))

        (getCachedView(R.id.tab_layout) as TabLayout?)?.removeAllTabs()
        (getCachedView(R.id.tab_layout) as TabLayout?)?.addTab((getCachedView(R.id.tab_layout) as TabLayout).newTab().setText(titles[0]))
        (getCachedView(R.id.tab_layout) as TabLayout?)?.addTab((getCachedView(R.id.tab_layout) as TabLayout).newTab().setText(titles[1]))
    }

    /**
     * On denial the APK page's lock is released and the pager jumps to page 0 without animation.
     */
    override fun onPermissionsDenied(requestCode: Int, deniedPermissions: List<String>) {
        super.onPermissionsDenied(requestCode, deniedPermissions)
        apkFragment?.releaseResumeLock()
        (getCachedView(R.id.view_pager) as ViewPager?)?.setCurrentItem(0, false)
    }

    override fun getLayoutId(): Int = R.layout.activity_app_manage

    override fun setupWindow() {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageSelected(position: Int) {
    }

    /**
     * getItem returns the held instances rather than creating new ones, so restored fragments are
     * the ones reused.
     */
    @SuppressLint("WrongConstant")
    private inner class PagerAdapter(manager: FragmentManager) :
        FragmentPagerAdapter(manager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }
    }
}
