/*
 * Registers the AnyThink SDK as ad platform 26 and points the framework at TopOnAdFactory for its
 * adapters. initPlatform starts the SDK with the app id and key given to the constructor, then
 * reports success or failure to the callback under the same id that getPlatformId returns.
 */
package com.jalvator.ads.adapter.topon;

import android.content.Context;

import androidx.annotation.NonNull;

import com.anythink.core.api.ATDebuggerConfig;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.DeviceInfoCallback;
import com.cylerix.android.phonecleaner.util.AdUtil;
import com.jalvator.ads.core.SdkConfig;
import com.jalvator.ads.mainthread.init.AdInitCallback;
import com.jalvator.ads.mainthread.init.AdInitError;
import com.jalvator.ads.optActualAd.ad.AdAdapterType;
import com.jalvator.ads.optActualAd.impl.AbstractAdPlatform;

public class TopOnAdPlatform extends AbstractAdPlatform {

    private String appId;
    private String appKey;

    public TopOnAdPlatform(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    @Override
    public void initPlatform(@NonNull AdInitCallback callback) {
        try {
            Context context = SdkConfig.getInstance().getContext();
            // The debug logging, integration check and debugger setup run only in debug builds,
            // and always before ATSDK.init.
            if (AdUtil.isDebugMode()) {
                ATSDK.setNetworkLogDebug(true);
                ATSDK.integrationChecking(context);
                ATSDK.setDebuggerConfig(context, "YOUR_TEST_DEVICE_ID", new ATDebuggerConfig.Builder(66).build());
                ATSDK.testModeDeviceInfo(context, new DeviceInfoCallback() {
                    @Override
                    public void deviceInfo(String info) {
                    }
                });
            }
            ATSDK.init(context, appId, appKey);
            // Success is reported right after ATSDK.init returns, with the same id that
            // getPlatformId gives.
            callback.onInitSuccess(26);
        } catch (Exception e) {
            // Any exception from the debug setup or init is reported as a failure, with the id put
            // before the exception message.
            callback.onInitFailure(26, AdInitError.create("26 init fail:" + e.getMessage()));
        }
    }

    @Override
    public Class<? extends AdAdapterType> getAdapterClass() {
        return TopOnAdFactory.class;
    }

    @Override
    public int getPlatformId() {
        return 26;
    }
}
