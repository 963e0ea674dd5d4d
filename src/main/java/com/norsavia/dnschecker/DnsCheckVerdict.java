package com.norsavia.dnschecker;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * Whether a host's addresses can be trusted.
 */
@PublicAPI
public enum DnsCheckVerdict {
    Trusted,
    Partial,
    Untrusted,
    Unknown,
    CloudUnreachable
}
