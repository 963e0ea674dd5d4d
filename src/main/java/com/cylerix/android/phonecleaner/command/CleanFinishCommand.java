package com.cylerix.android.phonecleaner.command;

/**
 * RxBus event: The notification list was cleaned.
 */
public class CleanFinishCommand {
}
