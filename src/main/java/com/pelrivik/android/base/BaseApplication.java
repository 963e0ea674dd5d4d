package com.pelrivik.android.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Base of the app and of its modules' application classes. The app creates each module's class
 * and calls init(app) on it; a module joins through whichever hooks it overrides: init/initExtra
 * (with initCommon) or initModules/releaseModules (with initBase).
 */
public abstract class BaseApplication extends Application {
    /** Foreground state of the app, kept by the activity callbacks that initBase registers. */
    public static boolean isAppForeground;
    public static boolean isAppBackground = true;
    public static boolean isForeground;
    public static boolean isInForeground;
    /** Switches that hold back the app's own pop-ups, pushes and notifications while set. */
    public static boolean notifyBlocked;
    public static boolean popupsBlocked;
    public static boolean suppressPopups;
    public static boolean suppressPush;
    public static boolean isAdEnabled = true;
    public static boolean isDebugMode;

    private static int startedActivities;
    private static boolean lifecycleRegistered;

    /** Entry of a module: the app calls it with the running Application. */
    public void init(Application application) {
        initModules(application);
    }

    public void initModules(Application application) {
    }

    public void releaseModules(Application application) {
    }

    public void initExtra(Application application) {
    }

    public void initCommon(Application application) {
        initBase(application);
    }

    /**
     * The base layer's own start: the app context, and the foreground tracking that the static
     * flags report. Runs once per process, whichever module calls it first.
     */
    public void initBase(Application application) {
        if (application == null) {
            return;
        }
        if (AppContext.getInstance().getApplication() == null) {
            AppContext.getInstance().init(application);
        }
        synchronized (BaseApplication.class) {
            if (!lifecycleRegistered) {
                lifecycleRegistered = true;
                application.registerActivityLifecycleCallbacks(new ForegroundTracker());
            }
        }
        initExtra(application);
    }

    static void setForeground(boolean foreground) {
        isAppForeground = foreground;
        isForeground = foreground;
        isInForeground = foreground;
        isAppBackground = !foreground;
    }

    private static class ForegroundTracker implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityStarted(Activity activity) {
            if (startedActivities++ == 0) {
                setForeground(true);
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (startedActivities > 0 && --startedActivities == 0) {
                setForeground(false);
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
