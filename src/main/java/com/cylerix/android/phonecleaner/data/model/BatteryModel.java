package com.cylerix.android.phonecleaner.data.model;

/**
 * The battery state that the charge details page shows: level (parent, in percent), health,
 * temperature and voltage as display text, charge current, and whether it is charging.
 */
public class BatteryModel {
    private int parent;
    private String health;
    private String temperature;
    private String voltage;
    private int current;
    private boolean charging;

    public int getParent() {
        return parent;
    }

    public void setParent(int parent) {
        this.parent = parent;
    }

    public String getHealth() {
        return health;
    }

    public void setHealth(String health) {
        this.health = health;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public String getVoltage() {
        return voltage;
    }

    public void setVoltage(String voltage) {
        this.voltage = voltage;
    }

    public int getCurrent() {
        return current;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    public boolean isCharging() {
        return charging;
    }

    public void setCharging(boolean charging) {
        this.charging = charging;
    }
}
