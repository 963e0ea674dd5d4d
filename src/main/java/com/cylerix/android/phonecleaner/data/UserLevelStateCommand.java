package com.cylerix.android.phonecleaner.data;

/**
 * RxBus event: The member's subscription state was fetched.
 */
public class UserLevelStateCommand {
}
