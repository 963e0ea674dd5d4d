/*
 * Immutable wrapper around a single boolean set at construction.
 */
package com.cylerix.android.phonecleaner.command;

public class BooleanCommand {
	boolean value;

	public BooleanCommand(boolean value) {
		this.value = value;
	}

	public boolean getValue() {
		return value;
	}
}
