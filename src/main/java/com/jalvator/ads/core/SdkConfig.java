/*
 * Process-wide holder of the SDK's start-up settings and of the Application it runs in. init
 * copies channel values from the app config, picks an SDK id and app key by the config's primary
 * flag, then preloads and initialises the ad layer; the getters read the stored fields afterwards.
 * The Application sits behind a soft reference and, when that is missing or cleared, is found
 * again by reflection through the platform's ActivityThread and AppGlobals classes. The current
 * activity comes from the setter first and from ActivityTracker otherwise.
 */
package com.jalvator.ads.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.jalvator.ads.common.util.SdkPreloader;
import com.jalvator.ads.init.AdInitializer;
import com.jalvator.ads.optAdApi.config.AppConfig;
import com.jalvator.ads.common.ActivityTracker;
import com.jalvator.ads.utils.LogUtil;

import java.lang.ref.SoftReference;
import java.lang.reflect.Method;

/**
 * SDK配置单例类
 * 用于存储SDK初始化参数
 */
public class SdkConfig {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile SdkConfig instance;
    private String appKey = "";
    /**
     * Stays -1 until init runs with a non-null application and config.
     */
    private int platformId = -1;
    private String channelId = "";
    private String channelName = "";
    private int sdkId;
    /**
     * getApplication and getContext look the Application up again whenever this is null or its
     * referent has been cleared.
     */
    private SoftReference<Application> applicationRef = null;

    private SdkConfig() {
        applicationRef = null;
    }

    public static SdkConfig getInstance() {
        if (instance == null) {
            synchronized (SdkConfig.class) {
                if (instance == null) {
                    instance = new SdkConfig();
                }
            }
        }
        return instance;
    }

    private Activity currentActivity = null;

    /**
     * Does nothing if either argument is null. Both ChannelIds slots get the same config values,
     * so the two branches below end with equal channel id and name and differ only in sdkId and
     * appKey. Preloading runs before AdInitializer.init, and both get the application context.
     */
    public void init(Application application, AppConfig config) {
        if (application == null || config == null) {
            return;
        }
        ChannelIds.primaryChannelId = config.getChannelId();
        ChannelIds.primaryChannelName = config.getChannelName();

        ChannelIds.fallbackChannelId = ChannelIds.primaryChannelId;
        ChannelIds.fallbackChannelName = ChannelIds.primaryChannelName;

        platformId = config.getPlatformId();
        boolean isPrimary = config.isPrimary();

        this.applicationRef = new SoftReference<>(application);

        if (isPrimary) {
            sdkId = 10027;
            appKey = "YOUR_PRIMARY_APP_KEY";
            channelId = ChannelIds.primaryChannelId;
            channelName = ChannelIds.primaryChannelName;
        } else {
            sdkId = 20023;
            appKey = "YOUR_APP_KEY";
            channelId = ChannelIds.fallbackChannelId;
            channelName = ChannelIds.fallbackChannelName;
        }
        SdkPreloader.preload(application.getApplicationContext());
        AdInitializer.init(application.getApplicationContext());
    }

    /** The app's launcher icon, for networks that show it. */
    public int getAppIcon() {
        // Goes through getContext, so it depends on the same Application lookup as the other
        // getters.
        return getContext().getApplicationInfo().icon;
    }

    public int getSdkId() {
        return sdkId;
    }

    public String getAppKey() {
        return appKey;
    }

    public int getPlatformId() {
        return platformId;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    /**
     * Tries ActivityThread.currentApplication, then AppGlobals.getInitialApplication, and stores
     * whatever comes back, which is null when both lookups fail.
     */
    public Application getApplication() {
        if (applicationRef == null || applicationRef.get() == null) {
            Application application = findCurrentApplication();
            if (application == null) {
                application = findInitialApplication();
            }
            applicationRef = new SoftReference<>(application);
        }
        return applicationRef.get();
    }

    public Context getContext() {
        if (applicationRef == null || applicationRef.get() == null) {
            Application application = findCurrentApplication();
            if (application == null) {
                application = findInitialApplication();
            }
            applicationRef = new SoftReference<>(application);
        }
        return applicationRef.get().getApplicationContext();
    }

    private Application findCurrentApplication() {
        Application application = null;
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Method method = activityThread.getMethod("currentApplication");
            application = (Application) method.invoke(null);
        } catch (Exception e) {
            LogUtil.error("RuntimeUtil:currentApplication:", e);
        }
        return application;
    }

    private Application findInitialApplication() {
        Application application = null;
        try {
            Class<?> appGlobals = Class.forName("android.app.AppGlobals");
            Method method = appGlobals.getMethod("getInitialApplication");
            application = (Application) method.invoke(null);
        } catch (Exception e) {
            LogUtil.error("RuntimeUtil:getInitialApplication:", e);
        }
        return application;
    }

    /**
     * An activity passed to setCurrentActivity takes priority over the tracker until it is set
     * back to null.
     */
    public Activity getCurrentActivity() {
        if (currentActivity == null) {
            return ActivityTracker.getInstance().getCurrentActivity();
        }
        return currentActivity;
    }

    public void setApplication(Application application) {
        this.applicationRef = new SoftReference<Application>(application);
    }

    public void setCurrentActivity(Activity currentActivity) {
        this.currentActivity = currentActivity;
    }
}
