package com.norsavia.antivirus.systemsecurity;

/**
 * The combined verdict of the system security check.
 */
public enum SystemSecurityVerdict {
    Safe,
    UnSafe
}
