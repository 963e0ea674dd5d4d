package com.cylerix.android.phonecleaner.command;

/**
 * RxBus event: The apps of the notification cleaner changed.
 */
public class NotificationAppsChangedCommand {
}
