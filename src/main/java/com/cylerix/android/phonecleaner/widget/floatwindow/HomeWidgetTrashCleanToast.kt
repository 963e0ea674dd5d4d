/*
 * Non-focusable floating overlay that reports how much junk a clean freed, then removes itself
 * after two seconds. The caller must use showCleanResult() rather than show(). That method shows
 * the window, fills tvInfo from the byte count and schedules the dismissal.
 */
package com.cylerix.android.phonecleaner.widget.floatwindow

import android.content.Context
import android.view.View
import android.view.WindowManager
import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.notification.utils.NotificationUtils
import com.pelrivik.android.base.AppContext
import com.pelrivik.android.base.BaseFloatView
import com.pelrivik.android.base.utils.FormatUtil
import kotlinx.android.synthetic.main.layout_wiget_trash_clean_result.view.*

class HomeWidgetTrashCleanToast(context: Context): BaseFloatView(context) {

    init {
        windowParams.apply {
            flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        }
    }

    override fun getLayoutResourceId(): Int = R.layout.layout_wiget_trash_clean_result

    override fun initListener() {

    }

    // Takes a size in bytes, despite the parameter name.
    fun showCleanResult(sizeAndUnit: Long) {
        super.show()

        // Any positive size is formatted with FormatUtil and NotificationUtils, and the number and
        // unit are joined. A size of zero or less shows the already-optimized text instead.
        if (sizeAndUnit> 0) {
            val fileSize = FormatUtil.formatFileSize(sizeAndUnit)
            tvInfo.text = context.getString(R.string.notifycation_junk_clean_toast_info_format, "${NotificationUtils.formatFileSize(fileSize)}${fileSize.unit}")
        } else {
            tvInfo.text = context.getString(R.string.already_optimized)
        }

        // Dismissal is scheduled after the text is set, so the result is visible for 2000 ms.
        AppContext.postDelayed({
            dismissToastDelayed(this)
        }, 2000)

    }

    private fun dismissToastDelayed(toast: HomeWidgetTrashCleanToast) {
        toast.dismiss()
    }
}
