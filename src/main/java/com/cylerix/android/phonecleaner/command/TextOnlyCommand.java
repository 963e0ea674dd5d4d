/*
 * Holder for one string in a public, reassignable field.
 */
package com.cylerix.android.phonecleaner.command;

public class TextOnlyCommand {
	public String text;
	public TextOnlyCommand(String text) {
		this.text = text;
	}
}
