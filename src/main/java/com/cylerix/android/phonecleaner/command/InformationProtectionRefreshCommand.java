package com.cylerix.android.phonecleaner.command;

/**
 * RxBus event: The protected apps changed.
 */
public class InformationProtectionRefreshCommand {
}
