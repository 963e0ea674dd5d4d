/*
 * Adds the threat count, read on the IO dispatcher, to the caller's shared counter. It then shows
 * the total on item v_item3, flagged when the total is above zero.
 */
package com.cylerix.android.phonecleaner.ui.home

import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.ui.setting.SettingItemView
import com.cylerix.android.phonecleaner.util.CleanerUtils
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun scanIgnoreCount(fragment: MoreFragment, size: Ref.IntRef) {
    withContext(Dispatchers.IO) {
        size.element += CleanerUtils.getThreatCount()
    }
    val videoConfigValue = 0
    val photoConfigValue = 0
    fragment.context
    size.element += videoConfigValue
    withContext(Dispatchers.IO) {
        fragment.context
        size.element += photoConfigValue
    }
    val settingItemView = fragment.view?.findViewById<SettingItemView>(R.id.v_item3)
    // With a counter that starts at 0 and 3 threats, the item shows "3" with the flag on.
    settingItemView?.setSize(size.element > 0, size.element.toString())
}
