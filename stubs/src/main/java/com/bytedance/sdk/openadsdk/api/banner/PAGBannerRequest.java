/* Stand-in for the Pangle (PAG) SDK: no network is reached; ads are local placeholders (see com.standin.ads.PlaceholderAd). */
package com.bytedance.sdk.openadsdk.api.banner;

public class PAGBannerRequest {
    private final PAGBannerSize size;

    public PAGBannerRequest(PAGBannerSize size) {
        this.size = size;
    }

    public PAGBannerSize getSize() {
        return size;
    }
}
