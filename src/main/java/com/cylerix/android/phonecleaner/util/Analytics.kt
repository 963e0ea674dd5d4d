package com.cylerix.android.phonecleaner.util

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Firebase events that carry one value (as the parameter "value").
 */
class Analytics private constructor(private val firebase: FirebaseAnalytics) {

    fun logEvent(key: String, value: String?) {
        firebase.logEvent(key, Bundle().apply { putString("value", value) })
    }

    companion object {
        @JvmStatic
        fun getInstance(context: Context): Analytics = Analytics(FirebaseAnalytics.getInstance(context))
    }
}
