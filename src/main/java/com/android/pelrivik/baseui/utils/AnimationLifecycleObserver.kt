/*
 * Cancels a view Animation when its lifecycle owner is destroyed and ignores every other event.
 */
package com.android.pelrivik.baseui.utils

import android.view.animation.Animation
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class AnimationLifecycleObserver(private val animation: Animation) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_DESTROY -> {
                // Goes through the extension that swallows any exception cancel throws.
                animation.cancelAnimation()
            }
            else -> {}
        }
    }
}
