/*
 * Draws a circle, rectangle or drawable filled with a background colour and fills it from the
 * bottom with two translucent, opposing waves whose height tracks progress over max. waterLevel is
 * the y of the water line counted from the top, so viewHeight means empty and 0 means full. An
 * endlessly repeating animator shifts the wave offsets and rebuilds the point lists for each
 * redraw, while a separate 500 ms animator moves waterLevel to the level of a new progress value.
 * onMeasure sizes the view and builds the first points, the global layout listener marks the view
 * ready once it has window focus, and only then does setProgress animate instead of just storing
 * the value. Focus changes pause and resume both animators, and reaching max stops the waves and
 * paints the shape in the wave colour.
 */
package com.pelrivik.android.base.coustom.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;

import androidx.core.content.ContextCompat;

import com.jalvator.ads.optAdApi.AdHelper;
import com.pelrivik.android.base.R;

import java.util.ArrayList;
import java.util.List;

public class WaveView extends View {
    /**
     * These speeds are static, so the first measure of any instance rewrites them for all
     * instances; setSpeed accepts only values equal to their current contents.
     */
    public static float SPEED_SLOW = 5;
    public static float SPEED_MEDIUM = 20;
    public static float SPEED_FAST = 40;

    private Paint wavePaint;//波浪画笔
    private Paint circlePaint;
    private Path frontPath;//波浪前
    private Path backPath;//波浪后

    private int waveColor = Color.BLUE;//波浪颜色
    private int backgroundColor = Color.WHITE;//背景颜色 前
    private float viewWidth = 0;//宽度
    private float viewHeight = 0;//高度;
    private float lastHeight;//高度;
    private float lastWidth = 0;//宽度
    /**
     * Horizontal length of one half wave (a crest or a trough), set to viewWidth / 2.5 on the
     * first measure.
     */
    private float waveStep = 0;//波浪宽度
    /**
     * Read and written by WaveUpdateListener during progress animations.
     */
    float waterLevel = 0;//波浪高度
    private float amplitude = 0;//波浪振幅,可大致理解为浪高
    private String mode = "circle";
    private List<Point> frontPoints = new ArrayList<>();//波浪前点
    private List<Point> backPoints = new ArrayList<>();//波浪后点

    /**
     * init property**
     */
    private boolean needsInit = true;
    private boolean started = false;
    private boolean finished = false;//是否完成
    private boolean animating = false;//是否在动
    private boolean ready = false;//是否准备好
    boolean hasWindowFocus = false;//窗口是否动
    private Context context;
    /**
     * progress**
     */
    private ProgressListener progressListener;
    /**
     * Water line when the current progress animation began; WaveUpdateListener subtracts the
     * animated rise from it.
     */
    float previousLevel = 0;//前潮值
    /**
     * Height that counts as completely full, set to viewHeight.
     */
    float fullLevel = 0;//最大潮值
    /**
     * Filled height in pixels as of the last level computation, so the next rise is only the
     * difference between the new fill and the old one.
     */
    float residual = 0;
    /**
     * Set as a filled fraction (progress / max) by the layout listener but as a remaining fraction
     * ((max - progress) / max) by setProgress; computeNextLevel gives a correct level for each
     * caller.
     */
    private float progressRatio;
    private float offsetX = 0;
    private float offsetX2 = 0;
    /**
     * The back wave's amplitude multiplier, making it 1.5 times taller than the front wave.
     */
    private float amplitudeScale = 1.5f;//幅度刻度
    private ValueAnimator progressAnimator;
    private ObjectAnimator waveAnimator;//波动动画
    private int SPEED_SLOW_MODE = 1;//慢速模式
    private int SPEED_MEDIUM_MODE = 2;//中速模式
    private int SPEED_FAST_MODE = 3;//快速模式
    private float speed = SPEED_SLOW;//速度
    private int speedMode = 2;//速度模式 2-中速模式
    private long progress = 0;
    private long lastProgress = 0;
    private long max = 0;


