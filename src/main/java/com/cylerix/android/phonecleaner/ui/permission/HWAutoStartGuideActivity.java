/*
 * Shows a guide screen for enabling auto-start, pairing a Lottie animation with a numbered tip.
 * initParams picks the animation asset and first tip by SDK level, and on Android O and later
 * builds a tip with part of its text colored. initData then attaches a frame listener that swaps
 * the step number and tip text as the animation passes a fixed point. The same SDK test splits
 * both methods, so tipSpannable is only read on the branch that built it.
 */
package com.cylerix.android.phonecleaner.ui.permission;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;

import common.lang.text.builder.KeyBuilder;

import com.airbnb.lottie.LottieAnimationView;
import com.android.pelrivik.baseui.BaseActivity;
import com.android.pelrivik.statistics.StatisticsAgent;
import com.cylerix.android.phonecleaner.R;
import com.pelrivik.android.base.utils.PackageUtils2;

public class HWAutoStartGuideActivity extends BaseActivity {
    @BindView(2131364933)
    TextView mTvTip1;
    @BindView(2131364934)
    TextView tv_tip1_index;
    @BindView(2131363349)
    LottieAnimationView lottie_view;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_huawei_guide;
    }

    @Override
    protected void initView() {

    }

    /**
     * Built in initParams only on O and later; it stays null below O, where the listener never
     * reads it.
     */
    SpannableString tipSpannable;

    @Override
    protected void initParams(Bundle params) {
        applyDefaultBackground();
        titleBar.setSubPageTitle(getString(R.string.Set_Text_PhoneBooster));

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            lottie_view.setAnimation("hw_autostart_guide7.json");
            mTvTip1.setText(R.string.返回手机管家_点击应用启动管理_将Gleaner应用为受管理应用);
        } else {
            lottie_view.setAnimation("hw_autostart_guide.json");
            String stringFormat0 = getString(R.string.返回手机管家_点击应用启动管理);
            String stringColoredReplace = getString(R.string.Gleaner应用为受管理应用);
            String stringFormat = KeyBuilder.concat(stringFormat0, "", stringColoredReplace);

            tipSpannable = new SpannableString(stringFormat);
            // 指定颜色
            int start = stringFormat.indexOf(stringColoredReplace);

            if (start != -1) {
                int end = start + stringColoredReplace.length();
                tipSpannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(HWAutoStartGuideActivity.this, R.color.color_on_bg)), start,
                        end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            mTvTip1.setText(tipSpannable);
        }
    }

    @Override
    protected void initData() {
        lottie_view.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            // Read once when the listener is created, matching the SDK branch taken in initParams.
            private final int SDK_INT = Build.VERSION.SDK_INT;
            private float lastFraction;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();

                if (SDK_INT >= Build.VERSION_CODES.O) {
                    // Acts only when the fraction crosses 0.4 between frames, so the text is set
                    // once per crossing rather than on every frame: going from 0.38 to 0.42 shows
                    // step 2, and a jump from 0.95 back to 0.02 on a repeat restores step 1 with
                    // the colored tip.
                    if (fraction > 0.4 && lastFraction <= 0.4) {
                        tv_tip1_index.setText("2");
                        mTvTip1.setText(R.string.点击应用启动管理);
                    } else if (fraction < 0.4 && lastFraction >= 0.4) {
                        tv_tip1_index.setText("1");
                        mTvTip1.setText(tipSpannable);
                    }
                } else {
                    // Same crossing test at 0.55 for the single-tip layout used below O.
                    if (fraction > 0.55 && lastFraction <= 0.55) {
                        tv_tip1_index.setText("2");
                        mTvTip1.setText(R.string.Set_Tips_BackHuaweiApp);
                    } else if (fraction < 0.55 && lastFraction >= 0.55) {
                        tv_tip1_index.setText("1");
                        mTvTip1.setText(R.string.返回手机管家_点击应用启动管理_将Gleaner应用为受管理应用);
                    }
                }

                // Must run after the checks, since each frame is compared with the one before it.
                lastFraction = fraction;
            }
        });
    }

    @Override
    protected void setupWindow() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded, whatever the request code.
        PackageUtils2.handleActivityResult(HWAutoStartGuideActivity.this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatisticsAgent.onEvent("Huawei_Guide_Show");
    }
}
