package com.cylerix.android.battery.widget

/**
 * One power mode in ModeLayout: its icon, title, description and icon background.
 */
class ModeItem(val iconRes: Int, val titleRes: Int, val contentRes: Int, val bgRes: Int)
