/*
 * Forwards each main-looper message to TextSwitcherView.tick, holding the view weakly so pending
 * messages do not keep it alive.
 */
package com.android.pelrivik.baseui.widget.textswitcher

import android.os.Handler
import android.os.Looper
import android.os.Message
import java.lang.ref.WeakReference

internal class SwitcherHandler(view: TextSwitcherView) : Handler(Looper.getMainLooper()) {

    private val viewRef = WeakReference<TextSwitcherView>(view)

    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        viewRef.get()?.let { TextSwitcherView.tick(it) }
    }
}
