/*
 * Holder for a public int size, which is zero unless one is given.
 */
package com.cylerix.android.phonecleaner.command;

public class SizeCommand {
	public int size = 0;

	public SizeCommand() {
	}

	public SizeCommand(int size) {
		this.size = size;
	}
}
