package com.cylerix.android.phonecleaner.command;

/**
 * RxBus event: The apps whose notifications are held back changed.
 */
public class NotifiedAppChangedCommand {
}
