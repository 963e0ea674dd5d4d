package com.norsavia.updater.impl;

/**
 * Who asked for an update: the user or the schedule.
 */
public enum UpdateType {
    Manual,
    Auto
}
