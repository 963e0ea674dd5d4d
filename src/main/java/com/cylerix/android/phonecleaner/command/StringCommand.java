/*
 * Immutable wrapper for one string, read through getText.
 */
package com.cylerix.android.phonecleaner.command;

public class StringCommand {
	String text;
	public StringCommand(String text) {
		this.text = text;
	}
	public String getText() {
		return text;
	}
}
