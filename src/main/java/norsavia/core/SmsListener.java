package norsavia.core;

/**
 * Receives SMS events; true stops lower-priority listeners.
 */
public interface SmsListener extends SortableEntry {
    boolean onSmsEvent(SmsEvent event);
}
