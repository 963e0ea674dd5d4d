package com.norsavia.featureusagestatistics;

/**
 * Names of the feature-usage telemetry records.
 */
public enum EventName {
    LicenseExpirationTimeInMs,
    IsUrlCertCheckUsed,
    IsDnsCheckUsed,
    IsWebFilterUsed,
    IsWebFilterEnabled,
    IsRootDetectorUsed,
    IsEasyScannerUsed
}
