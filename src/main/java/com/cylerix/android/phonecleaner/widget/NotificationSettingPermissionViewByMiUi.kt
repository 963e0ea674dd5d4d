/*
 * Shows a two-step floating guide with two guide views, and lets a copy of the panel resume at the
 * step now on screen. showGuide picks the first step from the SDK level and a stored guide type.
 * On Android P and later it may post a runnable that swaps to step two after a delay.
 * currentStatus records which step is showing, and getNewPermissionView hands it to a new instance
 * built with layoutId 1, whose init hides both guides and reveals the matching one. All view
 * lookups go through findCachedView, which keeps them in viewCache.
 */
package com.cylerix.android.phonecleaner.widget

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.view.View
import common.ui.util.DpUtils
import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.widget.notificationsettingguide.NotiSetGuideViewByMiUi1
import com.cylerix.android.phonecleaner.widget.notificationsettingguide.NotiSetGuideViewByMiUi2
import com.pelrivik.android.base.utils.KvStore

@SuppressLint("ViewConstructor")
class NotificationSettingPermissionViewByMiUi(context: Context?, layoutId: Int, val status: Int) :
    NotiSetPermissionViewBase(context, layoutId) {

    private var currentStatus = 0
    /**
     * Declared above init so it already exists when init calls findCachedView, because property
     * initializers and init blocks run in source order.
     */
    var viewCache: MutableMap<Int, View?> = mutableMapOf()

    init {
        val listener = OnClickListener { onCloseClick(it) }
        (findCachedView(R.id.guideViewMiUi1) as? NotiSetGuideViewByMiUi1)?.setOnCloseClickListener(listener)
        (findCachedView(R.id.guideViewMiUi2) as? NotiSetGuideViewByMiUi2)?.setOnCloseClickListener(listener)
        if (layoutId == 1) {
            (findCachedView(R.id.guideViewMiUi1) as? NotiSetGuideViewByMiUi1)?.visibility = View.GONE
            (findCachedView(R.id.guideViewMiUi2) as? NotiSetGuideViewByMiUi2)?.visibility = View.GONE
            // Only status 2 selects step two. Any other value, including 0 from a panel whose
            // guide was never shown, reveals step one.
            if (status == 2) {
                (findCachedView(R.id.guideViewMiUi2) as? NotiSetGuideViewByMiUi2)?.visibility = View.VISIBLE
            } else {
                (findCachedView(R.id.guideViewMiUi1) as? NotiSetGuideViewByMiUi1)?.visibility = View.VISIBLE
            }
        }
    }

    private fun onCloseClick(view: View?) {
        closeGuide()
    }

    private fun showGuideTwo() {
        currentStatus = 2
        (findCachedView(R.id.guideViewMiUi1) as? NotiSetGuideViewByMiUi1)?.visibility = View.GONE
        (findCachedView(R.id.guideViewMiUi2) as? NotiSetGuideViewByMiUi2)?.visibility = View.VISIBLE
        (findCachedView(R.id.guideViewMiUi2) as? NotiSetGuideViewByMiUi2)?.startAnimation()
    }

    override fun getLayoutHeight(): Int {
        return DpUtils.dp2px(380F)
    }

    /**
     * Example: if step two is showing, currentStatus is 2, so the new panel's init shows guide
     * two.
     */
    override fun getNewPermissionView(): NotiSetPermissionViewBase {
        return NotificationSettingPermissionViewByMiUi(context, 1, currentStatus)
    }

    override fun getLayoutResourceId(): Int {
        return R.layout.layout_notification_setting_permission_guid_miui
    }

    override fun showGuide() {
        super.showGuide()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Type 0 shows step one first and moves on to step two after a delay; type 1 goes straight to step two.
            val guideType = KvStore.getInstance().getInt("notification_setting_permission_guide_type", 0)
            val showGuidTwo = Runnable { showGuideTwo() }
            // A stored type other than 0 or 1 changes nothing, so currentStatus and visibility
            // keep their previous values.
            if (guideType == 0) {
                currentStatus = 1
                (findCachedView(R.id.guideViewMiUi1) as? NotiSetGuideViewByMiUi1)?.visibility = View.VISIBLE
                (findCachedView(R.id.guideViewMiUi2) as? NotiSetGuideViewByMiUi2)?.visibility = View.GONE
                (findCachedView(R.id.guideViewMiUi1) as? NotiSetGuideViewByMiUi1)?.startAnimation()
                (findCachedView(R.id.guideViewMiUi1) as NotiSetGuideViewByMiUi1).postDelayed(showGuidTwo, 3000)
            } else if (guideType == 1) {
                showGuidTwo.run()
            }
        } else {
            // Before Android P, step one is shown without animation and no switch to step two is
            // scheduled.
            currentStatus = 1
            (findCachedView(R.id.guideViewMiUi1) as? NotiSetGuideViewByMiUi1)?.visibility = View.VISIBLE
            (findCachedView(R.id.guideViewMiUi2) as? NotiSetGuideViewByMiUi2)?.visibility = View.GONE
        }
    }

    // Looks up a view by id and caches it once found.
    override fun findCachedView(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            // Misses are not stored, so an id absent from the layout is searched again on each
            // call.
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }
}
