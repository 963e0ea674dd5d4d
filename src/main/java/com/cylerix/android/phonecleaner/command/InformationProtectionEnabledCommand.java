package com.cylerix.android.phonecleaner.command;

/**
 * RxBus event: Information protection was turned on.
 */
public class InformationProtectionEnabledCommand {
}
