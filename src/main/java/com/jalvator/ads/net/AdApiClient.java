package com.jalvator.ads.net;

import com.jalvator.ads.core.SdkConfig;
import com.jalvator.ads.manager.AdSdkManager;
import com.jalvator.ads.optLib.net.ApiClient;

public class AdApiClient {

    private static volatile AdApiClient instance;
    private final AdApi api;

    /**
     * The server's base URL and the client IP are read only once, here. Values set after the
     * first getInstance call never reach the service. The IP is empty when there is no init
     * config yet.
     */
    private AdApiClient() {
        AdApi api1;
        String baseUrl = AdSdkManager.getInstance().getConfig().getBaseUrl();
        String channelName = "";
        if (AdSdkManager.getInstance().getInitConfig() != null){
            channelName = AdSdkManager.getInstance().getInitConfig().getClientIp();
        }
        api1 = ApiClient.createService(AdApi.class, baseUrl, new SignatureInterceptor(SdkConfig.getInstance().getContext(), channelName));
        this.api = api1;
    }

    public static AdApiClient getInstance() {
        if (instance == null) {
            synchronized (AdApiClient.class) {
                if (instance == null) {
                    instance = new AdApiClient();
                }
            }
        }
        return instance;
    }

    public AdApi getApi() {
        return api;
    }
}
