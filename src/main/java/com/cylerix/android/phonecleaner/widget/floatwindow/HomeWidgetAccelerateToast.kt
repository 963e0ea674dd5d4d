/*
 * Non-focusable floating overlay that shows the accelerate result layout and dismisses itself
 * after two seconds.
 */
package com.cylerix.android.phonecleaner.widget.floatwindow

import android.content.Context
import android.view.View
import android.view.WindowManager
import com.cylerix.android.phonecleaner.R
import com.pelrivik.android.base.AppContext
import com.pelrivik.android.base.BaseFloatView

class HomeWidgetAccelerateToast(context: Context): BaseFloatView(context) {

    init {
        windowParams.apply {
            flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        }
    }

    override fun getLayoutResourceId(): Int = R.layout.layout_wiget_acclerate_result

    override fun initListener() {

    }

    /**
     * The dismissal is posted through AppContext after super.show(). The overlay therefore stays
     * visible for 2000 ms unless it is dismissed earlier by other code.
     */
    override fun show() {
        super.show()
        AppContext.postDelayed ({
            dismissToastDelayed(this)
        }, 2000)
    }

    private fun dismissToastDelayed(toast: HomeWidgetAccelerateToast) {
        toast.dismiss()
    }
}
