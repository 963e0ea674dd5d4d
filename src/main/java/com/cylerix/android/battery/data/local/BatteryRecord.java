package com.cylerix.android.battery.data.local;

/**
 * Entity mapped to table "BATTERY_RECORD".
 */
public class BatteryRecord {

    private Long id;
    private int startPercent;
    private int endPercent;
    private long time;
    private int health;
    private int capacity;

    public BatteryRecord() {
    }

    public BatteryRecord(Long id, int startPercent, int endPercent, long time, int health, int capacity) {
        this.id = id;
        this.startPercent = startPercent;
        this.endPercent = endPercent;
        this.time = time;
        this.health = health;
        this.capacity = capacity;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getStartPercent() {
        return startPercent;
    }

    public void setStartPercent(int startPercent) {
        this.startPercent = startPercent;
    }

    public int getEndPercent() {
        return endPercent;
    }

    public void setEndPercent(int endPercent) {
        this.endPercent = endPercent;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getHealth() {
        return health;
    }

    public void setHealth(int health) {
        this.health = health;
    }

    public int getCapacity() {
        return capacity;
    }

    public void setCapacity(int capacity) {
        this.capacity = capacity;
    }

}
