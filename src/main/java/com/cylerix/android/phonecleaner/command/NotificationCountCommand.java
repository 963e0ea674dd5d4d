package com.cylerix.android.phonecleaner.command;

/**
 * RxBus event: The count of cleaned notifications changed.
 */
public class NotificationCountCommand {
}
