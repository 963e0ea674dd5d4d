/*
 * Stand-in for the HackyViewPager of PhotoView's sample app, which the served PhotoView library
 * (com.github.chrisbanes.photoview:library) does not hold: a ViewPager that ignores the pointer-index
 * failure a zoomed PhotoView can raise while the pager intercepts a multi-touch gesture.
 */
package uk.co.senab.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class HackyViewPager extends ViewPager {

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
