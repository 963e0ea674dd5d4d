/*
 * Counts the positions where two strings differ, which suits equal-length image hashes.
 */
package com.cylerix.android.phonecleaner.util

object HammingUtils {

    /**
     * 对两个字符串算海明距离: 不同的个数
     */
    @JvmStatic
    fun hammingDistance(s1: String, s2: String): Int {
        // Only s1's length is walked: extra characters in s2 are ignored, and a shorter s2 throws.
        // Example: "1011" against "1001" gives 1.
        var distance = 0
        val one = s1.toCharArray()
        val two = s2.toCharArray()
        one.indices.forEach { if (one[it] != two[it]) distance++ }
        return distance
    }
}
