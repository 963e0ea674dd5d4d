package com.dorrarex.components.statistics.popularity;

/**
 * Whether an app counts as trusted in the popularity statistics.
 */
public enum WlipVerdict {
    Unknown,
    Trusted,
    Untrusted
}
