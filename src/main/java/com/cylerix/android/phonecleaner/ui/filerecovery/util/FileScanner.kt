package com.cylerix.android.phonecleaner.ui.filerecovery.util

import java.io.File

/** Lists the files under a folder. */
object FileScanner {
    /** Every file under the folder, its subfolders' included; empty when the folder does not exist. */
    @JvmStatic
    fun scanFiles(path: String): ArrayList<File> {
        return File(path).walkTopDown().filter { it.isFile }.toCollection(ArrayList())
    }
}
