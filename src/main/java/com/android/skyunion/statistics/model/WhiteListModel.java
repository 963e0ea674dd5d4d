package com.android.skyunion.statistics.model;

import java.util.List;

/** Event names that are forwarded to the attribution SDK. */
public class WhiteListModel {
    public long version;
    /** The version this device had when it asked the server; -1 when it had none. */
    public long localVersion = -1L;
    /** Set by the server when the device's version is the newest. */
    public boolean is_latest;
    public List<String> library;
}
