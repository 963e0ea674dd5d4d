/*
 * Shows the result screen after notification cleanup and runs a timed sequence of animation and ad
 * display. initParams hides the ad area, icon and size text, styles the title bar, schedules two
 * delayed tasks on AppContext, and posts a NotificationCleanCommand on RxBus right away. After
 * 1000 ms the ad is requested through runOnResume and faded in once shown; after 1500 ms the
 * motion layout plays its start_to_end transition. Each delayed task first checks that the
 * activity is not destroyed. The ad handle in adView is destroyed before it is replaced, and in
 * onStop.
 */
package com.cylerix.android.phonecleaner.ui.notificationmanage;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.core.content.ContextCompat;

import butterknife.BindView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import com.android.skyunion.ad.InnovaAdUtil;
import com.android.pelrivik.baseui.BaseActivity;
import com.cylerix.android.phonecleaner.R;
import com.cylerix.android.phonecleaner.command.NotificationCleanCommand;
import com.cylerix.android.phonecleaner.ui.vip.UpdateVipView;
import com.jalvator.ads.optAdApi.f.Destroyable;
import com.pelrivik.android.base.AppContext;
import com.pelrivik.android.base.RxBus;

public class NotificationCleanResultActivity extends BaseActivity {

    @BindView(R.id.iv_clean_icon)
    ImageView ivCleanIcon;

    @BindView(R.id.layout_ad)
    RelativeLayout layoutAd;

    @BindView(R.id.motion_layout)
    MotionLayout motionLayout;

    @BindView(R.id.tv_cleaned_size)
    TextView tvCleanedSize;

    @BindView(R.id.updateVipView)
    UpdateVipView updateVipView;
    /**
     * Held in a field and created anew each time the fade callback runs.
     */
    private ObjectAnimator alphaAnimator = null;
    /**
     * Handle of the current native ad, null until one is shown; destroyed before a new one
     * replaces it.
     */
    private Destroyable adView = null;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_notification_result;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initParams(Bundle bundle) {
        setStatusBarColor2(R.color.white);
        // All three views start fully transparent. Only layoutAd gets an animator in this class,
        // so the other two stay at alpha 0 unless something else changes them.
        this.layoutAd.setAlpha(0.0f);
        this.ivCleanIcon.setAlpha(0.0f);
        this.tvCleanedSize.setAlpha(0.0f);
        this.titleBar.setBackgroundColorResource(ContextCompat.getColor(this, R.color.white));
        this.titleBar.setSubPageTitle(R.string.junk_over_completed);
        // Scheduled later than the ad task below, at 1500 ms against 1000 ms.
        AppContext.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The delayed task can outlive the activity, and skipping it avoids touching a
                // torn-down screen.
                if (NotificationCleanResultActivity.this.isActivityDestroyed()) {
                    return;
                }
                try {
                    // These fields become null after the binding's unbind(), so the transition is
                    // skipped once the views are released.
                    if (NotificationCleanResultActivity.this.ivCleanIcon != null) {
                        if (NotificationCleanResultActivity.this.tvCleanedSize != null) {
                            NotificationCleanResultActivity.this.motionLayout.setTransition(R.id.start_to_end);
                            NotificationCleanResultActivity.this.motionLayout.transitionToEnd();
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 1500L);
        AppContext.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (NotificationCleanResultActivity.this.isActivityDestroyed()) {
                    return;
                }
                // The destroyed check is repeated inside because this block is handed to
                // runOnResume rather than run directly here.
                NotificationCleanResultActivity.this.runOnResume(new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        if (!NotificationCleanResultActivity.this.isActivityDestroyed()) {
                            // Destroying the previous ad first keeps at most one ad handle in
                            // adView.
                            if (NotificationCleanResultActivity.this.adView != null) {
                                NotificationCleanResultActivity.this.adView.destroy();
                            }
                            NotificationCleanResultActivity notificationCleanResultActivity = NotificationCleanResultActivity.this;
                            InnovaAdUtil.Companion innovaAdUtil = InnovaAdUtil.INSTANCE;
                            RelativeLayout layoutAd = NotificationCleanResultActivity.this.layoutAd;
                            UpdateVipView updateVipView = NotificationCleanResultActivity.this.updateVipView;
                            // Fades the ad container in
                            Function0<Unit> fadeIn = new Function0<Unit>() {
                                @Override
                                public Unit invoke() {
                                    if (NotificationCleanResultActivity.this.layoutAd != null) {
                                        NotificationCleanResultActivity.this.alphaAnimator = ObjectAnimator.ofFloat(NotificationCleanResultActivity.this.layoutAd, "alpha", 0.0f, 1.0f);
                                        NotificationCleanResultActivity.this.alphaAnimator.setDuration(500L);
                                        NotificationCleanResultActivity.this.alphaAnimator.start();
                                    }
                                    return null;
                                }
                            };
                            // The string identifies this placement. The returned handle is stored
                            // so it can be destroyed later.
                            notificationCleanResultActivity.adView = innovaAdUtil.showMixNative(layoutAd, updateVipView, "NotifyBlock_Result_Native", false, fadeIn);
                        }
                        return null;
                    }
                });
            }
        }, 1000L);
        // Posted during initParams, before either delayed task fires, so subscribers hear of the
        // cleanup as soon as the screen opens.
        RxBus.getInstance().post(new NotificationCleanCommand());
    }

    @Override
    protected void setupWindow() {
    }

    @Override
    protected void initView() {
        this.tvCleanedSize.setText(R.string.clean_notcation_noise_completed);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The ad is released here only when isActivityDestroyed reports true; otherwise adView is
        // left as it is.
        if (isActivityDestroyed()) {
            Destroyable destroyable = this.adView;
            if (destroyable != null) {
                destroyable.destroy();
            }
        }
    }
}
