package com.android.pelrivik.statistics;

/** Timing of the statistics reports. */
public class StatsConfig {
    /** An interact-launch event is sent at most once in this time (ms). */
    public static long throttleInterval = 1000L * 60 * 60 * 3;
    /** Events of one kind closer together than this (ms) count as one. */
    public static long intervalMillis = 1000L;
}
