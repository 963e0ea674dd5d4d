package com.cylerix.android.phonecleaner.util

import com.cylerix.android.phonecleaner.data.net.model.SubscriptionAllItemModel

/** Hears the subscription items the server offers, or that they could not be had. */
interface SubscriptionDataListener {
    fun onDataLoaded(data: SubscriptionAllItemModel)

    fun onLoadFailed()
}
