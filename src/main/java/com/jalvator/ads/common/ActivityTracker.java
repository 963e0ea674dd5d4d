/*
 * Follows every activity's lifecycle through callbacks attached to the Application, keeping a
 * stack of live activities, a stack of ad-library activities and a foreground flag. The callbacks
 * update shared counters and flags. The move into foreground starts or re-arms the SDK's
 * auto-loaders, and the move to background stops them. register must run once before any of this
 * is tracked; until then the getters return null and isForeground returns false.
 */
package com.jalvator.ads.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.appopen.AppOpenLoaderCache;
import com.jalvator.ads.generic.GenericLoaderCache;
import com.jalvator.ads.interstitial.InterstitialLoaderCache;
import com.jalvator.ads.cache.interstitial.InterstitialCacheRegistry;
import com.jalvator.ads.cache.nativead.NativeCacheRegistry;
import com.jalvator.ads.cache.appopen.CacheRegistry;
import com.jalvator.ads.cache.reward.RewardCacheRegistry;
import com.jalvator.ads.loader.AdLoader;
import com.jalvator.ads.manager.AdSdkManager;
import com.jalvator.ads.optAdApi.config.AppConfig;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.Stack;

public class ActivityTracker {

    /**
     * Activities added on create or resume, newest last; entries leave only on destroy. The top is
     * the most recently added, not necessarily the one now resumed.
     */
    private final Stack<Activity> activities = new Stack<>();
    /**
     * Subset of activities whose class name matched the ad-library prefixes at creation.
     */
    private final Stack<Activity> adActivities = new Stack<>();
    /**
     * Started minus stopped activities, filtered ones included; never below 0.
     */
    private int startedCount = 0;

    /**
     * True after a pause and false after a resume. The background switch needs it true.
     */
    private boolean paused = true;

    /**
     * Set by any non-filtered start. Cleared only by the stop that brings startedCount to 0 while
     * paused.
     */
    private boolean inForeground = false;

    /**
     * Holds a value only between a resume and the next pause.
     */
    private WeakReference<Activity> resumedActivity;

    /**
     * Static, so the callbacks are attached at most once, however often register is called.
     */
    private static boolean registered;

    private ActivityTracker() {
    }

    /**
     * The instance is built when InstanceHolder is first loaded, which happens on the first call
     * here.
     */
    public static ActivityTracker getInstance() {
        return ActivityTracker.InstanceHolder.INSTANCE;
    }

    public boolean isForeground()  {
        return inForeground;
    }

    /**
     * Returns the newest ad activity or null. lastElement throws on an empty stack, and any such
     * exception also yields null.
     */
    public Activity getLastAdActivity() {
        Activity ans = null;
        try {
            if (!adActivities.empty()) {
                ans = adActivities.lastElement();
            }
        } catch (Throwable e) {
        }
        return ans;
    }

