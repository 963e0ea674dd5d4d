/*
 * Extends ThreatInfo2 with an MD5 digest and an integer threat id for each threat.
 */
package com.norsavia.internal.kfp;

import com.dorrarex.components.utils.annotations.NotObfuscated;
import com.norsavia.antivirus.ThreatInfo2;

@NotObfuscated
public interface ExtendedThreatInfo extends ThreatInfo2 {
    byte[] getMD5();

    int getThreatId();
}
