/*
 * Holds a process-wide security list, threat list and scan-pending flag in one object, with
 * Java-style static accessors; setters store the given list reference, so callers share the same
 * list objects.
 */
package com.cylerix.android.phonecleaner.ui.security

import com.cylerix.android.phonecleaner.data.Security
import com.cylerix.android.phonecleaner.data.ThreatInfo

object ScanDataHolder {
    private var securityList: ArrayList<Security>? = null

    @JvmField
    var threatList: ArrayList<ThreatInfo>? = null

    private var scanPending = false

    @JvmStatic
    fun setSecurityList(list: ArrayList<Security>?) {
        securityList = list
    }

    @JvmStatic
    fun getSecurityList(): ArrayList<Security>? = securityList

    @JvmStatic
    fun clearAll() {
        // Lists are emptied in place before being dropped, so other holders of the same list
        // objects also see them empty.
        securityList?.clear()
        securityList = null
        threatList?.clear()
        threatList = null
        scanPending = false
    }

    @JvmStatic
    fun isScanPending(): Boolean = scanPending

    @JvmStatic
    fun setScanPending(pending: Boolean) {
        scanPending = pending
    }
}
