/*
 * Result screen for the information-protection flow. initParams hides the icon, size text, ad area
 * and feature card at zero alpha, then schedules two delayed steps on the main looper. At 1000 ms,
 * showRecommendFeature picks a recommendation for the feature card and, if there is one, fades it
 * in 1500 ms later. At 1500 ms, the MotionLayout plays its transition to the end state. Each
 * delayed step first checks isActivityDestroyed, because the posts can outlive a screen that
 * closes early.
 */
package com.cylerix.android.phonecleaner.ui.informationprotection;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.android.pelrivik.baseui.BaseActivity;
import com.cylerix.android.phonecleaner.R;
import com.cylerix.android.phonecleaner.ui.vip.UpdateVipView;
import com.cylerix.android.phonecleaner.widget.FeatureCardView;
import com.pelrivik.android.base.AppContext;
import com.pelrivik.android.base.utils.KvStore;

import java.util.Map;
import java.util.Set;

public class InformationProtectionResultActivity extends BaseActivity {
    private ObjectAnimator layoutAnimator = null;
    private ObjectAnimator featureCardAnimator = null;
    @BindView(2131362436)
    ImageView ivCleanIcon;

    @BindView(2131364193)
    TextView tvCleanedSize;

    @BindView(2131365053)
    UpdateVipView updateVipView;

    @BindView(2131363159)
    RelativeLayout layoutAd;

    @BindView(2131365172)
    FeatureCardView viewFeatureCard;

    @BindView(2131363597)
    MotionLayout motionLayout;

    @Override
    protected int getLayoutId2() {
        return 2131558502;
    }

    @Override
    protected void setupWindow() {

    }

    @Override
    protected void initParams(Bundle bundle) {
        setStatusBarColor2(2131099939);
        // Alpha 0 keeps these views in the layout but invisible until the motion transition or the
        // fade animator reveals them.
        viewFeatureCard.setAlpha(0);
        layoutAd.setAlpha(0);
        ivCleanIcon.setAlpha(0);
        tvCleanedSize.setAlpha(0);
        titleBar.setBackgroundColorResource(ContextCompat.getColor(InformationProtectionResultActivity.this, 2131099939));
        titleBar.setSubPageTitle(2131755826);
        // The null check on the bound views stops the transition from running after unbinding,
        // when those fields have been cleared.
        AppContext.postDelayed(() -> {
            if (isActivityDestroyed()) {
                return;
            }
            try {
                if (ivCleanIcon == null || tvCleanedSize == null) {
                    return;
                }
                motionLayout.setTransition(R.id.transition);
                motionLayout.transitionToEnd();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, 1500);
        // The card starts both GONE and at alpha 0. showRecommendFeature makes it VISIBLE but
        // still transparent, and only the animator reveals it: visible at 1000 ms, fading from
        // 2500 ms to 3000 ms.
        viewFeatureCard.setVisibility(View.GONE);
        AppContext.postDelayed(() -> {
            if (isActivityDestroyed()) {
                return;
            }
            showRecommendFeature();
        }, 1000);
    }

    @Override
    protected void initView() {
        tvCleanedSize.setText(2131756390);
    }

    @Override
    protected void initData() {

    }
    private void showRecommendFeature() {
        if (isActivityDestroyed()) {
            return;
        }
        Set<Map.Entry<Integer, Boolean>> set = viewFeatureCard.getRecommendlistMap().entrySet();
        StringBuilder url = new StringBuilder();
        url.append("javascript:(function JsAddJavascriptInterface_(){");

        // Show the first enabled recommendation other than mode 19
        for (Map.Entry<Integer, Boolean> entry : set) {
            if (entry.getValue() && entry.getKey() != 19) {
                viewFeatureCard.setMode(entry.getKey());
                break;
            }
        }
        // If the mode still reads -1 after the loop, no entry qualified. The flag is stored in
        // KvStore, and the ad area and card are left as they are.
        if (viewFeatureCard.getMode() == -1) {
            KvStore.getInstance().putBoolean("none_recommend_v1", true);
        } else {
            // The ad layout is hidden so that the card takes its place.
            layoutAd.setVisibility(View.GONE);
            viewFeatureCard.setVisibility(View.VISIBLE);
            AppContext.postDelayed(() -> {
                if (isActivityDestroyed()) {
                    return;
                }
                try {
                    featureCardAnimator = ObjectAnimator.ofFloat(viewFeatureCard, "alpha", 0.0f, 1.0f);
                    featureCardAnimator.setDuration(500);
                    featureCardAnimator.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }, 1500);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Animators are cancelled and stripped of listeners only when the activity already reports
        // destroyed at stop time. A plain stop leaves them running.
        if (isActivityDestroyed()) {
            try {
                if (layoutAnimator != null) {
                    layoutAnimator.removeAllListeners();
                    layoutAnimator.cancel();
                }
                if (featureCardAnimator != null) {
                    featureCardAnimator.removeAllListeners();
                    featureCardAnimator.cancel();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
