/*
 * Keeps DefaultItemAnimator's add, remove and move animations but turns off change animations.
 */
package com.cylerix.android.browser.util

import androidx.recyclerview.widget.DefaultItemAnimator

/**
 * 禁用notifyChangeData闪烁的Animator
 */
class NoChangeItemAnimator : DefaultItemAnimator() {

    init {
        supportsChangeAnimations = false
    }
}
