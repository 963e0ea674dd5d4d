package norsavia.core;

import com.dorrarex.components.accessibility.AccessibilityState;

/**
 * Told when the accessibility service changes.
 */
public interface ScheduleListener {
    void onStateChanged(AccessibilityState state);
}
