package com.dorrarex.components.certificatechecker;

/**
 * The certificate check's verdict.
 */
public enum Verdict {
    Trusted,
    Untrusted,
    Unknown
}
