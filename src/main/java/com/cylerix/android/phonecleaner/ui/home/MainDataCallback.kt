package com.cylerix.android.phonecleaner.ui.home

import com.cylerix.android.phonecleaner.data.EmptyDataHolderA
import com.cylerix.android.phonecleaner.util.ResultCallback3
import android.util.Log

/**
 * onSuccess expects an EmptyDataHolderA, and any other type throws ClassCastException. onError
 * logs the error with its message.
 */
class MainDataCallback(private val fragment: MainFragment): ResultCallback3<Any> {

    override fun onSuccess(data: Any?) {
        val dataHolder = data as EmptyDataHolderA
    }

    override fun onError(tr: Throwable?) {
        if (tr != null) {
            Log.e("MainDataCallback", tr.message ?: "Error", tr)

        }
    }

}
