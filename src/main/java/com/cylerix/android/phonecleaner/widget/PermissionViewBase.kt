/*
 * Shared base for the bottom-anchored permission float windows. Its init sets the window
 * parameters from mode, dismiss() marks the view closed and cancels any running fly-away
 * animation, and startDismissAnimation() plays that animation. When the animation finishes without
 * an earlier close, it hands control back to PermissionManager to show the guide float view.
 * Subclasses supply the layout, the mode-0 height and, optionally, the guide view mode.
 */
package com.cylerix.android.phonecleaner.widget

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import com.android.pelrivik.baseui.utils.cancelAnimatorSet
import com.cylerix.android.phonecleaner.R
import com.pelrivik.android.base.AppContext
import com.pelrivik.android.base.BaseFloatView
import com.pelrivik.android.base.utils.DeviceUtils

abstract class PermissionViewBase(context: Context?, mode: Int) : BaseFloatView(context) {
    private val viewCache: MutableMap<Int, View> = mutableMapOf()
    /**
     * Caches child views by id; misses return null and are not cached.
     */
    open fun findCachedView(id: Int): View? {
        return viewCache.getOrPut(id) {
            findViewById<View>(id) ?: return null
        }
    }

    var mode = 0
    var dismissAniSet: AnimatorSet? = null

    private var closed = false
    var isClosed: Boolean
        get() = closed
        set(value) {
            closed = value
        }

    abstract fun getLayoutHeight(): Int

    override fun getLayoutResourceId(): Int {
        return 0
    }

    open fun getGuideFloatViewMode(): Int {
        return 0
    }

    init {
        this.mode = mode
        windowParams?.run {
            // Assigning flags replaces any existing flags with FLAG_NOT_FOCUSABLE alone, so the
            // window does not take key focus.
            flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        }
        windowParams?.run {
            gravity = Gravity.BOTTOM
        }
        // Mode 0 uses the subclass height and any other mode spans the full screen height;
        // getLayoutHeight() is therefore called before subclass field initializers run.
        if (mode == 0) {
            windowParams?.run {
                height = getLayoutHeight()
            }
        } else {
            //弹窗全屏
            windowParams?.run {
                height = DeviceUtils.getScreenHeight(context)
            }
        }
    }

    override fun dismiss() {
        super.dismiss()
        // isClosed is set before the animator is cancelled, so any end callback fired by the
        // cancel sees the view as closed and does nothing.
        isClosed = true
        dismissAniSet?.run {
            cancelAnimatorSet()
        }
    }

    override fun onBackPressed() {
        dismiss()
    }

    fun startDismissAnimation() {
        // Calls BaseFloatView's bindCloseButton directly, bypassing subclass overrides; no
        // animation runs if vgShow is absent.
        super.bindCloseButton()
        (findCachedView(R.id.vgShow) as LinearLayout?) ?: return

        var aniSet: AnimatorSet? = null
        // Over 1000 ms, vgShow moves up half the screen height and right half the width, shrinks
        // to 20% and fades out; on a 1080x2340 screen it ends at translation (540, -1170).
        val translateAnimator = ObjectAnimator.ofFloat(findCachedView(R.id.vgShow) as LinearLayout?, "translationY", 0f, -DeviceUtils.getScreenHeight(context).toFloat() / 2f)
        val translateXAnimator = ObjectAnimator.ofFloat(findCachedView(R.id.vgShow) as LinearLayout?, "translationX", 0f, +DeviceUtils.getScreenWidth(context).toFloat() / 2)
        val scaleXAnimator = ObjectAnimator.ofFloat(findCachedView(R.id.vgShow) as LinearLayout?, "scaleX", 1f, 0.2f)
        val scaleYAnimator = ObjectAnimator.ofFloat(findCachedView(R.id.vgShow) as LinearLayout?, "scaleY", 1f, 0.2f)
        val alphaAnimator = ObjectAnimator.ofFloat(findCachedView(R.id.vgShow) as LinearLayout?, "alpha", 1f, 0f)
        dismissAniSet = AnimatorSet().apply {
            playTogether(translateAnimator, translateXAnimator, alphaAnimator, scaleXAnimator, scaleYAnimator)
            aniSet = this
        }
        aniSet?.setDuration(1000)
        aniSet?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {}
            override fun onAnimationEnd(animation: Animator?) {
                // Skipped when dismiss() has already run, so the guide view is not shown after an
                // early close.
                if (isClosed) return
                dismiss()
                PermissionManager.setBasePermissionView(null)
                PermissionManager.showGuideFloatView(AppContext.instance.context, getGuideFloatViewMode())
            }
            override fun onAnimationCancel(animation: Animator?) {}
            override fun onAnimationStart(animation: Animator?) {}
        })
        aniSet?.start()
    }
}
