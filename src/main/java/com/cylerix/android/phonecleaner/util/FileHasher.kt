/*
 * Turns a file path into a hash string; PhotoScanner compares these.
 */
package com.cylerix.android.phonecleaner.util

interface FileHasher {
    fun computeHash(path: String): String
}
