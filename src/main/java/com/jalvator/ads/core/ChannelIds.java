/*
 * Process-wide channel ids and names, empty until SdkConfig.init copies the app config into all
 * four.
 */
package com.jalvator.ads.core;

public class ChannelIds {

    public static String primaryChannelId = "";
    public static String fallbackChannelId = "";
    public static String primaryChannelName = "";
    public static String fallbackChannelName = "";

}
