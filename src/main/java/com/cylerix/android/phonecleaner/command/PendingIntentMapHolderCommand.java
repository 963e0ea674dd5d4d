/*
 * Wraps a map from Long keys to PendingIntent objects. The constructor stores the given map
 * reference, so later changes to that map show through this field.
 */
package com.cylerix.android.phonecleaner.command;

import android.app.PendingIntent;

import androidx.collection.ArrayMap;

public class PendingIntentMapHolderCommand {
	public ArrayMap<Long, PendingIntent> alarmIntents;

	public PendingIntentMapHolderCommand(ArrayMap<Long, PendingIntent> alarmIntents) {
		this.alarmIntents = alarmIntents;
	}
}
