package com.norsavia.antispam;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * Call that a filter decision or event refers to.
 */
@PublicAPI
public interface CallFilterTarget {
    /** The text of an SMS, null for a call. */
    String getBody();

    String getNumber();

    /** True when the caller's number is hidden. */
    boolean isPrivate();
}
