/*
 * A frame layout that must be built with an Activity context and shows one guide row for the
 * autostart permission, keeping the other two necessary-permission rows hidden. updateGuideView
 * runs once during construction and can be called again to refresh the row. It reads whether an
 * autostart guide applies and a stored allowed flag, then sets the icons, the button and a click
 * listener. A click, after a fast-click filter, goes to statusCallBack with status 0, and the
 * default callback opens PermissionHelper's autostart guide on the hosting BaseActivity.
 */
package com.cylerix.android.phonecleaner.widget

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.android.pelrivik.baseui.BaseActivity
import com.android.pelrivik.statistics.StatisticsAgent
import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.util.PermissionHelper
import com.cylerix.android.phonecleaner.util.PermissionHelper2
import com.pelrivik.android.base.utils.AppActionUtils
import com.pelrivik.android.base.utils.KvStore

class AutoStartPermissionGuideControllView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : FrameLayout(context, attrs) {
    var mode = 0
    /**
     * The default callback ignores the status and does nothing once the activity is gone or
     * finishing; it also needs the context to be a BaseActivity.
     */
    var statusCallBack: StatusCallBack? = object : StatusCallBack {
        override fun onStatusChanged(guideValue: AutoStartPermissionGuideControllView, status: Int) {
            val act = activity
            if (act == null || act.isFinishing) return
            PermissionHelper.showAutoStartGuide(
                context as BaseActivity,
                AutoStartGuideCallback(this@AutoStartPermissionGuideControllView)
            )
        }
    }


    private val defaultMode: Int = -1
    /**
     * Set from the constructor context in init and checked by both the default callback and
     * updateGuideView before touching views.
     */
    var activity: Activity?

    init {
        // The cast throws ClassCastException when the view is built with a non-Activity context,
        // and it smart-casts context for the next assignment.
        context as Activity
        activity = context
        // An inflation failure is swallowed, after which every findViewById below yields null and
        // the safe calls turn the view updates into no-ops.
        try {
            inflate(context, R.layout.permission_guide_layout, this)
        } catch (e: Exception) {
        }

        updateGuideView()

        findViewById<LinearLayout>(R.id.ll_necessary_permissions_2)?.visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_necessary_permissions_3)?.visibility = View.GONE
    }

    fun updateGuideView() {
        val act = activity
        if (act == null || act.isFinishing) return
        findViewById<TextView>(R.id.tv_necessary_permissions_title)?.text = context.getString(R.string.cleandone_enabled_enhanced_protection)
        // When no autostart guide applies, the whole row is hidden and no click listener is set.
        val hasAutoStartGuide = PermissionHelper.hasAutoStartPermission()
        if (hasAutoStartGuide) {
            findViewById<LinearLayout>(R.id.ll_necessary_permissions_1)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_necessary_permissions_1)?.text = PermissionHelper2.getAutostartText(context)
            // The flag is only read here and defaults to false, so the row shows as unchecked
            // until something else stores true.
            val isAllowed = KvStore.getInstance().getBoolean("background_auto_start_is_allowed", false)
            if (isAllowed) {
                findViewById<AppCompatImageView>(R.id.iv_necessary_permissions_1)?.setImageResource(R.drawable.ic_guide_check)
                findViewById<AppCompatImageView>(R.id.iv_necessary_permissions_1_step)?.visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_necessary_permissions_1_btn)?.visibility = View.GONE
                findViewById<AppCompatImageView>(R.id.iv_necessary_permissions_1_step)?.setImageResource(R.drawable.ic_guide_ok)
                // Even when already allowed, the row stays clickable so the guide can be opened
                // again.
                findViewById<LinearLayout>(R.id.ll_necessary_permissions_1)?.setOnClickListener {
                    if (AppActionUtils.isFastClick()) return@setOnClickListener
                    statusCallBack?.let { callBack ->
                        PermissionGuideControllView.modeNecessary
                        callBack.onStatusChanged(this, 0)
                    }
                }
            } else {
                findViewById<AppCompatImageView>(R.id.iv_necessary_permissions_1)?.setImageResource(R.drawable.ic_guide_uncheck)
                findViewById<AppCompatImageView>(R.id.iv_necessary_permissions_1_step)?.visibility = View.GONE
                findViewById<TextView>(R.id.tv_necessary_permissions_1_btn)?.visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_necessary_permissions_1)?.setOnClickListener {
                    if (AppActionUtils.isFastClick()) return@setOnClickListener
                    // Only the not-yet-allowed path logs these two statistics events and sets
                    // PermissionManager.source before the callback runs.
                    StatisticsAgent.onEvent("PermissionManagement_Atuo_Open_Click")
                    StatisticsAgent.onEvent("PermissionManagement_Atuo_PermissionGuide_Show")
                    PermissionManager.source = "PermissionManagement_Atuo_PermissionGuide_Light_Click"
                    statusCallBack?.let { callBack ->
                        PermissionGuideControllView.modeNecessary
                        callBack.onStatusChanged(this, 0)
                    }
                }
            }
        } else {
            findViewById<LinearLayout>(R.id.ll_necessary_permissions_1)?.visibility = View.GONE
        }
    }

    /**
     * Both click paths in updateGuideView report status 0.
     */
    interface StatusCallBack {
        fun onStatusChanged(guideValue: AutoStartPermissionGuideControllView, status: Int)
    }
}
