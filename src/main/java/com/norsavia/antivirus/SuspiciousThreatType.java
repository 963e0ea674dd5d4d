package com.norsavia.antivirus;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * Why an object is suspicious rather than a known threat.
 */
@PublicAPI
public enum SuspiciousThreatType {
    Heuristic,
    UntrustedSignature,
    CloudUnreachable
}
