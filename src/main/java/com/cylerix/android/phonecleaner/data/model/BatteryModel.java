package com.cylerix.android.phonecleaner.data.model;

/**
 * The battery state that the charge details page shows: level (parent, in percent), health,
 * temperature and voltage as display text, charge current, and whether it is charging. The battery
 * module's reading (BatteryInfo, posted as the sticky BatteryModelEvent) is this state.
 */
public interface BatteryModel {

    int getPercent();

    default int getParent() {
        return getPercent();
    }

    String getHealth();

    String getTemperature();

    String getVoltage();

    /** The charge current in mA; no reading holds it, so 0. */
    default int getCurrent() {
        return 0;
    }

    boolean isCharging();
}
