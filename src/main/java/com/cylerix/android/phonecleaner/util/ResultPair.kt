/*
 * Holds an optional result code and message together as one value.
 */
package com.cylerix.android.phonecleaner.util

class ResultPair(val code: Int?, val message: String?) {
}
