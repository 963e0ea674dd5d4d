/*
 * Starts the PAG SDK with the configured app id and reports the result to the framework's init
 * callback, tagged with this platform's id. It also points the framework at PangleAdFactory for
 * building per-format adapters.
 */
package com.jalvator.ads.adapter.pangle;

import androidx.annotation.NonNull;

import com.bytedance.sdk.openadsdk.api.init.PAGConfig;
import com.bytedance.sdk.openadsdk.api.init.PAGSdk;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.mainthread.init.AdInitCallback;
import com.jalvator.ads.mainthread.init.AdInitError;
import com.jalvator.ads.core.SdkConfig;
import com.jalvator.ads.optActualAd.ad.AdAdapterType;
import com.jalvator.ads.optActualAd.impl.AbstractAdPlatform;

public class PangleAdPlatform extends AbstractAdPlatform {

    private final String appId;

    public PangleAdPlatform(String appId) {
        this.appId = appId;
    }

    @Override
    public void initPlatform(@NonNull AdInitCallback initCallback) {
        AdLog.d("PangleAdPlatform", "init start");
        try {
            // Uses the shared SdkConfig context and app icon, TextureView rendering and
            // single-process mode. Success or failure arrives through the callback, which may be
            // after this method returns.
            PAGSdk.init(SdkConfig.getInstance().getContext(),
                    new PAGConfig.Builder().appId(appId).appIcon(SdkConfig.getInstance().getAppIcon()).useTextureView(true)
                            .supportMultiProcess(false).build(), new PAGSdk.PAGInitCallback() {
                        @Override
                        public void success() {
                            initCallback.onInitSuccess(getPlatformId());
                        }

                        @Override
                        public void fail(int code, String msg) {
                            initCallback.onInitFailure(getPlatformId(), AdInitError.create(code, msg));
                        }
                    });
            // Logged right after init is requested, not when the callback reports the outcome.
            AdLog.e("PangleAdPlatform", "TtAd:onInitializationFinished");
        } catch (Throwable e) {
            e.printStackTrace();
            // A throwable from building the config or from init becomes a failure report whose
            // message is the platform id, then " init fail:", then the exception message.
            initCallback.onInitFailure(getPlatformId(), AdInitError.create(getPlatformId() + " init fail:" + e.getMessage()));
        }
    }

    @Override
    public Class<? extends AdAdapterType> getAdapterClass() {
        return PangleAdFactory.class;
    }

    @Override
    public int getPlatformId() {
        return 6;
    }
}
