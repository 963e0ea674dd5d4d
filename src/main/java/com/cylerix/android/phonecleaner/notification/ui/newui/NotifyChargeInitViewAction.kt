/*
 * Stores the current time as last_charge_push_time in KvStore, in whole seconds since the epoch.
 */
package com.cylerix.android.phonecleaner.notification.ui.newui

import com.pelrivik.android.base.utils.KvStore

object NotifyChargeInitViewAction : () -> Unit {
    override fun invoke() {
        KvStore.getInstance().putLong("last_charge_push_time", System.currentTimeMillis()/1000)

    }
}
