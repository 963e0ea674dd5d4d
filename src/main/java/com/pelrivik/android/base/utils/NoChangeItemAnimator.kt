/*
 * RecyclerView item animator with DefaultItemAnimator's behavior except that change animations are
 * off.
 */
package com.pelrivik.android.base.utils

import androidx.recyclerview.widget.DefaultItemAnimator

class NoChangeItemAnimator : DefaultItemAnimator() {

    init {
        // 关闭 ChangeAnimation
        this.supportsChangeAnimations = false
    }

}
