package com.cylerix.android.battery.model;

import java.io.Serializable;

/**
 * The settings of one power mode, kept in KvStore as "battery_mode_mine" for the custom mode.
 */
public class ModeModel implements Serializable {
    /** 0 manual brightness, 1 automatic. */
    private int lightType;
    /** Screen brightness, 0..255. */
    private int light;
    /** Screen-off timeout in ms. */
    private int sleep;
    private boolean autoSyn;
    private boolean voice;
    private boolean vibrate;
    private boolean touchVoice;
    private boolean touchVibrate;
    private boolean wifi;
    private boolean bluetooth;

    public int getLightType() {
        return lightType;
    }

    public void setLightType(int lightType) {
        this.lightType = lightType;
    }

    public int getLight() {
        return light;
    }

    public void setLight(int light) {
        this.light = light;
    }

    public int getSleep() {
        return sleep;
    }

    public void setSleep(int sleep) {
        this.sleep = sleep;
    }

    public boolean isAutoSyn() {
        return autoSyn;
    }

    public void setAutoSyn(boolean autoSyn) {
        this.autoSyn = autoSyn;
    }

    public boolean isVoice() {
        return voice;
    }

    public void setVoice(boolean voice) {
        this.voice = voice;
    }

    public boolean isVibrate() {
        return vibrate;
    }

    public void setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
    }

    public boolean isTouchVoice() {
        return touchVoice;
    }

    public void setTouchVoice(boolean touchVoice) {
        this.touchVoice = touchVoice;
    }

    public boolean isTouchVibrate() {
        return touchVibrate;
    }

    public void setTouchVibrate(boolean touchVibrate) {
        this.touchVibrate = touchVibrate;
    }

    public boolean isWifi() {
        return wifi;
    }

    public void setWifi(boolean wifi) {
        this.wifi = wifi;
    }

    public boolean isBluetooth() {
        return bluetooth;
    }

    public void setBluetooth(boolean bluetooth) {
        this.bluetooth = bluetooth;
    }
}
