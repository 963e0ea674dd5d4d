/*
 * Holds a list of files with an optional name, path and description.
 */
package com.cylerix.android.phonecleaner.data.v

import java.io.File

class FileGroup {
    var files = arrayListOf<File>()

    var name: String? = null

    var path: String? = null

    var description: String? = null
}
