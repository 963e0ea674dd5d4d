/*
 * Describes InMobi as ad platform 13 and starts its SDK. initPlatform sets the SDK log level from
 * the debug flag, builds a consent object, and passes the context and the app id given at
 * construction to InMobiSdk.init. The SDK's completion listener then reports success or failure to
 * the callback with the platform id. getAdapterClass points the ad layer at InMobiAdFactory.
 */
package com.jalvator.ads.adapter.inmobi;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cylerix.android.phonecleaner.util.AdUtil;
import com.inmobi.sdk.InMobiSdk;
import com.inmobi.sdk.SdkInitializationListener;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.core.SdkConfig;
import com.jalvator.ads.mainthread.init.AdInitCallback;
import com.jalvator.ads.mainthread.init.AdInitError;
import com.jalvator.ads.optActualAd.ad.AdAdapterType;
import com.jalvator.ads.optActualAd.impl.AbstractAdPlatform;

import org.json.JSONException;
import org.json.JSONObject;

public class InMobiPlatform extends AbstractAdPlatform {

    private String appId = "";

    public InMobiPlatform(String appId) {
        this.appId = appId;
    }

    @Override
    public int getPlatformId() {
        return 13;
    }

    @Override
    public void initPlatform(@NonNull final AdInitCallback callback) {
        // Full SDK logging only when AdUtil reports debug mode, none otherwise.
        InMobiSdk.setLogLevel(AdUtil.isDebugMode() ? InMobiSdk.LogLevel.DEBUG : InMobiSdk.LogLevel.NONE);
        JSONObject consent = new JSONObject();
        // The org.json put method declares JSONException, so the catch is needed to compile. With
        // a constant key and a boolean value it is not expected to run.
        try {
            consent.put("gdpr_consent_available", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        InMobiSdk.init(SdkConfig.getInstance().getContext(), appId, consent, new SdkInitializationListener() {
            /* This method is invoked when initialization has finished.
             * @param error An error object containing the error if initialization fails, or null if it succeeds.*/
            @Override
            public void onInitializationComplete(@Nullable Error error) {
                // A null error means success; otherwise the SDK message is turned into an
                // AdInitError.
                if (error == null) {
                    AdLog.d("k", "InMobi SDK Initialization Success");
                    callback.onInitSuccess(InMobiPlatform.this.getPlatformId());
                } else {
                    AdLog.e("k", "InMobi SDK Initialization failed: " + error.getMessage());
                    callback.onInitFailure(InMobiPlatform.this.getPlatformId(), AdInitError.fromMessage(error.getMessage()));
                }
            }
        });
    }

    @Override
    public Class<? extends AdAdapterType> getAdapterClass() {
        return InMobiAdFactory.class;
    }

}
