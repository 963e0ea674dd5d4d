package com.norsavia.wifi;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * Whether a network or site is safe.
 */
@PublicAPI
public enum Verdict {
    Safe,
    Unsafe,
    Unknown
}
