package com.pelrivik.android.base.model;

import java.util.Map;

/** The remote "ab_ad_position_mode" setting: a test id and, per ad position, its mode. */
public class AdPositionMode {
    public String id;
    public Map<String, Integer> config;

    @Override
    public String toString() {
        return "AdPositionMode{id=" + id + ", config=" + config + "}";
    }
}
