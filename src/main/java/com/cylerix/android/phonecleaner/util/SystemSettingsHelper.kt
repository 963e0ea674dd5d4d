package com.cylerix.android.phonecleaner.util

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Build

/** The system clipboard: the texts it holds, and clearing it. */
class SystemSettingsHelper private constructor(context: Context) {
    private val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?

    fun getClipItems(): List<CharSequence> {
        val clip = clipboard?.primaryClip ?: return emptyList()
        return (0 until clip.itemCount).mapNotNull { clip.getItemAt(it).text?.takeIf { text -> text.isNotEmpty() } }
    }

    fun clear() {
        val manager = clipboard ?: return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            manager.clearPrimaryClip()
        } else {
            manager.setPrimaryClip(ClipData.newPlainText("", ""))
        }
    }

    companion object {
        private var instance: SystemSettingsHelper? = null

        @JvmStatic
        fun get(context: Context): SystemSettingsHelper? {
            if (instance == null) {
                instance = SystemSettingsHelper(context.applicationContext)
            }
            return instance
        }
    }
}
