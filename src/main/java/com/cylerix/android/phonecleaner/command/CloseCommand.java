package com.cylerix.android.phonecleaner.command;

/**
 * RxBus event: Closes the preview pages.
 */
public class CloseCommand {
}
