/*
 * Cancels a TranslateAnimation when the lifecycle owner is destroyed and ignores any other event.
 */
package com.android.pelrivik.baseui.utils

import android.view.animation.TranslateAnimation
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class TranslateAnimationLifecycleObserver(private val translateAnimation: TranslateAnimation) :
    LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_DESTROY -> {
                try {
                    // Any Throwable from cancel is caught and dropped, so a failing cancel never
                    // reaches the lifecycle dispatcher.
                    translateAnimation.cancel()
                } catch (t: Throwable) {
                }
            }
            else -> {}
        }
    }
}
