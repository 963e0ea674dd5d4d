/*
 * Wraps one View reference, stored in a private field at construction.
 */
package com.cylerix.android.phonecleaner.command;

import android.view.View;

public class ViewCommand {
	private View view;

	public ViewCommand(View view) {
		this.view = view;
	}
}
