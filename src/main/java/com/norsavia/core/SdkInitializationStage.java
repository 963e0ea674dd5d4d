package com.norsavia.core;

/**
 * Stages of the SDK's start, in order.
 */
public enum SdkInitializationStage {
    Initial,
    BaseLocatorInited,
    ProductLocatorInited
}
