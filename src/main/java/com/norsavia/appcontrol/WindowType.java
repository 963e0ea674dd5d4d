/*
 * Enumerates window types, with Unknown as a constant separate from the specific Type entries.
 */
package com.norsavia.appcontrol;

import com.dorrarex.components.utils.annotations.PublicAPI;

@PublicAPI
public enum WindowType {
    Unknown,
    TypeAccessibilityOverlay,
    TypeApplication,
    TypeInputMethod,
    TypeSplitScreenDivider,
    TypeSystem
}
