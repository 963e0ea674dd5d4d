/*
 * Extension helpers that pause, resume and cancel property animators, view animations and Lottie
 * views, each wrapped so any Throwable is swallowed. The bind functions register a lifecycle
 * observer that maps ON_PAUSE to pause, ON_RESUME to resume and ON_DESTROY to cancel, reusing
 * these helpers. A null lifecycle registers nothing.
 */
@file:JvmName("AnimationUtilKt")

package com.android.pelrivik.baseui.utils

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.view.animation.Animation
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieCompositionFactory

fun ValueAnimator.pauseValueAnimator() {
    try {
        // Pauses only an animator that was started, so one never started stays untouched.
        if (isRunning || isStarted) {
            pause()
        }
    } catch (t: Throwable) {
    }
}

fun ValueAnimator.resumeValueAnimator() {
    // Resumes only what is paused, so a resume event after a cancel or a normal end does nothing.
    if (isPaused) {
        try {
            resume()
        } catch (t: Throwable) {
        }
    }
}

fun ValueAnimator.cancelValueAnimator() {
    try {
        // Listeners are removed first so the cancel below does not notify them of cancel or end.
        removeAllListeners()
        removeAllUpdateListeners()
        // Cancels only when started or running; listeners are removed either way.
        if (isRunning || isStarted) {
            cancel()
        }
    } catch (t: Throwable) {
    }
}

fun ObjectAnimator.cancelObjectAnimator() {
    try {
        removeAllListeners()
        removeAllUpdateListeners()
        if (isRunning || isStarted) {
            cancel()
        }
    } catch (t: Throwable) {
    }
}

fun ObjectAnimator.pauseObjectAnimator() {
    try {
        if (isRunning || isStarted) {
            pause()
        }
    } catch (t: Throwable) {
    }
}

fun ObjectAnimator.resumeObjectAnimator() {
    if (isPaused) {
        try {
            resume()
        } catch (t: Throwable) {
        }
    }
}

fun AnimatorSet.cancelAnimatorSet() {
    try {
        removeAllListeners()
        // Cancelled whether or not it is running; an AnimatorSet has no update listeners to
        // remove.
        cancel()
    } catch (t: Throwable) {
    }
}

fun Animator.cancelAnimator() {
    try {
        removeAllListeners()
        cancel()
    } catch (t: Throwable) {
    }
}

fun Animation.cancelAnimation() {
    try {
        // The view animation helper only cancels; it does no listener cleanup.
        cancel()
    } catch (t: Throwable) {
    }
}

fun LottieAnimationView.cancelLottieAnimation(context: Context?) {
    try {
        removeAllAnimatorListeners()
        removeAllUpdateListeners()
        // Stops playback only while animating; listener removal and cache clearing run regardless.
        if (isAnimating) {
            cancelAnimation()
        }
        if (context != null) {
            // Clears Lottie's cached compositions, which is not limited to this view; skipped when
            // the context is null.
            LottieCompositionFactory.clearCache(context)
        }
    } catch (t: Throwable) {
    }
}

fun LottieAnimationView.bindLottieToLifecycle(lifecycle: Lifecycle?, context: Context?) {
    lifecycle?.addObserver(object : LifecycleEventObserver {
        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            when (event) {
                Lifecycle.Event.ON_PAUSE -> {
                    try {
                        if (isAnimating) {
                            pauseAnimation()
                        }
                    } catch (t: Throwable) {
                    }
                }
                Lifecycle.Event.ON_RESUME -> {
                    try {
                        // Called without checking state, unlike the pause branch above.
                        resumeAnimation()
                    } catch (t: Throwable) {
                    }
                }
                Lifecycle.Event.ON_DESTROY -> {
                    cancelLottieAnimation(context)
                }
                else -> {}
            }
        }
    })
}

fun ObjectAnimator.bindObjectAnimatorToLifecycle(lifecycle: Lifecycle?) {
    lifecycle?.addObserver(object : LifecycleEventObserver {
        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            when (event) {
                Lifecycle.Event.ON_PAUSE -> {
                    pauseObjectAnimator()
                }
                Lifecycle.Event.ON_RESUME -> {
                    resumeObjectAnimator()
                }
                Lifecycle.Event.ON_DESTROY -> {
                    cancelObjectAnimator()
                }
                else -> {}
            }
        }
    })
}

fun AnimatorSet.bindAnimatorSetToLifecycle(lifecycle: Lifecycle?) {
    lifecycle?.addObserver(object : LifecycleEventObserver {
        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            when (event) {
                Lifecycle.Event.ON_PAUSE -> {
                    try {
                        // Uses the same started-or-running and paused checks as the ValueAnimator
                        // helpers, written inline for the set.
                        if (isRunning || isStarted) {
                            pause()
                        }
                    } catch (t: Throwable) {
                    }
                }
                Lifecycle.Event.ON_RESUME -> {
                    if (isPaused) {
                        try {
                            resume()
                        } catch (t: Throwable) {
                        }
                    }
                }
                Lifecycle.Event.ON_DESTROY -> {
                    // Removes listeners, then cancels regardless of state.
                    cancelAnimatorSet()
                }
                else -> {}
            }
        }
    })
}

fun ValueAnimator.bindValueAnimatorToLifecycle(lifecycle: Lifecycle?) {
    lifecycle?.addObserver(object : LifecycleEventObserver {
        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            when (event) {
                Lifecycle.Event.ON_PAUSE -> {
                    pauseValueAnimator()
                }
                Lifecycle.Event.ON_RESUME -> {
                    resumeValueAnimator()
                }
                Lifecycle.Event.ON_DESTROY -> {
                    cancelValueAnimator()
                }
                else -> {}
            }
        }
    })
}
