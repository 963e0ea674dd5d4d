package com.dorrarex.components.ksncontrol.statistics;

/**
 * Statistics kinds of the cloud (KSN).
 */
public enum KsnStatisticType {
    APCLOUD, CALL_FILTER, CALL_REPORT, FEATURE_USAGE, FIRMWARE, KSNQ_2, LIN, OAS, ODS, OVERLAP, P2P, RAW, WAV,
    WHOCALLS, WIFI, WLIP, WLIPS
}
