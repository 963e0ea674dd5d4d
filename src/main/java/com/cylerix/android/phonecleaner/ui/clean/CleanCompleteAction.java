/*
 * Wraps a FileSize value in a Kotlin Function0, so invoking it calls
 * TrashCleanPresenter.showScanCompleteNotification with that value; invoke always returns null.
 */
package com.cylerix.android.phonecleaner.ui.clean;

import com.pelrivik.android.base.utils.FileSize;

import kotlin.jvm.functions.Function0;

public final class CleanCompleteAction implements Function0 {
    private final FileSize listener;

    public CleanCompleteAction(FileSize listener) {
        this.listener = listener;
    }

    @Override
    public final Object invoke() {
        TrashCleanPresenter.showScanCompleteNotification(this.listener);
        return null;
    }
}
