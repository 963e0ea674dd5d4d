package com.jalvator.ads.optAdApi.bean;

/**
 * Outcome of a load as the load listeners receive it.
 */
public enum OptStatus {
    STATUS_SUCCESS,
    STATUS_FAILED
}
