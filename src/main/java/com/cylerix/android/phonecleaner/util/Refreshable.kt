/*
 * Implemented by components that can show a promotion page when asked.
 */
package com.cylerix.android.phonecleaner.util

interface Refreshable {
    fun showPromotionPage()
}
