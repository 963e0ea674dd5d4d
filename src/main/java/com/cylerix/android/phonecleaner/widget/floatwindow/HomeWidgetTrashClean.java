/*
 * Floating widget that animates while a trash scan runs and then hands off to a result toast.
 * show() sets running, starts a fast initial spin, begins a chain of pulse views and starts the
 * scan with a CleanSizeCallback. SpinEndListener swaps in an endless spin when the first one ends.
 * CleanSizeCallback and ShowResultRunnable read startTime, cleanedSize and running directly.
 * dismiss() clears running, which stops the pulse chain and makes any pending callbacks return
 * early.
 */
package com.cylerix.android.phonecleaner.widget.floatwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cylerix.android.phonecleaner.R;
import com.cylerix.android.phonecleaner.ui.clean.TrashScanner;
import com.cylerix.android.phonecleaner.widget.PermissionManager;
import com.pelrivik.android.base.AppContext;
import com.pelrivik.android.base.BaseFloatView;
import com.pelrivik.android.base.utils.DeviceUtils;

public class HomeWidgetTrashClean extends BaseFloatView {
    /**
     * Replaced by SpinEndListener once the first spin ends, so dismiss() cancels whichever spin is
     * current.
     */
    RotateAnimation rotateAnimation;
    private int[] frameResIds = new int[]{
        R.drawable.mini_pop_anim_1,
        R.drawable.mini_pop_anim_2,
        R.drawable.mini_pop_anim_3,
        R.drawable.mini_pop_anim_4,
        R.drawable.mini_pop_anim_5,
        R.drawable.mini_pop_anim_6
    };
    /**
     * Set just after the scan starts and used by CleanSizeCallback to enforce the minimum display
     * time.
     */
    long startTime = 0;
    long cleanedSize = 0;
    boolean running = false;
    /**
     * Field initializers run after super(context) returns, so these lookups happen only after the
     * base constructor.
     */
    ImageView icon = findViewById(R.id.iv_icon);
    private RelativeLayout container = findViewById(R.id.container);

    public HomeWidgetTrashClean(Context context) {
        super(context);
    }

    @Override
    public void dismiss() {
        // Cleared before the animation is cancelled, so the pulse loop and scan callbacks see the
        // widget as stopped.
        running = false;
        if (rotateAnimation != null) {
            rotateAnimation.cancel();
            rotateAnimation = null;
        }

        super.dismiss();
    }

    @Override
    protected void onCloseRequested() {
        PermissionManager manager = PermissionManager.INSTANCE;
        getContext();
        PermissionManager.dismissHomeWidgetTrash();

    }

    @Override
    public void show() {
        super.show();
        running = true;
        // Three full turns about the icon's center over 1700 ms that speed up towards the end.
        rotateAnimation = new RotateAnimation(0, 3 * 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(1700);
        AccelerateInterpolator mInterpolator = new AccelerateInterpolator();
        rotateAnimation.setInterpolator(mInterpolator);
        rotateAnimation.setAnimationListener(new SpinEndListener(this));
        icon.startAnimation(rotateAnimation);

        showPulse(getContext(), 0);
        startTime = System.currentTimeMillis();
        // Scanning starts only after startTime is set, so the delay in CleanSizeCallback is
        // measured from here.
        TrashScanner.getInstance().startScan(new CleanSizeCallback(this), null);


    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.widget_trash_clean;
    }

    /**
     * Adds one 200 dp pulse view, then reschedules itself every 500 ms while running, cycling
     * through the frames. Example: index 5 gives nextIndex 6, which is not below the array length
     * 6, so it wraps to 0.
     */
    private void showPulse(final Context context, final int index) {
        if (!running)
            return;
        View pulse = LayoutInflater.from(context).inflate(R.layout.widget_pulse_item, null);
        int size = DeviceUtils.dpToPx(200);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(size, size);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        pulse.setLayoutParams(lp);
        ((ImageView) pulse.findViewById(R.id.image)).setImageResource(frameResIds[index]);
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.widget_animation_pulse);
        animation.setDuration(3000);
        animation.setInterpolator(new AccelerateInterpolator());
        if (container != null)
            container.addView(pulse);
        // Keeps each pulse in its end state after the 3000 ms animation instead of snapping back.
        animation.setFillAfter(true);
        pulse.startAnimation(animation);
        AppContext.postDelayed(new Runnable() {

            @Override
            public void run() {
                int nextIndex = index + 1;
                if (nextIndex >= frameResIds.length)
                    nextIndex = 0;
                showPulse(context, nextIndex);
            }
        }, 500);
    }

}
