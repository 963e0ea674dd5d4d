package com.cylerix.android.phonecleaner.constants;

public class TimeConstants {
    /** After this long without use, a tool shows as due again on the home screen. */
    public static final long FUNCTION_EXPIRE_TIME = 60 * 60 * 1000L;
}
