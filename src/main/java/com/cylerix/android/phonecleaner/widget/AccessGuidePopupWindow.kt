/*
 * Shows a full-screen guide popup with a transparent background over an activity's content view.
 * It closes after five seconds or when the user taps tv_dismiss. showWithAutoDismiss anchors the
 * popup at the top and schedules dismissIfVisible 5000 ms later, even when showing threw. Every
 * close path goes through the overridden dismiss, which skips the real dismiss once the activity
 * is finishing.
 */
package com.cylerix.android.phonecleaner.widget

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.cylerix.android.phonecleaner.R
import com.pelrivik.android.base.AppContext
import com.pelrivik.android.base.utils.AppActionUtils

class AccessGuidePopupWindow(activity: Activity, listener: OnConfirmListener?) : PopupWindow(activity), View.OnClickListener {

    private var activity: Activity? = activity
    private var listener: OnConfirmListener? = listener

    init {
        val rootView = LayoutInflater.from(activity)
                .inflate(R.layout.layout_window_access_guide, null)
        rootView.findViewById<View>(R.id.tv_dismiss).setOnClickListener(this)
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
        setContentView(rootView)
        setAnimationStyle(R.style.dialog_anim)
        // Being focusable and outside-touchable with a non-null background lets outside taps and
        // the back key close the popup.
        isFocusable = true
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    fun showWithAutoDismiss() {
        try {
            showAtLocation(AppActionUtils.getActivityContentView(activity),
                    Gravity.TOP, 0, 0)
        } catch (e: Throwable) {
            // ignore
        }
        AppContext.postDelayed({ dismissIfVisible() }, 5000)
    }

    override fun dismiss() {
        try {
            activity?.apply {
                // A finishing activity's window may already be going away, so the popup is left
                // alone; any exception from the real dismiss is printed, not thrown.
                if (!isFinishing) {
                    super.dismiss()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onClick(v: View?) {
        // isFastClick drops a tap that follows the previous one too closely, so onConfirm is not
        // repeated.
        if (AppActionUtils.isFastClick()) return
        when (v?.id) {
            R.id.tv_dismiss -> {
                listener?.onConfirm()
                dismiss()
            }
            else -> {}
        }
    }

    private fun dismissIfVisible() {
        activity?.apply {
            // Here isShowing and dismiss resolve to the popup, not the activity; the check turns
            // the five-second timer into a no-op once the popup is already closed.
            if (!isFinishing && isShowing) {
                dismiss()
            }
        }
    }

    interface OnConfirmListener {
        fun onConfirm()
    }
}
