/*
 * Draws a speed gauge: a 240-degree ring, a white progress arc over it, and a pointer that rotates
 * to match. The value is mapped to an angle piecewise over six steps up to 20 MiB. setSpeed clamps
 * the value and either starts a one-second linear animation from startValue to targetValue or,
 * while one is running, stores the newest value in pendingValue. When an animation ends, a pending
 * value starts the next one. Each frame updates currentValue and invalidates, and dispatchDraw
 * turns currentValue into the arc sweep and the pointer rotation. release cancels the animation
 * and recycles the three images.
 */
package com.cylerix.android.wifi.ui.network.wifi;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import common.ui.util.DpUtils;

import com.cylerix.android.wifi.R;
import com.cylerix.android.wifi.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 网速动画View
 */

public class WifiSpeedAniView extends FrameLayout {

  /**
   * Ascending, inclusive upper thresholds; each step's angle is the cumulative angle at which that
   * step ends.
   */
  private List<SpeedStep> speedSteps;
  private float stepAngle;
  /**
   * 起始数值
   */
  private long startValue;
  /**
   * 目标数值
   */
  private long targetValue;

  /**
   * 动画结束时，pendingValue不等于ILLEGAL_VALUE时继续动画
   */
  private long pendingValue = ILLEGAL_VALUE;

  /**
   * Sentinel meaning "no pending value".
   */
  static final long ILLEGAL_VALUE = -1;
  /**
   * 当前数值
   */
  private long currentValue;

  /**
   * Built once, on the first draw, from the measured size.
   */
  private RectF arcBounds;
  /**
   * Half the digital image width, plus 10dp padding, plus half the stroke, so the stroke's inner
   * edge clears the image by 10dp. Example: width 200px, padding 30px, stroke 42px gives 100 + 30
   * + 21 = 151.
   */
  private int arcRadius;

  private ImageView outlineView;
  private ImageView innerView;
  private ImageView pointerImage;
  private Paint ringPaint;
  private Paint progressPaint;
  private Paint shadowPaint;
  private Paint clearPaint;
  private ValueAnimator animator;

  /**
   * Lets onAnimationEnd stop chaining once the view has left the window.
   */
  private boolean attached = false;

  /**
   * Package-private so PivotLayoutListener can reach it; it is looked up by the same id as
   * pointerImage.
   */
  View pointerView;

  public WifiSpeedAniView(Context context) {
    this(context, null);
  }

  public WifiSpeedAniView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.speedSteps = new ArrayList<>();
    // The 0 angle is a placeholder that the loop below overwrites.
    this.speedSteps.add(new SpeedStep(0, 1 * 1024 * 1024));
    this.speedSteps.add(new SpeedStep(0, 2 * 1024 * 1024));
    this.speedSteps.add(new SpeedStep(0, 3 * 1024 * 1024));
    this.speedSteps.add(new SpeedStep(0, 5 * 1024 * 1024));
    this.speedSteps.add(new SpeedStep(0, 10 * 1024 * 1024));
    this.speedSteps.add(new SpeedStep(0, 20 * 1024 * 1024));
    // Six steps share 240 degrees, so each spans 40. Step i ends at (i+1)*40, e.g. the 5 MiB step
    // ends at 160.
    stepAngle = 240.0f / speedSteps.size();
    for (int i = 0; i < speedSteps.size(); i++) {
      SpeedStep speedStep = speedSteps.get(i);
      speedStep.angle = (i + 1) * stepAngle;
    }

    // Must run before the findViewById calls, which search the inflated children.
    LayoutInflater.from(getContext()).inflate(R.layout.view_wifi_speed_ani, this);
    innerView = (ImageView) findViewById(R.id.iv_inner);
    outlineView = (ImageView) findViewById(R.id.iv_outline);
    pointerImage = findViewById(R.id.iv_pointer);


    ringPaint = new Paint();
    ringPaint.setStyle(Paint.Style.STROKE);
    int ringWidth = DpUtils.toPx(14f);
    ringPaint.setStrokeWidth(ringWidth);
    ringPaint.setColor(ContextCompat.getColor(getContext(), R.color.wifi_speed_ani_ring));
    ringPaint.setStrokeCap(Paint.Cap.ROUND);
    ringPaint.setAntiAlias(true);

    progressPaint = new Paint();
    progressPaint.setStyle(Paint.Style.STROKE);
    progressPaint.setStrokeWidth(ringWidth);
    progressPaint.setColor(ContextCompat.getColor(getContext(), R.color.white));
    progressPaint.setStrokeCap(Paint.Cap.ROUND);
    progressPaint.setAntiAlias(true);

    clearPaint = new Paint();
    clearPaint.setAntiAlias(true);
    clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

    shadowPaint = new Paint();
    shadowPaint.setStyle(Paint.Style.STROKE);
    shadowPaint.setStrokeWidth(DpUtils.toPx(35));
    shadowPaint.setColor(Color.BLACK);
    shadowPaint.setAntiAlias(true);

    int digitalWidth = ContextCompat.getDrawable(getContext(), R.drawable.ic_wifi_speed_digital).getIntrinsicWidth();

    int padding = DpUtils.toPx(10);
    arcRadius = digitalWidth / 2 + padding + ringWidth/ 2;

