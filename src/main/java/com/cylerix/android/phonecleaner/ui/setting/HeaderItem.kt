/*
 * Header row of the multi-item list; it always reports view type 0.
 */
package com.cylerix.android.phonecleaner.ui.setting

class HeaderItem: BaseMultiItem() {
    override fun getItemType(): Int = 0
}
