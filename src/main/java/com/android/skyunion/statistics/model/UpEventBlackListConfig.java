package com.android.skyunion.statistics.model;

import android.util.ArrayMap;

import java.util.List;

/** Events kept from upload: library "1" by event name, "2" by event name and parameter. */
public class UpEventBlackListConfig {
    public long version;
    /** The version this device had when it asked the server; -1 when it had none. */
    public long loacl_version = -1L;
    /** Set by the server when the device's version is the newest. */
    public boolean is_latest;
    public ArrayMap<String, ArrayMap<String, List<String>>> library;
}
