package com.cylerix.android.battery.event;

import com.cylerix.android.battery.model.BatteryInfo;

/**
 * Sticky event with the latest battery reading, posted by BatteryStatusReceiver.
 */
public class BatteryModelEvent {
    public final BatteryInfo batteryInfo;

    public BatteryModelEvent(BatteryInfo batteryInfo) {
        this.batteryInfo = batteryInfo;
    }
}
