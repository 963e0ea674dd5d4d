/*
 * Passes its Runnable to ApkTrashCounter; the presenter is not stored.
 */
package com.cylerix.android.phonecleaner.ui.depthclean

import com.cylerix.android.phonecleaner.ui.depthclean.trashclean.ApkTrashCounter

class PresenterRunnableTask internal constructor(
    presenter: IntelligentPresenter,
    task: Runnable
) :
    ApkTrashCounter(task)
