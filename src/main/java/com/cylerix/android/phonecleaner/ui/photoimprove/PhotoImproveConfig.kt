/*
 * Defines four fixed levels, each pairing three numbers with two string resource ids and an event
 * name; from VERY_HIGH to LOW, dpi rises from 72 to 300, screenSize from 0.75 to 1.5 and compress
 * from 70 to 95.
 */
package com.cylerix.android.phonecleaner.ui.photoimprove

import androidx.annotation.StringRes
import com.cylerix.android.phonecleaner.R

enum class PhotoImproveConfig(val dpi: Int, val screenSize: Float, val compress: Int, @StringRes val lvStrid: Int, @StringRes val descStrid: Int, val eventName: String) {
    VERY_HIGH(72, 0.75F, 70, R.string.hot_size_tag_very_high, R.string.send_wallpaper_tip_default, "extreme"),
    HIGH(120, 1F, 85, R.string.hot_size_tag_hight, R.string.picquality_144p, "high"),
    MIDDLE(160, 1.25F, 90, R.string.hot_size_tag_middle, R.string.picquality_full, "medium"),
    LOW(300, 1.5F, 95, R.string.hot_size_tag_low, R.string.save_mode_desc_1, "low"),
}
