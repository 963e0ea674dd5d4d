package com.norsavia.sdkstatus;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * State of one SDK component.
 */
@PublicAPI
public enum ComponentStatus {
    OK,
    Off,
    InsufficientPermission,
    AvBasesCorrupted,
    SocketListeningError
}
