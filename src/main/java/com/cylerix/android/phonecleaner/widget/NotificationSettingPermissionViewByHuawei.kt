/*
 * Shows a guide panel holding four numbered step views plus a separate guideView3. On O and later,
 * refreshGuideState shows the step views one after another, three seconds apart, starting at the
 * first or the third depending on the stored guide type; below O it shows only guideView3. step
 * records the progress, so getNewPermissionView can build a mode-1 copy that opens on the matching
 * view. All view lookups go through a cache.
 */
package com.cylerix.android.phonecleaner.widget

import android.content.Context
import android.os.Build
import android.view.View

import common.ui.util.DpUtils

import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.widget.notificationsettingguide.NotiSetGuideViewBase
import com.cylerix.android.phonecleaner.widget.notificationsettingguide.NotiSetGuideViewByHuawei1
import com.cylerix.android.phonecleaner.widget.notificationsettingguide.NotiSetGuideViewByHuawei2
import com.cylerix.android.phonecleaner.widget.notificationsettingguide.NotiSetGuideViewByHuawei3
import com.cylerix.android.phonecleaner.widget.notificationsettingguide.NotiSetGuideViewByHuawei4
import com.cylerix.android.phonecleaner.widget.notificationsettingguide.NotiSetGuideViewByOPPO9_3
import com.pelrivik.android.base.utils.KvStore

class NotificationSettingPermissionViewByHuawei : NotiSetPermissionViewBase {

    /**
     * 0 before any step view is shown, then 1 to 3 as the views appear.
     */
    private var step = 0
    val status: Int
    private val guideViews: ArrayList<NotiSetGuideViewBase?>
    /**
     * 缓存已查找过的View
     */
    private val viewCache = mutableMapOf<Int, View?>()

    constructor(context: Context?, mode: Int, status: Int) : super(context, mode) {
        this.status = status
        guideViews = arrayListOf(
            findCachedViewById(R.id.guideViewHuawei1) as NotiSetGuideViewByHuawei1?,
            findCachedViewById(R.id.guideViewHuawei2) as NotiSetGuideViewByHuawei2?,
            findCachedViewById(R.id.guideViewHuawei3) as NotiSetGuideViewByHuawei3?,
            findCachedViewById(R.id.guideViewHuawei4) as NotiSetGuideViewByHuawei4?
        )
        // Every step view starts hidden, and each one closes the guide through closeGuide.
        for (guideView in guideViews) {
            guideView?.setOnCloseClickListener(View.OnClickListener { closeGuide() })
            guideView?.visibility = View.GONE
        }

        // In mode 1, status picks the view to open on. Status 2 shows the second step view, 0
        // shows guideView3, and 4 or more, or a negative value, shows nothing.
        if (mode == 1) {
            if (status > 0 && status < guideViews.size) {
                guideViews.get(status - 1)?.visibility = View.VISIBLE
            } else if (status == 0) {
                (findCachedViewById(R.id.guideView3) as NotiSetGuideViewByOPPO9_3?)?.visibility = View.VISIBLE
            }
        }
    }

    override fun refreshGuideState() {
        super.refreshGuideState()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The type is written by NotificationSettingPermissionGuideControllView's row clicks
            // and defaults to 0. Any value other than 0 or 1 adds nothing beyond the base refresh.
            val type = KvStore.getInstance().getInt("notification_setting_permission_guide_type", 0)

            val showThirdGuide = Runnable { showThirdGuide() }
            // Type 0 shows view 1 at 0 s, view 2 at 3 s, view 3 at 6 s and view 4 at 9 s, each
            // hiding the one before. Every step is posted on guideView3, so without that view the
            // chain never starts.
            if (type == 0) {
                step = 1
                guideViews.get(0)?.visibility = View.VISIBLE
                guideViews.get(0)?.startAnimation()
                (findCachedViewById(R.id.guideView3) as NotiSetGuideViewByOPPO9_3?)?.postDelayed(Runnable { showSecondGuide(showThirdGuide) }, 3000)
            } else if (type == 1) {
                guideViews.get(0)?.visibility = View.GONE
                // Type 1 starts at the third view, and the fourth follows 3 s later.
                showThirdGuide.run()
            }
        } else {
            // A copy made now opens on the third step view.
            step = 3
            (findCachedViewById(R.id.guideView3) as NotiSetGuideViewByOPPO9_3?)?.visibility = View.VISIBLE
        }
    }

    private fun showSecondGuide(showThirdGuide: Runnable) {
        step = 2
        guideViews.get(0)?.visibility = View.GONE
        guideViews.get(1)?.visibility = View.VISIBLE
        guideViews.get(1)?.startAnimation()
        (findCachedViewById(R.id.guideView3) as NotiSetGuideViewByOPPO9_3).postDelayed(showThirdGuide, 3000)
    }

    private fun showThirdGuide() {
        step = 3
        guideViews.get(1)?.visibility = View.GONE
        guideViews.get(2)?.visibility = View.VISIBLE
        guideViews.get(2)?.startAnimation()
        (findCachedViewById(R.id.guideView3) as NotiSetGuideViewByOPPO9_3?)?.postDelayed({
            showFourthGuide()
        }, 3000)
    }

    private fun showFourthGuide() {
        // step stays 3, so a copy made after this still opens on the third view.
        step = 3
        guideViews.get(2)?.visibility = View.GONE
        guideViews.get(3)?.visibility = View.VISIBLE
        guideViews.get(3)?.startAnimation()
    }

    override fun getLayoutResourceId(): Int {
        return 2131559287
    }

    override fun getNewPermissionView(): NotiSetPermissionViewBase {
        // Passes step as status so the mode-1 copy opens where this panel had reached.
        return NotificationSettingPermissionViewByHuawei(context, 1, step)
    }

    /**
     * Taller on O and later, where the step views are used: 340 dp against 230 dp.
     */
    override fun getLayoutHeight(): Int {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            DpUtils.dpToPx(340f)
        else
            DpUtils.dpToPx(230f)
    }

    /**
     * Only non-null results are cached.
     */
    private fun findCachedViewById(id: Int): View? {
        var v = viewCache[id]
        if (v == null) {
            v = findViewById(id)
            if (v != null) {
                viewCache[id] = v
            }
        }

        return v
    }
}
