package com.dorrarex.components.accessibility;

/**
 * The features that handle accessibility events.
 */
public enum AccessibilityHandlerType {
    Task_Reputation,
    Web_Filter,
    App_Control
}
