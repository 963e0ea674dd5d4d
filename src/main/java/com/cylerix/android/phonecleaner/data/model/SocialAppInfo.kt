package com.cylerix.android.phonecleaner.data.model

/**
 * A social app that the home page offers to clean, with its name and icon.
 */
class SocialAppInfo {
    var packageName: String? = null
    var appName: String? = null
    var iconId: Int = 0
}
