/*
 * Base activity that wraps each subclass layout in a shared frame and runs a fixed setup sequence.
 * onCreate passes getLayoutId2 to the overridden setContentView. That method inflates the base
 * layout, places the subclass layout inside its window layout, binds views and finds the title
 * bar. onCreate then adds the activity to ActivityStack and AppContext, makes the status bar
 * transparent and calls the overridable hooks in a fixed order. Fragments report in through
 * addFragment and clear, which keep a list and a current fragment; onStop drops that list, the
 * dialog and the bindings once the activity is finishing. startActivity and startActivityForResult
 * print and swallow any launch failure, and permission callbacks are passed to overridable hooks.
 */
package com.pelrivik.android.base;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.pelrivik.android.base.common.dialog.CommonDialog;
import com.pelrivik.android.base.coustom.view.PTitleBarView;
import com.pelrivik.android.base.coustom.view.WaveLifecycleListener;
import com.pelrivik.android.base.utils.AppActionUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity2 extends com.trello.rxlifecycle3.components.support.RxAppCompatActivity
        implements WaveLifecycleListener, BackHandler, com.yanzhenjie.permission.PermissionListener,
        com.yanzhenjie.permission.RationaleListener {

    /**
     * Most recently added fragment. clear moves it back to the last remaining list entry, and
     * onBackPressed sets it to null when the back stack is empty.
     */
    protected BaseFragment2 currentFragment;
    public PTitleBarView titleBar;
    protected Unbinder unbinder;
    /**
     * Fragments in the order addFragment received them. onStop sets it to null on a finishing
     * activity, and addFragment recreates it if needed.
     */
    private List<BaseFragment2> fragmentStack = new ArrayList<>();
    private View contentView;
    protected RelativeLayout rootLayout;
    RelativeLayout windowLayout;
    public View statusBarView;
    /**
     * Container with id title_bar, found only when a non-zero layout id is given. Status bar
     * strips go in at its index 0, and every use checks it for null.
     */
    private ViewGroup titleBarContainer;
    protected CommonDialog dialog = null;
    protected int statusHeight;
    /**
     * When true, setContentView removes the window's background drawable. initBeforeCreate runs
     * before setContentView, so a subclass can clear this flag there.
     */
    protected boolean clearWindowBackground = true;
    /**
     * Creation bundle kept so the no-argument initView can hand it on to initView(Bundle).
     */
    private Bundle savedState;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        getClass().getName();
        // Runs before super.onCreate and before setContentView reads fields such as
        // clearWindowBackground.
        initBeforeCreate();
        super.onCreate(savedInstanceState);
        // Goes through the overridden setContentView. With the default id 0 only the base frame is
        // shown, and titleBar stays null unless a subclass assigned it.
        setContentView(getLayoutId2());
        ActivityStack.SingletonHolder.INSTANCE.addActivity(this);
        AppContext.getInstance().register(this);
        setupWindow();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        initTitleBar();
        savedState = savedInstanceState;
        // The hooks run in this order: status bar, intent, params, views, listeners, data. Each
        // later step can rely on what the earlier ones set up.
        initStatusBar();
        initIntent();
        initParams(savedInstanceState);
        initView();
        initListener();
        initData();
    }

    /**
     * Shared status bar height in pixels, where -1 means not cached. setStatusBarColor2 on API 28
     * and up, and BaseFragment2.onViewCreated, use it instead of measuring when it is set.
     */
    public static int cachedStatusBarHeight = -1;
    protected void initBeforeCreate() {
    }

    /**
     * Does nothing without titleBar: setContentView only looks it up for a non-zero layout id.
     */
    protected void initTitleBar() {
        if (null == titleBar) return;
        titleBar.setTitleBar(this);
        titleBar.setVisibility(View.VISIBLE);
        try {
            titleBar.setSubPageTitle(getString(R.string.app_name));
        } catch (Exception e) {
            e.printStackTrace();
        }
        titleBar.setPageLeftBackDrawable(getApplicationContext(), -1);
    }

    protected void setupWindow() {
    }

    protected void initParams(Bundle savedInstanceState) {
        initParams();
    }

    protected void initParams() {
    }

    /**
     * Forwards the bundle saved in onCreate, so a subclass may override either overload.
     */
    protected void initView() {
        initView(savedState);
    }

    protected void initView(Bundle savedInstanceState) {
    }

    protected void initListener() {
    }

    protected void initData() {
    }

    /**
     * The id is resolved through getLayoutId2, then getLayoutId, then getContentView, which
     * returns 0. Overriding any one of them supplies the layout, and 0 means no content layout.
     */
    protected int getLayoutId2() {
        return getLayoutId();
    }

    protected int getLayoutId() {
        return getContentView();
    }

    protected int getContentView() {
        return 0;
    }

    /** Reads what the screen needs from its intent, before initParams. */
    protected void initIntent() {
    }

    protected void initStatusBar() {
    }

    /** The title bar is left out and the content runs under a transparent status bar. */
    protected void initWindowStyle() {
        hideTitleBarContainer();
        setSystemBarTransparent();
    }

    protected void setSystemBarTransparent() {
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /** True once a fragment transaction could no longer be committed: finishing or state saved. */
    public boolean isStateLost() {
        return isFinishing() || isDestroyed() || getSupportFragmentManager().isStateSaved();
    }

    protected boolean isTranslucentOrFloating() {
        return isTranslucent();
    }

    protected boolean fixOrientation() {
        return resetScreenOrientation();
    }

    /** Finishes every other activity of the app's stack. */
    protected void finishOtherActivities(Class<?> keep) {
        ActivityStack.getInstance().finishAllExcept(keep);
    }

    /** Runs on the main thread unless this screen is already gone; a failure is only printed. */
    protected void runOnUiSafely(Runnable action) {
        // The destroyed check sits inside the runnable. When called from a background thread, the
        // check is therefore made at the moment the action runs on the main thread.
        runOnUiThread(() -> {
            if (isActivityDestroyed()) {
                return;
            }
            try {
                action.run();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        });
    }

    public boolean isActivityDestroyed() {
        return isFinishing() || isDestroyed();
    }

    public boolean isActivityFinishing() {
        return isActivityDestroyed();
    }

    @Override
    public void onPause2() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        java.lang.String name = this.getClass().getName();
        // 这里很重要
        // 如果当前Activity中包含有Fragment，子Fragment的onActivityResult是需要Activity来分发这个事件的
        if (getSupportFragmentManager().getBackStackEntryCount() != 0) {
            // Reached only when the back stack has at least one entry. Every fragment the manager
            // holds then gets the result, including those not on the back stack.
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            for (Fragment frag : fragments) {
                frag.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // Only on API 26 is a translucent or floating window's orientation request dropped; that
        // platform release rejects fixed orientations for such windows. Every other version passes
        // the request on.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            if (isTranslucent()) return;
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    // 通过反射调用ActivityInfo.isTranslucentOrFloating判断窗口是否透明或浮动
    protected boolean isTranslucent() {
        try {
            // Reads the hidden Window styleable array, resolves it against this activity's theme
            // and calls the hidden static ActivityInfo.isTranslucentOrFloating. Any reflective
            // failure is printed and reported as not translucent.
            Class clazz = Class.forName("com.android.internal.R$styleable");
            Field field = clazz.getField("Window");
            int[] styleableRes = (int[]) field.get(null);
            TypedArray a = obtainStyledAttributes(styleableRes);
            Method method = ActivityInfo.class
                    .getMethod("isTranslucentOrFloating", TypedArray.class);
            method.setAccessible(true);
            boolean translucent = (boolean) method.invoke(null, a);
            a.recycle();
            method.setAccessible(false);
            return translucent;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    protected boolean resetScreenOrientation() {
        try {
            // Writes SCREEN_ORIENTATION_UNSPECIFIED straight into the private mActivityInfo,
            // without calling setRequestedOrientation. Returns true only if every reflective step
            // succeeds.
            Field mActivityInfoField = Activity.class.getDeclaredField("mActivityInfo");
            mActivityInfoField.setAccessible(true);
            ActivityInfo activityInfo = (ActivityInfo) mActivityInfoField.get(this);
            activityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            mActivityInfoField.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void addFragment(BaseFragment2 fg) {
        try {
            // The fragment becomes current even if it is already listed. Duplicates are kept, and
            // clear removes only the first match.
            currentFragment = fg;
            if (null == fragmentStack) {
                fragmentStack = new ArrayList<>();
            }
            fragmentStack.add(currentFragment);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        try {
            if (null != currentFragment) {
                if (null == currentFragment) return;
            }
            // With an empty back stack the activity handles back itself and forgets the current
            // fragment; otherwise only the top entry is popped. Errors are printed and swallowed.
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                currentFragment = null;
                super.onBackPressed();
            } else {
                getSupportFragmentManager().popBackStack();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void clear() {
        if (null != fragmentStack) {
            // Example: list [A, B] with B current becomes [A] with A current.
            fragmentStack.remove(currentFragment);
            if (fragmentStack.size() > 0) {
                currentFragment = fragmentStack.get(fragmentStack.size() - 1);
            }
        }
    }

    @Override
    public void onDestroy() {
        ActivityStack.SingletonHolder.INSTANCE.removeActivity(this);
        AppContext.getInstance().unregister(this);
        super.onDestroy();
        System.gc();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /** The title bar's right button was pressed. */
    public void onTitleRightClick() {
    }

    protected void hideTitleBar() {
        if (null != titleBar) {
            titleBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart2() {
    }

    @Override
    public void onStop2() {
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cleanup runs only when the activity is finishing or destroyed. A plain stop, such as
        // going to the background, keeps the dialog, the bindings and the fragment list.
        if (isActivityDestroyed()) {
            if (null != dialog) {
                if (dialog.isVisible()) {
                    dialog.dismissAllowingStateLoss();
                }
                dialog = null;
            }
            if (null != unbinder) {
                unbinder.unbind();
                unbinder = null;
            }
            if (null != fragmentStack) {
                fragmentStack.clear();
                fragmentStack = null;
            }
            if (null != currentFragment) {
                currentFragment = null;
            }
        }
    }

    @Override
    public void onResume2() {
    }

    @Override
    public void onFocusChanged(boolean hasFocus) {
    }

    @Override
    public void onFinish() {
    }

    public RelativeLayout getWindowLayout() {
        return windowLayout;
    }

    public View getStatusBarView() {
        return statusBarView;
    }

    /**
     * Builds the status bar strip, or reuses the existing one after removing it from the container
     * so it is not added twice, then inserts it at index 0. Without a toolbar the strip is 200
     * pixels wider than the screen, and 320 is used if the display metrics cannot be read.
     * Example: a 1080-pixel screen gives 1080 with a toolbar and 1280 without.
     */
    protected void addStatusBarView(boolean hasToolbar) {
        if (statusBarView == null) {
            statusBarView = new View(this);
        } else if (titleBarContainer != null) {
            titleBarContainer.removeView(statusBarView);
        }
        int screenWidth = 320;
        try {
            screenWidth = getResources().getDisplayMetrics()
                    .widthPixels + (hasToolbar ? 0 : 200);
        } catch (Exception e) {
            e.printStackTrace();
        }
        statusHeight = StatusBarUtils.getStatusBarHeight(this);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams
                (screenWidth, statusHeight);
        statusBarView.setLayoutParams(lp);
        statusBarView.requestLayout();
        statusBarView.setBackgroundResource(R.color.c5);
        if (titleBarContainer != null) {
            titleBarContainer.addView(statusBarView, 0);
        }
    }

    protected void removeStatusBarView() {
        if (titleBarContainer != null && statusBarView != null) {
            titleBarContainer.removeView(statusBarView);
        }
    }

    protected void applyDefaultBackground() {
        setStatusBarColor2(R.color.c5);
    }

    /**
     * Creates the strip only once, sized to the screen width and status bar height, and adds it at
     * index 0 of the container. Later calls only change its background. On API 28 and up a cached
     * height other than -1 is used instead of measuring.
     */
    protected void setStatusBarColor2(int res) {
        if (statusBarView == null) {
            statusBarView = new View(this);
            int screenWidth = 320;
            try {
                screenWidth = getResources().getDisplayMetrics()
                        .widthPixels;
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                statusHeight = StatusBarUtils.getStatusBarHeight(this);
            } else {
                if (cachedStatusBarHeight != -1) {
                    statusHeight = cachedStatusBarHeight;
                } else {
                    statusHeight = StatusBarUtils.getStatusBarHeight(this);
                }
            }
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams
                    (screenWidth, statusHeight);
            statusBarView.setLayoutParams(lp);
            statusBarView.requestLayout();
            statusBarView.setBackgroundResource(res);
            if (titleBarContainer != null) {
                titleBarContainer.addView(statusBarView, 0);
            }
        } else {
            statusBarView.setBackgroundResource(res);
        }
    }

    public void hideTitleBarContainer() {
        if (titleBarContainer != null) {
            titleBarContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void setContentView(int layoutId) {
        // The argument is never set directly: the base frame is always inflated, and layoutId goes
        // inside its window layout.
        super.setContentView(R.layout.activity_base_layout);
        if (clearWindowBackground) {
            getWindow().setBackgroundDrawable(null);
        }
        rootLayout = (RelativeLayout) findViewById(R.id.root);
        windowLayout = (RelativeLayout) findViewById(R.id.window_layout);
        // A zero id keeps only the base frame, so there is no content, no bindings and no title
        // bar container.
        if (layoutId == 0) {
            return;
        }

        // Inflated without a parent, so the layout's own root parameters are dropped; it fills
        // windowLayout through the match-parent parameters given here.
        contentView = LayoutInflater.from(this).inflate(layoutId, null);
        windowLayout.addView(contentView,
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams
                        .MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT));
        titleBarContainer = (ViewGroup) findViewById(R.id.title_bar);
        // Views are bound against the content only, so bound fields must be in the subclass
        // layout, not in the base frame.
        unbinder = ButterKnife.bind(this, contentView);
        if (titleBar == null) {
            titleBar = (PTitleBarView) findViewById(R.id.base_title_bar);
        }
        titleBar.setTitleBar(this);
    }

    @Override
    public void startActivity(Intent intent) {
        // Failures such as a missing target activity are printed instead of crashing the caller.
        try {
            super.startActivity(intent);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public void startActivityByClass(Class<?> cls) {
        try {
            Intent intent = new Intent(this, cls);
            startActivity(intent);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        try {
            super.startActivityForResult(intent, requestCode);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Unlike the override above, this goes straight to the base implementation, so launch failures
     * reach the caller.
     */
    public void startActivityForResultCompat(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onFailed(int requestCode, @NonNull List<String> deniedPerms) {
        onPermissionsDenied(requestCode, deniedPerms);
    }

    @Override
    public void onSucceed(int requestCode, @NonNull List<String> grantedPerm) {
        onPermissionsGranted(requestCode, grantedPerm);
    }

    public void onPermissionsDenied(int requestCode, @NonNull List<String> deniedPerms) {
    }

    /**
     * Expects at least one granted permission; an empty list makes get(0) throw.
     */
    public void onPermissionsGranted(int requestCode, @NonNull List<String> grantedPerm) {
        java.lang.String perm = grantedPerm.get(0);

    }

    @Override
    public void showRequestPermissionRationale(int requestCode, com.yanzhenjie.permission.Rationale executeCallback) {
        // Taps close together cancel the request, so the listener still hears a denial.
        if (AppActionUtils.isFastTap()) {
            executeCallback.cancel();
            return;
        }
        executeCallback.resume();
    }
}
