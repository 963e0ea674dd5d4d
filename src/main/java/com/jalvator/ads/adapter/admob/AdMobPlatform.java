/*
 * Registers AdMob as platform 4. initPlatform runs on a TaskScheduler thread: it initializes
 * MobileAds, schedules the mute task on the main thread 100 ms later, sets a test device in debug
 * builds, and then reports success to the callback. Any Throwable in those steps is logged and
 * reported as an init failure. getAdapterClass points the framework to AdMobAdFactory for creating
 * ads.
 */
package com.jalvator.ads.adapter.admob;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.cylerix.android.phonecleaner.util.AdUtil;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.jalvator.ads.core.SdkConfig;
import com.jalvator.ads.mainthread.init.AdInitCallback;
import com.jalvator.ads.mainthread.init.AdInitError;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optActualAd.impl.AbstractAdPlatform;
import com.jalvator.ads.optActualAd.ad.AdAdapterType;
import com.jalvator.ads.common.TaskScheduler;

import java.util.Arrays;

public class AdMobPlatform extends AbstractAdPlatform {

    @Override
    public int getPlatformId() {
        // This id is passed to both init callbacks and starts the failure message.
        return 4;
    }

    @Override
    public void initPlatform(@NonNull AdInitCallback adInitCallback) {
        AdLog.d("AdMobAdPlatform init");
        final Context appContext = SdkConfig.getInstance().getContext();
        // Initialization runs off the caller's thread, so the callback fires later on the
        // scheduler's thread.
        TaskScheduler.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    MobileAds.initialize(appContext);
                    // Mute AdMob shortly after initialization if muting is enabled
                    new Handler(Looper.getMainLooper()).postDelayed(new AdMobMuteTask(AdMobPlatform.this), 100L);
                    // Runs after initialize, so the test-device configuration is applied to the
                    // initialized SDK.
                    AdMobPlatform.this.setTestDevices(appContext);
                    adInitCallback.onInitSuccess(AdMobPlatform.this.getPlatformId());
                } catch (Throwable e) {
                    AdLog.e(AdUtil.stackTraceToString(e));
                    adInitCallback.onInitFailure(AdMobPlatform.this.getPlatformId(), AdInitError.create(AdMobPlatform.this.getPlatformId() + " init fail:" + e.getMessage()));
                }
            }
        });
    }

    private void setTestDevices(Context context) {
        // Only in debug mode, with a one-element list holding the id that AdMobUtil derives for
        // this device.
        if (AdUtil.isDebugMode())
            MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().setTestDeviceIds(Arrays.asList(
                    AdMobUtil.getTestDeviceId(context)
            )).build());
    }

    @Override
    public Class<? extends AdAdapterType> getAdapterClass() {
        return AdMobAdFactory.class;
    }
}
