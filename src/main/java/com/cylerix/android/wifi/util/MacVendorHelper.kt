/*
 * Fills a local vendor table from the bundled MacList.txt asset and answers vendor lookups by the
 * first six hex digits of a MAC address. loadMacList reads the asset line by line, skips repeated
 * prefixes, and inserts rows in batches through the DAO's insertInTx. isDataLoaded and the early
 * return in loadMacList both treat a row count of at least 31000 as already loaded, so lookups
 * should follow a completed load.
 */
package com.cylerix.android.wifi.util

import com.cylerix.android.wifi.data.entity.WifiDeviceMacInfo
import com.cylerix.android.wifi.data.local.dao.MacVendorDao
import com.pelrivik.android.base.AppContext
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

class MacVendorHelper {
    private val daoHelper = MacVendorDao()

    /**
     * Colons are removed before the first six characters are taken, so "AA:BB:CC:11:22:33" is
     * looked up as "AABBCC"; input shorter than six characters after removal throws.
     */
    fun getVendorName(mac:String): String = daoHelper.queryDeviceCompanyName(mac.replace(":", "").substring(0, 6))

    fun isDataLoaded(): Boolean = daoHelper.count() >= 31000L

    fun loadMacList() {
        if (daoHelper.count()>= 31000) return
        System.currentTimeMillis()
        try {
            val mWifiDeviceMacInfoDao = daoHelper.getDao()
            // A count between zero and the threshold counts as a partial load, so the table is
            // cleared and filled again from the start.
            if (daoHelper.count() > 0) mWifiDeviceMacInfoDao.deleteAll()
            val reader = InputStreamReader(AppContext.getInstance().getApplication().resources.assets.open("MacList.txt"))
            val br = BufferedReader(reader)
            var line: String?
            val hashSet = HashSet<String>()
            try {
                val list = ArrayList<WifiDeviceMacInfo>(10000)
                while (true) {
                    line = br.readLine()
                    if (line == null) {
                        if (list.size > 0) {
                            mWifiDeviceMacInfoDao.insertInTx(list, false)
                            list.clear()
                        }
                        break
                    } else if (line[6] == ' ') {
                        val mac = line.substring(0, 6)
                        // The last character of the line is dropped before trimming.
                        val companyName = line.substring(7, line.length - 1).trim()
                        // The first line for a prefix wins, and later duplicates are skipped.
                        if (hashSet.contains(mac)) continue
                        hashSet.add(mac)
                        list.add(WifiDeviceMacInfo(mac, companyName))
                        if (list.size >= 10000) {
                            mWifiDeviceMacInfoDao.insertInTx(list, false)
                            list.clear()
                        }
                    }
                }
            } catch (e: Exception) {
                "scanner unused error $e"
                e.printStackTrace()
            } catch (e: Throwable) {
                try {
                    "scanner 2-1 error $e"
                    e.printStackTrace()
                    br.close()
                } catch (th: Throwable) {
                    "scanner 2-2 error $th"
                    try {
                        br.close()
                    } catch (e2: IOException) {
                        "scanner 2-3 error $e2"
                        e2.printStackTrace()
                    }
                    throw th
                }
            }
            br.close()
        } catch (e3: Throwable) {
            "scanner 2-4 error $e3"
        }
        System.currentTimeMillis()
    }
}
