package com.cylerix.android.phonecleaner.ui.special.clean;

import com.cylerix.android.phonecleaner.ui.dialog.CommonDialog;

import org.jetbrains.annotations.Nullable;

/**
 * Dialog listener that closes the activity on the dialog's quit button
 */
class CleanNewDialogListener implements CommonDialog.CommonDialogClickListener {
    /**
     * Only the quit button has an effect here.
     */
    final AppSpecialCleanNewActivity activity;

    CleanNewDialogListener(AppSpecialCleanNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPositive(@Nullable Integer tag) {
        // The activity closes on the quit (cancel) button. The keep-cleaning button does nothing.
        activity.finish();
    }

    @Override
    public void onNegative(@Nullable Integer tag) {
    }
}
