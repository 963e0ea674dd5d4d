package com.cylerix.android.phonecleaner.data.model;

/**
 * Body of the request that registers the push token (platform 1: FCM).
 */
public class SetTokenModel {
    public int platform;
    public String token;
}
