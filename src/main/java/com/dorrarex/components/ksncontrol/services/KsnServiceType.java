package com.dorrarex.components.ksncontrol.services;

/**
 * Services of the cloud (KSN).
 */
public enum KsnServiceType {
    CatM, CERTINFO, CF, FR, P2P, PH, S, TC, U, V, Z, MLA, I
}
