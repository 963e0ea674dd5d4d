package com.cylerix.android.phonecleaner.command;

/**
 * RxBus event: The summary notifications must be refreshed.
 */
public class NotificationRefreshCommand {
}
