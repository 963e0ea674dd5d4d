package com.dorrarex.components.accessibility;

/**
 * Changes of the accessibility service that the scheduler reports.
 */
public enum AccessibilityState {
    Enabled,
    Disabled,
    ServiceConnectionSucceeded,
    ServiceConnectionFailed
}
