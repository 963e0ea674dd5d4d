package com.cylerix.android.phonecleaner.command;

/**
 * RxBus event: A clean has finished.
 */
public class CleanCompleteCommand {
}
