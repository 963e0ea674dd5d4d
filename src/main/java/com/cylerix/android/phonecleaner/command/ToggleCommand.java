/*
 * Class whose constructor accepts an int and a boolean; it declares no fields.
 */
package com.cylerix.android.phonecleaner.command;

public class ToggleCommand {
	public ToggleCommand(int id, boolean isOpen) {
	}
}
