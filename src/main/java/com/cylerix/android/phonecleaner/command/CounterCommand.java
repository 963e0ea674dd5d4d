/*
 * Mutable counter holder whose public count starts at zero.
 */
package com.cylerix.android.phonecleaner.command;

public class CounterCommand {
	public int count = 0;
}
