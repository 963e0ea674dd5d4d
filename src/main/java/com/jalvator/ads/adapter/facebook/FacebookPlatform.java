/*
 * Starts the Audience Network SDK for the app and reports the result to the mediation layer under
 * platform id 11. initPlatform takes the application from SdkConfig and runs initSdk, which may
 * turn on the SDK debugger and then starts initialization with a FacebookInitListener. That
 * listener turns the SDK's result into onInitSuccess or onInitFailure on the caller's callback.
 * getAdapterClass links this platform to FacebookAdapter.
 */
package com.jalvator.ads.adapter.facebook;

import android.app.Application;

import androidx.annotation.NonNull;

import com.cylerix.android.phonecleaner.util.AdUtil;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.core.SdkConfig;
import com.jalvator.ads.mainthread.init.AdInitCallback;
import com.jalvator.ads.mainthread.init.AdInitError;
import com.jalvator.ads.optActualAd.ad.AdAdapterType;
import com.jalvator.ads.optActualAd.impl.AbstractAdPlatform;

public class FacebookPlatform extends AbstractAdPlatform {
    @Override
    public void initPlatform(@NonNull final AdInitCallback callback) {
        AdLog.d("b" + "  initPlatform");
        Application application = SdkConfig.getInstance().getApplication();
        initSdk(application, callback);
    }

    @Override
    public Class<? extends AdAdapterType> getAdapterClass() {
        return FacebookAdapter.class;
    }

    @Override
    public int getPlatformId() {
        return 11;
    }

    private void initSdk(Application application, final AdInitCallback callback) {
        AdLog.d("b" + "  initSdk");

        // The SDK debugger is switched on only in debug builds as reported by AdUtil.isDebugMode().
        if (AdUtil.isDebugMode()) {
            AdSettings.turnOnSDKDebugger(application);
        }
        // The outcome reaches the caller only through the listener; initSdk itself returns
        // nothing.
        AudienceNetworkAds
                .buildInitSettings(application)
                .withInitListener(new FacebookInitListener(callback))
                .initialize();
    }

    private class FacebookInitListener implements AudienceNetworkAds.InitListener {

        private final AdInitCallback callback;

        FacebookInitListener(AdInitCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onInitialized(AudienceNetworkAds.InitResult initResult) {
            AdLog.d("b" + "  onInitialized | " + initResult.getMessage());
            // Any Throwable in either branch, including one thrown by the callback itself, is
            // logged and reported as a failure built from the SDK message. A callback whose
            // onInitSuccess throws will therefore also receive onInitFailure.
            try {
                if (initResult.isSuccess()) {
                    this.callback.onInitSuccess(getPlatformId());
                } else {
                    this.callback.onInitFailure(getPlatformId(), AdInitError.fromMessage(initResult.getMessage()));
                }
            } catch (Throwable e) {
                AdLog.d("b" + "  onInitialized " + "异常 | " + AdUtil.stackTraceToString(e));
                this.callback.onInitFailure(getPlatformId(), AdInitError.fromMessage(initResult.getMessage()));
            }
        }
    }
}
