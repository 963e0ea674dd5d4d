/*
 * Holder for a public int index, which is zero unless one is given.
 */
package com.cylerix.android.phonecleaner.command;

public class IndexCommand {
	public int index = 0;

	public IndexCommand() {
	}

	public IndexCommand(int index) {
		this.index = index;
	}
}
