package com.norsavia.internal.cloudrequests;

/**
 * Cloud services the SDK may ask.
 */
public enum CloudServiceType {
    CatM, CERTINFO, CF, FR, P2P, PH, S, TC, U, V, Z, MLA, I
}
