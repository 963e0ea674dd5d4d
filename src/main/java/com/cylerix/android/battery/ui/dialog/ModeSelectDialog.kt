/*
 * Dialog offering four modes whose labels come from string resources; tapping one reports its
 * label through confirmClick and slides the content away. onViewCreated slides rl_content in from
 * below, builds modeNames and maps initialMode to selectedMode. dismissWithAnimation slides the
 * content down over 300 ms and dismisses only when that animation ends. isAnimatingIn blocks the
 * back key during the entry slide, and isDismissing stops a second dismissal from restarting the
 * exit slide.
 */
package com.cylerix.android.battery.ui.dialog

import android.content.DialogInterface
import android.view.KeyEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.cylerix.android.battery.R
import com.android.pelrivik.baseui.BaseDialog
import com.pelrivik.android.base.utils.AppActionUtils

class ModeSelectDialog : BaseDialog() {
    /**
     * Optional for callers: each mode click checks isInitialized before invoking it, so leaving it
     * unset just skips the callback.
     */
    lateinit var confirmClick: (String) -> Unit
    private var initialMode : String? = ""
    /**
     * Filled in onViewCreated in mode1 to mode4 order, and the click handlers index it 0 to 3, so
     * a click before onViewCreated runs would hit an empty list.
     */
    private var modeNames = arrayListOf<String?>()
    private var selectedMode: String? = ""
    private var isDismissing = false
    private var isAnimatingIn = false

    fun setInitialMode(mode: String?): ModeSelectDialog {
        this.initialMode = mode
        return this
    }

    override fun initView() {
    }

    override fun initListener() {
        requireView().findViewById<LinearLayout>(R.id.mode1).setOnClickListener { onMode1Click(it) }
        requireView().findViewById<LinearLayout>(R.id.mode2).setOnClickListener { onMode2Click(it) }
        requireView().findViewById<LinearLayout>(R.id.mode3).setOnClickListener { onMode3Click(it) }
        requireView().findViewById<LinearLayout>(R.id.mode4).setOnClickListener { onMode4Click(it) }
        requireView().findViewById<FrameLayout?>(R.id.ivClose)?.setOnClickListener { onCloseClick(it) }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_select
    }

    /**
     * Back is always consumed. The exit slide starts only on ACTION_UP and only after the entry
     * slide finished, so a back press in the first 300 ms does nothing.
     */
    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event?.action == KeyEvent.ACTION_UP && !isAnimatingIn) {
                dismissWithAnimation()
            }
            return true
        }
        return false
    }

    private fun onMode1Click(view: View) {
        if (AppActionUtils.isFastClick()) return
        // A null label, which happens when context was null while the list was built, skips the
        // callback but the dialog still dismisses.
        selectedMode = modeNames[0]
        selectedMode?.let {
            if (::confirmClick.isInitialized) confirmClick.invoke(it)
        }
        dismissWithAnimation()
    }

    private fun onMode2Click(view: View) {
        if (AppActionUtils.isFastClick()) return
        selectedMode = modeNames[1]
        selectedMode?.let {
            if (::confirmClick.isInitialized) confirmClick.invoke(it)
        }
        dismissWithAnimation()
    }

    private fun onMode3Click(view: View) {
        if (AppActionUtils.isFastClick()) return
        selectedMode = modeNames[2]
        selectedMode?.let {
            if (::confirmClick.isInitialized) confirmClick.invoke(it)
        }
        dismissWithAnimation()
    }

    private fun onMode4Click(view: View) {
        if (AppActionUtils.isFastClick()) return
        selectedMode = modeNames[3]
        selectedMode?.let {
            if (::confirmClick.isInitialized) confirmClick.invoke(it)
        }
        dismissWithAnimation()
    }

    fun dismissWithAnimation() {
        // Re-entry guard: extra taps or back presses during the exit slide are ignored until
        // onAnimationEnd clears the flag.
        if (isDismissing) return
        isDismissing = true

        val rlContent = requireView().findViewById<View>(R.id.rl_content)
        val targetView = rlContent
        // Y offset moves from 0 to 1.0 times the view's own height, so the content ends fully
        // below its resting position.
        val animation = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 1f
        )
        val animationSet = AnimationSet(true).apply {
            // fillAfter holds the content at its final offset so it does not jump back before the
            // dialog is removed.
            fillAfter = true
            duration = 300
            addAnimation(animation)
            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {}

                override fun onAnimationEnd(animation: Animation?) {
                    isDismissing = false
                    // Dismissal waits for the slide to finish, so the content is seen leaving
                    // before the window closes.
                    dismissAllowingStateLoss()
                }

                override fun onAnimationRepeat(animation: Animation?) {}
            })
        }
        targetView.animation = animationSet
        targetView.startAnimation(animationSet)
    }

    private fun onCloseClick(view: View) {
        if (AppActionUtils.isFastClick()) return
        dismissWithAnimation()
    }

    /**
     * The entry slide is the reverse of the exit: Y offset goes from 1.0 of the view's own height
     * to 0 over 300 ms.
     */
    override fun onViewCreated(view: View) {
        val rlContent = view.findViewById<View>(R.id.rl_content)
        isAnimatingIn = true
        val animation = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 1f,
            Animation.RELATIVE_TO_SELF, 0f
        )
        val animationSet = AnimationSet(true).apply {
            fillAfter = true
            duration = 300
            addAnimation(animation)
            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(anim: Animation?) {}

                override fun onAnimationEnd(anim: Animation?) {
                    isAnimatingIn = false
                }

                override fun onAnimationRepeat(anim: Animation?) {}
            })
        }
        rlContent.animation = animationSet
        rlContent.startAnimation(animationSet)

        modeNames = arrayListOf(
            context?.getString(R.string.BatteryProtection_Mode_Smart),
            context?.getString(R.string.BatteryProtection_Mode_Long_Standby),
            context?.getString(R.string.PowerSaving_Bed_Mode),
            context?.getString(R.string.BatteryProtection_Mode_MyMode)
        )
        try {
            // indexOf returns -1 when initialMode is null or not among the labels, and
            // modeNames[-1] throws, so selectedMode keeps its previous value.
            selectedMode = modeNames[modeNames.indexOf(initialMode)]
        } catch (ex: Exception ) {
            // initial mode is not one of the listed modes
        }
    }
}
