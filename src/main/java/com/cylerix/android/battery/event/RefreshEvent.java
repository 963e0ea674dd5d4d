package com.cylerix.android.battery.event;

/**
 * Asks the battery screens to read the battery capacity again.
 */
public class RefreshEvent {
}
