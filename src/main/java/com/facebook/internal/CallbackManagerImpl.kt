/*
 * Stand-in for the Facebook SDK's CallbackManagerImpl (see the com.facebook stand-ins in stubs/). It stands
 * here, beside the SDK fragment it implements (com.facebook.CallbackManager), and hands each activity
 * result to the callback registered for its request code.
 */
package com.facebook.internal

import android.content.Intent
import com.facebook.CallbackManager

class CallbackManagerImpl : CallbackManager {
    private val callbacks = HashMap<Int, (Int, Intent?) -> Boolean>()

    fun registerCallback(requestCode: Int, callback: (Int, Intent?) -> Boolean) {
        callbacks[requestCode] = callback
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        return callbacks[requestCode]?.invoke(resultCode, data) ?: false
    }
}
