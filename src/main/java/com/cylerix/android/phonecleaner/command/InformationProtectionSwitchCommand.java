package com.cylerix.android.phonecleaner.command;

/**
 * RxBus event: Information protection was switched.
 */
public class InformationProtectionSwitchCommand {
}
