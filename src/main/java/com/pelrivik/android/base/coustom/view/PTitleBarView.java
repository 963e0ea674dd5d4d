package com.pelrivik.android.base.coustom.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.pelrivik.android.base.BaseActivity2;

/**
 * The title bar of the base screens: a back button on the left, the page title and subtitle,
 * and on the right a text/icon button or a custom layout. The back button presses back on the
 * host; the right button calls the host's onTitleRightClick.
 */
public class PTitleBarView extends LinearLayout {
    private final ImageView pageLeft;
    private final TextView pageTitle;
    private final TextView subTitle;
    private final TextView pageRight;
    private final FrameLayout rightParentView;
    private View rightCustomLayout;
    private Object host;

    public PTitleBarView(Context context) {
        this(context, null);
    }

    public PTitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        setMinimumHeight(height);
        pageLeft = new ImageView(context);
        pageLeft.setContentDescription("back");
        addView(pageLeft, new LayoutParams(height, height));
        LinearLayout titles = new LinearLayout(context);
        titles.setOrientation(VERTICAL);
        pageTitle = new TextView(context);
        subTitle = new TextView(context);
        pageTitle.setTextColor(Color.WHITE);
        subTitle.setTextColor(Color.WHITE);
        subTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titles.addView(pageTitle);
        titles.addView(subTitle);
        addView(titles, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        rightParentView = new FrameLayout(context);
        pageRight = new TextView(context);
        pageRight.setTextColor(Color.WHITE);
        pageRight.setGravity(Gravity.CENTER);
        pageRight.setVisibility(GONE);
        rightParentView.addView(pageRight, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, height));
        addView(rightParentView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        pageLeft.setOnClickListener(v -> {
            Activity activity = hostActivity();
            if (activity != null) {
                activity.onBackPressed();
            }
        });
        pageRight.setOnClickListener(v -> {
            Activity activity = hostActivity();
            if (activity instanceof BaseActivity2) {
                ((BaseActivity2) activity).onTitleRightClick();
            }
        });
    }

    private Activity hostActivity() {
        if (host instanceof Activity) {
            return (Activity) host;
        }
        if (host instanceof Fragment) {
            return ((Fragment) host).getActivity();
        }
        return getContext() instanceof Activity ? (Activity) getContext() : null;
    }

    public void setTitleBar(Object host) {
        this.host = host;
    }

    public void setPageTitle(String title) {
        pageTitle.setText(title);
        pageTitle.setVisibility(title == null || title.isEmpty() ? GONE : VISIBLE);
    }

    public String getPageTitle() {
        return pageTitle.getText().toString();
    }

    public void setSubPageTitle(String title) {
        subTitle.setText(title);
    }

    public void setSubPageTitle(int titleRes) {
        subTitle.setText(titleRes);
    }

    public TextView getSubTitle() {
        return subTitle;
    }

    public void setSubTitleColor(int color) {
        subTitle.setTextColor(color);
    }

    /** -1 keeps the current back icon. */
    public void setPageLeftBackDrawable(Context context, int drawableRes) {
        if (drawableRes != -1 && drawableRes != 0) {
            pageLeft.setImageResource(drawableRes);
        }
    }

    public void setPageLeftGone() {
        pageLeft.setVisibility(GONE);
    }

    public void setPageLeftVisible() {
        pageLeft.setVisibility(VISIBLE);
    }

    /** Shows the right button with an icon and/or a text; -1 leaves either out. */
    public void setPageRightBtn(Context context, int drawableRes, int textRes) {
        pageRight.setVisibility(VISIBLE);
        pageRight.setText(textRes != -1 ? getResources().getString(textRes) : "");
        pageRight.setCompoundDrawablesWithIntrinsicBounds(drawableRes != -1 ? drawableRes : 0, 0, 0, 0);
    }

    public TextView getPageRight() {
        return pageRight;
    }

    public void setPageRightGone() {
        pageRight.setVisibility(GONE);
    }

    public void setPageRightInVisible() {
        pageRight.setVisibility(INVISIBLE);
    }

    public FrameLayout getRightParentView() {
        return rightParentView;
    }

    public void setRightCustomLayout(int layoutRes) {
        if (rightCustomLayout != null) {
            rightParentView.removeView(rightCustomLayout);
        }
        rightCustomLayout = LayoutInflater.from(getContext()).inflate(layoutRes, rightParentView, false);
        rightCustomLayout.setOnClickListener(v -> pageRight.callOnClick());
        rightParentView.addView(rightCustomLayout);
    }

    public void setRightCustomLayoutVisible(boolean visible) {
        if (rightCustomLayout != null) {
            rightCustomLayout.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    /** Takes a colour value, not a resource id. */
    public void setBackgroundColorResource(int color) {
        setBackgroundColor(color);
    }
}
