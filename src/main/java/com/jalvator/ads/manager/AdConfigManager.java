/*
 * Loads and caches the ad placement config from storage, a bundled asset or the init endpoint, and
 * serves per-placement controller data from it. The in-memory config is filled lazily, first from
 * the saved response and otherwise from the asset at assetPath. A config older than three hours,
 * or saved under another app version, triggers a background refresh. Waiting load callbacks sit in
 * a shared queue that ConfigRequestCallback or refreshConfig's inline callback drains when a
 * request ends, and the requesting flag keeps at most one init request in flight.
 */
package com.jalvator.ads.manager;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.cylerix.android.phonecleaner.util.AdUtil;
import com.jalvator.ads.ad.common.JsonParser;
import com.jalvator.ads.ad.data.AdRequestData;
import com.jalvator.ads.ad.data.AdnData;
import com.jalvator.ads.ad.data.ControllerData;
import com.jalvator.ads.ad.data.GlobalConfig;
import com.jalvator.ads.admanager.limit.WaterfallManager;
import com.jalvator.ads.common.util.AppVersionUtil;
import com.jalvator.ads.core.SdkConfig;
import com.jalvator.ads.net.AdApiClient;
import com.jalvator.ads.optAdApi.AdHelper;
import com.jalvator.ads.optLib.net.ApiClient;
import com.jalvator.ads.optLib.net.ApiException;
import com.jalvator.ads.optLib.net.ResponseCallback;
import com.jalvator.ads.runtime.config.AdConfigWrapper;
import com.tencent.mmkv.MMKV;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public class AdConfigManager {
    /**
     * Shared with ConfigRequestCallback, which drains it. loadConfig holds this queue's lock while
     * adding and answering, but the request callbacks poll it without the lock.
     */
    protected final ConcurrentLinkedQueue<ConfigLoadCallback> pendingCallbacks;
    /**
     * Asset file read as the config when nothing is saved; the asset step is skipped while this is
     * empty.
     */
    private String assetPath;
    private AdConfigManager() {
        new ArrayList<>();
        requesting = new AtomicBoolean(false);
        pendingCallbacks = new ConcurrentLinkedQueue<>();
    }

    private static volatile AdConfigManager instance;
    /**
     * Package-private so ConfigRequestCallback can replace it after a successful request.
     */
    AdConfigWrapper adConfig = null;
    /**
     * True while an init request runs. It is set by compareAndSet before subscribing and cleared
     * when the request succeeds or fails.
     */
    volatile AtomicBoolean requesting;


    public static AdConfigManager getInstance() {
        if (instance == null) {
            synchronized (AdConfigManager.class) {
                if (instance == null) {
                    instance = new AdConfigManager();
                }
            }
        }
        return instance;
    }


    @Nullable
    public AdConfigWrapper getAdConfig() {
        if (this.adConfig != null) {
            return this.adConfig;
        } else {
            return null;
        }
    }

    // Stale when the app version changed since the last load or the last request is older than 3 hours
    private boolean isConfigStale(Context context) {
        String appVersion = AppVersionUtil.getAppVersion(context);
        boolean versionChanged = !AdHelper.getString("key_config_loaded_app_version", "").equals(appVersion);
        long lastRequestTime = 0L;
        try {
            lastRequestTime = MMKV.defaultMMKV().decodeLong("key_ad_request_time", 0L);
        } catch (Exception e) {

        }
        // Example: a request stored 3 h 1 min ago is 10,860,000 ms old, above 10,800,000, so the
        // config is stale. A missing stored time, or a failed MMKV read, leaves 0 and counts as
        // expired.
        boolean timeExpired = System.currentTimeMillis() - lastRequestTime > 3 * 60 * 60 * 1000L;
        return versionChanged || timeExpired;
    }

    /**
     * Queues the callback. When a config is available, every queued callback is answered at once,
     * even if the config is stale; a stale config also starts a background refresh. With no
     * config, the first caller starts the request and later callers just wait in the queue, also
     * when a refresh is running, which answers them at its end. Every queued callback gets data
     * for the placementId of the call that answers the queue.
     */
    public void loadConfig(Context context, String placementId, ConfigLoadCallback callback) {
        synchronized (pendingCallbacks) {
            if (callback != null) {
                pendingCallbacks.add(callback);
            }
            if (this.adConfig == null) {
                // Only the in-memory copy is checked here, so a saved or asset config is loaded
                // before deciding whether a network request is needed.
                loadCachedConfig(context);
            }
            if (this.adConfig != null) {
                if (isConfigStale(context)) {
                    // The stale config is still served below; the refresh only replaces it for
                    // later calls.
                    refreshConfig(null);
                }
                ConfigLoadCallback cb;
                while ((cb = pendingCallbacks.poll()) != null) {
                    cb.onLoaded(this.adConfig.getControllerData(placementId));
                }
            } else {
                // Passing true makes ConfigRequestCallback drain the queue when the request ends.
                // If refreshConfig already holds the flag, nothing is sent from here.
                if (requesting.compareAndSet(false, true)) {
                    ApiClient.subscribe(AdApiClient.getInstance().getApi().requestInit(new HashMap<String, String>()), null, new ConfigRequestCallback(this, true, placementId));
                }
            }
        }
    }

    /**
     * Each queued callback is polled once and so receives exactly one of these two calls.
     */
    public interface ConfigLoadCallback {
        void onLoaded(ControllerData data);

        void onFailure();
    }

    @Nullable
    public GlobalConfig getGlobalConfig() {
        if (this.adConfig != null) {
            return adConfig.getGlobalConfig();
        } else {
            return null;
        }
    }

    /**
     * Unlike loadConfig this never waits. With nothing cached it starts a refresh and returns
     * null, and with a stale config it returns the current data while a refresh runs.
     */
    public ControllerData getControllerData(Context context, String placementId) {
        if (this.adConfig == null) {
            loadCachedConfig(context);
        }
        if (this.adConfig == null) {
            refreshConfig(null);
        }
        if (this.adConfig != null) {
            if (isConfigStale(context)) {
                refreshConfig(null);
            }
            return this.adConfig.getControllerData(placementId);
        } else {
            return null;
        }
    }

    /**
     * A saved response wins over the asset; an asset config is wrapped with true and a saved one
     * with false. A failed asset read leaves adConfig as it was, and the reader is closed in every
     * case.
     */
    private void loadCachedConfig(Context context) {
        AdRequestData savedConfig = AdHelper.get("key_ad_request_data", AdRequestData.class);
        if (savedConfig == null) {
            if (TextUtils.isEmpty(assetPath)) {
                return;
            }
            InputStreamReader isr = null;
            try {
                isr = new InputStreamReader(context.getAssets().open(assetPath));
                AdRequestData result = JsonParser.getInstance().fromJson(isr, AdRequestData.class);
                adConfig = new AdConfigWrapper(result, true);
            } catch (Exception e) {
                return;
            } finally {
                AdUtil.closeQuietly(isr);
            }
        } else {
            adConfig = new AdConfigWrapper(savedConfig, false);
        }
    }

    /**
     * Starts a request only if none is running. Otherwise it returns at once and callback never
     * runs. If a request starts, callback runs after either outcome, and then the load callbacks
     * queued meanwhile are answered as the init request answers them, for no placementId.
     */
    public void refreshConfig(Runnable callback) {
        if (requesting.compareAndSet(false, true)) {
            ApiClient.subscribe(AdApiClient.getInstance().getApi().requestInit(new HashMap<String, String>()), null, new ResponseCallback() {
                @Override
                public void onError(ApiException exception) {
                    if (callback != null) {
                        callback.run();
                    }
                    ConfigLoadCallback cb;
                    while ((cb = pendingCallbacks.poll()) != null) {
                        cb.onFailure();
                    }
                    requesting.set(false);
                }

                @Override
                public void onSuccess(Object data) {
                    AdRequestData response = (AdRequestData) data;
                    // This code only pushes the stored request time back; the current config, if
                    // any, is kept.
                    if (response != null && response.getCode() == 10004) {
                        // Mark the config as almost expired so it is requested again in 60 to 90 seconds
                        long randomMin = AdUtil.randomInt(60000, 90000);
                        // Example: with 75,000 drawn, the stored time is now minus 10,725,000 ms,
                        // so isConfigStale sees it expire 75 s later.
                        long cm = 3 * 60 * 60 * 1000 - randomMin;
                        AdHelper.put("key_ad_request_time", System.currentTimeMillis() - cm);
                    } else if (response != null && response.isSuccess() && response.getData() != null && !response.getData().isEmpty()) {
                        adConfig = new AdConfigWrapper(response, false);
                        AdHelper.put("key_ad_request_data", response);

                        // The time and app version are stamped only after the response is saved,
                        // so isConfigStale counts from this load.
                        AdHelper.put("key_ad_request_time", System.currentTimeMillis());
                        Context context = SdkConfig.getInstance().getContext();
                        WaterfallManager.onConfigUpdated(context, adConfig);

                        String appVersion = AppVersionUtil.getAppVersion(context);
                        AdHelper.putString("key_config_loaded_app_version", appVersion);
                    }
                    if (callback != null) {
                        callback.run();
                    }
                    ConfigLoadCallback cb;
                    while ((cb = pendingCallbacks.poll()) != null) {
                        if (adConfig != null) {
                            cb.onLoaded(adConfig.getControllerData(null));
                        } else {
                            cb.onFailure();
                        }
                    }
                    // Cleared only after the queue is drained, so calls made from inside these
                    // callbacks cannot start a new request.
                    requesting.set(false);
                }
            });
        }
    }

    public void setAssetPath(String path) {
        assetPath = path;
    }

    /**
     * Returns null when no config is loaded.
     */
    @Nullable
    public AdnData getAdnData(int adnId) {
        if (this.adConfig != null) {
            return (AdnData) adConfig.getAdnDataMap().get(adnId);
        } else {
            return null;
        }
    }

    @Nullable
    public AdConfigWrapper getCurrentAdConfig() {
        return adConfig;
    }
}
