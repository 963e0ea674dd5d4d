package com.norsavia.antispam.impl;

import java.io.Serializable;

/**
 * One black- or white-list entry: which events it covers (bit 1 calls, bit 2 SMS), which masks
 * are set (bit 1 number, bit 2 text), the list (1 black, 2 white) and the masks.
 */
public final class AntiSpamItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public int mCellEventTypes;
    public int mCellValidFields;
    public int mItemType;
    public String mPhoneNumberMask;
    public String mTextMask;

    public AntiSpamItem() {
    }

    public AntiSpamItem(AntiSpamItem other) {
        this.mCellEventTypes = other.mCellEventTypes;
        this.mCellValidFields = other.mCellValidFields;
        this.mItemType = other.mItemType;
        this.mPhoneNumberMask = other.mPhoneNumberMask;
        this.mTextMask = other.mTextMask;
    }

    private static boolean same(String first, String second) {
        return first == null ? second == null : first.equals(second);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof AntiSpamItem)) {
            return false;
        }
        AntiSpamItem other = (AntiSpamItem) obj;
        return mCellEventTypes == other.mCellEventTypes && mCellValidFields == other.mCellValidFields
                && same(mPhoneNumberMask, other.mPhoneNumberMask) && same(mTextMask, other.mTextMask);
    }

    @Override
    public int hashCode() {
        int result = mCellEventTypes * 31 + mCellValidFields;
        result = result * 31 + (mPhoneNumberMask == null ? 0 : mPhoneNumberMask.hashCode());
        return result * 31 + (mTextMask == null ? 0 : mTextMask.hashCode());
    }
}
