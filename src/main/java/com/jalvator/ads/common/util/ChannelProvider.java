package com.jalvator.ads.common.util;

/**
 * The channel reported when the app sets none.
 */
public class ChannelProvider {
    public static String getDefaultChannel() {
        return "default";
    }
}
