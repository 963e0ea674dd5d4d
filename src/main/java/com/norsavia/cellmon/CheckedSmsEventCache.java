package com.norsavia.cellmon;

import java.util.LinkedHashMap;
import java.util.Map;

import norsavia.core.PhoneStateMonitor;
import norsavia.core.SmsEvent;

/**
 * The monitor's cache of checked SMS events: keeps the most recent ones only.
 */
public final class CheckedSmsEventCache extends LinkedHashMap<SmsEvent, Boolean> {
    private static final long serialVersionUID = 1L;
    private final int maxEntries;

    public CheckedSmsEventCache(PhoneStateMonitor monitor, int maxEntries) {
        super(maxEntries + 1, 1f, true);
        this.maxEntries = maxEntries;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<SmsEvent, Boolean> eldest) {
        return size() > maxEntries;
    }
}
