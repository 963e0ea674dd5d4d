package com.cylerix.android.phonecleaner.ui.notificationmanage;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.android.pelrivik.baseui.BaseActivity;
import com.android.pelrivik.statistics.StatisticsAgent;
import com.cylerix.android.phonecleaner.R;
import com.cylerix.android.phonecleaner.util.PermissionHelper;
import com.pelrivik.android.base.utils.PermissionsHelper;

/**
 * The notification cleaner's guide: an animation gathers three spam notifications into one
 * counted item, and the open button leads to the notification access settings, then to the
 * cleaner.
 */
public class NotificationCleanGuideActivity extends BaseActivity {
    private static final int REQUEST_NOTIFICATION_ACCESS = 1001;
    private static final String NOTIFICATION_LISTENER = "android.permission.BIND_NOTIFICATION_LISTENER_SERVICE";

    View mLayoutItem0;
    TextView mTvLabel;
    TextView mTvCount;
    View mLayoutIcon;
    View mIvIcon1;
    View mIvIcon2;
    View mIvIcon3;
    View mIvItem1;
    View mIvItem2;
    View mIvItem3;
    View mIvStart00;
    View mIvStart01;
    View mIvStart02;
    View mIvStart10;
    View mIvStart11;
    View mIvStart12;
    View mIvStart13;

    private boolean accessRequested = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_notification_clean_guide;
    }

    @Override
    protected void initParams(Bundle bundle) {
        titleBar.setSubPageTitle(R.string.module_notification_clean);
        StatisticsAgent.logEvent("Notificationbarcleanup_Guide_Show");
    }

    @Override
    protected void initData() {
        startGuide();
    }

    /** Hides the icons and items, then grows the group item; the first-icon listener goes on from there. */
    private void startGuide() {
        mLayoutIcon.setVisibility(View.INVISIBLE);
        mIvIcon1.setVisibility(View.INVISIBLE);
        mIvIcon2.setVisibility(View.INVISIBLE);
        mIvIcon3.setVisibility(View.INVISIBLE);
        mIvItem1.setAlpha(1f);
        mIvItem2.setAlpha(1f);
        mIvItem3.setAlpha(1f);
        mTvLabel.setAlpha(0f);
        mTvCount.setText("");
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(mLayoutItem0, View.SCALE_X, 1.0f, 1.34f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(mLayoutItem0, View.SCALE_Y, 1.0f, 1.34f);
        AnimatorSet set = new AnimatorSet();
        set.addListener(newFirstIconListener());
        set.play(scaleX).with(scaleY);
        set.setDuration(300);
        set.setInterpolator(new LinearInterpolator());
        set.start();
    }

    Animator.AnimatorListener newFirstIconListener() {
        return new CleanGuideFirstIconListener(this);
    }

    Animator.AnimatorListener newStepListener(int index) {
        return new CleanGuideStepListener(this, index);
    }

    /** Fades one notification item up into the group; the step listener counts it. */
    void startItemAnimation(View item, int index) {
        ObjectAnimator alpha = ObjectAnimator.ofFloat(item, View.ALPHA, 1.0f, 0.0f);
        ObjectAnimator translation = ObjectAnimator.ofFloat(item, View.TRANSLATION_Y, 0.0f, -item.getHeight());
        AnimatorSet set = new AnimatorSet();
        set.addListener(newStepListener(index));
        set.play(alpha).with(translation);
        set.setDuration(400);
        set.setInterpolator(new LinearInterpolator());
        set.start();
    }

    /** The guide plays again until the user leaves or opens the cleaner. */
    void onGuideComplete() {
        mIvItem1.setTranslationY(0f);
        mIvItem2.setTranslationY(0f);
        mIvItem3.setTranslationY(0f);
        startGuide();
    }

    void open() {
        StatisticsAgent.logEvent("Notificationbarcleanup_Guide_Open_Click");
        if (PermissionsHelper.hasPermission(this, NOTIFICATION_LISTENER)) {
            openCleaner();
        } else {
            accessRequested = true;
            PermissionHelper.openNotificationListenerSettings(this, REQUEST_NOTIFICATION_ACCESS);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (accessRequested && PermissionsHelper.hasPermission(this, NOTIFICATION_LISTENER)) {
            accessRequested = false;
            openCleaner();
        }
    }

    private void openCleaner() {
        startActivity(new Intent(this, NotificationCleanActivity.class));
        finish();
    }
}
