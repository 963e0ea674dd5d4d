/*
 * Initializes the Mintegral SDK with the app id and key given at construction and reports the
 * outcome under platform id 14. initPlatform signals the start through AdUtil and then posts the
 * setup to the main thread. There it builds the configuration map, sets consent and the
 * private-info type, calls init and reports success. Any Exception in those steps is reported as a
 * failure carrying the exception message.
 */
package com.jalvator.ads.adapter.mintegral;

import android.content.Context;

import androidx.annotation.NonNull;

import com.cylerix.android.phonecleaner.util.AdUtil;
import com.mbridge.msdk.MBridgeSDK;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.jalvator.ads.core.SdkConfig;
import com.jalvator.ads.mainthread.MainThreadPoster;
import com.jalvator.ads.mainthread.init.AdInitCallback;
import com.jalvator.ads.mainthread.init.AdInitError;
import com.jalvator.ads.optActualAd.ad.AdAdapterType;
import com.jalvator.ads.optActualAd.impl.AbstractAdPlatform;

import java.util.Map;

public class MintegralPlatform extends AbstractAdPlatform {


    private String appKey = "";
    private String appId = "";

    public MintegralPlatform(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }


    @Override
    public Class<? extends AdAdapterType> getAdapterClass() {
        return MintegralAdFactory.class;
    }

    @Override
    public int getPlatformId() {
        // This id is what both init callbacks receive and what prefixes the failure message.
        return 14;
    }

    @Override
    public void initPlatform(@NonNull final AdInitCallback initCallback) {
        AdUtil.onSdkInitStart();
        final Context context = SdkConfig.getInstance().getContext();
        MainThreadPoster.post(new Runnable() {
            @Override
            public void run() {

                try {

                    MBridgeSDK sdk = MBridgeSDKFactory.getMBridgeSDK();
                    Map<String, String> configurationMap = sdk.getMBConfigurationMap(appId, appKey);
                    // Consent and private-info settings are applied before sdk.init, so they are
                    // already set when the SDK starts.
                    sdk.setConsentStatus(context, 1);
                    sdk.setUserPrivateInfoType(context, "authority_all_info",1);
                    sdk.init(configurationMap, context);
                    // Success is reported as soon as sdk.init returns without throwing, on the
                    // main thread.
                    initCallback.onInitSuccess(MintegralPlatform.this.getPlatformId());

                } catch (Exception e) {
                    // The message reads, for example, "14 init fail:timeout", and becomes "14 init
                    // fail:null" when the exception has no message.
                    initCallback.onInitFailure(MintegralPlatform.this.getPlatformId(), AdInitError.create(MintegralPlatform.this.getPlatformId() + " init fail:" + e.getMessage()));
                }
            }
        });

    }
}
