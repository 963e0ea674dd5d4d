package com.norsavia;

/**
 * Events of the SDK's start.
 */
public enum SdkInitEvent {
    NativeInited
}
