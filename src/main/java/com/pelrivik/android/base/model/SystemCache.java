package com.pelrivik.android.base.model;

/**
 * One app's system cache found by the junk scan: its package, name, icon and cache size.
 */
public class SystemCache extends AppInfo {
}
