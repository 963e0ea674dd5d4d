/*
 * Mutable holder carrying one BatteryModel reference in a public field.
 */
package com.cylerix.android.phonecleaner.command;

import com.cylerix.android.phonecleaner.data.model.BatteryModel;

public class BatteryModelCommand {
	public BatteryModel batteryModel;
}
