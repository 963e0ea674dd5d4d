package norsavia.core;

/**
 * Decides on a call or SMS event; true when it handled the event, so lower priorities don't see it.
 */
public interface FilterHandler extends SortableEntry {
    boolean filter(FilterEvent event);
}
