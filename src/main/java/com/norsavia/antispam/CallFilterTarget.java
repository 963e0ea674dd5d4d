package com.norsavia.antispam;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * Call that a filter decision or event refers to.
 */
@PublicAPI
public interface CallFilterTarget {
}
