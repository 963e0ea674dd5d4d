package com.cylerix.android.phonecleaner.command;

/**
 * RxBus event: Files were restored from the recycle bin.
 */
public class RecoverDoneCommand {
}
