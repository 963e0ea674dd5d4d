/*
 * Subclass of AppCacheScanner that only passes the progress update runnable on to its constructor.
 */
package com.cylerix.android.phonecleaner.ui.depthclean

import com.cylerix.android.phonecleaner.ui.depthclean.trashclean.AppCacheScanner

class DepthCleanTask2 : AppCacheScanner {
    constructor(processUpdatingRunnable: Runnable?) : super(processUpdatingRunnable)
}
