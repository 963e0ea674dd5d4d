package com.cylerix.android.phonecleaner.notification.ui.newui

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

/**
 * Base of the older full-screen pop-ups (clean, CPU, clean over): the subclass's layout fills a
 * translucent window, its views come in one after another, and dismiss closes it.
 */
abstract class BaseDialogFullScreenPopUpActivity : AppCompatActivity() {

    abstract fun getLayoutRes(): Int

    abstract fun getIconSurface(): ImageView

    abstract fun getIconX(): ImageView

    abstract fun getTitleView(): TextView?

    abstract fun getSubTitle(): TextView?

    abstract fun getDesc(): TextView?

    abstract fun getSaveTime(): TextView?

    abstract fun getNextButton(): TextView

    abstract fun initView(savedInstanceState: Bundle?)

    /** True when the subclass has set its own background: the window is then not dimmed. */
    open fun addBackgroundMask(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutRes())
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        window.setBackgroundDrawable(ColorDrawable(if (addBackgroundMask()) Color.TRANSPARENT else Color.parseColor("#99000000")))
        initView(savedInstanceState)
        var delay = 0L
        listOf<View?>(getIconSurface(), getTitleView(), getSubTitle(), getDesc(), getSaveTime(), getNextButton(), getIconX())
            .filterNotNull().forEach {
                it.alpha = 0f
                it.animate().alpha(1f).setStartDelay(delay).setDuration(300L).start()
                delay += 100L
            }
    }

    fun dismiss() {
        if (!isFinishing) {
            finish()
        }
    }

    override fun onBackPressed() {
        dismiss()
    }
}