    Drawable pointer = ContextCompat.getDrawable(getContext(), R.drawable.ic_wifi_speed_pointer);
    int pointerHeight = pointer.getIntrinsicHeight();

    pointerView = findViewById(R.id.iv_pointer);
    // Lifts the pointer by half its intrinsic height, shifting the bottom edge around which it
    // will rotate.
    pointerView.setTranslationY(-pointerHeight / 2);
    // The pivot needs the view's measured size, which exists only after layout.
    pointerView.getViewTreeObserver().addOnGlobalLayoutListener(new PivotLayoutListener(this));
  }


  @Override
  protected void dispatchDraw(Canvas canvas) {
    if (arcBounds == null) {
      int w = getMeasuredWidth();
      int h = getMeasuredHeight();
      // A square of side 2 * arcRadius, centred in the view.
      arcBounds = new RectF(w / 2 - arcRadius, h / 2 - arcRadius, w / 2 + arcRadius, h / 2 + arcRadius);
    }

    // Canvas angles run clockwise from 3 o'clock, so -210 (lower left) sweeping 240 ends at 30
    // (lower right), leaving the gap at the bottom.
    canvas.drawArc(arcBounds, -210, 240, false, ringPaint);

    float percent;
    long currentStepValue = 0;
    long last = currentValue;
    float progressAngle = 0;
    // Finds the first step whose threshold is at least currentValue and interpolates inside it.
    // Example: 4 MiB falls in the 3–5 MiB step, giving 120 + 0.5 * 40 = 140 degrees. A value
    // above 20 MiB matches no step and leaves the angle at 0.
    for (int i = 0; i < speedSteps.size(); i++) {
      SpeedStep step = speedSteps.get(i);
      if (currentValue <= step.threshold) {
        currentStepValue = step.threshold;
        int index = i - 1;

        progressAngle += index >= 0 ? speedSteps.get(index).angle : 0;

        long prevStepValue = 0;
        if (index >= 0) {
          SpeedStep prevStep = speedSteps.get(index);
          prevStepValue = prevStep.threshold;
        }
        last -= prevStepValue;
        // The divisor is never zero because the thresholds strictly increase. A value of 0 lands
        // in the first step with percent 0.
        percent = (float) last / (currentStepValue - prevStepValue);
        progressAngle += (percent * stepAngle);

        break;
      }
    }

    canvas.drawArc(arcBounds, -210, progressAngle, false, progressPaint);

    // The +90 maps the arc's 3 o'clock origin onto an upright pointer: a value of 0 gives -120,
    // and 20 MiB gives +120.
    pointerView.setRotation(-210 + progressAngle + 90);

    // Children draw after the arcs, so the images sit on top of them.
    super.dispatchDraw(canvas);
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    attached = true;
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    attached = false;
  }

  private void startAnimation() {
    // A fresh animator is created each time, and the field stays non-null until the end handler
    // clears it.
    animator = new ValueAnimator();
    animator.setFloatValues(0f, 1f);
    animator.setInterpolator(new LinearInterpolator());
    animator.setDuration(1000);
    animator.addUpdateListener(valueAnimator -> {
      float fraction = valueAnimator.getAnimatedFraction();
      // Example: start 2 MiB, target 4 MiB, fraction 0.25 gives 2.5 MiB. A falling target works
      // the same way because the difference goes negative.
      currentValue = (long) ((targetValue - startValue) * fraction) + startValue;
      invalidate();
    });
    animator.addListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animator) {

      }

      @Override
      public void onAnimationEnd(Animator animator) {
        // Once detached, it settles at the target and drops any pending value instead of chaining.
        if (!attached) {
          startValue = targetValue;
          pendingValue = ILLEGAL_VALUE;
          WifiSpeedAniView.this.animator = null;
          return;
        }

        // The next leg starts from where this one finished, so the gauge moves without jumps.
        if (pendingValue != ILLEGAL_VALUE) {
          startValue = targetValue;
          targetValue = pendingValue;
          pendingValue = ILLEGAL_VALUE;

          startAnimation();
        } else {
          startValue = targetValue;
          WifiSpeedAniView.this.animator = null;
        }
      }

      @Override
      public void onAnimationCancel(Animator animator) {

      }

      @Override
      public void onAnimationRepeat(Animator animator) {

      }
    });
    animator.start();
  }

  /**
   * While an animation runs, only the latest value is kept; earlier pending values are
   * overwritten. The cap keeps values at or below the top threshold.
   */
  public void setSpeed(long speed) {
    if (animator != null) {
      pendingValue = Math.min(speed, 20 * 1024 * 1024);
    } else {
      targetValue = Math.min(speed, 20 * 1024 * 1024);
      startAnimation();
    }
  }

  public void release() {
    try {
      if (animator != null) {
        // Listeners are removed first, so the end callback that cancel triggers does not chain or
        // reset state.
        animator.removeAllListeners();
        animator.cancel();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    AppUtils.recycleImageView(innerView);
    AppUtils.recycleImageView(outlineView);
    AppUtils.recycleImageView(pointerImage);
  }

  /**
   * threshold is the step's inclusive upper value; angle is where the step ends on the arc.
   */
  private class SpeedStep {

    float angle;
    long threshold;

    SpeedStep(float angle, long threshold) {
      this.angle = angle;
      this.threshold = threshold;
    }
  }
}
