package com.cylerix.android.phonecleaner.util

/**
 * Remembers that a feature was entered from an outside-the-app notice, so the feature's pages
 * skip their full-screen ad once, and whether that entry also counts as an ad show for the guard.
 * A feature page consumes the marks; the home page and the result pages clear them.
 */
object AppUsageUtil {

    private var fromOutside = false
    private var countAsShow = false

    // ---- set by the outside notice

    @JvmStatic
    fun setFromOutside(fromOutside: Boolean) {
        this.fromOutside = fromOutside
    }

    @JvmStatic
    fun markCountAsShow() {
        countAsShow = true
    }

    // ---- read by the feature pages

    @JvmStatic
    fun isFromOutside(): Boolean = fromOutside

    @JvmStatic
    fun isCountAsShow(): Boolean = countAsShow

    // ---- consumed

    @JvmStatic
    fun markShown() {
        countAsShow = false
    }

    @JvmStatic
    fun consumeMarks() {
        markShown()
        fromOutside = false
    }

    @JvmStatic
    fun resetState() {
        fromOutside = false
    }

    // ---- cleared on home and result pages

    @JvmStatic
    fun refresh() {
        fromOutside = false
        countAsShow = false
    }

    /** Packages that the app's features leave alone. */
    @JvmStatic
    fun getWhiteList(): List<String> = AppWhitelist.getWhitelist().toList()
}
