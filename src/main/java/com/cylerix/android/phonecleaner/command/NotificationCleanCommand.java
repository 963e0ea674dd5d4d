package com.cylerix.android.phonecleaner.command;

/**
 * RxBus event: The notification cleaner cleaned its list.
 */
public class NotificationCleanCommand {
}
