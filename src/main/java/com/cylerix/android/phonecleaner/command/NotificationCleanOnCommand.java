package com.cylerix.android.phonecleaner.command;

/**
 * RxBus event: The notification cleaner was turned on.
 */
public class NotificationCleanOnCommand {
}
