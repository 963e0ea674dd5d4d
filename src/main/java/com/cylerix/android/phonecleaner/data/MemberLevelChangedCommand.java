package com.cylerix.android.phonecleaner.data;

/**
 * RxBus event: The member level changed (posted after the user level is fetched).
 */
public class MemberLevelChangedCommand {
}
