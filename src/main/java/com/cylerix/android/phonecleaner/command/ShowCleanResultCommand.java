package com.cylerix.android.phonecleaner.command;

/**
 * RxBus event: Shows the result of a notification clean.
 */
public class ShowCleanResultCommand {
}
