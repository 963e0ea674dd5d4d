/*
 * Local model wrapping an optional, mutable list of ThreatInfo entries.
 */
package com.cylerix.android.phonecleaner.data

import com.pelrivik.android.base.BaseLocalModel

class ThreatInfoList(
    var list: ArrayList<ThreatInfo>? = null
) : BaseLocalModel() {

}
