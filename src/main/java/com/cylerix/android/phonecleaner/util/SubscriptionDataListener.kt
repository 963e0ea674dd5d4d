package com.cylerix.android.phonecleaner.util

import com.cylerix.android.phonecleaner.data.net.model.SubscriptionAllItemModel

/**
 * Receives the items on sale: requestSubscriptionItems answers with the server's model when it
 * holds at least three vip and three svip items, and with onLoadFailed otherwise.
 */
interface SubscriptionDataListener {
    fun onDataLoaded(data: SubscriptionAllItemModel)

    fun onLoadFailed()
}
