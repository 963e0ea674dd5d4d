/*
 * Network helpers for UI and diagnostics: an endless dots animation for a TextView, permission
 * checks, the total of mobile traffic counters, a probe for a vendor permission screen, and two
 * ways to read a MAC address. Both MAC routines format bytes through formatMacAddress, which
 * yields null for absent or empty hardware addresses. getLocalMacAddress chooses the interface
 * that owns the first non-loopback IPv4 address. The macAddress property instead takes the first
 * interface in enumeration order that reports any hardware address.
 */
package com.cylerix.android.wifi.util

import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.TrafficStats
import android.widget.TextView
import com.pelrivik.android.base.AppContext
import com.pelrivik.android.base.utils.PermissionsHelper
import java.net.InetAddress
import java.net.NetworkInterface
import java.net.SocketException
import java.util.Enumeration

object NetUtils {
    fun startDotsAnimation(dotsTextView: TextView?): ValueAnimator {
        // The int evaluator truncates, so the text mostly shows one to three dots; four appear
        // only at the very end of each 1200 ms cycle.
        val animator = ValueAnimator.ofInt(1, 4)
        animator.addUpdateListener { animation ->
            updateDotsText(dotsTextView, animation)
        }
        animator.duration = 1200
        animator.repeatCount = ValueAnimator.INFINITE
        animator.start()

        // It repeats until the caller cancels it, and its listener keeps a reference to the
        // TextView.
        return animator
    }

    private fun updateDotsText(dotsTextView: TextView?, animation: ValueAnimator) {
        val dots = animation.animatedValue as Int
        val sb = StringBuilder()
        for (i in 0 until dots)
            sb.append(".")
        dotsTextView?.text = sb
    }

    /**
     * Same result as hasAllPermissions: true only when both the primary and secondary permission
     * are held.
     */
    fun hasPermissions(context: Context?): Boolean {
        return !lacksPermissions(context)
    }

    fun hasAllPermissions(context: Context?): Boolean {
        return !lacksPermissions(context)
    }

    fun lacksPermissions(context: Context?): Boolean {
        // True when either permission is missing.
        return !PermissionsHelper.hasPrimaryPermission(context ?: AppContext.getInstance().context) || !PermissionsHelper.hasSecondaryPermission(context ?: AppContext.getInstance().context)
    }

    fun getMobileTrafficBytes(): Long {
        return try {
            // The counters count bytes since boot. Each returns TrafficStats.UNSUPPORTED (-1) on
            // devices without support, so the sum can be -2.
            TrafficStats.getMobileRxBytes() + TrafficStats.getMobileTxBytes()
        } catch (t: Throwable) {
            t.printStackTrace()
            0L
        }
    }

    /**
     * Returns true only when the explicit activity resolves and a default-category query also
     * finds at least one match.
     */
    fun canOpenVivoPermissionPage(context: Context?): Boolean {
        val c = context ?: AppContext.getInstance().context
        val intent = Intent()
        // The extra carries this app's own package name to the target screen.
        intent.putExtra("packagename", c.packageName)
        intent.action = "com.vivo.permissionmanager"
        intent.setClassName(
            "com.vivo.permissionmanager",
            "com.vivo.permissionmanager.activity.StartBgActivityControlActivity"
        )
        // Null when no installed package provides that component.
        val resultInfo = intent.resolveActivity(c.packageManager)
        var canOpen = false
        if (resultInfo != null) {
            val message = "applyVivoPermission  componentName1 ==> $resultInfo"
            val list = c.packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
            if (list.isNotEmpty()) {
                var exported = intent.resolveActivityInfo(c.packageManager, PackageManager.MATCH_DEFAULT_ONLY).exported
                canOpen = true
            }
        }
        return canOpen
    }

    /**
     * Returns null when no non-loopback IPv4 address exists or any lookup throws, and "" only for
     * an empty hardware-address array.
     */
    fun getLocalMacAddress(): String? {
        try {
            var inetAddress: InetAddress? = null
            try {
                var enumeration = NetworkInterface.getNetworkInterfaces()
                loop@ while (enumeration.hasMoreElements()) {
                    val networkInterface = enumeration.nextElement()
                    val enInetAddress = networkInterface.inetAddresses
                    while (enInetAddress.hasMoreElements()) {
                        inetAddress = enInetAddress.nextElement()
                        // Skips loopback and any address containing ':' (IPv6), so the first plain
                        // IPv4 address ends both loops with inetAddress set.
                        if (!inetAddress.isLoopbackAddress
                            && inetAddress.hostAddress.indexOf(":") == -1
                        ) {
                            break@loop
                        } else {
                            // Resetting keeps a rejected last address from surviving the loops.
                            inetAddress = null
                        }
                    }
                }
            } catch (e: SocketException) {
                e.printStackTrace()
            }
            // With no match, inetAddress is null and this throws; the outer catch turns that into
            // null.
            val mac = NetworkInterface.getByInetAddress(inetAddress)
            val hardwareAddress = mac.hardwareAddress
            if (hardwareAddress.isEmpty()) {
                return ""
            }
            return formatMacAddress(hardwareAddress)
        } catch (e: Exception) {
            return null
        }

    }

    /**
     * Interfaces whose hardware address throws or comes back null or empty are skipped, so
     * loopback is passed over. Null if enumeration fails or none qualify.
     */
    val macAddress: String?
        get() {
            var macAddress: String? = null
            val networkInterfaces: Enumeration<NetworkInterface>?
            try {
                networkInterfaces = NetworkInterface.getNetworkInterfaces()
            } catch (e: SocketException) {
                e.printStackTrace()

                return null
            }

            if (networkInterfaces == null) {
                return null
            }
            while (networkInterfaces.hasMoreElements()) {
                val networkInterface = networkInterfaces.nextElement()
                val address: ByteArray?
                try {
                    address = networkInterface.hardwareAddress
                } catch (e: SocketException) {
                    e.printStackTrace()
                    continue
                }

                macAddress = formatMacAddress(address)
                if (macAddress != null) {
                    break
                }
            }
            return macAddress
        }

    /**
     * 获取以冒号间隔的Mac地址
     */
    private fun formatMacAddress(bytes: ByteArray?): String? {
        if (bytes == null || bytes.isEmpty()) {
            return null
        }
        val buffer = StringBuilder()
        for (b in bytes) {
            buffer.append(String.format("%02X:", b))
        }
        if (buffer.isNotEmpty()) {
            // Removes the trailing colon: bytes 0x0A and -1 give "0A:FF:" and then "0A:FF", since
            // negative bytes format as unsigned.
            buffer.deleteCharAt(buffer.length - 1)
        }
        return buffer.toString()
    }
}