    /**
     * Rebuilds both point lists from the current offset for each frame of the wave animator. The
     * front points begin at -offsetX and step right by waveStep, and the back points begin at
     * viewWidth and step left, waveCount * 4 + 1 points each. E.g. width 300 and step 120 gives
     * Math.round(2.5) = 3 waves and 13 points per list. The amplitude is also recomputed, so a
     * change of speed changes the wave height.
     */
    private static void refreshPoint(WaveView waveView){
        waveView.frontPoints.clear();
        waveView.backPoints.clear();
        waveView.amplitude = waveView.viewHeight / waveView.getWaveHeight();
        int waveCount = Math.round(waveView.viewWidth / waveView.waveStep);
        int controlY;
        int controlX;

        int controlXReset;
        int controlXReverseReset;

        controlX = controlXReset = (int) -waveView.offsetX;
        controlY = (int) waveView.waterLevel;

        controlXReverseReset = (int) waveView.viewWidth;
        int controlXReverse = controlXReverseReset;
        for (int i = 0; i < waveCount * 4 + 1; i++) {
            Point pointBack = new Point();
            pointBack.y = controlY;
            if (i == 0) {
                controlX = controlXReset;
                pointBack.x = controlX;
            } else {
                controlX += waveView.waveStep;
                pointBack.x = controlX;
            }
            waveView.frontPoints.add(pointBack);
        }
        for (int i = 0; i < waveCount * 4 + 1; i++) {
            Point pointFront = new Point();
            pointFront.y = controlY;
            if (i == 0) {
                controlXReverse = controlXReverseReset;
                pointFront.x = controlXReverse;
            } else {
                controlXReverse -= waveView.waveStep;
                pointFront.x = controlXReverse;
            }
            waveView.backPoints.add(pointFront);
        }
    }

    /**
     * Divisor for the amplitude: a 300 px view gets 300 / 30 = 10 px at fast speed, 6 px at the
     * default, and about 4.3 px at slow.
     */
    private int getWaveHeight() {
        if(speed == SPEED_FAST) {
            return 30;
        } else if(speed == SPEED_SLOW) {
            return 70;
        } else {
            return 50;
        }
    }

    public long getMax() {
        return this.max;
    }

    public long getProgress() {
        return this.progress;
    }
    public interface ProgressListener {
        void onProgressChanged(boolean isFinished, long progress, long max);
    }

