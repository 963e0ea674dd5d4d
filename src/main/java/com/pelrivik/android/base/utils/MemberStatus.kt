/*
 * Caches two answers derived from the current user's memberlevel: member when the level is above
 * 0, and VIP when it is exactly 2. A missing user or level counts as neither. A cached answer is
 * reused while its last recheck is under 5000 ms old; otherwise UserCache is read again and the
 * cache refreshed. The alias methods only read these two fields, call the member gate or call
 * isVip.
 */
package com.pelrivik.android.base.utils

import com.pelrivik.android.base.common.UserCache

object MemberStatus {

    private var cachedMember: Boolean? = null
    private var cachedVip: Boolean? = null

    private var memberCheckTime = 0L
    private var vipCheckTime = 0L

    @JvmStatic
    fun setCachedMember(b: Boolean?) {
        // Passing null forces the next isMember call to read UserCache again.
        cachedMember = b
    }

    @JvmStatic
    fun setCachedVip(b: Boolean?) {
        cachedVip = b
    }

    @JvmStatic
    fun isMember(): Boolean {
        // The gate is consulted only when a value is cached, so the first read does not open the
        // window. The second call sees a delta measured from 0, rereads and starts the window, and
        // calls within 5000 ms after that return the cache.
        if (cachedMember != null && isMemberCheckThrottled()) {
            return cachedMember!!
        }
        val r = (UserCache.getUser()?.memberlevel ?: 0) > 0
        cachedMember = r
        return r
    }

    @JvmStatic
    fun getMemberCache(): Boolean? {
        return cachedMember
    }

    @JvmStatic
    fun isMemberCheckThrottled(): Boolean {
        val now = System.currentTimeMillis()
        val delta = now - memberCheckTime
        // Returning false moves memberCheckTime to now, so every caller of this gate, including
        // the isCacheValid aliases, restarts the window isMember relies on. A delta of 0 or less
        // also counts as expired.
        if (delta > 0 && delta < 5000) return true
        memberCheckTime = now
        return false
    }

    @JvmStatic
    fun isVip(): Boolean {
        if (cachedVip != null) {
            val now = System.currentTimeMillis()
            val delta = now - vipCheckTime
            if (delta > 0 && delta < 5000) return cachedVip!!
            vipCheckTime = now
        }
        val r = UserCache.getUser()?.memberlevel == 2
        cachedVip = r
        return r
    }

    /** The cached membership answer, under the names its callers use. */
    @JvmStatic
    fun getCachedMember(): Boolean? = cachedMember

    @JvmStatic
    fun getCachedMemberStatus(): Boolean? = cachedMember

    @JvmStatic
    fun getCurrentMember(): Boolean? = cachedMember

    @JvmStatic
    fun getMemberInfo(): Boolean? = cachedMember

    @JvmStatic
    fun getSubscription(): Boolean? = cachedMember

    @JvmStatic
    fun getCachedVip(): Boolean? = cachedVip

    /** True while the cached answers may be used: the same 5000 ms gate as isMemberCheckThrottled. */
    @JvmStatic
    fun isCacheValid(): Boolean = isMemberCheckThrottled()

    @JvmStatic
    fun isMemberActive(): Boolean = isMemberCheckThrottled()

    @JvmStatic
    fun isMemberValid(): Boolean = isMemberCheckThrottled()

    @JvmStatic
    fun isSubscriptionValid(): Boolean = isMemberCheckThrottled()

    /** The cached membership itself; false when nothing is cached. */
    @JvmStatic
    fun isVipMember(): Boolean = cachedMember == true

    /** Level-2 membership, as isVip. */
    @JvmStatic
    fun isSvip(): Boolean = isVip()

    @JvmStatic
    fun isSvipMember(): Boolean = isVip()
}
