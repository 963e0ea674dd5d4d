package com.cylerix.android.phonecleaner.util

/**
 * The alarm's deferred task for the cleaning rules: the garbage library, with its multi-language
 * cache names, is brought up to date when its update interval has passed.
 */
object LanguageConfigHelper {

    @JvmStatic
    fun performCleanup() {
        AggregationGarbageManager.instance.updateGarbage(false)
    }
}
