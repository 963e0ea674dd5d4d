/*
 * Mutable holder for a map from Long keys to PendingIntent objects, filled by assigning the public
 * field.
 */
package com.cylerix.android.phonecleaner.command;

import android.app.PendingIntent;

import androidx.collection.ArrayMap;

public class PendingIntentMapCommand {
	public ArrayMap<Long, PendingIntent> alarmIntents;
}
