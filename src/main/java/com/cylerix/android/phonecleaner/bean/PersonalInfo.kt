package com.cylerix.android.phonecleaner.bean

import java.io.Serializable

/**
 * The signed-in user as the account screens show it; platform 1 is Google, 2 Facebook.
 */
class PersonalInfo(
    var platform: Int,
    var nickname: String?,
    var avatar: String?,
    var email: String?
) : Serializable
