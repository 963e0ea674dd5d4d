package norsavia.core;

/**
 * A listener kept in priority order, highest first.
 */
public interface SortableEntry {
    int getPriority();
}
