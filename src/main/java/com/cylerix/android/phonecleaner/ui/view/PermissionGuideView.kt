/*
 * Shows a home-screen card that guides the user to allow notifications and tracks whether the
 * request succeeds. setVisibility sets visibility, records the show type and fills the guide text
 * once. requestNotificationPermission, for show type 2 only, installs a one-shot callback and
 * opens the notification permission guide. invokePermissionCallback then runs that callback, which
 * logs the enabled events and clears itself once notifications are on. The companion setter lets
 * other code replace or clear the callback.
 */
package com.cylerix.android.phonecleaner.ui.view

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.android.pelrivik.statistics.StatisticsAgent
import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.util.Launchable
import com.cylerix.android.phonecleaner.util.PermissionHelper2
import com.pelrivik.android.base.AppContext
import com.pelrivik.android.base.utils.PermissionsHelper

/**
 * A null context falls back to the app context so the layout can still be inflated.
 */
class PermissionGuideView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null
) : LinearLayout(context ?: AppContext.getInstance().getContext(), attrs) {

    /**
     * 权限回调
     */
    private var noticeCallback: Launchable? = null
    /**
     * 显示类型
     */
    private  var mShowType = 2
    /**
     * Ensures the guide text is built only on the first call that shows the view.
     */
    private var isContentSet = false

    init {
        try {
            //inflate resource
            LayoutInflater.from(getContext()).inflate(R.layout.layout_permission_guide, this)
        } catch (e: Throwable) {
            e.printStackTrace()
        }

    }

    /**
     * Overloads View.setVisibility rather than overriding it. Show events are logged only when the
     * view goes from hidden to shown with isHasNotification 2. Example: showType true with null
     * gives mShowType 2 and a visible view but logs nothing, since null fails the check. showType
     * false hides the view and keeps the previous mShowType.
     */
    fun setVisibility(showType: Boolean, isHasNotification: Int?) {
        if (visibility != View.VISIBLE && showType && isHasNotification != null && isHasNotification == 2) {
            StatisticsAgent.onEventWithValue(
                "NoticePermission_Show",
                "Home_Middle_Recommend"
            )

            StatisticsAgent.onEventWithValue(
                "NesscessaryPermission_Requied_Show",
                "Permissionname=Permission_AllowNotice;Permissionlocation=Home_Middle_Recommend"
            )

        }
        visibility = if (showType) {
            if (isHasNotification != null) {
                mShowType = isHasNotification
            } else {
                mShowType = 2
            }
            // The flag is set before the work, so if building the text throws, it is not tried
            // again.
            if (!isContentSet) {
                isContentSet = true
                try {

                    val guideContent = context.getString(R.string.Auto_content4)
                    val span = SpannableString(guideContent)
                    // highlight "99%" in the guide text
                    val start = guideContent.indexOf("99%", 0, false)
                    if (start != -1) {
                        val color = context?.let { ContextCompat.getColor(it, R.color.colorPrimary) }
                        span.setSpan(color?.let { ForegroundColorSpan(it) }, start, start + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                        val permisionsGuideContent = findViewById<TextView>(R.id.tv_content)
                        if (permisionsGuideContent != null) {
                            permisionsGuideContent.text = span
                        }

                    } else {
                        // Without the marker, the plain string is shown.
                        val permisionsGuideContent = findViewById<TextView>(R.id.tv_content)
                        if (permisionsGuideContent != null) {
                            permisionsGuideContent.text = guideContent
                        }
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                }

            }
            VISIBLE
        } else {
            GONE
        }
    }

    /**
     * Nothing happens for a null or finishing activity, or when the stored show type is not 2.
     */
    fun requestNotificationPermission(activity: FragmentActivity?) {
        if (activity != null && !activity.isFinishing) {
            if (mShowType == 2) {
                StatisticsAgent.onEventWithValue(
                    "NesscessaryPermission_Requied_Click",
                    "Permissionname=Permission_AllowNotice;Permissionlocation=Home_Middle_Recommend"
                )

                // Replaces any earlier callback; it stays until a check finds notifications
                // enabled.
                noticeCallback = object : Launchable {
                    override fun open() {
                        if (PermissionsHelper.isNotificationEnabled(context)) {
                            StatisticsAgent.onEventWithValue(
                                "NoticePermission_Enabled",
                                "Home_Middle_Recommend"
                            )

                            StatisticsAgent.onEventWithValue(
                                "NesscessaryPermission_Requied_Enabled",
                                "Permissionname=Permission_AllowNotice;Permissionlocation=Home_Middle_Recommend"
                            )

                            noticeCallback = null
                        }
                    }
                }
                PermissionHelper2.showNotificationPermissionGuide(false, activity)
            }
        }
    }

    /**
     * Each call checks the permission again; after a success the callback is gone, so later calls
     * do nothing.
     */
    fun invokePermissionCallback() {
        if (noticeCallback != null) {
            noticeCallback!!.open()
        }
    }

    companion object {
        @JvmStatic
        fun setNoticeCallback(
            permissionGuideView: PermissionGuideView,
            launchable: Launchable?
        ) {
            permissionGuideView.noticeCallback = launchable
        }
    }

}
