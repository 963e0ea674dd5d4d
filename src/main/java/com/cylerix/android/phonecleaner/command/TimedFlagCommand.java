/*
 * Immutable pair of a long time and an enabled flag. The constructor sets both, replacing the
 * false initializer.
 */
package com.cylerix.android.phonecleaner.command;

public class TimedFlagCommand {
	private long time;
    private boolean enabled = false;

	public TimedFlagCommand(long time, boolean enabled) {
		this.time = time;
        this.enabled = enabled;
	}

	public long getTime() {
		return time;
	}

    public boolean isEnabled() {
        return enabled;
    }
}
