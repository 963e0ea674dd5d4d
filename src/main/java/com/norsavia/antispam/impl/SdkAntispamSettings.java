package com.norsavia.antispam.impl;

import java.io.Serializable;

/**
 * Filtering settings: the list mode (bit 1 black list, bit 2 white list), contacts counted as
 * white-listed and blocking of numbers that are not numeric.
 */
public final class SdkAntispamSettings implements Serializable {
    private static final long serialVersionUID = 1L;

    private int blackWhiteFlags;
    private boolean checkContacts;
    private boolean blockNonNumeric;

    public int getBlackWhiteFlags() {
        return blackWhiteFlags;
    }

    public void setBlackWhiteFlags(int flags) {
        this.blackWhiteFlags = flags;
    }

    public boolean checkContacts() {
        return checkContacts;
    }

    public void setCheckContacts(boolean checkContacts) {
        this.checkContacts = checkContacts;
    }

    public boolean blockNonNumeric() {
        return blockNonNumeric;
    }

    public void setBlockNonNumeric(boolean blockNonNumeric) {
        this.blockNonNumeric = blockNonNumeric;
    }
}
