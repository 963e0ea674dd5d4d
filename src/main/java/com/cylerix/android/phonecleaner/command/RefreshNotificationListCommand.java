package com.cylerix.android.phonecleaner.command;

/**
 * RxBus event: The notification list must be reloaded.
 */
public class RefreshNotificationListCommand {
}
