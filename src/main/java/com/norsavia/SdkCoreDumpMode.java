package com.norsavia;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * Whether the native engine writes a dump when it crashes, and how much.
 */
@PublicAPI
public enum SdkCoreDumpMode {
    Disabled,
    Mini,
    Full
}
