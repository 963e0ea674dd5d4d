package com.cylerix.android.phonecleaner.command;

/**
 * RxBus event: Closes the app-media view page.
 */
public class FinishPageCommand {
}
