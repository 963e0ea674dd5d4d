package com.cylerix.android.phonecleaner.command;

/**
 * RxBus event: Opens the list of hidden notifications.
 */
public class InformationProtectionOpenListCommand {
}
