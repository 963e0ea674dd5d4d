/*
 * Shows a three-step floating guide whose third step is a plain RelativeLayout with its own
 * dismiss button, and lets a copy reopen at the current step. On Android P and later, showGuide
 * uses a stored guide type to choose between two paths. One shows step one and posts a move to
 * step two after 2000 ms, and the other moves at once. Older versions show only step three. Moving
 * to step two also schedules the guide view's text selection 1500 ms later. getNewPermissionView
 * hands currentStatus to a new instance built with layoutId 1, whose init reveals the matching
 * step.
 */
package com.cylerix.android.phonecleaner.widget

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.view.View
import android.widget.RelativeLayout
import common.ui.util.DpUtils
import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.widget.notificationsettingguide.NotiSetGuideViewByUnknownRom
import com.cylerix.android.phonecleaner.widget.notificationsettingguide.NotiSetGuideViewByUnknownRom9_2
import com.pelrivik.android.base.AppContext
import com.pelrivik.android.base.utils.KvStore

/**
 * With the defaults, context comes from the app-wide AppContext and status is 0, so an instance
 * built with layoutId 1 shows no step.
 */
@SuppressLint("ViewConstructor")
class NotificationSettingPermissionViewByUnknownRom(
    context: Context? = AppContext.getInstance().getContext(),
    layoutId: Int,
    val status: Int = 0
) :
    NotiSetPermissionViewBase(context, layoutId) {

    /**
     * Declared before init because init already resolves views through findCachedView.
     */
    var viewCache: MutableMap<Int, View?> = mutableMapOf()

    init {
        val listener = OnClickListener { onCloseClick(it) }
        val guideViewByUnknownRom1 = findCachedView(R.id.guideViewByUnknownRom1) as? NotiSetGuideViewByUnknownRom
        val guideViewByUnknownRom2 = findCachedView(R.id.guideViewByUnknownRom2) as? NotiSetGuideViewByUnknownRom9_2
        val guideViewByUnknownRom3 = findCachedView(R.id.guideViewByUnknownRom3) as? RelativeLayout
        guideViewByUnknownRom1?.setOnCloseClickListener(listener)
        guideViewByUnknownRom2?.setOnCloseClickListener(listener)
        // The third step has no close-listener setter, so its btn_got child receives the same
        // close handler directly.
        guideViewByUnknownRom3?.findViewById<View>(R.id.btn_got)?.setOnClickListener(listener)
        if (layoutId == 1) {
            guideViewByUnknownRom1?.visibility = View.GONE
            guideViewByUnknownRom2?.visibility = View.GONE
            guideViewByUnknownRom3?.visibility = View.GONE
            when (status) {
                1 -> guideViewByUnknownRom1?.visibility = View.VISIBLE
                2 -> guideViewByUnknownRom2?.visibility = View.VISIBLE
                3 -> guideViewByUnknownRom3?.visibility = View.VISIBLE
            }
        }
    }

    var currentStatus = 0
    
    private fun onCloseClick(view: View) {
        closeGuide()
    }

    /**
     * Takes the views as arguments rather than looking them up, so the runnable built in showGuide
     * uses the references found at that time.
     */
    private fun showGuideTwo(guideViewByUnknownRom2: NotiSetGuideViewByUnknownRom9_2?, guideViewByUnknownRom1: NotiSetGuideViewByUnknownRom?) {
        currentStatus = 2
        // The selection runs 1500 ms after the switch. If step two's view is null, nothing is
        // scheduled.
        guideViewByUnknownRom2?.postDelayed({
            NotiSetGuideViewByUnknownRom9_2.selectContentTextNow(guideViewByUnknownRom2)
        }, 1500)
        guideViewByUnknownRom2?.setOnClickListener(NotiSetGuideViewByUnknownRom9_2::doNothing)
        // Step three's visibility is left unchanged here.
        guideViewByUnknownRom1?.visibility = View.GONE
        guideViewByUnknownRom2?.visibility = View.VISIBLE
    }

    override fun getLayoutHeight(): Int {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) DpUtils.dp2px(270F) else DpUtils.dp2px(270F)
    }

    override fun getLayoutResourceId(): Int {
        return R.layout.layout_notification_setting_permission_guid_unknownrom
    }

    override fun showGuide() {
        super.showGuide()
        val guideViewByUnknownRom1 = findCachedView(R.id.guideViewByUnknownRom1) as? NotiSetGuideViewByUnknownRom
        val guideViewByUnknownRom2 = findCachedView(R.id.guideViewByUnknownRom2) as? NotiSetGuideViewByUnknownRom9_2
        val guideViewByUnknownRom3 = findCachedView(R.id.guideViewByUnknownRom3) as? RelativeLayout
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Type 0 shows step one first and moves on to step two after a delay; type 1 goes straight to step two.
            val type = KvStore.getInstance().getInt("notification_setting_permission_guide_type", 0)
            val showTwo = Runnable { showGuideTwo(guideViewByUnknownRom2, guideViewByUnknownRom1) }
            when (type) {
                0 -> {
                    currentStatus = 1
                    guideViewByUnknownRom1?.visibility = View.VISIBLE
                    guideViewByUnknownRom2?.visibility = View.GONE
                    guideViewByUnknownRom3?.visibility = View.GONE
                    guideViewByUnknownRom1?.postDelayed(showTwo, 2000)
                }
                // Runs showGuideTwo synchronously, so step two's text selection is still delayed
                // by 1500 ms.
                1 -> showTwo.run()
            }
        } else {
            currentStatus = 3
            guideViewByUnknownRom1?.visibility = View.GONE
            guideViewByUnknownRom2?.visibility = View.GONE
            guideViewByUnknownRom3?.visibility = View.VISIBLE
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

    /**
     * Pre-P devices pass 3 here, so the copy shows only the third step.
     */
    override fun getNewPermissionView(): NotiSetPermissionViewBase {
        return NotificationSettingPermissionViewByUnknownRom(context, 1, currentStatus)
    }
}
