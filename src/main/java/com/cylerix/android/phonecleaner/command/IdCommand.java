/*
 * Immutable wrapper for one int id fixed at construction.
 */
package com.cylerix.android.phonecleaner.command;

public class IdCommand {
	private int id;
	public IdCommand(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}
}
