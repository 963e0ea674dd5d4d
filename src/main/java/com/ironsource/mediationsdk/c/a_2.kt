package com.ironsource.mediationsdk.c

import com.ironsource.mediationsdk.logger.IronLog

import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

object a_2 {
    /**
     * Check if the input is not null
     *
     * @param object the object to check
     * @param errorMessage if the input is null, print the error message
     * @return True for valid
     */
    @JvmStatic
    @JvmOverloads
    fun a(`object`: Any?, errorMessage: String): Boolean {
        if (`object` == null) {
            IronLog.API.error(errorMessage)
            return false
        }
        return true
    }
}
