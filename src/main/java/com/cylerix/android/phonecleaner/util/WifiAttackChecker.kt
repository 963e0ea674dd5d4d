package com.cylerix.android.phonecleaner.util

import java.io.File
import java.net.URL
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLException

/**
 * Checks for attacks on the connected network: a spoofed gateway in the ARP table, and a
 * man-in-the-middle that breaks TLS. Both block on the network or the file system.
 */
object WifiAttackChecker {

    /**
     * The ARP table holds no two addresses with the same hardware address, which is what a
     * device claiming to be the gateway leaves behind. An unreadable table counts as normal.
     */
    @JvmStatic
    fun isArpNormal(): Boolean {
        return try {
            val macs = File("/proc/net/arp").readLines().drop(1)
                .map { it.trim().split(Regex("\\s+")) }
                .filter { it.size >= 4 && it[3] != "00:00:00:00:00:00" }
                .map { it[3].lowercase() }
            macs.size == macs.toSet().size
        } catch (e: Throwable) {
            true
        }
    }

    /**
     * A secure page cannot be opened because its certificate is not trusted, the sign of a
     * network that intercepts TLS. No connection at all is not an attack.
     */
    @JvmStatic
    fun isSslAttacked(): Boolean {
        var connection: HttpsURLConnection? = null
        return try {
            connection = URL("https://www.google.com").openConnection() as HttpsURLConnection
            connection.connectTimeout = 5000
            connection.readTimeout = 5000
            connection.connect()
            false
        } catch (e: SSLException) {
            true
        } catch (e: Throwable) {
            false
        } finally {
            connection?.disconnect()
        }
    }
}
