package com.cylerix.android.phonecleaner.ui.special.clean;

import com.cylerix.android.phonecleaner.ui.dialog.CommonDialog;

import org.jetbrains.annotations.Nullable;

/**
 * Dialog listener that closes the activity on the negative action
 */
class CleanNewDialogListener implements CommonDialog.CommonDialogClickListener {
    /**
     * Only the negative action has an effect here.
     */
    final AppSpecialCleanNewActivity activity;

    CleanNewDialogListener(AppSpecialCleanNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNegative(@Nullable Integer tag) {
        // The activity closes on the negative action. The positive action does nothing.
        activity.finish();
    }

    @Override
    public void onPositive(@Nullable Integer tag) {
    }
}
