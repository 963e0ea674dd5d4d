package com.cylerix.android.phonecleaner.constants;

public class CleanConstants {
    /** A junk clean this recent shows its result again instead of a new scan. */
    public static final long TRASH_CLEAN_INTERVAL = StorageConstants.CLEAN_INTERVAL_TIME;
}
