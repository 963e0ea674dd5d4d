package com.dorrarex.components.statistics.popularity;

/**
 * How the popularity verdict was reached.
 */
public enum WlipTrustScenario {
    Undefined,
    AntivirusUnknownOrUntrusted,
    CloudTrustedOrUntrusted,
    LocalTrustedInherited,
    CertificateTrustedOrUnknown
}
