/*
 * Callback given to submitFeedback for a TrashResultRecommendView: onRefresh shows a warning toast
 * and hides the GradeView 500 ms later, onHide shows an icon toast, and onShow does nothing.
 */
package com.cylerix.android.phonecleaner.ui.clean

import com.android.pelrivik.baseui.BaseActivity
import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.util.Callback
import com.cylerix.android.phonecleaner.util.ToastUtils
import com.cylerix.android.phonecleaner.widget.GradeView
import com.pelrivik.android.base.AppContext

class TrashResultCallback(private val recommendView: TrashResultRecommendView): Callback {

    companion object {
        private fun hideGradeView(view: TrashResultRecommendView) {
            val activity = view.context as BaseActivity
            // The delayed call can run after the activity starts closing, so the view lookup is
            // skipped once it is finishing or destroyed.
            if (!activity.isFinishing && !activity.isDestroyed) {
                val gradeView = view.findViewById<GradeView>(R.id.gradeview)
                gradeView?.setViewGone()
            }
        }
    }

    override fun onRefresh() {
        val view = recommendView
        AppContext.postDelayed({ hideGradeView(view) }, 500)
        ToastUtils.showWarningToast(recommendView.context)
    }

    override fun onHide() {
        ToastUtils.showToastWithIcon(recommendView.context)
    }

    override fun onShow() {
    }
}
