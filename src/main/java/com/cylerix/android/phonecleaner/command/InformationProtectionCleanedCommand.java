package com.cylerix.android.phonecleaner.command;

/**
 * RxBus event: The hidden notifications were cleaned.
 */
public class InformationProtectionCleanedCommand {
}
