package com.dorrarex.components.apptracking;

import norsavia.core.AppEventListener;
import norsavia.core.AppsChangeListener;

/**
 * Follows which apps are in front and tells the listener of each change.
 */
public interface AppTrackingController {
    void setAppsChangeListener(AppsChangeListener listener);

    void setAppEventListener(AppEventListener listener);

    void stopTracking();
}
