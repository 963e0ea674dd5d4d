package com.cylerix.android.phonecleaner.ui.home

import com.flyco.tablayout.listener.CustomTabEntity

/** One tab of the home screen's bottom bar: its title and its icons when selected and not. */
class TabEntity(
    private val title: String,
    private val selectedIcon: Int,
    private val unselectedIcon: Int
) : CustomTabEntity {
    override fun getTabTitle(): String = title

    override fun getTabSelectedIcon(): Int = selectedIcon

    override fun getTabUnselectedIcon(): Int = unselectedIcon
}
