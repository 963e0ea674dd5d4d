/*
 * Mutable holder for one battery reading, exposed through the BatteryModel interface; setters fill
 * it and getters read it back, with no checks or conversion in between. Percent and battery status
 * are ints, while temperature, voltage, health and technology are kept as text.
 */
package com.cylerix.android.battery.model;

import com.cylerix.android.phonecleaner.data.model.BatteryModel;

public class BatteryInfo implements BatteryModel {
    private boolean charging;
    private int percent;
    private String technology;
    /**
     * Kept as text, but the main screen passes it to Double.parseDouble, so it must hold a plain
     * number for that screen's readouts to update.
     */
    private String temperature;
    private String health;
    private String voltage;
    private int batteryStatus;

    public void setHealth(String health) {
        this.health = health;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public int getPercent() {
        return percent;
    }

    public void setTechnology(String technology) {
        this.technology = technology;
    }

    public String getTemperature() {
        return temperature;
    }

    public String getTechnology() {
        return technology;
    }

    public boolean isCharging() {
        return charging;
    }

    public void setCharging(boolean charging) {
        this.charging = charging;
    }

    public String getHealth() {
        return health;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public String getVoltage() {
        return voltage;
    }

    public int getBatteryStatus() {
        return batteryStatus;
    }

    public void setVoltage(String voltage) {
        this.voltage = voltage;
    }

    public void setBatteryStatus(int batteryStatus) {
        this.batteryStatus = batteryStatus;
    }
}
