package com.norsavia.accessibility;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * Marker interface.
 */
@PublicAPI
public interface AccessibilityTag {
}
