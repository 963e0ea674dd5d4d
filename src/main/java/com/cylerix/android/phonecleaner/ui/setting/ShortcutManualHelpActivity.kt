/*
 * Help screen that shows two lines of home-screen shortcut instructions, picked by device maker.
 * initParams first sets up the title bar. It then chooses a pair of string resources by brand and
 * writes them into the layout's two text views through setContents.
 */
package com.cylerix.android.phonecleaner.ui.setting

import android.os.Bundle
import androidx.annotation.StringRes
import com.android.pelrivik.baseui.BaseActivity
import com.cylerix.android.phonecleaner.R
import com.pelrivik.android.base.utils.DeviceUtils
import kotlinx.android.synthetic.main.aty_shortcut_help.*

class ShortcutManualHelpActivity : BaseActivity() {

    override fun setupWindow() {
    }

    override fun initParams(bundle: Bundle?) {
        initTitleBar()
        titleBar?.setSubPageTitle(R.string.Setting_HomescreenShortcut)
        // Branches are tested in order, so the first brand that matches wins. Oppo and any
        // unlisted maker share the same Tips8/Tips9 pair.
        when {
            DeviceUtils.isOppoDevice() -> {
                setContents(R.string.Home_Shortcut_Tips8, R.string.Home_Shortcut_Tips9)
            }
            DeviceUtils.isVivoDevice() -> {
                setContents(R.string.home_shortcut_tips5, R.string.home_shortcut_tips6)
            }
            DeviceUtils.isXiaomiDevice() -> {
                setContents(R.string.Home_Shortcut_Tips2, R.string.Home_Shortcut_Tips3)
            }
            DeviceUtils.isHuaweiOrHonorDevice() -> {
                setContents(R.string.Home_Shortcut_Tips, R.string.Home_Shortcut_Tips1)
            }
            else -> {
                setContents(R.string.Home_Shortcut_Tips8, R.string.Home_Shortcut_Tips9)
            }
        }
    }

    // Writes straight into the synthetic views, so it relies on the aty_shortcut_help layout
    // already being inflated.
    fun setContents(@StringRes contentRes1: Int, @StringRes contentRes2: Int) {
        tvContent1.setText(contentRes1)
        tvContent2.setText(contentRes2)
    }

    override fun getLayoutId2(): Int {
        return R.layout.aty_shortcut_help
    }

    override fun initView() {

    }

    override fun initData() {
    }
}
