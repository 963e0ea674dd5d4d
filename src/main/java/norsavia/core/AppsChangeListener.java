package norsavia.core;

import java.util.Set;

/**
 * Told when the apps in front change.
 */
public interface AppsChangeListener {
    void onAppsChanged(Set<AppInfo2> oldState, Set<AppInfo2> newState);
}
