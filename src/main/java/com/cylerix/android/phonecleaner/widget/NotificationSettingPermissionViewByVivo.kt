/*
 * Shows one fixed step of the notification-setting guide, reusing the OPPO layout and its three
 * guide view classes. Both showGuide and the init of a copy made by getNewPermissionView end with
 * only guide three visible. showGuide also starts that guide's selection animation. No status is
 * tracked, because these paths show the same step.
 */
package com.cylerix.android.phonecleaner.widget

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import common.ui.util.DpUtils
import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.widget.notificationsettingguide.NotiSetGuideViewByOPPO9_1
import com.cylerix.android.phonecleaner.widget.notificationsettingguide.NotiSetGuideViewByOPPO9_2
import com.cylerix.android.phonecleaner.widget.notificationsettingguide.NotiSetGuideViewByOPPO9_3

@SuppressLint("ViewConstructor")
class NotificationSettingPermissionViewByVivo(context: Context?, layoutId: Int) :
    NotiSetPermissionViewBase(context, layoutId) {

    /**
     * Created before init runs, since init's lookups go through findCachedView.
     */
    var viewCache: MutableMap<Int, View?> = mutableMapOf()

    init {
        val listener = OnClickListener { onCloseClick(it) }
        (findCachedView(R.id.guideView1) as? NotiSetGuideViewByOPPO9_1)?.setOnCloseClickListener(listener)
        (findCachedView(R.id.guideView2) as? NotiSetGuideViewByOPPO9_2)?.setOnCloseClickListener(listener)
        (findCachedView(R.id.guideView3) as? NotiSetGuideViewByOPPO9_3)?.setOnCloseClickListener(listener)
        // Copies go straight to guide three and do not replay the animation, which only showGuide
        // starts.
        if (layoutId == 1) {
            (findCachedView(R.id.guideView1) as? NotiSetGuideViewByOPPO9_1)?.visibility = View.GONE
            (findCachedView(R.id.guideView2) as? NotiSetGuideViewByOPPO9_2)?.visibility = View.GONE
            (findCachedView(R.id.guideView3) as? NotiSetGuideViewByOPPO9_3)?.visibility = View.VISIBLE
        }
    }

    private fun onCloseClick(view: View) {
        closeGuide()
    }

    override fun getLayoutHeight(): Int {
        return DpUtils.dp2px(320F)
    }

    override fun getNewPermissionView(): NotiSetPermissionViewBase {
        // No state is carried over, as every copy made here displays the same step.
        return NotificationSettingPermissionViewByVivo(context, 1)
    }

    /**
     * Same layout as the OPPO panel, so the guideView1 to guideView3 ids resolve to the OPPO guide
     * classes cast in this class.
     */
    override fun getLayoutResourceId(): Int {
        return R.layout.layout_notification_setting_permission_guid_oppo
    }

    override fun showGuide() {
        super.showGuide()

        (findCachedView(R.id.guideView1) as? NotiSetGuideViewByOPPO9_1)?.visibility = View.GONE
        (findCachedView(R.id.guideView2) as? NotiSetGuideViewByOPPO9_2)?.visibility = View.GONE
        (findCachedView(R.id.guideView3) as? NotiSetGuideViewByOPPO9_3)?.visibility = View.VISIBLE
        (findCachedView(R.id.guideView3) as? NotiSetGuideViewByOPPO9_3)?.playSelectionAnimation()

    }


    // Looks up a view by id and caches it once found.
    override fun findCachedView(id: Int): View? {
        var view = this.viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                // Only found views are stored, so a missing id is looked up again next time.
                this.viewCache[id] = view
            }
        }
        return view
    }
}
