/*
 * Wraps one long whitelist version number passed in through its constructor.
 */
package com.cylerix.android.phonecleaner.data.net.model;

public class WhiteListVersion {
    public long version;

    public WhiteListVersion(long version) {
        this.version = version;
    }
}
