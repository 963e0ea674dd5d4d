package com.cylerix.android.phonecleaner.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.cylerix.android.phonecleaner.AppFlow;
import com.cylerix.android.phonecleaner.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The walk from the start on a phone of 360 by 740 dp, by touch: the splash's consent, each home
 * tab, every control on a tab, and the controls of each screen or dialog that one opens. A control
 * that is 0 px, off the screen (outside a scrolling view) or not reached by a touch at its centre
 * fails the walk.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h740dp-xxhdpi")
public class ScreenWalkTest {
    private final List<String> faults = new ArrayList<>();
    private final Set<View> clicked = new HashSet<>();

    @Test
    public void everyControlWithinThreeTouchesOfTheStartIsOnTheScreenAndTakesItsTouch() {
        View.OnClickListener recorder = clicked::add;
        ShadowView.addGlobalPerformClickListener(recorder);
        try {
            SplashActivity splash = AppFlow.newUser();
            check(splash.getWindow().getDecorView(), "splash");
            touch(AppFlow.find(splash, "cb_agree"), "splash");
            touch(AppFlow.find(splash, "btn_start"), "splash");
            MainActivity main = (MainActivity) AppFlow.follow(splash);
            assertNotNull("the consent's touches open home", main);
            ViewGroup tabs = (ViewGroup) AppFlow.find(main, "tab_layout");
            ViewPager pager = (ViewPager) AppFlow.find(main, "view_pager");
            for (int tab = 0; tab < tabs.getChildCount(); tab++) {
                touch(tabs.getChildAt(tab), "home");
                AppFlow.idle(1000);
                assertEquals("a touch on tab " + tab + " shows its page", tab, pager.getCurrentItem());
                List<View> controls = new ArrayList<>();
                controls(main.getWindow().getDecorView(), controls);
                for (View control : controls) {
                    if (!isIn(control, tabs) && !inOtherPage(control, pager)) {
                        try {
                            walk(main, control, "tab " + tab);
                        } catch (RuntimeException e) {
                            faults.add("tab " + tab + ": " + name(control) + "'s screen fails: " + e);
                        }
                    }
                }
            }
        } finally {
            ShadowView.removeGlobalPerformClickListener(recorder);
        }
        assertTrue(faults.size() + " faults:\n" + String.join("\n", faults), faults.isEmpty());
    }

    /** Touches a control of home, then checks the screen or dialog that it opens, and leaves it. */
    private void walk(MainActivity main, View control, String where) {
        Dialog before = ShadowDialog.getLatestDialog();
        shadowOf(main).getNextStartedActivity();
        if (!touch(control, where)) {
            return;
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog != before && dialog.isShowing()) {
            check(dialog.getWindow().getDecorView(), where + " > " + name(control) + "'s dialog");
            dialog.dismiss();
            AppFlow.idle(100);
        }
        Intent started = shadowOf(main).getNextStartedActivity();
        if (started == null || started.getComponent() == null) {
            return;
        }
        ActivityController<? extends Activity> screen;
        try {
            screen = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        AppFlow.idle(600);
        AppFlow.closeAd(screen.get());
        check(screen.get().getWindow().getDecorView(), where + " > " + screen.get().getClass().getSimpleName());
        screen.get().finish();
        screen.pause().stop().destroy();
        AppFlow.idle(100);
    }

    /** A finger's tap on the control; whether it reached it (its click ran). */
    private boolean touch(View control, String where) {
        if (!placed(control, where)) {
            return false;
        }
        clicked.clear();
        AppFlow.tap(control);
        if (!clicked.contains(control)) {
            faults.add(where + ": " + name(control) + " is not reached by a touch at its centre");
            return false;
        }
        return true;
    }

    /** Every control shown on a screen: it has a size, lies on the screen and a touch at its centre reaches it. */
    private void check(View root, String where) {
        List<View> controls = new ArrayList<>();
        controls(root, controls);
        for (View control : controls) {
            if (placed(control, where)) {
                int[] at = new int[2];
                control.getLocationInWindow(at);
                View top = touchedAt(root, at[0] + control.getWidth() / 2, at[1] + control.getHeight() / 2);
                if (top != null && !isIn(top, control)) {
                    faults.add(where + ": " + name(control) + " lies under " + name(top) + ", which takes its touch");
                }
            }
        }
    }

    private boolean placed(View control, String where) {
        int[] at = new int[2];
        control.getLocationInWindow(at);
        View root = control.getRootView();
        if (control.getWidth() == 0 || control.getHeight() == 0) {
            faults.add(where + ": " + name(control) + " is " + control.getWidth() + "x" + control.getHeight() + " px");
            return false;
        }
        if (!inScroller(control) && (at[0] < 0 || at[1] < 0 || at[0] + control.getWidth() > root.getWidth()
                || at[1] + control.getHeight() > root.getHeight())) {
            faults.add(where + ": " + name(control) + " at " + at[0] + "," + at[1] + " (" + control.getWidth() + "x"
                    + control.getHeight() + ") is off the " + root.getWidth() + "x" + root.getHeight() + " screen");
            return false;
        }
        return true;
    }

    /** The shown views that take a click, in drawing order. */
    private static void controls(View view, List<View> found) {
        if (!view.isShown()) {
            return;
        }
        if (view.isClickable() && view.hasOnClickListeners()) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                controls(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    /** The view that a touch at (x, y) goes to: the topmost clickable one there, as Android dispatches it. */
    private static View touchedAt(View view, int x, int y) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        if (!view.isShown() || x < at[0] || y < at[1] || x >= at[0] + view.getWidth() || y >= at[1] + view.getHeight()) {
            return null;
        }
        if (view instanceof ViewGroup) {
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View top = touchedAt(((ViewGroup) view).getChildAt(i), x, y);
                if (top != null) {
                    return top;
                }
            }
        }
        return view.isClickable() ? view : null;
    }

    /** Whether the view stands in a view that scrolls or pages, where it may lie beyond the screen's edge. */
    private static boolean inScroller(View view) {
        for (Object parent = view.getParent(); parent instanceof View; parent = ((View) parent).getParent()) {
            if (parent instanceof ScrollView || parent instanceof NestedScrollView || parent instanceof HorizontalScrollView
                    || parent instanceof RecyclerView || parent instanceof AbsListView || parent instanceof ViewPager
                    || parent instanceof ViewPager2) {
                return true;
            }
        }
        return false;
    }

    /** Whether the view stands in a page of the pager other than the one shown. */
    private static boolean inOtherPage(View view, ViewPager pager) {
        for (View page = view; page.getParent() instanceof View; page = (View) page.getParent()) {
            if (page.getParent() == pager) {
                return page.getLeft() != pager.getScrollX();
            }
        }
        return false;
    }

    private static boolean isIn(View view, View ancestor) {
        for (Object at = view; at instanceof View; at = ((View) at).getParent()) {
            if (at == ancestor) {
                return true;
            }
        }
        return false;
    }

    private static String name(View view) {
        String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
        return view.getClass().getSimpleName() + (id.isEmpty() ? "" : " " + id);
    }
}
