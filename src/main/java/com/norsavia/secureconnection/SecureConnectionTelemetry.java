package com.norsavia.secureconnection;

/**
 * Times of a secure-connection check, by index in its times array.
 */
public enum SecureConnectionTelemetry {
    UrlReputationTime,
    DnsInKsnTime,
    DnsLocalTime,
    DnsIpTime,
    CertGenerateChainTime,
    CertCheckByFingerprintTime,
    CertCheckByChainTime,
    OpenConnectionTime
}
