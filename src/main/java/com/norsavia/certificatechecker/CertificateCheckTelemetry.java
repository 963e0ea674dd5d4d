package com.norsavia.certificatechecker;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * Counters and times of a certificate check.
 */
@PublicAPI
public enum CertificateCheckTelemetry {
    AllSeen,
    AllSeenLowBound,
    AllSeenUpBound,
    CertGenerateChainTime,
    CertCheckByChainTime,
    CertCheckByFingerprintTime
}
