package norsavia.core;

import java.util.Map;

/**
 * Snapshot of apps info before and after a change. Use {@link #getPreviousAppsInfo()} and
 * {@link #getCurrentAppsInfo()} for apps comparison to get what happened.
 */
public class AppsSnapshot {

    /**
     * From AppsInfoFactory, keys follow the iteration order of the set the map was built from.
     */
    private final Map<String, Object> previousApps;
    private final Map<String, Object> currentApps;

    /**
     * Both maps are kept as given, not copied, so later changes by the caller show through the
     * getters.
     */
    public AppsSnapshot(Map<String, Object> previousApps, Map<String, Object> currentApps) {
        this.previousApps = previousApps;
        this.currentApps = currentApps;
    }
    /**
     * @return information about the current apps, keyed by package name.
     */
    public Map<String, Object> getCurrentAppsInfo() {

        return currentApps;
    }

    /**
     * @return information about the previous apps, keyed by package name.
     */
    public Map<String, Object> getPreviousAppsInfo() {
        return previousApps;
    }

    @Override
    public String toString() {
        return AppsSnapshot.class.getSimpleName() + "{" +
                "mPreviousApps=" + previousApps +
                ", mCurrentApps=" + currentApps +
                '}';
    }
}
