package com.cylerix.android.phonecleaner.command;

/**
 * RxBus event: The scan of collected media finished.
 */
public class MediaScanCompleteCommand {
}