    public WaveView(Context context) {
        super(context);
        initView(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        frontPath.reset();
        backPath.reset();

        float halfWidth = viewWidth / 2f;//宽高一半
        // An offscreen layer lets the SRC_ATOP waves below appear only where the shape has already
        // been drawn, so the waves take the shape's outline.
        canvas.saveLayer(0, 0, viewWidth, viewHeight, null, Canvas.ALL_SAVE_FLAG);
        if(mode.equals("drawable")) {
            // Drawable mode stretches the wave_icon drawable to the full view bounds and uses it
            // as the shape.
            Drawable img = ContextCompat.getDrawable(context, R.drawable.wave_icon);
            int imgWidth = (int) viewWidth;
            int imgHeight = (int) viewHeight;
            Bitmap bitmap = Bitmap.createBitmap(imgWidth, imgHeight,
                    img.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                            : Bitmap.Config.RGB_565);
            canvas.drawBitmap(bitmap, 0, 0, circlePaint);
            img.setBounds(0, 0, imgWidth, imgHeight);
            img.draw(canvas);
        } else if(mode.equals("rect")) {
            canvas.drawRect(0, 0, viewWidth, viewHeight, circlePaint);
        } else {
            canvas.drawCircle(halfWidth, viewHeight / 2f, halfWidth, circlePaint);
        }

        wavePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        // Once finished, only the shape is drawn, without waves; stopWave has already set its
        // paint to the wave colour.
        if(finished) {
            canvas.restore();
            return;
        }
        wavePaint.setColor(waveColor);
        wavePaint.setAlpha(100);
        int controlX = 0;
        // Each point starts a quadratic segment one waveStep wide; even indices curve above the
        // water line (a crest) and odd indices curve below it (a trough), so the two alternate.
        for (int i = 0; i < frontPoints.size(); i++) {
            if(frontPoints.size() > i) {
                Point point = frontPoints.get(i);
                controlX = point.x;
                frontPath.moveTo(controlX, waterLevel);
                if ((i + 1) % 2 == 0 && i + 1 >= 2) {
                    frontPath.quadTo(controlX + waveStep / 2.0f, waterLevel + amplitude, controlX + waveStep, waterLevel);
                } else {
                    frontPath.quadTo(controlX + waveStep / 2.0f, waterLevel - amplitude, controlX + waveStep, waterLevel);
                }
            }
        }

        // The front wave is closed down to the bottom corners and filled only when its last point
        // reaches the right edge.
        if(controlX >= viewWidth){
            frontPath.lineTo(viewWidth, viewHeight);
            frontPath.lineTo(0, viewHeight);
            frontPath.lineTo(0, waterLevel);
            frontPath.close();
            canvas.drawPath(frontPath, wavePaint);
        }


        wavePaint.setAlpha(200);
        float backControlX = 0;
        // The back wave runs right to left, shifted by offsetX2 (half the front speed) and drawn
        // with alpha 200 and 1.5 times the amplitude, so it moves against the front wave.
        for (int i = 0; i < backPoints.size(); i++) {
            if(backPoints.size() > i) {
                Point point = backPoints.get(i);
                backControlX = point.x + offsetX2;
                backPath.moveTo(backControlX, waterLevel);
                if ((i + 1) % 2 == 0 && i + 1 >= 2) {
                    backPath.quadTo(backControlX - waveStep / 2, waterLevel + amplitude * amplitudeScale, backControlX - waveStep, waterLevel);

                } else {
                    backPath.quadTo(backControlX - waveStep / 2, waterLevel - amplitude * amplitudeScale, backControlX - waveStep, waterLevel);
                }
            }
        }
        if(backControlX <= -viewWidth){
            backPath.lineTo(0, viewHeight);
            backPath.lineTo(viewWidth, viewHeight);
            backPath.lineTo(viewWidth, waterLevel);
            backPath.close();
            canvas.drawPath(backPath, wavePaint);
        }
        wavePaint.setXfermode(null);
        canvas.restore();
        // The listener hears each distinct progress value once, from the next frame after it
        // changes; progress equal to max also marks the view finished, and the wave is then
        // stopped below.
        if(progressListener != null) {
            if(!finished && lastProgress != progress) {
                progressListener.onProgressChanged(progress==max, progress, max);
                lastProgress = progress;
            }
            if(progress == max) {
                finished = true;
            }
        }
        if(finished) {
            finishProgress();
        }
    }

    @Override
    protected void onLayout(boolean firstLayout, int l, int t, int width, int height) {
        super.onLayout(firstLayout, l, t, width, height);
    }

    /**
     * 比较重要
     * 其实就是完成了一个类似于初始化Init()的操作
     * 在屏幕Measure的时候，进行测量，拿到具体波浪视图的宽高等数据
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Size and level are recomputed only while no progress is animating; the layout listener
        // sets animating once the first level is placed.
        if(!animating) {
            int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Only an EXACTLY spec changes the size; AT_MOST and UNSPECIFIED keep the previous
            // size, which starts at 300 dp from initView.
            if (modeWidth == MeasureSpec.AT_MOST) {
                AdHelper.pxToDp(context, width);
            } else if (modeWidth == MeasureSpec.EXACTLY) {
                AdHelper.pxToDp(context, width);
                this.viewWidth = width;
            } else if (modeWidth == MeasureSpec.UNSPECIFIED) {
                AdHelper.pxToDp(context, width);
            }

            int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            if (modeHeight == MeasureSpec.AT_MOST) {
                AdHelper.pxToDp(context, height);
            } else if (modeHeight == MeasureSpec.EXACTLY) {
                AdHelper.pxToDp(context, height);
                this.viewHeight = height;
            } else if (modeHeight == MeasureSpec.UNSPECIFIED) {
                AdHelper.pxToDp(context, height);
            }

            if (!hasWindowFocus) {
                // Without focus, this is called only for its effects on previousLevel and
                // residual; with focus, the water is reset to empty at the bottom.
                computeNextLevel();
            } else {
                waterLevel = viewHeight;
                previousLevel = viewHeight;
                fullLevel = viewHeight;
            }
            // Both sides are set to the larger one, so the view is always measured as a square.
            if (viewHeight > viewWidth) {
                this.viewWidth = viewHeight;
            } else {
                this.viewHeight = viewWidth;
            }
            setMeasuredDimension((int) this.viewWidth, (int) this.viewHeight);
        }

        // Runs on the first measure only: it builds the starting points at offset 0, equal to
        // refreshPoint with no shift.
        if (needsInit) {
            needsInit = false;
            frontPoints.clear();
            backPoints.clear();
            waveStep = (float) (viewWidth / 2.5);
            amplitude = viewHeight / getWaveHeight();
            waterLevel = viewHeight;
            int waveCount = Math.round(viewWidth / waveStep);
            AdHelper.pxToDp(context, 0);
            AdHelper.pxToDp(context, waterLevel);
            int controlY;
            int controlX;
            int controlXReset;
            int controlXReverseReset;

            controlX = controlXReset = 0;
            controlY = (int) waterLevel;

            controlXReverseReset = (int) viewWidth;
            int controlXReverse = controlXReverseReset;
            for (int i = 0; i < waveCount * 4 + 1; i++) {
                Point pointBack = new Point();
                pointBack.y = controlY;
                if (i == 0) {
                    controlX = controlXReset;
                    pointBack.x = controlX;
                } else {
                    controlX += waveStep;
                    pointBack.x = controlX;
                }
                frontPoints.add(pointBack);
            }
            for (int i = 0; i < waveCount * 4 + 1; i++) {
                Point pointFront = new Point();
                pointFront.y = controlY;
                if (i == 0) {
                    controlXReverse = controlXReverseReset;
                    pointFront.x = controlXReverse;
                } else {
                    controlXReverse -= waveStep;
                    pointFront.x = controlXReverse;
                }
                backPoints.add(pointFront);
            }

            // The speeds are derived from the width in dp: 300 dp gives medium 15, slow 7.5 and
            // fast 30 px per frame. A result of zero falls back to 1, 0.5 and 2.
            SPEED_MEDIUM = AdHelper.pxToDp(context, viewWidth) / 20;
            SPEED_SLOW = SPEED_MEDIUM / 2;
            SPEED_FAST = SPEED_MEDIUM * 2;
            SPEED_MEDIUM = SPEED_MEDIUM == 0 ? 1 : SPEED_MEDIUM;
            SPEED_SLOW = SPEED_SLOW == 0 ? 0.5f : SPEED_SLOW;
            SPEED_FAST = SPEED_FAST == 0 ? 2 : SPEED_FAST;

            // Applies the speed mode stored by setSpeed (medium by default) to the speeds just
            // computed.
            if(speedMode == SPEED_SLOW_MODE) {
                speed = SPEED_SLOW;
            } else if(speedMode == SPEED_FAST_MODE) {
                speed = SPEED_FAST;
            } else {
                speed = SPEED_MEDIUM;
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        this.hasWindowFocus = hasWindowFocus;
        // The first focus event starts the wave animator. Later, losing focus cancels the waves
        // and jumps the progress animation to its end, and clearing animating lets onMeasure run
        // again; regaining focus restarts the waves and replays setProgress with the stored
        // progress.
        if(!finished) {
            if(!started) {
                started = true;
                if (waveAnimator == null) {
                    startWave();
                }
            }
            if(!hasWindowFocus) {
                if (waveAnimator != null) {
                    waveAnimator.cancel();
                }
                if (progressAnimator != null) {
                    try {
                        progressAnimator.end();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                animating = false;
            } else {
                if(waveAnimator != null && !waveAnimator.isRunning()) {
                    startWave();
                }
                if (progressAnimator != null && !progressAnimator.isRunning()) {
                    setProgress(progress);
                }
            }
        } else {
            // A finished view that regains focus runs finishProgress again so the waves are
            // stopped.
            if(hasWindowFocus) {
                finishProgress();
            }
        }
    }

    /**
     * Clears finished so a view that reached the old max can run and draw waves again.
     */
    public void setMax(long max) {
        this.max = max;
        finished = false;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }
    /**
     * Progress above max is clamped to max once; if progress already stood at or past max, the
     * call does nothing. Before the layout listener marks the view ready, the value is only
     * stored, and the layout listener places the water at its level. Otherwise the water line
     * animates for 500 ms to the new level, but only while the view has focus and the water is not
     * already at the top (waterLevel 0).
     */
    public void setProgress(long progress) {
        circlePaint.setColor(backgroundColor);
        circlePaint.setAlpha(255);
        finished = false;
        if(progress > this.max) {
            if(this.progress < this.max) {
                progress = this.max;
            } else {
                return;
            }
        }
        if(waveAnimator == null) {
            startWave();
        }
        if (progressAnimator != null && progressAnimator.isRunning()) {
            try {
                progressAnimator.end();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Progress 0 resets the water to empty and clears residual, so the next rise is measured
        // from the bottom.
        if(progress == 0) {
            finished = false;
            waterLevel = viewHeight;
            residual = 0;
        }
        this.progress = progress;
        if(!ready) {
            return;
        }
        // ratio progress between 0 and 1
        long remained = this.max - progress;
        if(this.max >= progress) {
            // E.g. max 100 and progress 40 gives remained 60 and a ratio of 0.6.
            progressRatio = (float) remained / (float) this.max;
            if(hasWindowFocus) {
                animating = true;
                if (waterLevel > 0) {
                    progressAnimator = ValueAnimator
                            .ofFloat(0, computeNextLevel())
                            .setDuration(500);
                    progressAnimator.setInterpolator(new LinearInterpolator());
                    progressAnimator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {

                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                    // Each frame, WaveUpdateListener moves waterLevel by the animated value, from
                    // 0 up to the rise returned by computeNextLevel.
                    progressAnimator.addUpdateListener(new WaveUpdateListener(this));
                    progressAnimator.start();
                }
            }
        }
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
        finished = false;
    }

    /**
     * Accepts only the current values of the speed constants, compared by exact float equality,
     * and ignores anything else. The offsets are reset so the waves restart from their starting
     * position.
     */
    public void setSpeed(float speed) {
        if(speed != SPEED_FAST && speed != SPEED_MEDIUM && speed != SPEED_SLOW) {
            return;
        }
        if(speed == SPEED_FAST) {
            speedMode = SPEED_FAST_MODE;
        } else if(speed == SPEED_SLOW) {
            speedMode = SPEED_SLOW_MODE;
        } else {
            speedMode = SPEED_MEDIUM_MODE;
        }
        this.speed = speed;
        offsetX = 0;
        offsetX2 = 0;
    }

    public void setWaveColor(int waveColor) {
        this.waveColor = waveColor;
    }

    public void setbgColor(int backgroundColor) {
        this.backgroundColor = backgroundColor ;
    }

    // 停止波浪
    private void stopWave() {
        if(circlePaint != null) {
            circlePaint.setColor(waveColor);
        }
        if (waveAnimator != null && waveAnimator.isRunning()) {
            try {
                waveAnimator.end();
            } catch (Exception e) {
                e.printStackTrace();
            }
            waveAnimator = null;
        } else {
            invalidate();
        }
    }

    /**
     * 控制高度的nextlevel
     */
    private int computeNextLevel() {
        // fullLevel is taken from viewHeight only when it is still unset and the view has focus.
        if(fullLevel == 0 && hasWindowFocus) {
            fullLevel = viewHeight;
        }
        previousLevel = waterLevel;
        float remain = fullLevel * progressRatio;
        int level = (int) (fullLevel - remain - residual);
        residual = (float) (fullLevel - (fullLevel * progressRatio));
        return level;
    }

    /**
     * Reads colours, max and progress from XML attributes, gives the view a 300 dp default size,
     * and sets up the paths and paints before the layout listener is added.
     */
    private void initView(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.WaveView);
            int bgColor = ta.getColor(R.styleable.WaveView_backgroudColor, backgroundColor);
            int waColor = ta.getColor(R.styleable.WaveView_progressColor, waveColor);
            int max = ta.getInt(R.styleable.WaveView_max, (int)this.max);
            int progress = ta.getInteger(R.styleable.WaveView_progress, (int)this.progress);
            this.backgroundColor = bgColor;
            this.waveColor = waColor;
            this.max = max;
            this.progress = progress;
            ta.recycle();
        }
        viewWidth = AdHelper.dpToPx(context, 300);//300dp
        viewHeight = AdHelper.dpToPx(context, 300);//300dp

        frontPath = new Path();
        backPath = new Path();
        // The even-odd fill applies to the front path only; the back path keeps the default fill
        // type.
        frontPath.setFillType(Path.FillType.EVEN_ODD);

        this.context = context;

        circlePaint = new Paint();
        circlePaint.setColor(backgroundColor);
        circlePaint.setStrokeWidth(1);
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setAntiAlias(true);

        wavePaint = new Paint();
        wavePaint.setColor(backgroundColor);
        wavePaint.setStrokeWidth(1);
        wavePaint.setStyle(Paint.Style.FILL);
        wavePaint.setAntiAlias(true);

        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                setSpeed(speed);
                if(hasWindowFocus) {
                    ready = true;
                    if(max >= progress) {
                        progressRatio = max > 0 ? (float) progress / (float) max : 0;
                        waterLevel = computeNextLevel();
                        residual = fullLevel - waterLevel;
                        getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        animating = true;
                    }
                }

                lastHeight = viewHeight;
                lastWidth = viewWidth;
            }
        });
    }

    /**
     * 开启
     */
    @SuppressLint("ObjectAnimatorBinding")
    private void startWave() {
        // No setter for the "wave" property is shown; the motion comes from the update listener
        // below, which runs on each update of the 100 ms cycle.
        waveAnimator = ObjectAnimator.ofFloat(this, "wave", 0f, 100f).setDuration((long) 100);
        waveAnimator.setRepeatCount(ValueAnimator.INFINITE);
        waveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each update moves the front wave by speed and the back wave by half that. Both
                // offsets wrap after 2 * waveStep (one crest plus one trough), where the pattern
                // repeats, so the values stay small.
                offsetX += speed;
                offsetX2 += (speed / 2);
                if (offsetX2 >= waveStep * 2) {
                    offsetX2 = 0;
                }
                if (offsetX >= waveStep * 2) {
                    offsetX = 0;
                }
                refreshPoint(WaveView.this);
                postInvalidate();
            }
        });
        waveAnimator.start();
    }
    /**
     * With a progress animator, stopWave runs from its end callback, after end() jumps the water
     * line to its final level; without one, the wave is stopped at once.
     */
    private void finishProgress() {
        if(progressAnimator != null) {
            progressAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    stopWave();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            try {
                progressAnimator.end();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            stopWave();
        }
    }
}
