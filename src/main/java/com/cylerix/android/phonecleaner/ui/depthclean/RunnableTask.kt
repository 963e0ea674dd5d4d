/*
 * Runs a Runnable through ApkTrashCounter with nothing added.
 */
package com.cylerix.android.phonecleaner.ui.depthclean

import com.cylerix.android.phonecleaner.ui.depthclean.trashclean.ApkTrashCounter

class RunnableTask internal constructor(task: Runnable) : ApkTrashCounter(task)
