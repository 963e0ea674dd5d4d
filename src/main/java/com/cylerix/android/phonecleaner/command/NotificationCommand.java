/*
 * Holds the data for a progress notification: an id, a progress value, text, and optionally a
 * timestamp and a priority. The four constructors differ only in which of timestamp and priority
 * they set. Any value a constructor leaves out keeps its field default.
 */
package com.cylerix.android.phonecleaner.command;

public class NotificationCommand {
	public int notificationId;
	public int progress;
	/**
	 * Stays -1 when the object is built through either constructor that has no timestamp
	 * parameter.
	 */
	public long timestamp = -1;
	public String text;
	/**
	 * Defaults to 0 when the object is built through a constructor that has no priority parameter.
	 */
	public int priority;

	public NotificationCommand(int notificationId, int progress, boolean ignoredAtomicInteger, String text) {
		this.notificationId = notificationId;
		this.progress = progress;
		this.text = text;
	}

	public NotificationCommand(int notificationId, int progress, boolean ignoredAtomicInteger, String text, int priority) {
		this.notificationId = notificationId;
		this.progress = progress;
		this.text = text;
		this.priority = priority;
	}

	public NotificationCommand(int notificationId, int progress, boolean ignoredAtomicInteger, long timestamp, String text) {
		this.notificationId = notificationId;
		this.progress = progress;
		this.timestamp = timestamp;
		this.text = text;
	}

	public NotificationCommand(int notificationId, int progress, boolean ignoredAtomicInteger, long timestamp, String text, int priority) {
		this.notificationId = notificationId;
		this.progress = progress;
		this.timestamp = timestamp;
		this.text = text;
		this.priority = priority;
	}

}
