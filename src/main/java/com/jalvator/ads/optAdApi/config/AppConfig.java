package com.jalvator.ads.optAdApi.config;

import java.util.List;

/**
 * The app's settings for the ad layer: who it is to the ad server (app id and key, channel,
 * token), where the server is (base URL) and its bundled config, and how ads are reloaded.
 */
public class AppConfig {
    private String appId = "";
    private String appKey = "";
    private String token = "";
    private String channel = "";
    private String channelId = "";
    private String channelName = "";
    private int platformId = -1;
    private boolean primary = true;
    private String baseUrl = "";
    private String assetPath;
    private boolean autoLoadEnabled;
    private AutoLoadStarter autoLoadStarter;
    private List<String> filterActivityNames;

    /** Starts the loaders that keep placements filled when the app comes to the foreground. */
    public interface AutoLoadStarter {
        void start();
    }

    public String getAppId() {
        return appId;
    }

    public AppConfig setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public String getAppKey() {
        return appKey;
    }

    public AppConfig setAppKey(String appKey) {
        this.appKey = appKey;
        return this;
    }

    public String getToken() {
        return token;
    }

    public AppConfig setToken(String token) {
        this.token = token;
        return this;
    }

    public String getChannel() {
        return channel;
    }

    public AppConfig setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public String getChannelId() {
        return channelId;
    }

    public AppConfig setChannelId(String channelId) {
        this.channelId = channelId;
        return this;
    }

    public String getChannelName() {
        return channelName;
    }

    public AppConfig setChannelName(String channelName) {
        this.channelName = channelName;
        return this;
    }

    public int getPlatformId() {
        return platformId;
    }

    public AppConfig setPlatformId(int platformId) {
        this.platformId = platformId;
        return this;
    }

    public boolean isPrimary() {
        return primary;
    }

    public AppConfig setPrimary(boolean primary) {
        this.primary = primary;
        return this;
    }

    /** Base URL of the ad server (POST /v4/init and /v4/bidv1), ending in '/'. */
    public String getBaseUrl() {
        return baseUrl;
    }

    public AppConfig setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    /** Asset read when no server config has been stored yet. */
    public String getAssetPath() {
        return assetPath;
    }

    public AppConfig setAssetPath(String assetPath) {
        this.assetPath = assetPath;
        return this;
    }

    public boolean isAutoLoadEnabled() {
        return autoLoadEnabled;
    }

    public AutoLoadStarter getAutoLoadStarter() {
        return autoLoadStarter;
    }

    public AppConfig setAutoLoadStarter(AutoLoadStarter autoLoadStarter) {
        this.autoLoadStarter = autoLoadStarter;
        this.autoLoadEnabled = autoLoadStarter != null;
        return this;
    }

    /** Activities that do not count as the app being in the foreground. */
    public List<String> getFilterActivityNames() {
        return filterActivityNames;
    }

    public AppConfig setFilterActivityNames(List<String> filterActivityNames) {
        this.filterActivityNames = filterActivityNames;
        return this;
    }
}
