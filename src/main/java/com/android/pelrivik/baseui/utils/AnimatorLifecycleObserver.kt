/*
 * Lifecycle observer for an Animator. On ON_PAUSE it pauses a started or running animator, on
 * ON_RESUME it resumes it only if paused, and on ON_DESTROY it cancels it with listeners removed,
 * swallowing any exception.
 */
package com.android.pelrivik.baseui.utils

import android.animation.Animator
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class AnimatorLifecycleObserver(private val animator: Animator) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_PAUSE -> {
                try {
                    if (animator.isRunning || animator.isStarted) {
                        animator.pause()
                    }
                } catch (t: Throwable) {
                }
            }
            Lifecycle.Event.ON_RESUME -> {
                if (animator.isPaused) {
                    try {
                        animator.resume()
                    } catch (t: Throwable) {
                    }
                }
            }
            Lifecycle.Event.ON_DESTROY -> {
                // The extension removes all listeners first, so none hears the cancel.
                animator.cancelAnimator()
            }
            else -> {}
        }
    }
}
