/*
 * Lets the first child be dragged off screen, either sideways in both directions or upward, and
 * reports fade progress, a finish and a tap to a listener. A ViewDragHelper drives the drag, and
 * touches reach it only while swipeEnabled is set. Its callback locks the gesture to one axis on
 * the first move of more than 10 pixels, and a release past a proportion of the size settles the
 * child off the edge. onFinish fires once, when the child is a full width or height away, and
 * after that interception falls back to FrameLayout's default. Separately, onTouchEvent tracks
 * down and up positions to detect taps.
 */
package com.cylerix.android.phonecleaner.notification.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.customview.widget.ViewDragHelper;

public class SwipeBackLayout extends FrameLayout {
    private ViewDragHelper dragHelper;
    /**
     * This is the first child, found after inflation or by resetChildAlpha; the drag callback
     * captures and moves only this view.
     */
    private View contentView;
    private SwipeBackListener swipeListener;
    public interface SwipeBackListener {
        void onSwipeProgress(float progress);

        /**
         * Called at most once per layout, when the child has moved a full width or height away;
         * finishNotified guards against repeats.
         */
        void onFinish();

        void onTap();
    }

    // 0: 空闲, 1: 竖直滑动, 2: 水平滑动
    private int swipeState = ViewDragHelper.STATE_IDLE;
    /**
     * Set once the child reaches the full-size offset; it blocks repeat onFinish calls and turns
     * off drag interception.
     */
    private boolean finishNotified;
    private float fadeProportion = 0.3f;// 透明度
    private boolean changeAlpha = true;
    /**
     * The vertical release check reads this same proportion.
     */
    private float finishProportion = 0.33333334f; // 超过宽度的多少时，释放可关闭界面
    /**
     * True from a down event until 300 ms pass, the finger travels more than 300 pixels, or the
     * gesture ends; only while it is true can an up count as a tap.
     */
    private boolean pressPending = false;
    /**
     * While false, touches are not passed to the drag helper, nothing is intercepted and no tap is
     * reported; it starts out false.
     */
    public boolean swipeEnabled = false;
    /**
     * Posted 300 ms after each down, it expires the pending tap so that a long press is not
     * reported as a tap.
     */
    Runnable pressTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (pressPending){
                pressPending = false;
            }
        }
    };
    /**
     * Down and latest positions in view coordinates, truncated to int and compared against the
     * 300-pixel travel limit.
     */
    int downX = 0;
    int downY = 0;
    int lastX = 0;
    int lastY = 0;

    public SwipeBackLayout(Context context) {
        super(context);
        setupDragHelper();
    }


    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupDragHelper();
    }

    public SwipeBackLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupDragHelper();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SwipeBackLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setupDragHelper();
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if(!swipeEnabled)
            return;
        // continueSettling advances a settle started in onViewReleased; invalidating while it
        // returns true keeps frames coming until the child stops.
        if (dragHelper.continueSettling(true)) {
            invalidate();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() >= 1) {
            // 获取内容 View
            contentView = getChildAt(0);
            contentView.setAlpha(1);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Once the finish has been reported, or while swiping is disabled, the drag helper no
        // longer claims touches from children.
        if (finishNotified || !swipeEnabled) {
            return super.onInterceptTouchEvent(ev);
        } else {
            return dragHelper.shouldInterceptTouchEvent(ev);
        }
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        if (swipeEnabled)
            dragHelper.processTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = (int) event.getX();
            downY = (int) event.getY();

            pressPending = true;
            postDelayed(pressTimeoutRunnable, 300);
        }
        else if (event.getAction() == MotionEvent.ACTION_UP) {
            lastX = (int) event.getX();
            lastY = (int) event.getY();
            // Travel of more than 300 pixels on either axis ends tap detection, and this up is
            // consumed without calling onTap.
            if (Math.abs(lastX - downX) > 300 || Math.abs(lastY - downY) > 300){
                pressPending = false;
                removeCallbacks(pressTimeoutRunnable);
                return true;
            }
            // Example: down at (100, 100) and up at (120, 110) after 200 ms, with swiping on,
            // gives a tap; the same up after 400 ms does not, because the timeout has cleared
            // pressPending.
            if (pressPending && swipeEnabled && swipeListener != null){
                swipeListener.onTap();
            }
            pressPending = false;
            removeCallbacks(pressTimeoutRunnable);
        }
        else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            lastX = (int) event.getX();
            lastY = (int) event.getY();
            if (Math.abs(lastX - downX) > 300 || Math.abs(lastY - downY) > 300){
                pressPending = false;
                removeCallbacks(pressTimeoutRunnable);
            }
        }
        else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            pressPending = false;
            removeCallbacks(pressTimeoutRunnable);
        }
        // Consuming every event keeps the rest of the gesture coming to this layout after the
        // down.
        return true;
    }

    public void setChangeAlpha(boolean changeAlpha) {
        this.changeAlpha = changeAlpha;
    }

    /**
     * Sets the release threshold for both axes, not only for height, because the horizontal check
     * reads the same field.
     */
    public void setFinishHeightProportion(float finishHeightProportion) {
        this.finishProportion = finishHeightProportion;
    }

    public void setSwipeBackListener(SwipeBackListener swipeListener) {
        this.swipeListener = swipeListener;
    }

    private void setupDragHelper() {
        dragHelper = ViewDragHelper.create(this, 1f, new ViewDragHelper.Callback() {

            // The child's position at capture time; the clamps and settles use it as the rest
            // position.
            int downLeft = 0;
            int downTop = 0;

            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                if (contentView.equals(child)) {
                    downLeft = child.getLeft();
                    downTop = child.getTop();
                    return true;
                }
                return false;
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // Once the drag is locked horizontal, left may move past downLeft in either
                // direction, but no more than one width off screen.
                if (swipeState == 2) {
                    if (contentView.equals(child)) {
                        if (left > downLeft) {
                            return Math.min(left, getWidth());
                        } else {
                            return Math.max(left, -getWidth());
                        }
                    } else {
                        return downLeft;
                    }
                } else if (swipeState == ViewDragHelper.STATE_IDLE) {
                    // While idle, the first move of more than 10 pixels locks the horizontal axis.
                    // With downLeft 0, a move reporting dx 15 and left 15 sets state 2 and returns
                    // 15; a dx of 8 returns 0.
                    if (Math.abs(dx) > 10) {

                        swipeState = 2;
                        if (left > downLeft) {
                            return Math.min(left, getWidth());
                        } else {
                            return Math.max(left, -getWidth());
                        }

                    } else {
                        return downLeft;
                    }
                } else {
                    return downLeft;
                }
            }

            @Override
            public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
                if (swipeState == 1) {
                    if (contentView.equals(child)) {
                        // min keeps top at or above downTop, so only upward drags move the child.
                        return Math.min(top, downTop);
                    } else {
                        return downTop;
                    }
                } else if (swipeState == ViewDragHelper.STATE_IDLE) {
                    if (Math.abs(dy) > 10) {
                        swipeState = 1;
                        return Math.min(top, downTop);
                    } else {
                        return downTop;
                    }
                } else {
                    return downTop;
                }
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                if (contentView.equals(changedView)) {
                    if (swipeState == 2) {
                        // Reaching a full width away ends the swipe: the state returns to idle and
                        // onFinish fires once.
                        if (Math.abs(contentView.getLeft()) >= getWidth()) {
                            swipeState = ViewDragHelper.STATE_IDLE;  // 已经处于 IDLE 状态了
                            if (!finishNotified) {
                                finishNotified = true;
                                if (swipeListener != null) {
                                    swipeListener.onFinish();
                                }
                            }
                        }

                        // Alpha falls linearly over the first 30% of the width, measured from
                        // absolute left: with width 1000 the range is about 300, so left 150 gives
                        // about 0.5 and left 450 clamps to 0.
                        float range = getWidth() * fadeProportion;
                        //更透明
                        float alpha = Math.min(1, Math.max((range - Math.abs(left)) / range, 0));
                        if (changeAlpha) {
                            contentView.setAlpha(alpha);
                        }
                        // Progress is reported even when changeAlpha is false and the view keeps
                        // its opacity.
                        if (swipeListener != null) {
                            swipeListener.onSwipeProgress(alpha);
                        }
                    } else if (swipeState == 1) {
                        if (Math.abs(contentView.getTop()) >= getHeight()) {
                            swipeState = ViewDragHelper.STATE_IDLE;  // 已经处于 IDLE 状态了
                            if (!finishNotified) {
                                finishNotified = true;
                                if (swipeListener != null) {
                                    swipeListener.onFinish();
                                }
                            }
                        }

                        float range = getHeight() * fadeProportion;
                        //更透明
                        float alpha = Math.min(1, Math.max((range - Math.abs(top)) / range, 0));
                        if (changeAlpha) {
                            contentView.setAlpha(alpha);
                        }
                        if (swipeListener != null) {
                            swipeListener.onSwipeProgress(alpha);
                        }
                    }
                }
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                if (swipeState == 2) {
                    if (contentView.equals(releasedChild)) {
                        // 超过一定比例时，就 finish 掉
                        if (contentView.getLeft() >=  (getWidth() * finishProportion)) {
                            dragHelper.settleCapturedViewAt(getWidth(), downTop);
                        } else if (contentView.getLeft() <= (-getWidth() * finishProportion)) {
                            dragHelper.settleCapturedViewAt(-getWidth(), downTop);
                        } else {
                            dragHelper.settleCapturedViewAt(downLeft, downTop);  // 恢复位置
                            // Back at rest, the state returns to idle so that the next drag can
                            // pick an axis again.
                            swipeState = ViewDragHelper.STATE_IDLE;
                        }
                        invalidate();
                    }
                } else if (swipeState == 1) {
                    if (contentView.equals(releasedChild)) {
                        // 超过一定比例时，就 finish 掉
                        if (Math.abs(contentView.getTop()) >= (getHeight() * finishProportion)) {
                            // Settling to -height lets onViewPositionChanged see a full height and
                            // fire onFinish.
                            dragHelper.settleCapturedViewAt(downLeft, -getHeight());
                        } else {
                            dragHelper.settleCapturedViewAt(downLeft, downTop);  // 恢复位置
                            swipeState = ViewDragHelper.STATE_IDLE;
                        }
                        invalidate();
                    }
                }
            }

        });
    }

    public void resetChildAlpha() {
        if (getChildCount() >= 1) {
            // 获取内容 View
            contentView = getChildAt(0);
            contentView.setAlpha(1);
        }
    }
}
