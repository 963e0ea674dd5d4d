/*
 * A self-contained view that inflates its own layout and plays a looping Lottie animation while it
 * is attached to a window. Playback starts in onAttachedToWindow. It is cancelled, with its
 * listeners removed, in onDetachedFromWindow, so reattaching starts it again.
 */
package com.cylerix.android.phonecleaner.ui.permission;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.cylerix.android.phonecleaner.R;

public class OtherAutoStartGuideView extends FrameLayout {
    /**
     * 动画
     */
    private LottieAnimationView animationView;

    public OtherAutoStartGuideView(Context context) {
        // Both shorter constructors chain to the three-argument one, so the setup runs whichever
        // constructor is used.
        this(context, null);
    }

    public OtherAutoStartGuideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OtherAutoStartGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(getContext()).inflate(R.layout.dialogfragment_other_guide, this);
        animationView = findViewById(R.id.lottie_view);
        // The composition's images are looked up in this folder, so it is set before the animation
        // is loaded.
        animationView.setImageAssetsFolder("auto_start_permission_images");
        animationView.setAnimation("auto_start_permission.json");
        animationView.loop(true);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        animationView.playAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if(animationView != null) {
            animationView.cancelAnimation();
            animationView.removeAllAnimatorListeners();
        }
    }
}
