package com.cylerix.android.phonecleaner.ui.notificationmanage;

import android.animation.Animator;

import com.cylerix.android.phonecleaner.R;

/**
 * The second form of the notification cleaner's guide: the same animation on its own layout,
 * with its own step listeners.
 */
public class NotificationCleanGuide2Activity extends NotificationCleanGuideActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_notification_clean_guide2;
    }

    @Override
    Animator.AnimatorListener newFirstIconListener() {
        return new CleanGuide2FirstIconListener(this);
    }

    @Override
    Animator.AnimatorListener newStepListener(int index) {
        return new CleanGuide2StepListener(this, index);
    }
}
