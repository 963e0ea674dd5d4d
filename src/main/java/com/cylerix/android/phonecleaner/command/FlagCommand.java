/*
 * Immutable wrapper around one boolean flag, read through isFlag.
 */
package com.cylerix.android.phonecleaner.command;

public class FlagCommand {
	boolean flag;
	public FlagCommand(boolean flag) {
		this.flag = flag;
	}
	public boolean isFlag() {
		return flag;
	}
}
