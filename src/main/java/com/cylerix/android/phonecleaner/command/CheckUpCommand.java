package com.cylerix.android.phonecleaner.command;

/**
 * RxBus event: Network came up: the app checks its pending work.
 */
public class CheckUpCommand {
}
