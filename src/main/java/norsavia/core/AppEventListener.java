package norsavia.core;

/**
 * Counts the app-tracking events that were handled.
 */
public final class AppEventListener {
    private volatile int events;

    public void onAppEvent() {
        events++;
    }

    public int getEventCount() {
        return events;
    }
}
