package com.cylerix.android.phonecleaner.command;

/**
 * RxBus event: The app language changed.
 */
public class LanguageChangedCommand {
}
