/*
 * Serializable snapshot of battery state, built in one constructor call, with a setter to change
 * each value afterward.
 */
package com.cylerix.android.phonecleaner.command;

import java.io.Serializable;

/**
 * Because the class is Serializable, its field names and types are part of any serialized form.
 * Renaming or retyping a field changes what can be read back.
 */
public class BatteryCommand implements Serializable {
	//是否在充电
	boolean isCharging = false;
	//当前电量百分比
	int percent = 0;
	//电池电压
	int voltage = 0;
	//电池温度
	int temperature = 0;

	public BatteryCommand(boolean isCharging, int percent, int voltage, int temperature) {
		this.isCharging = isCharging;
		this.percent = percent;
		this.voltage = voltage;
		this.temperature = temperature;
	}


	public int getPercent() {
		return percent;
	}

	public int getTemperature() {
		return temperature;
	}

	public int getVoltage() {
		return voltage;
	}


	public boolean isCharging() {
		return isCharging;
	}

	public void setCharging(boolean charging) {
		isCharging = charging;
	}

	public void setPercent(int percent) {
		this.percent = percent;
	}

	public void setTemperature(int temperature) {
		this.temperature = temperature;
	}

	public void setVoltage(int voltage) {
		this.voltage = voltage;
	}

}
