package com.jalvator.ads.manager;

import android.app.Application;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.jalvator.ads.R;
import com.jalvator.ads.ad.data.GlobalConfig;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.core.SdkConfig;
import com.jalvator.ads.mainthread.init.AdInitCallback;
import com.jalvator.ads.mainthread.init.AdInitError;
import com.jalvator.ads.net.RequestConfigHolder;
import com.jalvator.ads.optActualAd.impl.AdImpl;
import com.jalvator.ads.optAdApi.config.AdSdkConfig;
import com.jalvator.ads.optAdApi.config.AppConfig;
import com.jalvator.ads.report.AdRevenueReporter;


/**
 * Starts the ad layer: the app's settings, the request config, the bundled config, the networks'
 * SDKs, and the activity tracker. Tells which networks are ready.
 */
public class AdSdkManager {
    private static volatile AdSdkManager instance;

    private AppConfig appConfig;
    private volatile boolean enabled;

    private AdSdkManager() {
    }

    public static AdSdkManager getInstance() {
        if (instance == null) {
            synchronized (AdSdkManager.class) {
                if (instance == null) {
                    instance = new AdSdkManager();
                }
            }
        }
        return instance;
    }

    public static AdSdkManager getManager() {
        return getInstance();
    }

    /**
     * The server's base URL and the bundled config come from the app's settings
     * (R.string.ad_server_base_url, R.string.ad_config_asset) unless the config names them.
     */
    public void init(Application application, AppConfig config, AdSdkConfig sdkConfig) {
        if (TextUtils.isEmpty(config.getBaseUrl())) {
            config.setBaseUrl(application.getString(R.string.ad_server_base_url));
        }
        if (TextUtils.isEmpty(config.getAssetPath())) {
            config.setAssetPath(application.getString(R.string.ad_config_asset));
        }
        this.appConfig = config;
        RequestConfigHolder.getInstance().updateRequestConfig(config);
        AdConfigManager.getInstance().setAssetPath(config.getAssetPath());
        SdkConfig.getInstance().init(application, config);
        AdCacheManager.getInstance().init(application, sdkConfig);
        enabled = true;
        SparseArray<AdImpl> impls = sdkConfig.getAdImpls();
        for (int i = 0; i < impls.size(); i++) {
            impls.valueAt(i).init(new AdInitCallback() {
                @Override
                public void onInitSuccess(int platformId) {
                    AdLog.d("AdSdkManager", "platform " + platformId + " ready");
                }

                @Override
                public void onInitFailure(int platformId, @NonNull AdInitError error) {
                    AdLog.e("AdSdkManager", "platform " + platformId + " init failed: " + error);
                }
            });
        }

    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isPlatformInit(int platformId) {
        AdImpl adImpl = enabled ? AdCacheManager.getInstance().getAdImpl(platformId) : null;
        return adImpl != null && adImpl.isInitialized();
    }

    public AppConfig getConfig() {
        return appConfig;
    }

    public AppConfig getAppConfig() {
        return appConfig;
    }

    /** The server's global settings, null until a config is loaded. */
    public GlobalConfig getInitConfig() {
        return AdConfigManager.getInstance().getGlobalConfig();
    }

    /** Loaders are kept in the cache registries unless the app starts its own auto loaders. */
    public boolean shouldUseCaches() {
        return appConfig == null || appConfig.getAutoLoadStarter() == null;
    }

    public AdRevenueReporter getRevenueReporter() {
        return AdRevenueReporter.Holder.get();
    }

    public void setRevenueReporter(AdRevenueReporter revenueReporter) {
        AdRevenueReporter.Holder.set(SdkConfig.getInstance().getContext(), revenueReporter);
    }

    public boolean isVideoMuted() {
        return false;
    }

    public boolean isMuteEnabled() {
        return false;
    }
}
