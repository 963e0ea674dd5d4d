/*
 * Immutable wrapper for one title string, read through getTitle.
 */
package com.cylerix.android.phonecleaner.command;

public class TitleCommand {
	String title;

	public TitleCommand(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

}