    /**
     * The callbacks attach only to an Application, taken from context or its application context.
     * If neither is one, registered stays false so a later call can retry. A null context throws
     * inside the try and is only printed.
     */
    public void register(Context context) {
        if (registered) {
            return;
        }
        synchronized (ActivityTracker.class) {
            // Checked again under the class lock so two first calls at once cannot both attach the
            // callbacks.
            if (registered) {
                return;
            }
            try {
                Application application = null;
                if (context instanceof Application) {
                    application = (Application) context;
                } else {
                    Context ctx = context.getApplicationContext();
                    if (ctx instanceof Application) {
                        application = (Application) ctx;
                    }
                }

                if (application != null) {
                    application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
                    registered = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same null-on-empty handling as getLastAdActivity, over the full stack.
     */
    public Activity getCurrentActivity() {
        Activity ans = null;
        try {
            if (!activities.empty()) {
                ans = activities.lastElement();
            }
        } catch (Throwable e) {
        }
        return ans;
    }

    private static class InstanceHolder {
        private static final ActivityTracker INSTANCE = new ActivityTracker();
    }

    private final Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            AdLog.d("b", "onActivityCreated : " + activity.getClass().getName());
            // Added on create. onActivityResumed adds only if absent, which also picks up
            // activities created before registration.
            activities.add(activity);
            String className = activity.getClass().getName();
                // 目前包含上即可统计广告Activity
            if (className.contains("com.applovin") || className.contains("com.mbridge.msdk")) {
                adActivities.add(activity);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Counted even for filtered activities, so their stops still balance the count.
            startedCount++;
            // 配置中列出的 Activity 不参与前后台切换
            AppConfig config = AdSdkManager.getManager().getConfig();
            boolean filtered = false;
            // A class name containing any configured filter name does not switch to foreground.
            // With no config or an empty list, nothing is filtered.
            if (activity != null && config != null) {
                List<String> filterNames = config.getFilterActivityNames();
                if (filterNames != null && !filterNames.isEmpty()) {
                    for (String filterName : filterNames) {
                        if (activity.getClass().getName().contains(filterName)) {
                            AdLog.d("前后台", "被过滤：" + activity.getClass().getName());
                            filtered = true;
                            break;
                        }
                    }
                }
            }
            if (!filtered) {
                // Only the background-to-foreground transition triggers auto-loading; further
                // starts while in foreground do nothing more.
                boolean wasInForeground = inForeground;
                inForeground = true;
                if (!wasInForeground) {
                    AdLog.d("前后台", "进前台");
                    if (AdSdkManager.getManager().getConfig() != null && AdSdkManager.getManager().getConfig().isAutoLoadEnabled()) {
                        AdLog.d("前后台", "移入前台，startAllAutoLoader");
                        // Without caches, the configured starter runs. With caches, each loader or
                        // cache across the seven registries that is already auto-loading gets
                        // setAutoLoading(true) again.
                        if (!AdSdkManager.getManager().shouldUseCaches()) {
                            if (AdSdkManager.getManager().getConfig() != null && AdSdkManager.getManager().getConfig().getAutoLoadStarter() != null) {
                                AdSdkManager.getManager().getConfig().getAutoLoadStarter().start();
                            }
                        } else {
                            for (Map.Entry<String, AdLoader> entry : AppOpenLoaderCache.getInstance().getLoaders().entrySet()) {
                                AdLoader autoLoader = entry.getValue();
                                if (autoLoader.isAutoLoading()) {
                                    autoLoader.setAutoLoading(true);
                                }
                            }
                            for (Map.Entry<String, AdLoader> entry : GenericLoaderCache.getInstance().getLoaders().entrySet()) {
                                AdLoader autoLoader = entry.getValue();
                                if (autoLoader.isAutoLoading()) {
                                    autoLoader.setAutoLoading(true);
                                }
                            }

                            for (Map.Entry<String, AdLoader> entry : InterstitialLoaderCache.getInstance().getLoaders().entrySet()) {
                                AdLoader autoLoader = entry.getValue();
                                if (autoLoader.isAutoLoading()) {
                                    autoLoader.setAutoLoading(true);
                                }
                            }

                            for (Map.Entry<String, AdLoader> entry : InterstitialCacheRegistry.getInstance().getCaches().entrySet()) {
                                AdLoader autoLoader = entry.getValue();
                                if (autoLoader.isAutoLoading()) {
                                    autoLoader.setAutoLoading(true);
                                }
                            }

                            for (Map.Entry<String, AdLoader> entry : RewardCacheRegistry.getInstance().getCaches().entrySet()) {
                                AdLoader autoLoader = entry.getValue();
                                if (autoLoader.isAutoLoading()) {
                                    autoLoader.setAutoLoading(true);
                                }
                            }

                            for (Map.Entry<String, AdLoader> entry : NativeCacheRegistry.getInstance().getCaches().entrySet()) {
                                AdLoader autoLoader = entry.getValue();
                                if (autoLoader.isAutoLoading()) {
                                    autoLoader.setAutoLoading(true);
                                }
                            }

                            for (Map.Entry<String, AdLoader> entry : CacheRegistry.getInstance().getCaches().entrySet()) {
                                AdLoader autoLoader = entry.getValue();
                                if (autoLoader.isAutoLoading()) {
                                    autoLoader.setAutoLoading(true);
                                }
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            AdLog.d("b", "onActivityResumed : " + activity.getClass().getName());
            // Clearing paused blocks the background switch in onActivityStopped until the next
            // pause.
            paused = false;
            if (!activities.contains(activity)) {
                AdLog.d("b", "onActivityResumed 添加到activity : " + activity.getClass().getName());
                activities.add(activity);
            } else {
                AdLog.d("b", "onActivityResumed 没添加到activity : " + activities.contains(activity) + " | " + activity.getClass().getName());
            }
            // The previous reference is cleared before replacement, so only the latest resumed
            // activity is held.
            if (resumedActivity != null) {
                resumedActivity.clear();
                resumedActivity = null;
            }

            resumedActivity = new WeakReference<>(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            paused = true;
            AdLog.d("b", "onActivityPaused : " + activity.getClass().getName());
            if (resumedActivity != null) {
                resumedActivity.clear();
            }
            resumedActivity = null;

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Clamped so a stop without a counted start, such as for an activity started before
            // register ran, cannot make the count negative.
            startedCount--;
            if (startedCount < 0) {
                startedCount = 0;
            }

            // Background needs all three conditions. Example: A and B started gives count 2, and A
            // stopping leaves 1, so the app stays in foreground. B then pauses and stops, the
            // count reaches 0, and the app goes to background.
            if (startedCount == 0 && inForeground && paused) {
                inForeground = false;
                // 退后台逻辑
                AdLog.d("前后台", "退后台");

                // Every auto-loading loader and cache in the same seven registries is stopped,
                // whether or not caches are in use.
                if (AdSdkManager.getManager().getConfig() != null && AdSdkManager.getManager().getConfig().isAutoLoadEnabled()) {
                    AdLog.d("前后台", "移入后台，stopAllAutoLoader");
                    for (Map.Entry<String, AdLoader> entry : AppOpenLoaderCache.getInstance().getLoaders().entrySet()) {
                        AdLoader autoLoader = entry.getValue();
                        if (autoLoader.isAutoLoading()) {
                            autoLoader.stopAutoLoading();
                        }
                    }
                    for (Map.Entry<String, AdLoader> entry : GenericLoaderCache.getInstance().getLoaders().entrySet()) {
                        AdLoader autoLoader = entry.getValue();
                        if (autoLoader.isAutoLoading()) {
                            autoLoader.stopAutoLoading();
                        }
                    }

                    for (Map.Entry<String, AdLoader> entry : InterstitialLoaderCache.getInstance().getLoaders().entrySet()) {
                        AdLoader autoLoader = entry.getValue();
                        if (autoLoader.isAutoLoading()) {
                            autoLoader.stopAutoLoading();
                        }
                    }

                    for (Map.Entry<String, AdLoader> entry : InterstitialCacheRegistry.getInstance().getCaches().entrySet()) {
                        AdLoader autoLoader = entry.getValue();
                        if (autoLoader.isAutoLoading()) {
                            autoLoader.stopAutoLoading();
                        }
                    }

                    for (Map.Entry<String, AdLoader> entry : RewardCacheRegistry.getInstance().getCaches().entrySet()) {
                        AdLoader autoLoader = entry.getValue();
                        if (autoLoader.isAutoLoading()) {
                            autoLoader.stopAutoLoading();
                        }
                    }

                    for (Map.Entry<String, AdLoader> entry : NativeCacheRegistry.getInstance().getCaches().entrySet()) {
                        AdLoader autoLoader = entry.getValue();
                        if (autoLoader.isAutoLoading()) {
                            autoLoader.stopAutoLoading();
                        }
                    }

                    for (Map.Entry<String, AdLoader> entry : CacheRegistry.getInstance().getCaches().entrySet()) {
                        AdLoader autoLoader = entry.getValue();
                        if (autoLoader.isAutoLoading()) {
                            autoLoader.stopAutoLoading();
                        }
                    }
                }
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Removes the activity from both stacks. isRemove is false when it was never tracked.
            boolean isRemove = activities.remove(activity);
            adActivities.remove(activity);
            AdLog.d("b", "onActivityDestroyed : " + activity.getClass().getName() + " | isRemove : " + isRemove);
        }

    };
}
