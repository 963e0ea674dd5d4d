/*
 * Runnable that closes an AppSpecialFileCalculateProgressDialog. If the dialog is detached, it
 * removes its own pending posts from the main handler. It dismisses only while the dialog is
 * resumed, and prints any throwable instead of rethrowing it.
 */
package com.cylerix.android.phonecleaner.ui.dialog;

import com.pelrivik.android.base.AppContext;

class DismissProgressDelayedTask implements Runnable {
    final AppSpecialFileCalculateProgressDialog dialog;


    DismissProgressDelayedTask(AppSpecialFileCalculateProgressDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        // After removing pending posts, the run continues to the resumed check.
        if (dialog.isDetached()) {
            AppContext.getMainHandler().removeCallbacks(this);
        }

        try {
            if (dialog.isResumed()) {
                dialog.dismiss();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
}
