/*
 * Page change callback registered by LossActivity; all three callbacks are empty, so page changes
 * trigger nothing here.
 */
package com.cylerix.android.battery.ui.loss

import androidx.viewpager.widget.ViewPager

class LossPageChangeListener : ViewPager.OnPageChangeListener{
    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {
    }

    override fun onPageSelected(position: Int) {
    }
}
