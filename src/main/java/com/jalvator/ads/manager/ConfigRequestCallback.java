/*
 * Handles the end of an init request sent by AdConfigManager.loadConfig. A usable response is
 * saved into the owner's config and storage, every waiting load callback is answered if
 * notifyPending is set, and the owner's request flag is released. It does the same work as the
 * inline callback in refreshConfig, except that data is looked up for the placementId given at
 * creation.
 */
package com.jalvator.ads.manager;

import android.content.Context;

import com.cylerix.android.phonecleaner.util.AdUtil;
import com.jalvator.ads.ad.data.AdRequestData;
import com.jalvator.ads.admanager.limit.WaterfallManager;
import com.jalvator.ads.common.util.AppVersionUtil;
import com.jalvator.ads.core.SdkConfig;
import com.jalvator.ads.optAdApi.AdHelper;
import com.jalvator.ads.optLib.net.ApiException;
import com.jalvator.ads.optLib.net.ResponseCallback;
import com.jalvator.ads.runtime.config.AdConfigWrapper;

class ConfigRequestCallback implements ResponseCallback {
    final AdConfigManager owner;
    /**
     * When false, waiting callbacks stay queued for the next request or loadConfig call.
     */
    final boolean notifyPending;
    final String placementId;

    ConfigRequestCallback(AdConfigManager owner, boolean notifyPending, String placementId) {
        this.owner = owner;
        this.notifyPending = notifyPending;
        this.placementId = placementId;
    }

    @Override
    public void onError(ApiException exception) {
        if (notifyPending) {
            AdConfigManager.ConfigLoadCallback cb;
            while ((cb = owner.pendingCallbacks.poll()) != null) {
                cb.onFailure();
            }
        }
        // Released on failure too; the old config, if any, is left untouched.
        owner.requesting.set(false);
    }

    @Override
    public void onSuccess(Object data) {
        AdRequestData response = (AdRequestData) data;
        if (response != null && response.getCode() == 10004) {
            // Mark the config as almost expired so it is requested again in 60 to 90 seconds
            long randomMin = AdUtil.randomInt(60000, 90000);
            // Example: drawing 90,000 leaves cm at 10,710,000, so the config counts as stale 90 s
            // from now.
            long cm = 3 * 60 * 60 * 1000 - randomMin;
            AdHelper.put("key_ad_request_time", System.currentTimeMillis() - cm);
        } else if (response != null && response.isSuccess() && response.getData() != null && !response.getData().isEmpty()) {
            owner.adConfig = new AdConfigWrapper(response, false);
            AdHelper.put("key_ad_request_data", response);

            AdHelper.put("key_ad_request_time", System.currentTimeMillis());
            Context context = SdkConfig.getInstance().getContext();
            WaterfallManager.onConfigUpdated(context, owner.adConfig);

            String appVersion = AppVersionUtil.getAppVersion(context);
            AdHelper.putString("key_config_loaded_app_version", appVersion);
        }
        if (notifyPending) {
            AdConfigManager.ConfigLoadCallback cb;
            while ((cb = owner.pendingCallbacks.poll()) != null) {
                if (owner.adConfig != null) {
                    // Each waiting callback gets the placementId of the loadConfig call that sent
                    // this request, not its own.
                    cb.onLoaded(owner.adConfig.getControllerData(placementId));
                } else {
                    cb.onFailure();
                }
            }
        }
        owner.requesting.set(false);
    }
}
