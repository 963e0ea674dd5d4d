package com.norsavia.accessibility;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * The accessibility settings screen could not be opened.
 */
@PublicAPI
public class OpenAccessibilitySettingsException extends Exception {
    public OpenAccessibilitySettingsException() {
        super("Cannot open the accessibility settings");
    }
}
