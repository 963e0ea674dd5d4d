package com.cylerix.android.phonecleaner.command;

/**
 * RxBus event: Starts the app cache scan.
 */
public class StartScanCommand {
}
