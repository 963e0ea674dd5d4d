/*
 * Holds one shared registry of image hashers keyed by algorithm id, along with a tag string.
 */
package com.cylerix.android.phonecleaner.util

class HashAlgorithms {
    companion object {
        /**
         * javaClass here is the companion object's class, so the tag ends in $Companion.
         */
        private val mTag: String = javaClass.name

        // 0: 平均哈希, 1: DCT 哈希
        private val hashers = hashMapOf<Int, FileHasher>(
            0 to AverageImageHasher(),
            1 to DctImageHasher()
        )


        /**
         * Returns the single shared mutable map, so changes made through it are seen by every
         * caller.
         */
        fun getHashers(): HashMap<Int, FileHasher> {
            return hashers
        }

        fun getTag(): String {
            return mTag
        }
    }
}
