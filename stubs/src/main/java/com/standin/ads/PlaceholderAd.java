/*
 * Stand-in helper shared by the ad SDK stand-ins (AdMob, Audience Network, InMobi, IronSource,
 * Mintegral, Pangle, TopOn): no ad network is reached. A "loaded" ad is a placeholder; shown full
 * screen it is an overlay over the activity with the word "Ad" and a close button, shown in a
 * container it is a small view with the word "Ad".
 */
package com.standin.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class PlaceholderAd {
    /** Tag of the full-screen overlay view, so a test or the app can find it. */
    public static final String OVERLAY_TAG = "placeholder_ad_overlay";
    public static final String CLOSE_TEXT = "Close";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private PlaceholderAd() {
    }

    /** Runs the callback later on the main thread, as a network answers a request. */
    public static void post(Runnable runnable) {
        MAIN.post(runnable);
    }

    /** The running application, for stand-ins whose SDK call takes no context. */
    public static Context appContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("no application", e);
        }
    }

    private static java.lang.ref.WeakReference<Activity> resumed = new java.lang.ref.WeakReference<>(null);
    private static android.app.Application trackedApp;

    /** Follows the app's resumed activity, for SDKs that show over it without being given one. */
    public static synchronized void trackActivities(Context context) {
        if (!(context.getApplicationContext() instanceof android.app.Application)
                || context.getApplicationContext() == trackedApp) {
            return;
        }
        trackedApp = (android.app.Application) context.getApplicationContext();
        ((android.app.Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(
                new android.app.Application.ActivityLifecycleCallbacks() {
                    public void onActivityCreated(Activity a, android.os.Bundle b) {
                    }

                    public void onActivityStarted(Activity a) {
                    }

                    public void onActivityResumed(Activity a) {
                        resumed = new java.lang.ref.WeakReference<>(a);
                    }

                    public void onActivityPaused(Activity a) {
                    }

                    public void onActivityStopped(Activity a) {
                    }

                    public void onActivitySaveInstanceState(Activity a, android.os.Bundle b) {
                    }

                    public void onActivityDestroyed(Activity a) {
                    }
                });
    }

    public static Activity currentActivity() {
        return resumed.get();
    }

    /** An ad unit without an id cannot be filled. */
    public static boolean canFill(String adUnitId) {
        return adUnitId != null && !adUnitId.trim().isEmpty();
    }

    /** The small view of a banner or native placeholder: the word "Ad" on a coloured block. */
    public static View bannerView(Context context) {
        TextView view = new TextView(context);
        view.setText("Ad");
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(0x1E, 0x88, 0xE5));
        view.setGravity(Gravity.CENTER);
        view.setMinHeight(120);
        return view;
    }

    /**
     * Covers the activity with the placeholder and a close button. onShown runs once it is on
     * screen, onClosed when the close button removes it; a click elsewhere runs onClicked.
     * As under an SDK's own full-screen ad activity, the covered activity is paused while the ad
     * shows and resumed when it closes. Shown from a finishing activity, it covers the activity
     * that resumes next, as an SDK's ad activity started from there opens over the app's next
     * screen. False when there is no activity to cover.
     */
    public static boolean showFullScreen(final Activity activity, final Runnable onShown, final Runnable onClicked,
                                         final Runnable onClosed) {
        if (activity == null) {
            return false;
        }
        if (activity.isFinishing()) {
            return showOverNext(activity, onShown, onClicked, onClosed);
        }
        final android.app.Instrumentation host = new android.app.Instrumentation();
        final boolean[] paused = {false};
        return showIn((ViewGroup) activity.getWindow().getDecorView(), () -> {
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                host.callActivityOnPause(activity);
                paused[0] = true;
            }
            if (onShown != null) {
                onShown.run();
            }
        }, onClicked, () -> {
            if (paused[0] && !activity.isFinishing() && !activity.isDestroyed()) {
                host.callActivityOnResume(activity);
            }
            if (onClosed != null) {
                onClosed.run();
            }
        });
    }

    private static boolean showOverNext(final Activity finishing, final Runnable onShown, final Runnable onClicked,
                                        final Runnable onClosed) {
        final android.app.Application app = finishing.getApplication();
        app.registerActivityLifecycleCallbacks(new android.app.Application.ActivityLifecycleCallbacks() {
            public void onActivityResumed(Activity next) {
                if (next != finishing) {
                    app.unregisterActivityLifecycleCallbacks(this);
                    post(() -> showFullScreen(next, onShown, onClicked, onClosed));
                }
            }

            public void onActivityCreated(Activity a, android.os.Bundle b) {
            }

            public void onActivityStarted(Activity a) {
            }

            public void onActivityPaused(Activity a) {
            }

            public void onActivityStopped(Activity a) {
            }

            public void onActivitySaveInstanceState(Activity a, android.os.Bundle b) {
            }

            public void onActivityDestroyed(Activity a) {
            }
        });
        return true;
    }

    /** Shows the placeholder with its close button filling the parent; see showFullScreen. */
    public static boolean showIn(final ViewGroup decor, final Runnable onShown, final Runnable onClicked,
                                 final Runnable onClosed) {
        Context activity = decor.getContext();
        final FrameLayout overlay = new FrameLayout(activity);
        overlay.setTag(OVERLAY_TAG);
        overlay.setBackgroundColor(Color.rgb(0x21, 0x21, 0x21));
        overlay.setClickable(true);

        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        TextView label = new TextView(activity);
        label.setText("Ad");
        label.setTextColor(Color.WHITE);
        label.setTextSize(32);
        label.setGravity(Gravity.CENTER);
        label.setOnClickListener(v -> {
            if (onClicked != null) {
                onClicked.run();
            }
        });
        Button close = new Button(activity);
        close.setText(CLOSE_TEXT);
        close.setOnClickListener(v -> {
            decor.removeView(overlay);
            if (onClosed != null) {
                onClosed.run();
            }
        });
        box.addView(label);
        box.addView(close);
        overlay.addView(box, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        decor.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        post(() -> {
            if (onShown != null) {
                onShown.run();
            }
        });
        return true;
    }
}
