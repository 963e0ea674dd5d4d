/*
 * Callable that writes a message into the total capacity text of the given NewRecordFragment's
 * view, then posts a RefreshEvent; the event is posted even when the view is null.
 */
package com.cylerix.android.battery.ui.loss

import android.widget.TextView
import com.cylerix.android.battery.R
import com.cylerix.android.battery.event.RefreshEvent
import com.pelrivik.android.base.RxBus

internal class NewRecordFragmentShowDialog1(val `fun`: NewRecordFragment) : ((String?) -> Unit) {
    override fun invoke(msg: String?) {
        val tvTitle = `fun`.view?.findViewById<TextView>(R.id.total_capacity)
        tvTitle?.text = msg
        RxBus.getInstance().post(RefreshEvent())
    }

}
