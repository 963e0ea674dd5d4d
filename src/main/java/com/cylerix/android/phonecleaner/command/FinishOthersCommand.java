package com.cylerix.android.phonecleaner.command;

/**
 * RxBus event: Closes every page above the home page.
 */
public class FinishOthersCommand {
}
