package com.cylerix.android.phonecleaner.command;

/**
 * RxBus event: The floating ball settings changed.
 */
public class FloatBallSettingsCommand {
}
