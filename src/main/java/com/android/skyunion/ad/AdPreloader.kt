package com.android.skyunion.ad

/** Starts loading the ad formats ahead of the screens that show them. */
object AdPreloader {
    @JvmStatic
    fun preload() = InnovaAdUtil.startPreload()
}
