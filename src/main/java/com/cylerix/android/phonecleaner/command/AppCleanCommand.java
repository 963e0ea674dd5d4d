/*
 * Mutable holder that pairs an AppInfo and a path with a selected flag.
 */
package com.cylerix.android.phonecleaner.command;

import com.cylerix.android.phonecleaner.data.model.AppInfo;

public class AppCleanCommand {
	public boolean selected;
	public String path;
	public AppInfo appInfo;
}
