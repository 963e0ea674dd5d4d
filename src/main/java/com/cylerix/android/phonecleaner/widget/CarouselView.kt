/*
 * A linear layout that cycles up to five app icons in one image view, each loaded via
 * AppInstallReceiver. setImages starts the cycle with showImage(0, true), and each showImage call
 * builds a 600 ms animator that either slides and fades an icon in or slides and fades it out.
 * When an animator ends, SwitchAnimatorListener calls showImage again: a slide-in is followed by
 * the same icon sliding out, and a slide-out by the next icon sliding in. The pause, resume,
 * cancel and release methods act on whichever animator is current.
 */
package com.cylerix.android.phonecleaner.widget

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.animation.LinearInterpolator
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import com.android.pelrivik.baseui.utils.cancelObjectAnimator
import com.android.pelrivik.baseui.utils.pauseObjectAnimator
import com.android.pelrivik.baseui.utils.resumeObjectAnimator
import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.receiver.AppInstallReceiver
import kotlin.jvm.internal.Ref

class CarouselView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    /**
     * The list holds nullable entries, and setImages appends to it, so earlier icons stay unless
     * setSingleImage replaced them.
     */
    private val drawables: ArrayList<Drawable?> = arrayListOf()

    init {
        try {
            // If inflation fails, iv_switch_pic is not found and switchAnimator stays null, so the
            // cycle never starts.
            inflate(context, R.layout.carousel_bg_view, this)
        } catch (ignored: Throwable) {
        }
    }

    // 暂停动画
    fun pauseAnimation() {
        switchAnimator?.run { pauseObjectAnimator() }
    }

    // 恢复动画
    fun resumeAnimation() {
        switchAnimator?.run { resumeObjectAnimator() }
    }

    // 取消动画
    fun cancelAnimation() {
        switchAnimator?.run { cancelObjectAnimator() }
    }

    // 设置图片
    fun setSingleImage(pkgName: String?) {
        // A null or empty package name leaves the list unchanged; otherwise the list is replaced
        // with that single icon, without starting any animation.
        if (!pkgName.isNullOrEmpty()) {
            drawables.clear()
            drawables.add(AppInstallReceiver.getAppIcon(pkgName))
        }
    }

    // 设置要展示的图片
    fun setImages(pkgList: List<String>) {
        // Only the first five package names of each call are loaded, and an empty resulting list
        // starts nothing.
        drawables.addAll(pkgList.take(5).map { AppInstallReceiver.getAppIcon(it) })
        if (drawables.isEmpty()) return

        showImage(0, true)
    }

    // 展示图片
    private fun showImage(index: Int, isAdd: Boolean) {
        try {
            if (drawables.isEmpty()) return

            // A mutable holder shared with the listener, so the end callback reads the index
            // actually shown after wrapping.
            val curIndex = Ref.IntRef()
            curIndex.element = index
            // An index past the end wraps to the first icon, for example index 3 with three icons
            // shows icon 0.
            if (index >= drawables.size) {
                curIndex.element = 0
            }
            findViewById<AppCompatImageView>(R.id.iv_switch_pic)?.setImageDrawable(drawables[curIndex.element])

            // Slide-in moves from 50 px right to rest while fading in; slide-out moves from rest
            // to 50 px left while fading out.
            val xTessellation: PropertyValuesHolder = PropertyValuesHolder.ofFloat(
                "translationX",
                if (isAdd) 50f else 0f,
                if (isAdd) 0f else -50f
            )

            val alphaTessellation: PropertyValuesHolder =
                PropertyValuesHolder.ofFloat("alpha", if (isAdd) 0f else 1f, if (isAdd) 1f else 0f)


            // Each call replaces the animator reference; when called from the listener, the
            // previous animator has just ended.
            switchAnimator = findViewById<AppCompatImageView>(R.id.iv_switch_pic)?.run {
                ObjectAnimator.ofPropertyValuesHolder(this, xTessellation, alphaTessellation)
            }
            switchAnimator?.addListener(SwitchAnimatorListener(isAdd, this, curIndex))
            switchAnimator?.interpolator = LinearInterpolator()
            switchAnimator?.duration = 600
            switchAnimator?.start()
        } catch (ignored: Throwable) {
        }
    }

    private var switchAnimator: ObjectAnimator? = null

    /**
     * 释放所有动画资源
     */
    fun releaseAnimation() {
        switchAnimator?.let {
            try {
                it.run {
                    // Listeners are removed before cancelling, because cancel also delivers
                    // onAnimationEnd, which would otherwise start the next showImage.
                    removeAllUpdateListeners()
                    removeAllListeners()
                    if (isRunning || isStarted) cancel()
                }
            } catch (ignored: Throwable) {
            }
        }
    }

    /**
     * The listener chains the carousel: the end of a slide-in leads to a slide-out of the same
     * index, and the end of a slide-out leads to a slide-in of the next.
     */
    private class SwitchAnimatorListener(
        private val isAdd: Boolean,
        val carousel: CarouselView,
        private val curIndex: Ref.IntRef
    ) :
        Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {}
        override fun onAnimationRepeat(animation: Animator) {}
        override fun onAnimationCancel(animation: Animator) {}
        override fun onAnimationEnd(animation: Animator) {
            if (isAdd) {
                carousel.showImage(curIndex.element, false)
            } else {
                // With three icons, finishing the slide-out of index 2 calls showImage(3, true),
                // which wraps to index 0.
                carousel.showImage(curIndex.element + 1, true)
            }
        }
    }
}
