package com.cylerix.android.phonecleaner.ui.home

import com.cylerix.android.phonecleaner.data.EmptyDataHolderA
import com.cylerix.android.phonecleaner.util.ResultCallback3

/**
 * onSuccess expects an EmptyDataHolderA, and any other type throws ClassCastException. onError
 * only reads the message.
 */
class MainDataCallback(private val fragment: MainFragment): ResultCallback3<Any> {

    override fun onSuccess(data: Any?) {
        val dataHolder = data as EmptyDataHolderA
    }

    override fun onError(tr: Throwable?) {
        if (tr != null) {
            tr.message

        }
    }

}
