package com.cylerix.android.phonecleaner.command;

/**
 * RxBus event: A notification was stored.
 */
public class NotificationInsertedCommand {
}
