/*
 * A floating window with a single image button that toggles the PermissionManager guide chosen by
 * mode. The constructor sets the BaseFloatView window parameters: anchored to the end edge,
 * vertically centred with a y offset, and sized from dimension resources. initView finds the
 * button through viewCache and binds a click handler. For modes 0 to 5, the handler dismisses that
 * mode's guide if it is showing and shows it otherwise.
 */
package com.cylerix.android.phonecleaner.widget

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import com.android.pelrivik.statistics.StatisticsAgent
import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.util.AppUtils
import com.pelrivik.android.base.AppContext
import com.pelrivik.android.base.BaseFloatView
import com.pelrivik.android.base.utils.AppActionUtils
import java.util.LinkedHashMap

class GuideFloatView(context: Context?, mode: Int) : BaseFloatView(context) {
    @JvmField
    var viewCache: MutableMap<Int, View> = LinkedHashMap()
    /**
     * mode is read on every click, so changing it later retargets the button. Values outside 0 to
     * 5 only log the event.
     */
    var mode = mode

    init {
        windowParams?.run {
            // The flag value is passed as given. The window sits against the end edge, vertically
            // centred and offset by y = -200, with width and height from the x675 and y650
            // dimensions.
            flags = 8
            gravity = Gravity.END or Gravity.CENTER_VERTICAL
            height =
                getContext().resources.getDimensionPixelOffset(R.dimen.y650)
            width =
                getContext().resources.getDimensionPixelOffset(R.dimen.x675)
            y = -200
        }
    }

    /**
     * Nothing to load; the view needs no data beyond mode.
     */
    override fun initData() {

    }

    override fun getLayoutResourceId() = R.layout.window_layout_guide_float

    override fun initView() {
        super.initView()
        // An inline form of the cache lookup: it reuses a cached ivFloat, or finds it and caches
        // it when found.
        viewCache[R.id.ivFloat].let {
            if (it != null) it
            else {
                val v = findViewById<View>(R.id.ivFloat)
                if (v != null) viewCache[R.id.ivFloat] = v
                v
            }
        }?.let {
            it as ImageView
            it.setOnClickListener {
                // Taps that isFastClick reports as too quick are dropped before any logging.
                if (AppActionUtils.isFastClick()) return@setOnClickListener
                // Debug text, built but not printed
                val logText = "guideFloatView0001:$this, mode:${mode}"
                // The event name is whatever PermissionManager.source holds at click time.
                StatisticsAgent.logEvent(PermissionManager.source)
                // Each mode checks its guide's shown flag, or its view for modes 3 to 5. If the
                // guide is up it calls the matching dismiss with true; otherwise it calls the
                // matching show.
                when (mode) {
                    0 -> {
                        if (PermissionManager.isPermissionShown) {
                            PermissionManager.dismissPermission(true)
                        } else {
                            // On Android Q and above, once PermissionManager.guideShown is set,
                            // mode 0 opens the access-permission guide instead of the standard
                            // permission guide.
                            if (AppUtils.isAndroidQAndAbove() && PermissionManager.guideShown) {
                                PermissionManager.showXiaomiAccessPermission(AppContext.getInstance().context)
                            } else {
                                PermissionManager.showPermission(AppContext.getInstance().context)
                            }
                        }
                    }
                    1 -> {
                        if (PermissionManager.isBackPopShown) {
                            PermissionManager.dismissBackPop(true)
                        } else {
                            PermissionManager.showBackPop(AppContext.getInstance().context)
                        }
                    }
                    2 -> {
                        if (PermissionManager.isOtherAutoStartShown) {
                            PermissionManager.dismissOtherAutoStart(true)
                        } else {
                            PermissionManager.showOtherAutoStart(AppContext.getInstance().context)
                        }
                    }
                    3 -> {
                        // Modes 3, 4 and 5 treat a non-null view as "showing".
                        if (PermissionManager.closePermissionView != null) {
                            PermissionManager.dismissClose(true)
                        } else {
                            // Unlike the other show calls, this one takes no context.
                            PermissionManager.showClosePermission()
                        }
                    }
                    4 -> {
                        if (PermissionManager.notiSetPermissionView != null) {
                            PermissionManager.dismissNotiSetPermission(true)
                        } else {
                            PermissionManager.showNotiSetPermission(AppContext.getInstance().context)
                        }
                    }
                    5 -> {
                        if (PermissionManager.shortcutPermissionView != null) {
                            PermissionManager.dismissShortcut(true)
                        } else {
                            PermissionManager.showShortcutPermission(AppContext.getInstance().context)
                        }
                    }
                }
            }
        }
    }
}
