package norsavia.core;

/**
 * Receives call events; true stops lower-priority listeners.
 */
public interface CallListener extends SortableEntry {
    boolean onCallEvent(CallEvent event);
}
