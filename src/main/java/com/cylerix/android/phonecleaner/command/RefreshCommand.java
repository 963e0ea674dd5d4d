package com.cylerix.android.phonecleaner.command;

/**
 * RxBus event: A list must be reloaded.
 */
public class RefreshCommand {
}
