package com.cylerix.android.battery.event;

/**
 * Posted each minute of the 10-minute countdown after a full charge: the whole minutes left.
 */
public class BatteryInfoEvent {
    public final int batteryStatus;

    public BatteryInfoEvent(int batteryStatus) {
        this.batteryStatus = batteryStatus;
    }
}
