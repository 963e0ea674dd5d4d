package com.cylerix.android.phonecleaner.command;

/**
 * RxBus event: An app's leftovers were opened.
 */
public class ResidualAppClickCommand {
}
