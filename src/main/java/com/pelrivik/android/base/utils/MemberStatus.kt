package com.pelrivik.android.base.utils

import com.pelrivik.android.base.common.UserCache

/**
 * Caches the membership and VIP answers derived from the user's memberlevel, and re-reads them at
 * most once per 5000 ms each.
 */
object MemberStatus {

    private var cachedMember: Boolean? = null
    private var cachedVip: Boolean? = null

    private var memberCheckTime = 0L
    private var vipCheckTime = 0L

    fun setCachedMember(b: Boolean?) {
        cachedMember = b
    }

    fun setCachedVip(b: Boolean?) {
        cachedVip = b
    }

    fun isMember(): Boolean {
        // The cached value is reused only while the window is open. A false result from the gate
        // restarts the window.
        if (cachedMember != null && isMemberCheckThrottled()) {
            return cachedMember!!
        }
        val r = (UserCache.getUser()?.memberlevel ?: 0) > 0
        cachedMember = r
        return r
    }

    fun getMemberCache(): Boolean? {
        return cachedMember
    }

    /**
     * Returns true only within 5000 ms of the last call that returned false. A delta of 0 or less
     * (same millisecond or clock set back) reopens the gate.
     */
    fun isMemberCheckThrottled(): Boolean {
        val now = System.currentTimeMillis()
        val delta = now - memberCheckTime
        if (delta > 0 && delta < 5000) return true
        memberCheckTime = now
        return false
    }

    fun isVip(): Boolean {
        if (cachedVip != null) {
            val now = System.currentTimeMillis()
            val delta = now - vipCheckTime
            if (delta > 0 && delta < 5000) return cachedVip!!
            vipCheckTime = now
        }
        // VIP means memberlevel is exactly 2. A missing user is neither member nor VIP.
        val r = UserCache.getUser()?.memberlevel == 2
        cachedVip = r
        return r
    }
}
