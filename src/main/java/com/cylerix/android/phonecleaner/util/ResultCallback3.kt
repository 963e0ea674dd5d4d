/*
 * Callback for an asynchronous result: a nullable value on success or a nullable error.
 */
package com.cylerix.android.phonecleaner.util

interface ResultCallback3<T> {

    fun onSuccess(result: T?)

    fun onError(e: Throwable?)
}
