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
        String baseUrl = AdSdkManager.getInstance().getConfig().getBaseUrl();
        String clientIp = "";
        if (AdSdkManager.getInstance().getInitConfig() != null){
            clientIp = AdSdkManager.getInstance().getInitConfig().getClientIp();
        }
        this.api = ApiClient.createService(AdApi.class, baseUrl, new SignatureInterceptor(SdkConfig.getInstance().getContext(), clientIp));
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
