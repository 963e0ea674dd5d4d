package com.jalvator.ads.common.channel;

import android.content.Context;

/**
 * The distribution channel the app reports to the ad server, when the app sets one.
 */
public class AdChannelHolder {
    private static final AdChannelHolder INSTANCE = new AdChannelHolder();
    private AdChannel channel;

    /** A distribution channel, named by the SDK it ships. */
    public interface AdChannel {
        String getSdkName(Context context);
    }

    public static AdChannelHolder getInstance() {
        return INSTANCE;
    }

    public AdChannel getChannel() {
        return channel;
    }

    public void setChannel(AdChannel channel) {
        this.channel = channel;
    }
}
