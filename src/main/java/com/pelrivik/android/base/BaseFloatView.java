package com.pelrivik.android.base;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * A view shown in its own window over other apps (SYSTEM_ALERT_WINDOW): the subclass names its
 * layout and sets windowParams in its constructor; show() adds the window, dismiss() removes it.
 * The views are set up (initView) when the window first shows, once the subclass's own fields
 * are set: its view caches are plain fields, still null while this constructor runs.
 */
public abstract class BaseFloatView extends FrameLayout {
    protected WindowManager.LayoutParams windowParams;
    private final WindowManager windowManager;
    private boolean showing;
    private boolean viewsReady;

    public BaseFloatView(Context context) {
        super(context != null ? context : AppContext.getInstance().getContext());
        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        windowParams = new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        windowParams.gravity = Gravity.CENTER;
        int layout = getLayoutResourceId();
        if (layout != 0) {
            LayoutInflater.from(getContext()).inflate(layout, this, true);
        }
    }

    protected abstract int getLayoutResourceId();

    protected void onInitView() {
        initView();
    }

    protected void initView() {
        bindViews();
        bindCloseButton();
        initData();
        initListener();
    }

    protected void bindViews() {
    }

    protected void initData() {
    }

    protected void initListener() {
    }

    /** A view with the id iv_close in the layout closes the window. */
    protected void bindCloseButton() {
        View close = findViewById(getResources().getIdentifier("iv_close", "id", getContext().getPackageName()));
        if (close != null) {
            close.setOnClickListener(v -> onCloseRequested());
        }
    }

    protected void onCloseRequested() {
        dismiss();
    }

    protected void onViewCreated() {
    }

    protected void onShow() {
    }

    protected void onShowGuide() {
    }

    /** Starts the view's guide (its animation) once the window shows. */
    public void showGuide() {
        onShowGuide();
    }

    public void refreshGuideState() {
    }

    /** The user closed the guide: the window goes. */
    public void closeGuide() {
        onBackPressed();
    }

    protected void onDismiss() {
    }

    public void onBackPressed() {
        dismiss();
    }

    public boolean isShowing() {
        return showing;
    }

    public void show() {
        if (showing) {
            return;
        }
        if (!viewsReady) {
            viewsReady = true;
            onInitView();
        }
        try {
            windowManager.addView(this, windowParams);
            showing = true;
            onShow();
            showGuide();
            refreshGuideState();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismiss() {
        if (!showing) {
            return;
        }
        showing = false;
        try {
            windowManager.removeView(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        onDismiss();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            onBackPressed();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
