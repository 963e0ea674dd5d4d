package com.norsavia.internal.cloudrequests;

/**
 * Statistics that the SDK may send to the cloud.
 */
public enum CloudStatisticType {
    APCLOUD, CALL_FILTER, CALL_REPORT, FEATURE_USAGE, FIRMWARE, KSNQ_2, LIN, OAS, ODS, OVERLAP, P2P, RAW, WAV,
    WHOCALLS, WIFI, WLIP, WLIPS
}
