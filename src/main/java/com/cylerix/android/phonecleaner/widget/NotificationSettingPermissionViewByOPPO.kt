/*
 * Shows a three-step floating guide and lets a new copy of the panel reopen at the step now on
 * screen. On Android P and later, showGuide uses a stored guide type to choose between two paths.
 * One shows step one and posts a switch to step two after 2000 ms, and the other jumps straight to
 * step two. Older versions show only step three. currentStatus records the step, and
 * getNewPermissionView passes it to an instance built with layoutId 1, whose init hides all three
 * guides and reveals the matching one. Views are found once and kept in viewCache by
 * findCachedView.
 */
package com.cylerix.android.phonecleaner.widget

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.view.View
import common.ui.util.DpUtils
import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.widget.notificationsettingguide.NotiSetGuideViewByOPPO9_1
import com.cylerix.android.phonecleaner.widget.notificationsettingguide.NotiSetGuideViewByOPPO9_2
import com.cylerix.android.phonecleaner.widget.notificationsettingguide.NotiSetGuideViewByOPPO9_3
import com.pelrivik.android.base.utils.KvStore

@SuppressLint("ViewConstructor")
class NotificationSettingPermissionViewByOPPO(context: Context?, layoutId: Int, val status: Int) :
    NotiSetPermissionViewBase(context, layoutId) {

    /**
     * Must be declared before init, since init reads it through findCachedView and initializers
     * run in source order.
     */
    var viewCache: MutableMap<Int, View?> = mutableMapOf()

    init {
        val listener = OnClickListener { onCloseClick(it) }
        (findCachedView(R.id.guideView1) as? NotiSetGuideViewByOPPO9_1)?.setOnCloseClickListener(listener)
        (findCachedView(R.id.guideView2) as? NotiSetGuideViewByOPPO9_2)?.setOnCloseClickListener(listener)
        (findCachedView(R.id.guideView3) as? NotiSetGuideViewByOPPO9_3)?.setOnCloseClickListener(listener)
        if (layoutId == 1) {
            (findCachedView(R.id.guideView1) as? NotiSetGuideViewByOPPO9_1)?.visibility = View.GONE
            (findCachedView(R.id.guideView2) as? NotiSetGuideViewByOPPO9_2)?.visibility = View.GONE
            (findCachedView(R.id.guideView3) as? NotiSetGuideViewByOPPO9_3)?.visibility = View.GONE
            // Only 1, 2 or 3 reveals a guide. For 0 or any other value, all three stay hidden.
            when (status) {
                1 -> (findCachedView(R.id.guideView1) as? NotiSetGuideViewByOPPO9_1)?.visibility = View.VISIBLE
                2 -> (findCachedView(R.id.guideView2) as? NotiSetGuideViewByOPPO9_2)?.visibility = View.VISIBLE
                3 -> (findCachedView(R.id.guideView3) as? NotiSetGuideViewByOPPO9_3)?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Written by showGuide and showGuideTwo, and read only by getNewPermissionView.
     */
    var currentStatus: Int = 0
    private fun onCloseClick(view: View) {
        closeGuide()
    }

    /**
     * Hides step one and shows step two, but leaves step three's visibility as it was.
     */
    private fun showGuideTwo() {
        currentStatus = 2
        (findCachedView(R.id.guideView1) as? NotiSetGuideViewByOPPO9_1)?.visibility = View.GONE
        (findCachedView(R.id.guideView2) as? NotiSetGuideViewByOPPO9_2)?.visibility = View.VISIBLE
        (findCachedView(R.id.guideView2) as? NotiSetGuideViewByOPPO9_2)?.showInitialImage()
    }

    override fun getLayoutHeight(): Int {
        return DpUtils.dp2px(340F)
    }

    override fun getNewPermissionView(): NotiSetPermissionViewBase {
        return NotificationSettingPermissionViewByOPPO(context, 1, currentStatus)
    }

    override fun getLayoutResourceId(): Int {
        return R.layout.layout_notification_setting_permission_guid_oppo
    }

    override fun showGuide() {
        super.showGuide()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Type 0 shows step one first and moves on to step two after a delay; type 1 goes straight to step two.
            val type = KvStore.getInstance().getInt("notification_setting_permission_guide_type", 0)
            val showTwo = Runnable { showGuideTwo() }
            when (type) {
                0 -> {
                    currentStatus = 1
                    (findCachedView(R.id.guideView1) as? NotiSetGuideViewByOPPO9_1)?.visibility = View.VISIBLE
                    (findCachedView(R.id.guideView2) as? NotiSetGuideViewByOPPO9_2)?.visibility = View.GONE
                    (findCachedView(R.id.guideView3) as? NotiSetGuideViewByOPPO9_3)?.visibility = View.GONE
                    (findCachedView(R.id.guideView1) as? NotiSetGuideViewByOPPO9_1)?.postDelayed(showTwo, 2000)
                }
                1 -> showTwo.run()
            }
        } else {
            // Example: on a pre-P device the status is 3, so a copy made by getNewPermissionView
            // shows guide three.
            currentStatus = 3
            (findCachedView(R.id.guideView1) as? NotiSetGuideViewByOPPO9_1)?.visibility = View.GONE
            (findCachedView(R.id.guideView2) as? NotiSetGuideViewByOPPO9_2)?.visibility = View.GONE
            (findCachedView(R.id.guideView3) as? NotiSetGuideViewByOPPO9_3)?.visibility = View.VISIBLE
        }
    }

    // Looks up a view by id and caches it once found.
    override fun findCachedView(id: Int): View? {
        var view = this.viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                this.viewCache[id] = view
            }
        }
        return view
    }
}
