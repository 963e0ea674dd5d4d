/*
 * Fixed set of statistics kinds, marked as public API; the constants carry no data.
 */
package com.norsavia.statistics;

import com.dorrarex.components.utils.annotations.PublicAPI;

@PublicAPI
public enum StatisticsType {
    APCLOUD,
    FIRMWARE,
    OAS,
    P2P,
    WAV,
    WIFI,
    WLIP,
    WLIPS,
    OVERLAP,
    KSNQ_2,
    FEATURE_USAGE,
    LIN,
    ODS;
}
